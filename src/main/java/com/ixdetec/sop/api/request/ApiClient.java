/*
 * Base for typed REST clients that sign each request and attach an access token. Every request
 * method first runs fetchToken, which serves the token from the TokenCache shared through BaseApi
 * or fetches a new one. It then adds access_token, timestamp, region and an MD5 signature to the
 * parameters. Responses are parsed into an ApiResponseObject of the entity class. An invalid-token
 * code clears the shared cache and repeats the request from a copy of the caller's parameters,
 * which fetches a fresh token.
 */
package com.ixdetec.sop.api.request;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.sop.exception.PlatformException;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.ErrorCode;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.sdk.JsonTransformHandler;
import com.ixdetec.sop.api.sdk.NetworkManager;
import com.ixdetec.sop.utils.MD5;
import com.ixdetec.sop.utils.PlatformUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiClient<T> implements ApiSettings {

    /**
     * The response data type, taken from the subclass's type argument in the constructor.
     */
    protected Class<T> entityClass;
    private String host;
    private String version;
    private String appId;
    private String secret;
    /**
     * Shared by all clients registered with one BaseApi, so a token one client gets also serves
     * the others.
     */
    BaseApi.TokenCache tokenCache;
    NetworkManager httpClient;

    public String getHost() {
        return host;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Sent with every request as the region parameter.
     */
    public String getRegion() {
        return SdkConfig.getChannel();
    }

    /**
     * Needs the runtime class to declare its superclass with a concrete class argument, e.g. a
     * class extending ApiClient<Foo> gets Foo.class. Otherwise a ClassCastException is thrown
     * here.
     */
    public ApiClient() {
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        entityClass = (Class) params[0];
        httpClient = NetworkManager.getInstance();
    }

    public void setTokenCache(BaseApi.TokenCache cache) {
        this.tokenCache = cache;
    }

    /**
     * Hashes host, version, api path and the parameters' query string with MD5 and upper-cases the
     * hex. For example, host h, version v1 and api /list sign h/v1/list followed by the query
     * string. Callers run it before adding the signature key, so the signature does not cover
     * itself.
     */
    protected String buildSignature(String api, Map<String, String> paramMap) {
        final String baseUrl =
            getHost() + "/" + getVersion() + api + PlatformUtils.buildQueryString(paramMap, true);
        return MD5.GetMD5Code(baseUrl).toUpperCase();
    }

    /**
     * A cached token is passed back at once. Otherwise a refresh request to /token runs, and its
     * result arrives through NetworkManager's callback.
     */
    public void fetchToken(final TokenCallback callback) {
        // Null here means no token was set, it was cleared, or its expiry margin has passed.
        String token = tokenCache.getToken();
        if (token == null) {
            try {
                String url = getHost() + "/" + getVersion() + "/token";
                Map<String, String> params = new HashMap<String, String>();
                // The refresh request sends op=refresh with the app id and secret.
                params.put("op", "refresh");
                params.put("appid", appId);
                params.put("secret", secret);
                httpClient.get(url, params, new NetworkManager.ResponseHandler() {

                        @Override
                        public void onSuccess(String response) {
                            if (PlatformUtils.isBlank(response)) {
                                callback.onError(new PlatformException("Grant AccessToken failed."));
                                return;
                            }
                            try {
                                ApiResponseObject<AccessToken> apiResponse =
                                    JsonTransformHandler.getDataFromJson(response, AccessToken.class);
                                // A non-success code reaches onError, so no request runs with
                                // an empty token.
                                String token = "";
                                if (apiResponse.getErrorCode() == ErrorCode.SUCCESS) {
                                    // getExpiresIn is multiplied by 1000 because TokenCache adds
                                    // it to the millisecond clock, e.g. 7200 becomes 7200000.
                                    tokenCache.setToken(apiResponse.getData().getAccessToken(),
                                        apiResponse.getData().getExpiresIn() * 1000);
                                    token = apiResponse.getData().getAccessToken();
                                } else {
                                    callback.onError(new PlatformException("Grant AccessToken failed."));
                                    return;
                                }
                                callback.onToken(token);
                            } catch (RuntimeException je) {
                                // Parse errors, or a missing data object, end in onError rather
                                // than escaping the network callback.
                                callback.onError(je);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            callback.onError(throwable);
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        } else {
            // A cached token calls back on the calling thread, before fetchToken returns.
            callback.onToken(token);
        }
    }

    /**
     * 获取资源.
     *
     * @param api 资源路径
     * @param paramMap 参数
     * @param callback 结果处理
     */
    protected void get(final String api, final Map<String, String> paramMap,  final ResultCallback<T> callback) {

        // A GET fetches the token, signs, sends, then parses. Only SUCCESS reaches onSuccess;
        // other codes become an IOException carrying the server's message.
        fetchToken(new TokenCallback() {

            @Override
            public void onToken(String token) {
                // Copy of the caller's parameters taken before the auth fields are added. Any
                // retry uses it, so the retry is signed afresh with a new token and timestamp.
                final Map<String, String> parameters = new HashMap<String, String>();
                parameters.putAll(paramMap);

                // The auth fields are written into the caller's map itself.
                paramMap.put("access_token", token);
                paramMap.put("timestamp", System.currentTimeMillis() + "");
                paramMap.put("region", getRegion());
                // Signed over the caller's parameters plus access_token, timestamp and region.
                paramMap.put("signature", buildSignature(api, paramMap));

                try {
                    String url = getHost() + "/" + getVersion() + api;
                    httpClient.get(url, paramMap, new NetworkManager.ResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    ApiResponseObject<T> apiResponse = JsonTransformHandler.getDataFromJson(response, entityClass);
                                    // A response that parses to null repeats the whole request,
                                    // token fetch included, from the saved copy.
                                    if (apiResponse == null) {
                                        get(api, parameters,  callback);
                                        return;
                                    }
                                    // An invalid token clears the shared cache, so the repeated
                                    // request fetches a new token before sending.
                                    if (apiResponse.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN
                                        .intValue()) {
                                        tokenCache.clear();
                                        get(api, parameters,  callback);
                                    } else if (apiResponse.getErrorCode() == ErrorCode.SUCCESS.intValue()) {
                                        callback.onSuccess(apiResponse);
                                    } else {
                                        callback.onError(new IOException(apiResponse.getMessage()));
                                    }
                                } catch (RuntimeException je) {
                                    callback.onError(je);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                callback.onError(throwable);
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * 使用参数请求资源,并返回结果回调.
     *
     * @param api
     * @param paramMap
     * @param signature 签名模式
     * @param callback
     */
    protected void requestWithParams(final String api, final Map<String, String> paramMap,
        final boolean signature, final ResultCallback<T> callback) {
        // Sends a POST whose query carries the auth fields and the signature.
        fetchToken(new TokenCallback() {

            @Override
            public void onToken(final String token) {
                // Untouched copy of the caller's parameters for a retry; paramMap itself is not
                // changed here, unlike in get and uploadFile.
                final Map<String, String> options = new HashMap<String, String>();
                options.putAll(paramMap);

                final Map<String, String> parameters = new HashMap<String, String>();
                // When signature is false, the caller's params are not signed and go in the body;
                // only the auth fields go in the query.
                if (signature) {
                    parameters.putAll(paramMap);
                } 
                parameters.put("access_token", token);
                parameters.put("timestamp", System.currentTimeMillis() + "");
                parameters.put("region", getRegion());
                // In signed mode with params {q=a}, the signature covers q, access_token,
                // timestamp and region, and all five go in the query.
                parameters.put("signature", buildSignature(api, parameters));

                try {
                    String url = getHost() + "/" + getVersion() + api;
                    // The query string carries the signed parameters; the body is empty when
                    // signed, else the caller's params as JSON.
                    httpClient.post(url + "?" + PlatformUtils.buildQueryString(parameters),
                        signature ? "" : new JSONObject(paramMap).toString(),
                        new NetworkManager.ResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    ApiResponseObject<T> apiResponse = JsonTransformHandler.getDataFromJson(response, entityClass);
                                    if (apiResponse == null) {
                                        // A null parse repeats the call with the original
                                        // arguments, fetching the token again.
                                        requestWithParams(api, options, signature, callback);
                                        return;
                                    }
                                    if (apiResponse.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN.intValue()) {
                                        tokenCache.clear();
                                        requestWithParams(api, options, signature, callback);
                                    } else {
                                        // Unlike get, every code except INVALID_ACCESS_TOKEN goes to
                                        // onSuccess, so callers must check the code themselves.
                                        callback.onSuccess(apiResponse);
                                    }
                                } catch (RuntimeException je) {
                                    callback.onError(je);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                callback.onError(throwable);
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * 提交Json数据并处理结果回调.
     *
     * @param context
     * @param api
     * @param dataModel
     * @param paramMap
     * @param callback
     */
    protected void postJson(Context context, String api, Object dataModel, Map<String, String> paramMap,
        ResultCallback<T> callback) {
        // Serializes dataModel to JSON and uploads it as the body. A serialization exception is
        // only printed, and the callback is not called.
        try {
            String json = JsonTransformHandler.getJsonStringFromObject(dataModel);
            uploadFile(context, api, json, paramMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传内容并处理结果回调.
     *
     * @param context
     * @param api
     * @param content 上传内容
     * @param paramMap 参数
     * @param callback
     */
    protected void uploadFile(final Context context, final String api, final String content,
        final Map<String, String> paramMap, final ResultCallback<T> callback) {
        // Same token, signing and retry flow as get, but sent as a POST with content as the body
        // and the signed parameters in the query.
        fetchToken(new TokenCallback() {

            @Override
            public void onToken(final String token) {
                // Copy taken before the auth fields are added to paramMap, so a retry re-signs
                // from the caller's original parameters.
                final Map<String, String> options = new HashMap<String, String>();
                options.putAll(paramMap);

                paramMap.put("access_token", token);
                paramMap.put("timestamp", System.currentTimeMillis() + "");
                paramMap.put("region", getRegion());
                paramMap.put("signature", buildSignature(api, paramMap));

                try {
                    String url = getHost() + "/" + getVersion() + api;
                    httpClient.post(url + "?" + PlatformUtils.buildQueryString(paramMap), content,
                        new NetworkManager.ResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    ApiResponseObject<T> apiResponse = JsonTransformHandler.getDataFromJson(response, entityClass);
                                    if (apiResponse == null) {
                                        uploadFile(context, api, content, options, callback);
                                        return;
                                    }
                                    // As in requestWithParams, only an invalid token is handled
                                    // here; every other code goes to onSuccess.
                                    if (apiResponse.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN.intValue()) {
                                        tokenCache.clear();
                                        uploadFile(context, api, content, options, callback);
                                    } else {
                                        callback.onSuccess(apiResponse);
                                    }
                                } catch (RuntimeException je) {
                                    callback.onError(je);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                callback.onError(throwable);
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }
}
