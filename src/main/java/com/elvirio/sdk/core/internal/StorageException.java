package com.elvirio.sdk.core.internal;

import java.io.IOException;

/**
 * A checked IOException subtype created either from a message or by wrapping another Throwable as
 * its cause.
 */
public final class StorageException extends IOException {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable e) {
        super(e);
    }

}
