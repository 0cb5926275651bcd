package com.elvirio.sdk;

import android.app.Activity;
import android.view.View;

final class AdActivity$3 implements View.OnClickListener {
   private AdActivity owner;

   AdActivity$3(AdActivity adActivity) {
      this.owner = adActivity;
   }

   public final void onClick(View view) {
      ((Activity)this.owner).onBackPressed();
   }
}
