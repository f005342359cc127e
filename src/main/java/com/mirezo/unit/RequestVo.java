/*
 * Holds one request for NetUtil: the target URL, optional string parameters, and the parser that
 * turns a 200 response body into the returned object.
 */
package com.mirezo.unit;

import com.mirezo.json.BaseParser;

import java.util.HashMap;

public class RequestVo {

    public String requestUrl;

    public HashMap<String, String> requestDataMap;

    public BaseParser<?>jsonParser;

    public RequestVo() {
        super();
    }

    public RequestVo(String requestUrl, HashMap<String, String> requestDataMap, BaseParser<?> jsonParser) {
        this.requestUrl = requestUrl;
        this.requestDataMap = requestDataMap;
        this.jsonParser = jsonParser;
    }

}
