package com.elvirio.sdk.core.internal;

public final class ConfigProvider {

    public static AdEventHub.ConfigValue getPrimaryConfig() {
        return AdEventHub.getInstance().getValue(AdEventHub.ConfigKey.PRIMARY);
    }

    public static AdEventHub.ConfigValue getSecondaryConfig() {
        return AdEventHub.getInstance().getValue(AdEventHub.ConfigKey.SECONDARY);
    }

}
