/*
 * A modal loading dialog showing an animated image and a hint text, which can also close itself
 * after a delay. The static factories build it, set how it may be canceled and show it;
 * setDismissDelay schedules an automatic dismiss on a Handler. dismiss clears that Handler's
 * pending callbacks and sets the flag that callers read through isCanceled.
 */
package com.priteren.smart.freezer.unit.device.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;

/**
 * 加载dialog
 */

public class WaitDialog extends Dialog {

    public Handler handler;
    public int dismissDelay = 0;
    public TextView hintTv;
    public boolean isCanceled;

    public WaitDialog(Context context, int res) {
        super(context, R.style.CustomProgressDialog);
        initView(context, context.getString(res));
    }

    public WaitDialog(Context context, String hintString) {
        super(context, R.style.CustomProgressDialog);
        initView(context, hintString);
    }

    private void initView(Context context, String hintString) {
        View progressView = LayoutInflater.from(context).inflate(R.layout.customprogressdialog, null);
        hintTv = (TextView) progressView.findViewById(R.id.id_tv_loadingmsg);
        // A null or empty hint keeps the text from the layout.
        if (!TextUtils.isEmpty(hintString)) {
            hintTv.setText(hintString);
        }
        ImageView spaceshipImage = (ImageView) progressView.findViewById(R.id.loadingImageView);
        // The image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) spaceshipImage.getBackground();
        anim.start();
        setContentView(progressView);
    }

    public static WaitDialog showProgressDialog(Context context, String dialogText) {
        WaitDialog customProgressDialog = new WaitDialog(context, dialogText);
        customProgressDialog.setCanceledOnTouchOutside(false);
        // Neither Back nor an outside touch closes it, so only dismiss() does.
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        return customProgressDialog;

    }

    public static WaitDialog showProgressDialog(Context context, String dialogText, boolean cancelableOnTouchOutside, boolean cancelable) {
        WaitDialog customProgressDialog = new WaitDialog(context, dialogText);
        customProgressDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        customProgressDialog.setCancelable(cancelable);
        customProgressDialog.show();
        return customProgressDialog;

    }

    @Override
    public void dismiss() {
        // Only dismisses a showing dialog, so repeated calls are harmless, and the canceled flag
        // is set either way.
        if (isShowing()) super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isCanceled = true;
    }

    public boolean isCanceled(){
        return isCanceled;
    }

    public void setDismissDelay(int seconds) {
        // Zero or negative seconds schedules nothing; for example 3 posts the dismiss after 3000
        // ms.
        if (seconds <= 0) return;
        dismissDelay = seconds;
        // The no-argument Handler uses the calling thread's Looper, so call this from a Looper
        // thread such as the UI thread.
        handler = new Handler() {
        };
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WaitDialog.this.dismiss();
            }
        }, dismissDelay * 1000);

    }

    public void setHint(String hint){
        hintTv.setText(hint);
    }
}
