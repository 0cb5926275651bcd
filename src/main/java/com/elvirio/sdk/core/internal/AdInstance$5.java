package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.utils.error.ElviRioError;

final class AdInstance$5 implements Runnable {
    private ElviRioError error;
    private AdInstance adInstance;

    AdInstance$5(AdInstance adInstance, ElviRioError elviRioError) {
        this.adInstance = adInstance;
        this.error = elviRioError;
    }

    @Override
    public final void run() {
        this.adInstance.onError(this.error);
    }
}
