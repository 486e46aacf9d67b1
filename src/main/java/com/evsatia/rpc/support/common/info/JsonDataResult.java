/*
 * Wraps a fastjson JSONObject that is filled at construction with code, msg and data keys; put
 * adds or overwrites keys, and toJson renders the result, optionally with serializer features.
 */
package com.evsatia.rpc.support.common.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonDataResult {

    /**
     * OK writes 0 and ERROR writes -1 under the code key.
     */
    public enum Code {
        OK(0),
        ERROR(-1);
        public int code;

        Code(int code) {
            this.code = code;
        }
    }

    protected JSONObject json = new JSONObject();

    public JsonDataResult(Code code, String msg, Object data) {
        json.put("code", code.code);
        json.put("msg", msg);
        json.put("data", data);
    }

    public void put(String name, Object obj) {
        json.put(name, obj);
    }

    public String toJson() {
        return json.toString();
    }

    public String toJson(SerializerFeature[] features) {
        return JSON.toJSONString(json, features);
    }
}
