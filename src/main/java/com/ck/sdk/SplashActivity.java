/*
 * Shows the "ck_splash" drawable full-screen, then opens a fixed activity found by class name and
 * closes itself. If the drawable does not exist, it moves on at once; otherwise it waits 2
 * seconds. The back button is ignored, so the splash can only end through this handoff.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity  {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private String activityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title is removed before any content is set, because Android rejects
        // requestWindowFeature after setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appendAnimation();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void appendAnimation() {
        ImageView image = new ImageView(this);
        Handler handler = new Handler(getMainLooper());
        // getIdentifier returns 0 when the app has no drawable of that name.
        int idSplash = this.getResources().getIdentifier("ck_splash","drawable",this.getPackageName());//获取资源文件中id
        setContentView(image,idSplash);
        // The target activity is named as a string and loaded by reflection in startNextActivity.
        activityName = "com.jalvalia.mississippi.mississippi";


        if (idSplash == 0){
            handler.post(runnable);
        }else{
            //不为空时，延时2s跳转
            handler.postDelayed(runnable,2000);
        }


    }

    /**
     * 设置自定义的loading页面布局
     */
    private void setContentView(ImageView image, int resId) {
        // With no resource, no content view is set and the window stays blank until the next
        // activity starts.
        if (resId != 0){
            Drawable drawable = this.getResources().getDrawable(resId);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(drawable);

            this.setContentView(image);//背景
        }

    }

    Runnable runnable = new Runnable() {
        public void run() {
            startNextActivity();
        }
    };

    private void startNextActivity() {
        // startGameActivity
        try {
            // If the class cannot be loaded or started, the splash still finishes, leaving no
            // screen from this activity.
            Class<?> cls = Class.forName(activityName);
            Intent intent = new Intent(SplashActivity.this, cls);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Returning without calling super keeps the splash from being closed before the handoff.
        return ;
    }

}
