/*
 * Null-safe check: true only for a non-null list holding at least one element.
 */
package com.elvirio.sdk.core.internal;

import java.util.List;

public final class ListHelper {

    public static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
