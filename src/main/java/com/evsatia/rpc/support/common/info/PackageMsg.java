/*
 * Builds a fresh result map on each call, keyed state, result and msg. The msg text for numeric
 * codes comes from a static code-to-text table shared by all callers. init must fill that table
 * first; for codes missing from it, the code-based builders leave msg out rather than storing
 * null.
 */
package com.evsatia.rpc.support.common.info;

import java.util.HashMap;
import java.util.Map;

public class PackageMsg {

    private static final String STATE = "state";
    private static final String RESULT = "result";
    private static final String MSG = "msg";
    //存放状态码和描述
    private static Map<Integer, String> alertMap = new HashMap<Integer, String>();

    /**
     * Replaces the whole table with msgMap's entries, so codes absent from msgMap are dropped. A
     * null msgMap makes putAll throw NullPointerException after any old entries have already been
     * cleared.
     */
    public static void init(Map<Integer, String> msgMap) {
        if (!alertMap.isEmpty()) {
            alertMap.clear();
        }
        alertMap.putAll(msgMap);
    }

    //当输入错误码时,返回错误码以及对应的状态码与提示 非分页
    public static Map<String, Object> getErrorOperCode(int operCode) {
        Map<String, Object> mapCode = new HashMap<String, Object>();
        String msg = alertMap.get(operCode);
        if (msg != null) {
            mapCode.put(MSG, msg);
        }
        mapCode.put(STATE, false);
        mapCode.put(RESULT, operCode);
        return mapCode;
    }

    public static Map<String, Object> getErrorMsg(String falseMsg) {
        Map<String, Object> mapCode = new HashMap<String, Object>();
        mapCode.put(STATE, false);
        mapCode.put(MSG, falseMsg);
        return mapCode;
    }

    public static Map<String, Object> getError(int code, String falseMsg) {
        Map<String, Object> mapCode = new HashMap<String, Object>();
        mapCode.put(STATE, false);
        mapCode.put(RESULT, code);
        mapCode.put(MSG, falseMsg);
        return mapCode;
    }

    //当正确时,返回正确的结果对象以及状态码true,范型  非分页
    public static Map<String, Object> getRightOperCode(Object obj) {
        Map<String, Object> mapCode = new HashMap<String, Object>();
        mapCode.put(STATE, true);
        mapCode.put(RESULT, obj);
        return mapCode;
    }

    /**
     * Reads obj as alternating key/value pairs, keying each value by its key's toString; with an
     * odd count the last item is ignored. Example: (true, "a", 1, "b") gives {state=true, a=1},
     * and the lone "b" is dropped. A pair keyed "state" overwrites the state argument, and a null
     * key makes toString throw.
     */
    public static Map<String, Object> getCustomOptResult(boolean state, Object... obj) {
        if (obj == null) return null;
        Map<String, Object> mapCode = new HashMap<String, Object>();
        mapCode.put(STATE, state);
        int index = obj.length;
        for (int i = 0; i < obj.length; i += 2) {
            if (i + 1 < index) {
                mapCode.put(obj[i].toString(), obj[i + 1]);
            }
        }
        System.out.println(mapCode);
        return mapCode;
    }

    //返回提示码对应的提示信息，和状态码true
    public static Map<String, Object> getRightOperCode(int alertCode) {
        Map<String, Object> mapCode = new HashMap<String, Object>();
        String msg = alertMap.get(alertCode);
        if (msg != null) {
            mapCode.put(MSG, msg);
        }
        mapCode.put(STATE, true);
        mapCode.put(RESULT, alertCode);
        return mapCode;
    }
}
