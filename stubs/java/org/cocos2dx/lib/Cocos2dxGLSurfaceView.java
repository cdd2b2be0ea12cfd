package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x runtime's game view: remembers the last view made and runs queued
 * events on one daemon thread named "GL" (no renderer, so no real GL thread is started).
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final Executor GL_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GL");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /**
     * Runs on the daemon executor, not GLSurfaceView's render thread.
     */
    @Override
    public void queueEvent(Runnable task) {
        GL_THREAD.execute(task);
    }
}
