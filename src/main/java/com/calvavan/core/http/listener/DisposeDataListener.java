/*
 * Receives either a response string or an OkHttpException describing a failure.
 */
package com.calvavan.core.http.listener;

import com.calvavan.core.http.exception.OkHttpException;

public interface DisposeDataListener {
    void onSuccess(String responseObj);

    void onFailure(OkHttpException reasonObj);
}
