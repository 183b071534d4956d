/*
 * Shows the signed-in user's name and email and lets the user edit the email and turn email
 * notifications on or off. The name and email are read from the ApplicationEx instance when the
 * view is set up. Edits go through an input dialog that writes "email" into the "APP_DATA_KEY"
 * preferences, while the notification flag is stored as "pref_notification_email" through
 * PreferenceUtils. The switch is kept tied to the email: an empty email shows it off, refuses to
 * turn it on, and clearing the email also clears the flag.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoggerSettingFragment extends Fragment {

    public View view;
    public NavigationBar mNav;

    public TextView tv_logger_user_name;
    public LinearLayout ll_logger_email_address;
    public TextView tv_logger_email_address;
    public Switch switch_notification_email;

    public static LoggerSettingFragment getInstance() {
        LoggerSettingFragment fragment = new LoggerSettingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; a reused view is detached from its old parent
        // before being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_setting, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);

            }
        }

        // initView runs on every onCreateView, so the name, email and flag are read again each
        // time the view is shown.
        initView(view);

        return view;
    }

    private void initView(View view) {
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_user_setting));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout dl = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (dl != null) {
                    dl.openDrawer(Gravity.START);
                }
            }
        });

        tv_logger_user_name = (TextView) view.findViewById(R.id.tv_logger_user_name);
        ApplicationEx application = ApplicationEx.getInstance();
        String userName = application.getUserName();
        tv_logger_user_name.setText(userName);

        ll_logger_email_address = (LinearLayout) view.findViewById(R.id.ll_logger_email_address);
        tv_logger_email_address = (TextView) view.findViewById(R.id.tv_logger_email_address);
        String email = application.getEmail();
        tv_logger_email_address.setText(email);
        ll_logger_email_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputDialogString(tv_logger_email_address);
            }
        });

        // 邮件通知
        switch_notification_email = (Switch) view.findViewById(R.id.switch_notification_email);
        boolean pref = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
        // A stored true flag still shows the switch as off when no email is set.
        if (pref && !TextUtils.isEmpty(email)) {
            switch_notification_email.setChecked(true);
        } else {
            switch_notification_email.setChecked(false);
        }
        switch_notification_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no email shown, switching on is undone and a toast explains why. The stored
                // flag is not written on this path.
                if (TextUtils.isEmpty(tv_logger_email_address.getText())) {
                    switch_notification_email.setChecked(false);
                    Toast.makeText(getActivity(), R.string.toast_logger_email_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Once an email is present, the stored flag follows the switch state.
                if (isChecked) {
                    // Open
                    PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", true);
                } else {
                    // Off
                    PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", false);
                }
            }
        });
    }

    /**
     * Single-choice dialog over the array resource res, with index select preselected and no item
     * disabled. A chosen item's text is written into tv, and when nothing is selected (which is
     * negative) only a toast is shown.
     */
    public void setSelectDialog(String title, final int res, int select, final TextView tv) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(title);
        builder.items(res);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.itemsDisabledIndices(new Integer[0]);
        builder.itemsCallbackSingleChoice(select, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which < 0) {
                    Toast.makeText(getActivity(), "请选择需要设置的值", Toast.LENGTH_SHORT).show();
                } else {
                    // 更改
                    String newCode = text.toString();
                    tv.setText(newCode);
                }
                return false;
            }
        });

        builder.positiveText(R.string.done).negativeText(R.string.cancle);
        builder.show();
    }

    /**
     * 邮箱地址填写
     */
    private void setInputDialogString(final TextView tv) {
        // The current address is passed as both the hint and the prefilled value.
        String preEmail = tv.getText().toString();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.logger_setting_email);
        builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.input(preEmail, preEmail, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String inputStr = input.toString();

                // Empty input clears the address: it stores an empty email, turns the notification
                // flag and switch off, and closes the dialog.
                if (TextUtils.isEmpty(inputStr)) {
                    SharedPreferences.Editor emptyEditor = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit();
                    emptyEditor.putString("email", inputStr);
                    emptyEditor.commit();
                    PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", false);
                    switch_notification_email.setChecked(false);
                    tv.setText(inputStr);
                    dialog.dismiss();
                    return;
                }
                // Non-empty input is saved only if FormatCheckUtil.isEmail accepts it; otherwise a
                // toast is shown and the dialog stays open so the user can correct it.
                boolean isEmail = FormatCheckUtil.isEmail(inputStr);
                if (isEmail) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit();
                    editor.putString("email", inputStr);
                    editor.commit();
                    tv.setText(inputStr);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_email_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done).negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Cancel must close the dialog itself because auto-dismiss is turned off.
                dialog.cancel();
            }
        });
        // Auto-dismiss is off so that an invalid address does not close the dialog; each accepted
        // path dismisses it explicitly.
        builder.autoDismiss(false).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; the start here pairs with the end in onPause.
        MobclickAgent.onPageStart("蓝牙记录仪-设置界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-设置界面");
    }
}
