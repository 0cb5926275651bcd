/*
 * Runnable that, when run, passes the error given at construction to the AdInstance's onError, so
 * the error report can be queued or posted as a task.
 */
package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.utils.error.ElviRioError;

final class LoadErrorTask implements Runnable {
    private ElviRioError error;
    private AdInstance adInstance;

    LoadErrorTask(AdInstance adInstance, ElviRioError elviRioError) {
        this.adInstance = adInstance;
        this.error = elviRioError;
    }

    @Override
    public final void run() {
        this.adInstance.onError(this.error);
    }
}
