/*
 * Reorders chars by a bit mask: a char whose bit is set fills slots 0 to 3 first, and the others
 * fill from slot 4 on. Each group keeps its input order.
 */
package com.elvirio.sdk.core.internal;

public final class CharShuffler {

    public static char[] shuffle(
                                 final long mask, final char[] input) {
        final char[] result = new char[input.length];
        boolean pick; // bit set: prefer the first four slots
        int front = 0;
        int back = 4;
        int size = 0;
        int length = input.length;
        while (size < length) {
            // Shift counts on a long wrap modulo 64, so input beyond 64 chars reuses the mask bits
            // from the start.
            pick = ((mask >>> size) & 0x1) == 1;
            // Once the back slots are used up, chars go to the front. Example: mask 1 with "abcde"
            // puts a at 0, b at 4, then c, d, e at 1 to 3, giving "acdeb".
            if (pick && front < 4 || back >= result.length) {
                result[front] = input[size];
                ++front;
            } else {
                result[back] = input[size];
                ++back;
            }

            ++size;
        }
        return result;
    }
}
