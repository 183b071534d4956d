/*
 * Shows a non-cancelable terms dialog whose text ends with two tappable titles, one for the
 * service terms and one for the privacy policy. Taps on the titles and the choice of confirm or
 * cancel all go to one RuleListener. The single shared instance keeps no state between dialogs.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.R;

/**
 * 服务协议与隐私政策的确认对话框
 */
public class Policy {

    public static final String TAG = "Policy";

    private static Policy mInstance;

    public static Policy getInstance() {
        if (mInstance == null) {
            mInstance = new Policy();
        }
        return mInstance;
    }

    public interface RuleListener {
        // 点击《服务协议》
        void oneClick();

        // 点击《隐私政策》
        void twoClick();

        // 同意为 true，不同意为 false
        void rule(boolean b);
    }

    /**
     * content 后面跟着可点击的服务协议和隐私政策（颜色 colorRes），不能取消，只能同意或不同意
     */
    public void showRuleDialogZh(Context context, String title, String content, int colorRes, final RuleListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(content).append("\n");
        // Span bounds are taken as the text length before and after each append, so each span
        // covers exactly its title.
        int start = text.length();
        text.append(context.getString(R.string.terms_of_service));
        // listener must not be null: it is called without a check on every title tap and button
        // press.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.oneClick();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The two spaces keep the titles apart and are not clickable.
        text.append("  ");
        start = text.length();
        text.append(context.getString(R.string.privacy_policy));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.twoClick();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The link colour comes from colorRes, a colour resource id resolved against context.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(text)
                .linkColor(ContextCompat.getColor(context, colorRes))
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirm reports true and cancel reports false; with cancelable(false),
                        // back and outside taps do not close the dialog, so these buttons are how
                        // the user answers.
                        listener.rule(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.rule(false);
                    }
                })
                .show();
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans; it is set after
        // show, on the dialog's content view.
        dialog.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
    }
}
