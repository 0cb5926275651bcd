package com.elvirio.sdk.core.internal;

import android.app.Application;
import android.text.TextUtils;

import com.elvirio.sdk.bean.AdBean;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TrackerDispatcher {

    private static long xorKey;
    private static char[] chars;
    private static ConcurrentLinkedQueue<AdBean> impressionSent = null;
    private static ConcurrentLinkedQueue<AdBean> clickSent = null;

    static {
        initKeys();
        impressionSent = new ConcurrentLinkedQueue<>();
        clickSent = new ConcurrentLinkedQueue<>();
    }

    public static void trackImpression(String placementId, AdBean adBean, boolean activeTrack) {
        String url;
        if (adBean == null) {
            return;
        }
        Application app = AppContext.getApplication();
        if (app == null) {
            return;
        }
        if (impressionSent.contains(adBean)) {
            return;
        }

        ScheduledTaskExecutor.execute(new TrackerTask(
                adBean, placementId));

        List<String> impTrackers = adBean.getImptrackers();
        if ((impTrackers == null || impTrackers.isEmpty())) {
            impressionSent.add(adBean);
            return;
        }
        if (!activeTrack || TextUtils.isEmpty((url = adBean.getAdUrl()))) {
            for (String imp : impTrackers) {
                if (imp.contains(decodeChars('\u6398', 0, 7).intern())) {
                    imp = imp.replace(decodeChars('\u6398', 0, 7).intern(), "");
                }
                ConfigProvider
                        .newGetRequest()
                        .url(imp)
                        .connectTimeout(60000)
                        .readTimeout(30000)
                        .build()
                        .send(app);
            }
        } else {
            impTrackers.add(url);
            for (String imp : impTrackers) {
                if (imp.contains(decodeChars('\u6398', 0, 7).intern())) {
                    imp = imp.replace(decodeChars('\u6398', 0, 7).intern(), "");
                }
                ConfigProvider
                        .newGetRequest()
                        .url(imp)
                        .connectTimeout(60000)
                        .readTimeout(30000)
                        .build()
                        .send(app);
            }
        }
        impressionSent.add(adBean);
    }

    public static void trackClick(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        Application app = AppContext.getApplication();
        if (app == null) {
            return;
        }
        if (clickSent.contains(adBean)) {
            return;
        }
        List<String> list = adBean.getClktrackers();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (String url : list) {
            if (url.contains(decodeChars('\u6398', 0, 7).intern())) {
                url = url.replace(decodeChars('\u6398', 0, 7).intern(), "");
            }
            ConfigProvider
                    .newGetRequest()
                    .url(url)
                    .connectTimeout(60000)
                    .readTimeout(30000)
                    .build()
                    .send(app);
        }
        clickSent.add(adBean);
    }

    /**
     * Decodes an obfuscated string from the character table.
     */
    private static String decodeChars(final char key, final int startOffset, final int count) {
        char[] out = new char[count];
        for (int i = 0; i < count; i++) {
            out[i] = (char) (chars[startOffset + i] ^ i * xorKey ^ key);
        }
        return new String(out);
    }

    static void initKeys() {
        xorKey = 1621477825574309715L;
        chars = new char[]{};
    }
}
