package com.elvirio.sdk;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
   private AdActivity owner;

   BackClickListener(AdActivity adActivity) {
      this.owner = adActivity;
   }

   public final void onClick(View view) {
      ((Activity)this.owner).onBackPressed();
   }
}
