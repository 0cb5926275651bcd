package com.elvirio.sdk.nativead;

// What a native ad hands its listener when it is ready.
public final class AdInfo {
}
