/*
 * Turns a tap on the progress text into a back press on the owning AdActivity.
 */
package com.elvirio.sdk;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
   private AdActivity owner;

   BackClickListener(AdActivity adActivity) {
      this.owner = adActivity;
   }

   public final void onClick(View view) {
      this.owner.onBackPressed();
   }
}
