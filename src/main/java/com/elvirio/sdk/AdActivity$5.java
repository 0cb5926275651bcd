package com.elvirio.sdk;

import android.view.View;

final class AdActivity$5 implements View.OnClickListener {
   private AdActivity owner;

   AdActivity$5(AdActivity adActivity) {
      this.owner = adActivity;
   }

   public final void onClick(View view) {
      AdActivity.access$600(this.owner);
   }
}
