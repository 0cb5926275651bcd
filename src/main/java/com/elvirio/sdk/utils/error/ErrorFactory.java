/*
 * Builds error objects pairing a numeric code with its message text.
 */
package com.elvirio.sdk.utils.error;

public final class ErrorFactory {

    public static ElviRioError createError(int errorCode) {
        return new ElviRioError(errorCode, ErrorMessages.getMessage(errorCode));
    }
}
