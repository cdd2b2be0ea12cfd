/*
 * Implements every IActivityCallback method with an empty body. A subclass, such as the anonymous
 * one in GoogleLogin, overrides only the callbacks it needs and registers through
 * CKSDK.setActivityCallback.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/** IActivityCallback的空实现，子类只覆盖需要的回调 */
public class ActivityCallbackAdapter implements IActivityCallback {
    /**
     * Ignores all results. Because CKSDK forwards every result to every callback, an overriding
     * subclass has to check requestCode itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
