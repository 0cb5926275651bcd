package com.elvirio.sdk.nativead;

// What a native ad hands its listener when it is ready; no caller reads a member yet.
public final class AdInfo {
}
