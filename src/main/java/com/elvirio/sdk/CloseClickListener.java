/*
 * Finishes the owning AdActivity when its close view is tapped, through AdActivity.close.
 */
package com.elvirio.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
   private AdActivity owner;

   CloseClickListener(AdActivity adActivity) {
      this.owner = adActivity;
   }

   public final void onClick(View view) {
      AdActivity.close(this.owner);
   }
}
