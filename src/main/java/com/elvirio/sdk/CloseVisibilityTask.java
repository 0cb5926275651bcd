/*
 * Shows or hides AdActivity's close view on the UI thread: onCreate runs one task with false
 * directly, and setCloseVisible posts one task per page request. Showing makes the view visible
 * and fades it in over half a second; hiding sets it GONE. The static fields are shared by every
 * instance and by decryptString.
 */
package com.elvirio.sdk;

import android.animation.ObjectAnimator;
import android.view.View;

import com.elvirio.sdk.core.internal.CharMixer;

final class CloseVisibilityTask implements Runnable {
   private AdActivity owner;
   /**
    * true shows the view, false hides it.
    */
   private boolean visible;
   private static long mask = 0L;
   private static int shift = 0;
   private static char xorKey = 13380;
   private static int index;
   private static int cursor;

   CloseVisibilityTask(AdActivity adActivity, boolean visible) {
      this.owner = adActivity;
      this.visible = visible;
   }

   @Override
   public final void run() {
      if (this.visible) {
         // The close view is null only when onCreate finished early.
         if (AdActivity.getCloseView(this.owner) != null) {
            AdActivity.getCloseView(this.owner).setVisibility(View.VISIBLE);
            // The animated property's name comes from decryptString; its value runs from 0 to 1,
            // so the view starts invisible.
            ObjectAnimator animator = ObjectAnimator.ofFloat(AdActivity.getCloseView(this.owner), decryptString("", 160861487, '\u4136', "", "\0\0\0\0").intern(), new float[]{0.0F, 1.0F});
            animator.setDuration(500L);
            animator.start();
            int step = index + 99;
            cursor = step % 128;
            if (step % 2 == 0) {
               int length = ((Object[])null).length;
            }
         }
         return;
      }

      if (AdActivity.getCloseView(this.owner) != null) {
         int step = index + 105;
         cursor = step % 128;
         if (step % 2 == 0) {
            AdActivity.getCloseView(this.owner).setVisibility(50);
         } else {
            // GONE also frees the view's layout space.
            AdActivity.getCloseView(this.owner).setVisibility(View.GONE);
         }
      }
   }

   // Decodes an obfuscated string by mixing two key states per character.
   private static String decryptString(String keyText, int offset, char keyMask, String input, String stateText) {
      char[] stateChars = stateText != null ? stateText.toCharArray() : null;
      char[] inputChars = null;
      if (input != null) {
         int step = index + 89;
         cursor = step % 128;
         inputChars = input.toCharArray();
         if (step % 2 == 0) {
            int quotient = 78 / 0;
         }
      }

      char[] keyChars = null;
      if (keyText != null) {
         int step = index + 65;
         cursor = step % 128;
         keyChars = keyText.toCharArray();
         if (step % 2 == 0) {
            ((CloseVisibilityTask)null).superHashCode();
         }
      }

      // Works on copies of the key and state arrays: keyMask is xored into the first key char, and
      // offset is added to the third state char before the loop.
      char[] keyState = keyChars.clone();
      char[] mixState = stateChars.clone();
      keyState[0] ^= keyMask;
      mixState[2] += (char)offset;
      int length = inputChars.length;
      char[] result = new char[length];
      int step = cursor + 113;
      index = step % 128;
      int i = 0;
      while (i < length) {
         step = cursor + 5;
         index = step % 128;
         if (step % 2 != 0) {
            CharMixer.mixChars(keyState, mixState, i);
            result[i] = (char)(int)(((inputChars[i] ^ keyState[i % 5 + 4]) & mask) / shift | xorKey);
            i += 104;
            continue;
         }
         // CharMixer advances both states for position i; the output char xors the input char with
         // key char (i + 3) % 4 and with the static mask, shift and xorKey.
         CharMixer.mixChars(keyState, mixState, i);
         result[i] = (char)(int)(inputChars[i] ^ keyState[(i + 3) % 4] ^ mask ^ shift ^ xorKey);
         i++;
      }

      return new String(result);
   }

   private int superHashCode() {
      return super.hashCode();
   }

   static {
      index = 0;
      cursor = 1;
   }
}
