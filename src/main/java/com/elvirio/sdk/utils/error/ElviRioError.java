/*
 * Immutable code and message pair; toString prints the code, a space and the message, so code 7
 * with message x gives 7 x.
 */
package com.elvirio.sdk.utils.error;

public final class ElviRioError {
    private final int code;
    private final String message;

    public ElviRioError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
