/*
 * Holds one API's host, credentials and version. It passes them, together with one shared
 * TokenCache, to each client the subclass registers in registerClients, which the constructor
 * calls. Clients are then looked up by their fully qualified class name.
 */
package com.ixdetec.sop.api.request;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApi {

    protected String host;
    protected String appId;
    protected String secret;
    protected String version;
    private Map<String, ApiSettings> apiClients = new HashMap<String, ApiSettings>();

    public final class TokenCache {
        private String token;
        private long expiresAt;

        /**
         * expiresIn is in milliseconds. A minute is taken off so the token is dropped before the
         * server's expiry, e.g. 7200000 keeps it for 7140 seconds.
         */
        public void setToken(String token, int expiresIn) {
            this.token = token;
            this.expiresAt = System.currentTimeMillis() + expiresIn;
            this.expiresAt -= 60 * 1000;
        }

        public String getToken() {
            if (this.expiresAt < System.currentTimeMillis()) {
                return null;
            }
            return this.token;
        }

        /**
         * Only the token is cleared, so getToken returns null until the next setToken.
         */
        public void clear() {
            this.token = null;
        }
    }

    private TokenCache tokenCache = new TokenCache();

    public BaseApi(String host, String appId, String secret, String version) {
        this.host = host;
        this.appId = appId;
        this.secret = secret;
        this.version = version;
        registerClients();
    }

    /**
     * Defaults the version to v1.
     */
    public BaseApi(String host, String appId, String secret) {
        this(host, appId, secret, "v1");
    }

    protected abstract void registerClients();

    public ApiSettings getApiClient(String className) {
        return apiClients.get(className);
    }

    protected void registerClient(ApiSettings apiSettings) {
        apiSettings.setAppId(appId);
        apiSettings.setSecret(secret);
        apiSettings.setHost(host);
        apiSettings.setVersion(version);
        apiSettings.setTokenCache(tokenCache);
        // Registering a second client of the same class replaces the first under that name.
        apiClients.put(apiSettings.getClass().getName(), apiSettings);
    }
}
