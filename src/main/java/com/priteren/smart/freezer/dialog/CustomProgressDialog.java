/*
 * A themed loading dialog with an animated image and a message line. createDialog builds the
 * dialog, sets its layout and centres its window, and keeps the result in a static field.
 * onWindowFocusChanged and setMessage act on that static dialog rather than on this, so they reach
 * the dialog that createDialog made most recently. Call createDialog before setMessage.
 */
package com.priteren.smart.freezer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;

public class CustomProgressDialog extends Dialog
    {

        public Context context = null;
        /**
         * Replaced by every createDialog call, so only the latest dialog is reachable through it.
         */
        public static CustomProgressDialog customProgressDialog;

        public CustomProgressDialog(Context context){
            super(context);
            this.context = context;
        }

        /**
         * This path does not set the context field, which stays null for dialogs built by
         * createDialog.
         */
        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        public static CustomProgressDialog createDialog(Context context){
            customProgressDialog = new CustomProgressDialog(context,R.style.CustomProgressDialog);
            customProgressDialog.setContentView(R.layout.customprogressdialog);
            // Centring is done through the window's layout attributes after the content is set.
            customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            return customProgressDialog;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus){

            // Returns early when createDialog has not yet been called.
            if (customProgressDialog == null){
                return;
            }

            // The animation is started on every focus change, whether focus is gained or lost, and
            // start() is called each time.
            ImageView loadingImageView = (ImageView)customProgressDialog.findViewById(R.id.loadingImageView);
            // 获取ImageView上的动画背景
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
            // 开始动画
            animationDrawable.start();
        }

        public CustomProgressDialog setTitile(String strTitle){
            // strTitle is not used; the shared dialog comes back unchanged so calls can be
            // chained.
            return customProgressDialog;
        }

        public CustomProgressDialog setMessage(String strMessage){
            TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

            // The view is null when the dialog's content has no view with that id; the text is
            // then left unset.
            if (tvMsg != null){
                tvMsg.setText(strMessage);
            }

            return customProgressDialog;
        }
    }
