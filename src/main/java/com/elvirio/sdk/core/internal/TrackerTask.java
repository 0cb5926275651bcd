package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.bean.AdBean;

final class TrackerTask implements Runnable {

    private AdBean bean;
    private String source;

    TrackerTask(AdBean bean, String source) {
        this.bean = bean;
        this.source = source;
    }

    @Override
    public void run() {
        if (bean == null) {
            return;
        }
        ParamEncoder.report(bean, source);
    }
}
