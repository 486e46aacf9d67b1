/*
 * Keeps a static string table of system parameters that init replaces as a whole. Entries are read
 * back as raw strings, as parsed integers, or as small maps parsed from the string. The table is
 * shared by all callers in the JVM.
 */
package com.evsatia.rpc.support.common.info;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SysParam {

    private static Map<String, String> sysParma = new HashMap<String, String>();

    public static void init(Map<String, String> msgMap) {
        if (!sysParma.isEmpty())
            sysParma.clear();
        sysParma.putAll(msgMap);
    }

    public static String getSysParma(String sysCode) {
        return sysParma.get(sysCode);
    }

    public static Integer getIntParamValue(String paramName) {
        Integer value = null;
        if (sysParma != null) {
            String valueStr = sysParma.get(paramName);
            // A missing name yields null, and parseInt then throws NumberFormatException; a
            // non-numeric value throws the same exception.
            value = Integer.parseInt(valueStr);
        }
        return value;
    }

    /**
     * Parses a value written as comma-separated key=value pairs after removing spaces, so "1=2,
     * 3=4" with Integer and Integer gives {1=2, 3=4}. Only Integer-to-Integer and
     * String-to-Integer maps are built; any other type pair, or a missing or blank value, returns
     * null.
     */
    public static <K, V> Map<K, V> getMapParamValue(String paramName, Class<K> clazz, Class<V> clazz2) {
        String value = null;
        if (sysParma != null) {
            value = sysParma.get(paramName);
        }

        if (StringUtils.isBlank(value)) {
            return null;
        }

        value = value.replaceAll(" ", "");
        String[] values = value.split(",");
        if (clazz == Integer.class && clazz2 == Integer.class) {
            Map<Integer, Integer> mapValue = new HashMap<Integer, Integer>();
            for (String str : values) {
                // An item without = splits into one element, so reading index 1 throws
                // ArrayIndexOutOfBoundsException; a repeated key keeps its last value.
                String[] valueFinal = str.split("=");
                mapValue.put(Integer.parseInt(valueFinal[0]), Integer.parseInt(valueFinal[1]));
            }
            return (Map<K, V>) mapValue;
        } else if (clazz == String.class && clazz2 == Integer.class) {
            Map<String, Integer> mapValue = new HashMap<String, Integer>();
            for (String str : values) {
                String[] valueFinal = str.split("=");
                mapValue.put(valueFinal[0], Integer.parseInt(valueFinal[1]));
            }
            return (Map<K, V>) mapValue;
        } else {
            return null;
        }
    }
}
