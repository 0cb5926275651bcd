/*
 * Checked IOException subtype created with a message, a cause, or both.
 */
package com.elvirio.sdk.core.internal;

import java.io.IOException;

public final class AdParseException extends IOException {
	public AdParseException(String message) {
		super(message);
	}

	public AdParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public AdParseException(Throwable cause) {
		super(cause);
	}
}
