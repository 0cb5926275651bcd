package com.elvirio.sdk.core.internal;

import com.elvirio.sdk.bean.AdBean;

final class TrackerTask implements Runnable {

    private AdBean bean;
    private String placementId;

    TrackerTask(AdBean bean, String placementId) {
        this.bean = bean;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        if (bean == null) {
            return;
        }
        ParamEncoder.reportImpression(bean, placementId);
    }
}
