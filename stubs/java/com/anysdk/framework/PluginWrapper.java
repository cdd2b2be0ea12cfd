package com.anysdk.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** Stand-in for the AnySDK framework's PluginWrapper: keeps the context and game view it is given. */
public class PluginWrapper {
    private static Context context;
    private static GLSurfaceView glSurfaceView;

    public static void init(Context context) {
        PluginWrapper.context = context;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }
}
