/*
 * Receives a parsed response or the error that ended a request.
 */
package com.ixdetec.sop.api.request;

import com.ixdetec.sop.api.models.ApiResponseObject;

public interface ResultCallback<T> {

    void onSuccess(ApiResponseObject<T> result);

    void onError(Throwable throwable);
}
