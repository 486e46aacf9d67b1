/*
 * Builds a JSON response by filling a fastjson JSONObject. One constructor writes only the numeric
 * code of an OperateInfo; the other writes a dialog type, message and state flag. put adds further
 * keys before toJson renders the object, and a later put with the same key replaces the earlier
 * value, including one set by a constructor.
 */
package com.evsatia.rpc.support.common.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class AjaxDataResult {

    /**
     * Each constant carries the number written under the dType key.
     */
    public enum Dtype {
        Alert(0), // 普通对话框
        Confirm(1), // 确认框
        Toast(2), // Toast
        Date(3); // 没有数据,随便
        public int type;

        Dtype(int t) {
            type = t;
        }
    }

    protected JSONObject json = new JSONObject();

    public AjaxDataResult(OperateInfo operateInfo) {
        json.put("code", operateInfo.getCode());
    }

    public AjaxDataResult(Dtype dType, boolean state, String msg) {
        json.put("dType", dType.type);
        json.put("msg", msg);
        json.put("state", state);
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

    public static void main(String[] args) {
        AjaxDataResult adr = new AjaxDataResult(OperateInfo.DONE);
        adr.put("ret", 2);
        System.out.println(adr.toJson());
    }
}
