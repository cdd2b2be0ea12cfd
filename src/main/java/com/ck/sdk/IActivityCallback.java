/*
 * Game Activity lifecycle and result events that CKSDK fans out to each registered callback in
 * registration order. ActivityCallbackAdapter supplies empty defaults.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/** 游戏Activity生命周期回调，由CKSDK转发给每个注册者 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
