/*
 * Records a request by hash code and type with an access flag; needHandle matches only when hash
 * codes are equal and both types are non-empty and equal, so an empty type never matches.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

public class RequestModel {

    private int hash_code;

    private boolean access;

    private String request_type;

    public RequestModel(int hashCode, boolean access, String requestType) {
        this.hash_code = hashCode;
        this.access = access;
        this.request_type = requestType;
    }

    public boolean access() {
        return this.access;
    }

    public boolean needHandle(int hashCode, String requestType) {
        return this.hash_code == hashCode && !TextUtils.isEmpty(requestType) &&
                !TextUtils.isEmpty(this.request_type) && this.request_type.equals(requestType);
    }
}
