package com.elvirio.sdk.core.internal;

final class AdInstance$4 implements Runnable {
    private AdInstance adInstance;

    AdInstance$4(AdInstance adInstance) {
        this.adInstance = adInstance;
    }

    @Override
    public final void run() {
        this.adInstance.checkTimeout();
    }
}
