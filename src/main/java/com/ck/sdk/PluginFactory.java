/*
 * Creates plugins by a numeric type looked up in the assets file ck_plugins.properties, which maps
 * type numbers to class names. initPlugin reads that file on first use and then creates the class
 * by reflection. A class with a static getInstance is fetched that way and given initSDK(Activity,
 * SDKParams); any other class is built with an Activity constructor. Any failure is logged and
 * returns null.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

/** 按assets中的插件列表（类型=类名）创建插件 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    static final String PLUGIN_CONFIG = "ck_plugins.properties";
    private static PluginFactory instance;
    /**
     * Loaded lazily in initPlugin. It stays null when the asset is missing, so each later call
     * retries the read.
     */
    private Map<String, String> plugins;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /** 返回该类型的插件，未配置时返回null */
    public Object initPlugin(int type) {
        // Uses CKSDK's game Activity, so CKSDK.init must have set it first.
        Activity activity = CKSDK.getInstance().getContext();
        if (plugins == null) {
            plugins = SDKTools.getAssetPropConfig(activity, PLUGIN_CONFIG);
        }
        String className = plugins == null ? null : plugins.get(String.valueOf(type));
        if (className == null || className.isEmpty()) {
            LogUtil.iT(TAG, "no plugin of type " + type);
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            Method getInstance = null;
            try {
                getInstance = cls.getMethod("getInstance");
            } catch (NoSuchMethodException e) {
                // Fallback for classes without a public getInstance: construct with the Activity.
                // initSDK is not called on this path.
                return cls.getConstructor(Activity.class).newInstance(activity);
            }
            // getInstance is invoked statically (null receiver). initSDK then runs on the returned
            // object every time initPlugin is called for this type.
            Object plugin = getInstance.invoke(null);
            cls.getMethod("initSDK", Activity.class, SDKParams.class).invoke(plugin, activity, CKSDK.getInstance().getSDKParams());
            return plugin;
        } catch (Exception e) {
            LogUtil.iT(TAG, "plugin " + className + " failed: " + e);
            return null;
        }
    }
}
