/*
 * Callback interface reporting an initialization outcome: success without data, failure with an
 * ElviRioError.
 */
package com.elvirio.sdk;

import com.elvirio.sdk.utils.error.ElviRioError;

public interface InitCallback {
    void onSuccess();
    void onFailed(ElviRioError error);
}
