/*
 * Looks up resource ids by name and type in the calling app's own package, so the SDK can use
 * layouts, views and strings without a generated R class.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

/** 按名称查找应用包中的资源id，找不到时为0 */
public class ResourceUtils {
    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when the name is not found. Callers such as
        // ApiClient.getErrorMsg test for that 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
