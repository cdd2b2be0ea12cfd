/*
 * Read-only view over config key/value strings, with int and Boolean helpers. A null map becomes
 * an empty one, so lookups return null or 0 instead of throwing.
 */
package com.ck.sdk;

import java.util.HashMap;
import java.util.Map;

/** SDK配置参数（键值对） */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        // The value is trimmed, so " 12 " gives 12, while "abc" throws NumberFormatException.
        return Integer.parseInt(value.trim());
    }

    public Boolean getBoolean(String key) {
        String value = configs.get(key);
        // A missing key gives null. Any value other than "true", in any letter case, gives false.
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    /** 是否测试环境，1为测试 */
    public static int isTest() {
        // Reads the isTest key from the CKSDK singleton's params; it is 0 when absent.
        return CKSDK.getInstance().getSDKParams().getInt("isTest");
    }
}
