/*
 * A static map from placement id to live instance, shared by bridges and screens. A later register
 * under the same id replaces the earlier instance, and get returns null after unregister.
 */
package com.elvirio.sdk.core.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live ad instances by placement id, for the activities that show them.
 */
public final class AdRegistry {

    /**
     * Concurrent, because bridge threads read it while the main thread registers and unregisters.
     */
    private static final Map<String, AdInstance> instances = new ConcurrentHashMap<>();

    public static void register(String placementId, AdInstance instance) {
        instances.put(placementId, instance);
    }

    public static void unregister(String placementId) {
        instances.remove(placementId);
    }

    public static AdInstance get(String placementId) {
        return instances.get(placementId);
    }
}
