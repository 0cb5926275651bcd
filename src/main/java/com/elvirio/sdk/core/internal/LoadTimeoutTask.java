/*
 * Runnable that calls checkTimeout on its AdInstance, so a timeout check can be scheduled to run
 * later.
 */
package com.elvirio.sdk.core.internal;

final class LoadTimeoutTask implements Runnable {
    private AdInstance adInstance;

    LoadTimeoutTask(AdInstance adInstance) {
        this.adInstance = adInstance;
    }

    @Override
    public final void run() {
        this.adInstance.checkTimeout();
    }
}
