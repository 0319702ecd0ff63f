/*
 * Base for typed API calls. Each request first takes an access token from the shared storage, or
 * fetches one from the token endpoint. It then adds the token, a millisecond timestamp and an MD5
 * signature to the query string and sends the request through NetworkManager. Responses are parsed
 * into ApiResponseObject of the entity class read from the subclass's type argument. When the
 * server reports an invalid token, the cached token is cleared and the same request runs again
 * with the caller's original parameters, so the retry fetches a fresh token and signs anew. The
 * setters must be called, as ApiSdkManager.register does, before any request.
 */
package com.ixdetec.sop.api.sdk;

import android.content.Context;

import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.ErrorCode;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.exception.PlatformException;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.request.TokenCallback;
import com.ixdetec.sop.utils.MD5;
import com.ixdetec.sop.utils.PlatformUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseApiHandler<T> implements IApiHandler {
	
	private String apiurl;
	
	private String appid;
	
	private String appSecret;
	
	private String apiversion;
	
	private ApiSdkManager.AccessTokenStorage tokenStorage;
	
	private static final String ACCESS_TOKEN_PARAM = "access_token";
	
	private static final String TIMESTAMP_PARAM = "timestamp";
	
	private static final String SIGNATURE_PARAM = "signature";
	
	protected Class<T> entityClass;
	
	private NetworkManager networkManager;
	
	@SuppressWarnings("unchecked")
	public BaseApiHandler() {
		// T comes from the direct superclass's type argument, so a concrete handler must extend
		// BaseApiHandler<SomeClass> directly; otherwise the casts throw ClassCastException.
		Type type = getClass().getGenericSuperclass();
		ParameterizedType parameterizedType = (ParameterizedType) type;
		entityClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];

		networkManager = NetworkManager.getInstance();
	}

	/**
	 * 使用JsonTransformHandler将对象序列化为json实体
	 * @param obj
	 * @return HttpEntity
	 * @throws Exception
	 */
	protected HttpEntity getEntity(Object obj) throws Exception {
		String json = JsonTransformHandler.getJsonStringFromObject(obj);
		// The body is the object's JSON encoded as UTF-8, with a matching JSON content type.
		StringEntity entity = new StringEntity(json, "UTF-8");
		entity.setContentType("application/json;charset=UTF-8");
		return entity;
	}
	
	public String getAppId() {
		return appid;
	}

	public String getApiUrl() {
		return apiurl;
	}

	public String getApiVersion() {
		return apiversion;
	}

	public void setAppId(String appId) {
		appid = appId;
	}

	public void setApiUrl(String apiurl) {
		this.apiurl = apiurl;
	}

	public void setApiVersion(String apiversion) {
		this.apiversion = apiversion;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	
	public void setAccessTokenStorage(ApiSdkManager.AccessTokenStorage tokenStorage) {
		this.tokenStorage = tokenStorage;
	}

	/*
	 * 计算请求签名
	 */
	protected String generateSignature(String path, Map<String, String> parameters) {
		// Hashes apiurl, "/", version, path and the query string of all given parameters; e.g.
		// apiurl "host", version "v1", path "/items" hashes "host/v1/items" followed by the query.
		// The MD5 hex is upper-cased.
		String fullurl = new StringBuilder(String.valueOf(getApiUrl())).append("/").append(getApiVersion()).append(path).
				append(PlatformUtils.buildQueryString(parameters, true)).toString();
		return MD5.GetMD5Code(fullurl).toUpperCase();
	}
	
	/*
	 * 获取accessToken
	 */
	public void getAccessToken(final TokenCallback callback) {
		// Null means nothing cached, invalidated, or within 60 s of expiry, and triggers a refresh
		// request.
		String token = tokenStorage.getAccessToken();
		if (token == null) {
			try {
				final String actualRequestUrl = new StringBuilder(String.valueOf(getApiUrl())).append("/")
						.append(getApiVersion()).append("/token").toString();
				Map<String, String> params = new HashMap<String, String>();
				// The refresh call authenticates with app id and secret as query parameters, not
				// with a signature.
				params.put("op", "refresh");
				params.put("appid", this.appid);
				params.put("secret", appSecret);
				networkManager.get(actualRequestUrl, params, new NetworkManager.ResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						String token = null;
						// A blank body and a non-success code both report the same error and leave
						// storage unchanged.
						if (PlatformUtils.isBlank(response)) {
							callback.onError(new PlatformException("Grant AccessToken failed."));
							return;
						}
						ApiResponseObject<AccessToken> result = JsonTransformHandler.getDataFromJson(response, AccessToken.class);
						if (result.getErrorCode() == ErrorCode.SUCCESS) {
							// expiresIn arrives in seconds and storage expects milliseconds, hence
							// the factor of 1000.
							tokenStorage.setAccessToken(result.getData().getAccessToken(), result.getData().getExpiresIn() * 1000);
							token = result.getData().getAccessToken();
						} else {
							callback.onError(new PlatformException("Grant AccessToken failed."));
							return;
						}
						callback.onToken(token);
					}

					@Override
					public void onFailure(Throwable throwable) {
						callback.onError(throwable);
					}
				});
			} catch (Exception ex) {
				// Covers failures while building or dispatching the refresh request.
				ex.printStackTrace();
				callback.onError(ex);
			}
		} else {
			callback.onToken(token);
		}
	}
	
	/**
	 * 执行get请求 
	 * @param path
	 * @param callback
	 */
	protected void executeGet(final String path, final ResultCallback<T> callback) {
		// A fresh map is passed because the overload below writes token fields into the map it
		// receives.
		executeGet(path, new HashMap<String, String>(), callback);
	}
		
	/**
	 * 执行get请求 
	 * @param path
	 * @param parameters
	 * @param callback
	 */
	protected void executeGet(final String path, final Map<String, String> parameters, final ResultCallback<T> callback){
		
		getAccessToken(new TokenCallback() {
			
			@Override
			public void onToken(String token) {
				// The copy is taken before the caller's map gets token, timestamp and signature,
				// so a retry starts from the untouched parameters and is signed again.
				final Map<String, String> originalParam = new HashMap<String, String>();
				originalParam.putAll(parameters);
				parameters.put(ACCESS_TOKEN_PARAM, token);
				parameters.put(TIMESTAMP_PARAM, String.valueOf(System.currentTimeMillis()));
				// The signature is computed last, after token and timestamp are in the map, since
				// it hashes them.
				parameters.put(SIGNATURE_PARAM, generateSignature(path, parameters));
				try {
					final String actualRequestUrl = new StringBuilder(String.valueOf(getApiUrl())).append("/")
							.append(getApiVersion()).append(path).toString();
					networkManager.get(actualRequestUrl, parameters, new NetworkManager.ResponseHandler() {

						@Override
						public void onSuccess(String response) {
							ApiResponseObject<T> result = JsonTransformHandler.getDataFromJson(response, entityClass);
							if (result.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN.intValue()) {
								// token失效，重新获取后重试
								tokenStorage.invalidate();
								executeGet(path, originalParam, callback);
							} else if (result.getErrorCode().intValue() == ErrorCode.SUCCESS.intValue()) {
								callback.onSuccess(result);
							} else {
								// Unlike the POST variants, GET routes any other non-success code
								// to onError with the server message.
								callback.onError(new IOException(result.getMessage()));
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							callback.onError(throwable);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable t) {
				t.printStackTrace();
				callback.onError(t);
			}
		});
	}
	
	/**
	 * 执行post请求
	 * @param path
	 * @param parameters
	 * @param callback
	 */
	protected void executePost(final String path, final Map<String, String> parameters,  final ResultCallback<T> callback){
		// Defaults to sending the parameters as a JSON body.
		executePost(path, parameters, false, callback);
	}
	
	/**
	 * 执行post请求
	 * @param path
	 * @param parameters
	 * @param callback
	 */
	protected void executePost(final String path, final Map<String, String> parameters, final boolean appendToUrl,  final ResultCallback<T> callback){
		
		getAccessToken(new TokenCallback() {
			
			@Override
			public void onToken(String token) {
				final Map<String, String> originalParam = new HashMap<String, String>();
				originalParam.putAll(parameters);
				// A separate map leaves the caller's parameters unmodified; the query always
				// carries token, timestamp and signature, and carries the parameters too only when
				// appendToUrl is true.
				Map<String, String> urlParameters = new HashMap<String, String>();
				if (appendToUrl) {
					urlParameters.putAll(parameters);
				}
				urlParameters.put(ACCESS_TOKEN_PARAM, token);
				urlParameters.put(TIMESTAMP_PARAM, String.valueOf(System.currentTimeMillis()));
				// Only query parameters are signed, so with appendToUrl false the JSON body lies
				// outside the signature.
				urlParameters.put(SIGNATURE_PARAM, generateSignature(path, urlParameters));
				try {
					String actualRequestUrl = new StringBuilder(String.valueOf(getApiUrl())).append("/")
							.append(getApiVersion()).append(path).toString();
					// With appendToUrl true the body is an empty string; otherwise the body is the
					// parameters as JSON, e.g. {"id":"7"}, while the query holds only the three
					// token fields.
					networkManager.post(new StringBuilder(actualRequestUrl)
							.append("?").append(PlatformUtils.buildQueryString(urlParameters)).toString(), 
							appendToUrl ? "" : new JSONObject(parameters).toString(), new NetworkManager.ResponseHandler() {
								
						@Override
						public void onSuccess(String response) {
							ApiResponseObject<T> result = JsonTransformHandler.getDataFromJson(response, entityClass);
							if (result.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN.intValue()) {
								tokenStorage.invalidate();
								executePost(path, originalParam, appendToUrl, callback);
							} else {
								// Any code other than invalid token, errors included, goes to
								// onSuccess, so callers must inspect the error code.
								callback.onSuccess(result);
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							callback.onError(throwable);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable t) {
				t.printStackTrace();
				callback.onError(t);
			}
		});
	}
	
	/**
	 * 执行post请求，以对象序列化后的json作为请求体
	 * @param context
	 * @param path
	 * @param model
	 * @param callback
	 */
	protected void executePost(final Context context, final String path, Object model, final ResultCallback<T> callback){
		try {
			// A serialization failure is reported through onError and no request is sent.
			executePost(context, path, JsonTransformHandler.getJsonStringFromObject(model), callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}
	
	/**
	 * 执行post请求，以对象序列化后的json作为请求体
	 * @param context
	 * @param path
	 * @param model
	 * @param parameters
	 * @param callback
	 */
	protected void executePost(final Context context, final String path, Object model, final Map<String, String> parameters, final ResultCallback<T> callback) {
		try {
			executePost(context, path, JsonTransformHandler.getJsonStringFromObject(model), parameters, callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}
	
	/**
	 * 执行post请求，以entity作为请求体
	 * @param context
	 * @param path
	 * @param entity
	 * @param callback
	 */
	protected void executePost(final Context context, final String path, String entity, final ResultCallback<T> callback){
		// The empty map means the query holds only token, timestamp and signature.
		executePost(context, path, entity, new HashMap<String, String>(), callback);
	}
	
	/**
	 * 执行post请求，以entity作为请求体，参数附带在url中
	 * @param context
	 * @param path
	 * @param entity
	 * @param callback
	 */
	protected void executePost(final Context context, final String path, final String entity, final Map<String, String> parameters, final ResultCallback<T> callback){
		
		getAccessToken(new TokenCallback() {
			
			@Override
			public void onToken(String token) {
				final Map<String, String> originalParam = new HashMap<String, String>();
				originalParam.putAll(parameters);
				// Writes into the caller's map; the copy above is what a retry uses.
				parameters.put(ACCESS_TOKEN_PARAM, token);
				parameters.put(TIMESTAMP_PARAM, String.valueOf(System.currentTimeMillis()));
				parameters.put(SIGNATURE_PARAM, generateSignature(path, parameters));
				try {
					String actualRequestUrl = new StringBuilder(String.valueOf(getApiUrl())).append("/")
							.append(getApiVersion()).append(path).toString();
					// The entity is sent unchanged and is not part of the signature, which covers
					// only the query.
					networkManager.post(new StringBuilder(actualRequestUrl)
							.append("?").append(PlatformUtils.buildQueryString(parameters)).toString(), entity, new NetworkManager.ResponseHandler() {
								
						@Override
						public void onSuccess(String response) {
							ApiResponseObject<T> result = JsonTransformHandler.getDataFromJson(response, entityClass);
							if (result.getErrorCode().intValue() == ErrorCode.INVALID_ACCESS_TOKEN.intValue()) {
								tokenStorage.invalidate();
								// The retry resends the same entity with the pre-token parameters.
								executePost(context, path, entity, originalParam, callback);
							} else {
								callback.onSuccess(result);
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							callback.onError(throwable);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable t) {
				t.printStackTrace();
				callback.onError(t);
			}
		});
	}
	
	protected ApiResponseObject<T> errorResponse(final String message) {
		// Wraps a message under SERVER_ERROR; the success variants below carry a single model or a
		// list under SUCCESS with no message.
		return new ApiResponseObject<T>(ErrorCode.SERVER_ERROR, message);
	}

	protected ApiResponseObject<T> successResponse(final T model) {
		return new ApiResponseObject<T>(ErrorCode.SUCCESS, null, model);
	}
	
	protected ApiResponseObject<T> successResponse(final List<T> modelList) {
		return new ApiResponseObject<T>(ErrorCode.SUCCESS, null, modelList);
	}
	
}
