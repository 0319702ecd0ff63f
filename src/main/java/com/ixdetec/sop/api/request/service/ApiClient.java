/*
 * Holds this stack's request services in the base registry: registerClients adds a PackageService,
 * an EmoticonService and a ReportService, and getService returns whatever getApiClient finds under
 * the given class-name key.
 */
package com.ixdetec.sop.api.request.service;

import com.ixdetec.sop.api.request.ApiSettings;
import com.ixdetec.sop.api.request.BaseApi;

/**
 * BQMM's registry: SdkConfig builds it, and callers fetch a service with
 * getService(Service.class.getName()).
 */
public class ApiClient extends BaseApi {

    public ApiClient(String host, String appId, String secret) {
        super(host, appId, secret);
    }

    @Override
    protected void registerClients() {
        registerClient(new PackageService());
        registerClient(new EmoticonService());
        registerClient(new ReportService());
    }

    public ApiSettings getService(String className) {
        return getApiClient(className);
    }
}
