/*
 * Configuration setters that BaseApi.registerClient calls on every client before storing it.
 */
package com.ixdetec.sop.api.request;

/**
 * 定义基础请求接口
 */
public interface ApiSettings {

    void setHost(String host);

    void setVersion(String version);

    void setAppId(String appId);

    void setSecret(String secret);

    void setTokenCache(BaseApi.TokenCache cache);
}
