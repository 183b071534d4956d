/*
 * Base fragment that, on attach, caches the host activity, its action bar, the helper returned by
 * OkHttpHelper.getinstance and a new empty parameter map for subclasses to use. Once the activity
 * exists, it registers a connectivity receiver that slides the view with id layout in when neither
 * Wi-Fi nor mobile data is connected, and out when either one is. It also offers a progress dialog
 * that blocks outside touches (addLoad/removeLoad), a custom action-bar title, back-stacked
 * fragment replacement and a jump to the login screen. onAttach must run before these helpers,
 * since they read the fields it sets; the receiver registered in onActivityCreated is unregistered
 * in onDestroy.
 */
package com.priteren.smart.freezer.view.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Uses the runtime class, so each subclass gets its own simple name rather than BaseFragment.
     */
    public final String TAG = this.getClass().getSimpleName();
    public FragmentActivity mActivity;
    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    /**
     * Null until onAttach, which replaces it with a fresh empty map on every attach.
     */
    public Map<String, String> paramsMap;
    public ActionBar mActionBar;
    public Map<String, String>[] mMaps;

    public CustomProgressDialog progressDialog = null;//进度条

    /**
     * Created lazily in onActivityCreated and kept on this instance; onDestroy uses its non-null
     * value to decide whether to unregister.
     */
    public NetChangeReceiver StateReceiver;
    public LinearLayout layout;
    public TextView actionBarTitle;


    /**
     * 需要commit的请求
     *
     * @return map
     */
    public Map<String, String> commit() {
        return null;
    }

    /**
     * Always creates a plain BaseFragment, never a subclass, so the subclass hooks here keep their
     * empty defaults.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        BaseFragment fragment = new BaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onShow() {
    }

    /**
     * False before the first addLoad and after removeLoad, because only a dialog that exists and
     * is showing counts.
     */
    public boolean isLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void addLoad() {
        // Delegates with an empty message.
        addLoad("");
    }

    /**
     * Each call closes any dialog still showing before creating a new one, so removeLoad always
     * cancels the one on screen. Touching outside does not close it; it stays up until removeLoad
     * or cancel.
     */
    public void addLoad(String msg) {
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Cancels only a dialog that is showing; the reference is kept, and isLoading reads false
     * afterwards because of its isShowing check.
     */
    public void removeLoad() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If getView() is null, the next line throws before the receiver is created; the exception
        // is printed and nothing is registered. A view with no R.id.layout child only leaves
        // layout null, which the receiver tolerates.
        try {
            //网络监听
            View view = getView();
            layout = (LinearLayout) view.findViewById(R.id.layout);
            IntentFilter filter = new IntentFilter();
            if (StateReceiver == null) StateReceiver = new NetChangeReceiver();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Connectivity changes are delivered to this receiver until onDestroy unregisters it,
            // so the banner follows the network state while the fragment lives.
            mActivity.registerReceiver(this.StateReceiver, filter);
        } catch (Exception e) {
            System.out.println("Exception -->" + e.getMessage());
        }


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the host activity as returned by getActivity() after super.onAttach;
        // the activity parameter itself is not read.
        this.mContext = getActivity();
        this.mActivity = getActivity();
        // getActionBar returns null when the activity's theme has no action bar; resetActionBar
        // would then throw.
        this.mActionBar = mActivity.getActionBar();
        this.mOkHttpHelper = OkHttpHelper.getinstance(mContext);
        this.paramsMap = new HashMap<>();
    }

    /**
     * Inflates the title layout and installs it as a full-size, centred custom view.
     * DISPLAY_SHOW_CUSTOM as the only display option turns off the home icon and default title.
     * actionBarTitle is kept so the text can be changed later.
     */
    public void setActionbar(String title) {

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT,
                Gravity.CENTER);
        View view = LayoutInflater.from(mContext).inflate(R.layout.action_bar_title, null);
        actionBarTitle = (TextView) view.findViewById(R.id.title);

        mActivity.getActionBar().setCustomView(view, params);
        mActivity.getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        mActivity.getActionBar().setDisplayShowCustomEnabled(true);
        actionBarTitle.setText(title);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is non-null only if onActivityCreated got past getView(), and registration
        // follows directly after its creation.
        if (StateReceiver != null) mActivity.unregisterReceiver(StateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog with the view, so it does not stay on screen after the fragment's
        // layout is gone.
        removeLoad();
    }

    /**
     * Undoes tab navigation and the custom view installed by setActionbar, then makes sure the bar
     * is visible.
     */
    public void resetActionBar() {
        mActionBar.removeAllTabs();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.show();
    }

    /**
     * Replaces whatever sits in container id and adds the change to the back stack, so Back
     * restores the previous fragment. A null bundle keeps the fragment's existing arguments.
     */
    public void startFragment(int id, BaseFragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void relogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // finished instead of a second login screen being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 网络状态监听
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        public boolean state;
        public LinearLayout net_layout;

        @Override
        public void onReceive(final Context context, Intent intent) {
            net_layout = BaseFragment.this.layout;
            if (net_layout != null) {
                // Tapping the banner opens the system Settings app; the listener is set again on
                // every broadcast, replacing the previous one.
                net_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.Settings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                        context.startActivity(intent);
                    }
                });
            }

            boolean wifi = false;
            boolean mobileWwan = false;
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null when the device lacks that transport, so each type is
            // checked before reading its state; either transport counts only in CONNECTED state.
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
                wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED;
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)

                mobileWwan = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState() == NetworkInfo.State.CONNECTED;
            if (wifi == true || mobileWwan == true) {
                // Slides the banner up by its own height (0 to -1 of itself) over 500 ms as it
                // becomes GONE; the else branch slides it down from -1 to 0 as it appears.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                mHiddenAction.setDuration(500);

                if (net_layout != null) {
                    net_layout.setAnimation(mHiddenAction);
                    net_layout.setVisibility(android.view.View.GONE);
                }
            } else {
                System.out.println("不通");
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mHiddenAction.setDuration(500);
                if (net_layout != null) {
                    net_layout.setAnimation(mHiddenAction);
                    net_layout.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }

}
