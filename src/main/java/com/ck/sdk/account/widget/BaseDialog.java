/*
 * Base for account dialogs, built around a contained Dialog that cannot be cancelled, plus a
 * loading dialog for subclasses. show() inflates the layout and calls initView only once per
 * instance, so the same view and its listeners are reused on every later show. It also offers a
 * network check that shows a toast, and a way to save the dialog's screen to the public Pictures
 * folder.
 */
package com.ck.sdk.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 账号对话框的基类。持有一个Dialog而不是继承Dialog；第一次show()时把getLayoutId()填充到rootView，
 * 再调用initView()（子类构造方法已设置好自己的字段）。
 */
public abstract class BaseDialog {
    private static final String TAG = "BaseDialog";
    protected Context mContext;
    protected View rootView;
    /**
     * Shows the loading message. Subclasses show it in onBefore and dismiss it in onAfter.
     */
    protected CustomDialog progressDialog;
    private final Dialog mDialog;

    public BaseDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, UniR.getStyleId("CustomDialog"));
        mDialog.setCancelable(false);
        progressDialog = new CustomDialog(context);
        progressDialog.setMessage(context.getString(ResourceUtils.getStringId(context, "ck_account_loading")));
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void show() {
        if (rootView == null) {
            // getLayoutId and initView are called here rather than in the constructor, so a
            // subclass's fields already exist when they run.
            rootView = LayoutInflater.from(mDialog.getContext()).inflate(getLayoutId(), null);
            mDialog.setContentView(rootView);
            // initView runs after setContentView, so rootView.findViewById can find the subclass's
            // views.
            initView();
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void hide() {
        // hide() keeps the window for a later show(), while dismiss() and cancel() close it.
        mDialog.hide();
    }

    public void cancel() {
        mDialog.cancel();
    }

    /** 没有网络时提示并返回true */
    protected boolean networkErrToast() {
        // Returns false when a network is available. Callers return early when it returns true.
        if (DeviceUtil.isNetWorkAvailable(mContext)) {
            return false;
        }
        showNetworkErrToast();
        return true;
    }

    protected void showNetworkErrToast() {
        Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly")), Toast.LENGTH_SHORT).show();
    }

    /** 把对话框当前的画面保存到相册，玩家因此留有显示的账号和密码 */
    protected void saveCurrentImage() {
        // Needs rootView, so show() must have run at least once.
        View view = rootView;
        // A dialog that was never laid out has zero size. It is measured with the screen size as
        // the limit and laid out at the origin, so the bitmap is not 0 by 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the bitmap with white first, so transparent parts of the view do not save as
        // transparent.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name carries the current time in milliseconds, so each save makes a new file.
        File file = new File(dir, "ck_account_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.iT(TAG, "save image failed: " + e);
            // On a write failure the method only logs and returns, without the scan broadcast or
            // the toast.
            return;
        }
        LogUtil.iT(TAG, "saved " + file);
        // Asks the media scanner to index the new file so it appears in the gallery.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_image_saved")), Toast.LENGTH_SHORT).show();
    }
}
