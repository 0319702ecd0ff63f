/*
 * Answer of the /token refresh; ApiClient caches accessToken and multiplies expiresIn by 1000 to
 * get the cache lifetime in milliseconds.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

public class AccessToken {

    private String accessToken;
    /** Seconds. */
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }
}
