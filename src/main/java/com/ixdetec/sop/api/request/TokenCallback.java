package com.ixdetec.sop.api.request;

public interface TokenCallback {

    /**
     * The token is an empty string when the token endpoint reports failure.
     */
    void onToken(String token);

    void onError(Throwable throwable);
}
