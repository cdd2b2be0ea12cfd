/*
 * Loads UTF-8 properties files into string maps, either from the app's assets or from the META-INF
 * folder inside the installed APK. Any IOException, including a missing file, yields null, and
 * every value is trimmed.
 */
package com.ck.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 配置文件读取工具 */
public class SDKTools {

    /** 读取assets下的properties配置，不存在时返回null */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return load(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** 读取APK中META-INF下的properties配置，不存在时返回null */
    public static Map<String, String> getMetaInfoPropConfig(Context context, String fileName) {
        // Opens the installed APK at sourceDir as a zip, so it can read files placed outside the
        // assets folder.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/" + fileName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = apk.getInputStream(entry)) {
                return load(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> load(InputStream in) throws IOException {
        Properties props = new Properties();
        // Read through a UTF-8 reader, so non-ASCII values load as written rather than through the
        // ISO-8859-1 decoding of the InputStream overload.
        props.load(new java.io.InputStreamReader(in, "UTF-8"));
        Map<String, String> map = new HashMap<String, String>();
        // Each key appears once. For a key repeated in the file, the last value wins.
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name).trim());
        }
        return map;
    }
}
