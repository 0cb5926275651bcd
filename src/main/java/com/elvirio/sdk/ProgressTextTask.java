/*
 * Writes the page's progress text into AdActivity's tagged text view on the UI thread;
 * AdActivity.showProgress posts one task per value. run finds the view through the root layout by
 * a tag string from decryptString. tagTextView sets that view's tag from the same call with the
 * same arguments, so changing one call means changing the other. The static fields are shared
 * across all tasks.
 */
package com.elvirio.sdk;

import android.view.View;
import android.widget.TextView;

import com.elvirio.sdk.core.internal.IntMath;

final class ProgressTextTask implements Runnable {
   /**
    * The text shown, already formatted by the caller.
    */
   private String text;
   private AdActivity owner;
   private static char[] table = new char[]{};
   private static char key;
   private static int position;
   private static int counter;

   ProgressTextTask(AdActivity adActivity, String text) {
      this.owner = adActivity;
      this.text = text;
   }

   @Override
   public final void run() {
      int step = counter + 99;
      position = step % 128;
      // Both are null when AdActivity's onCreate finished early; nothing is written then.
      if (AdActivity.getRootLayout(this.owner) == null || AdActivity.getAd(this.owner) == null) {
         return;
      }

      step = position + 99;
      counter = step % 128;
      View view;
      if (step % 2 == 0) {
         view = AdActivity.getRootLayout(this.owner).findViewWithTag(decryptString(22, "", (byte)21).intern());
      } else {
         view = AdActivity.getRootLayout(this.owner).findViewWithTag(decryptString(17, "", (byte)73).intern());
      }
      // Also false when no view carries the tag, so a missing view is skipped.
      if (view instanceof TextView) {
         ((TextView)view).setText(this.text);
      }
   }

   // Tags the text view that run() looks for (the tag of run()'s live branch; its step is always odd).
   static void tagTextView(View view) {
      view.setTag(decryptString(17, "", (byte)73).intern());
   }

   // Decodes an obfuscated string by character pairs over the lookup table.
   private static String decryptString(int length, String input, byte shift) {
      char[] source = input != null ? input.toCharArray() : null;
      int remaining = length;
      char[] result = new char[remaining];
      // An odd length leaves the last char unpaired; it is only lowered by shift.
      if (remaining % 2 != 0) {
         remaining--;
         result[remaining] = (char)(source[remaining] - shift);
      }

      if (remaining > 1) {
         int step = counter + 55;
         position = step % 128;
         step = counter + 65;
         position = step % 128;

         for (int i = 0; i < remaining; i += 2) {
            step = position + 109;
            counter = step % 128;
            char first;
            char second;
            if (step % 2 == 0) {
               first = source[i];
               second = source[i - 0];
            } else {
               first = source[i];
               second = source[i + 1];
            }

            // An equal pair is only lowered by shift, each char on its own.
            if (first == second) {
               result[i] = (char)(first - shift);
               result[i + 1] = (char)(second - shift);
               continue;
            }

            // Each char is split by IntMath.divide and remainder with key into the values the
            // branches treat as row and column; multiplyAdd later joins them back into a table
            // index.
            int firstRow = IntMath.divide(first, key);
            int firstColumn = IntMath.remainder(first, key);
            int secondRow = IntMath.divide(second, key);
            int secondColumn = IntMath.remainder(second, key);
            // Same column: both rows pass through wrapIndex.
            if (firstColumn == secondColumn) {
               int wrappedFirstRow = IntMath.wrapIndex(firstRow, key);
               int wrappedSecondRow = IntMath.wrapIndex(secondRow, key);
               int firstIndex = IntMath.multiplyAdd(wrappedFirstRow, firstColumn, key);
               int secondIndex = IntMath.multiplyAdd(wrappedSecondRow, secondColumn, key);
               result[i] = table[firstIndex];
               result[i + 1] = table[secondIndex];
            } else if (firstRow != secondRow) {
               int firstIndex = IntMath.multiplyAdd(firstRow, secondColumn, key);
               int secondIndex = IntMath.multiplyAdd(secondRow, firstColumn, key);
               result[i] = table[firstIndex];
               result[i + 1] = table[secondIndex];
            } else {
               // Same row: both columns pass through wrapIndex.
               step = position + 83;
               counter = step % 128;
               int wrappedFirstColumn = IntMath.wrapIndex(firstColumn, key);
               int wrappedSecondColumn = IntMath.wrapIndex(secondColumn, key);
               int firstIndex = IntMath.multiplyAdd(firstRow, wrappedFirstColumn, key);
               int secondIndex = IntMath.multiplyAdd(secondRow, wrappedSecondColumn, key);
               result[i] = table[firstIndex];
               result[i + 1] = table[secondIndex];
            }
         }
      }

      return new String(result);
   }

   static {
      // The divisor and modulus for splitting chars into rows and columns.
      key = 4;
      position = 0;
      counter = 1;
   }
}
