/*
 * Holds one HTTP request: a target URL plus form parameters that HttpAsyncTask posts.
 */
package com.ck.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** 一次HTTP请求：地址和表单参数 */
public class RequestBean {
    private String apiUrl;
    /**
     * LinkedHashMap keeps the addParam order in the form body; adding a key again replaces its
     * value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
