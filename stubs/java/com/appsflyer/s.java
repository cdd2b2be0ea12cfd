package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK's internal attribution-callback holder (obfuscated name kept). */
public class s {
    public interface b {
        void ॱ(Map<String, String> data);

        void ॱ(String error);
    }
}
