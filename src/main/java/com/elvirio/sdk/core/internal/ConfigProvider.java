/*
 * Gives each caller a fresh request from the shared AdEventHub instance, keyed PRIMARY for GET and
 * SECONDARY for POST.
 */
package com.elvirio.sdk.core.internal;

public final class ConfigProvider {

    public static AdEventHub.ConfigValue newGetRequest() {
        return AdEventHub.getInstance().newRequest(AdEventHub.ConfigKey.PRIMARY);
    }

    public static AdEventHub.ConfigValue newPostRequest() {
        return AdEventHub.getInstance().newRequest(AdEventHub.ConfigKey.SECONDARY);
    }

}
