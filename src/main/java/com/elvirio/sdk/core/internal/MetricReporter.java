/*
 * Posts one named float value to the report url of the current config and logs the number the
 * server returns. reportValue needs AdRequestSender to hold a config with a report url; before
 * that it only logs. The post carries a MetricResponseCallback, which reads the reply and passes
 * its number to handleValue.
 */
package com.elvirio.sdk.core.internal;

import android.text.TextUtils;

import com.elvirio.sdk.utils.model.AdConfig;

// Sends a named metric value to the report url; MetricResponseCallback reads the reply.
final class MetricReporter {

    static void reportValue(float amount, String name) {
        try {
            AdConfig config = AdRequestSender.getConfig();
            // A missing config, report section or empty url stops here, so nothing is sent before
            // init.
            if (config == null || config.getReport() == null || TextUtils.isEmpty(config.getReport().getUrl())) {
                Logger.logError("reportValue: no report url, call it after init");
                return;
            }
            // Connect timeout 30 seconds, read timeout 60 seconds; the reply is handled by the
            // callback, not returned.
            ConfigProvider.newPostRequest()
                    .url(PayloadBuilder.buildReportUrl(config.getReport().getUrl()))
                    .headers(ConnectionConfigLoader.createDefaultHeaders())
                    .body(new ByteArraySource(PayloadBuilder.encodePayload(name, amount)))
                    .connectTimeout(30000)
                    .readTimeout(60000)
                    .build()
                    .setCallback(new MetricResponseCallback())
                    .send(AppContext.getApplication());
        } catch (RuntimeException e) {
            // a fault of the SDK itself is no failed report
            throw e;
        } catch (Exception e) {
            // Checked failures such as I/O or payload encoding are logged and saved, and are never
            // thrown to the caller.
            Logger.logErrorWithThrowable("reportValue", e);
            CrashReporter.getInstance().saveError(e);
        }
    }

    // The value the server replied with.
    static void handleValue(double value) {
        // Only logs the value; nothing here stores or acts on it.
        Logger.logDebug("reportValue: server value " + value);
    }
}
