/*
 * Looks up resource ids by name in the host app's package through Resources.getIdentifier, with
 * one method per resource type.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/** 按名称查找宿主包中的资源id，找不到时为0 */
public class UniR {
    private static int getId(String name, String type) {
        // Prefers the Application held by CKSDK and falls back to its Context; the lookup uses
        // that context's package name.
        Context context = CKSDK.getInstance().getApplication() != null ? CKSDK.getInstance().getApplication() : CKSDK.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewID(String name) {
        return getId(name, "id");
    }

    public static int getDimenId(String name) {
        return getId(name, "dimen");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }
}
