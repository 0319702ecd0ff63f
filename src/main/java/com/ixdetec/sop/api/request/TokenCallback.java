package com.ixdetec.sop.api.request;

public interface TokenCallback {

    /**
     * Gets the cached or newly granted token; a refused grant reaches onError instead.
     */
    void onToken(String token);

    void onError(Throwable throwable);
}
