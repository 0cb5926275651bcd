/*
 * Static integer helpers for division, remainder, multiply-add and cyclic index stepping.
 */
package com.elvirio.sdk.core.internal;

public final class IntMath {
    public static int divide(int a, int b) {
        return a / b;
    }

    public static int remainder(int a, int b) {
        return a % b;
    }

    public static int multiplyAdd(int a, int b, int c) {
        return a * c + b;
    }

    /**
     * Steps one back cyclically: idx 0 with size 5 gives 4.
     */
    public static int wrapIndex(int idx, int size) {
        return (idx + size - 1) % size;
    }

}
