package com.priteren.smart.freezer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.baidu.android.pushservice.PushManager;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;

import standin.cloud.CloudServer;
import standin.devices.ControllerStandIn;
import standin.devices.GalleryStandIn;
import standin.devices.QrCodeStandIn;
import standin.devices.LoggerStandIn;
import standin.devices.PrinterStandIn;
import standin.devices.WeChatStandIn;

/**
 * The start command: runs the app under Robolectric as its users do. It starts the cloud
 * stand-in on this machine, points the app at it, launches the manifest's launcher activity,
 * follows each started activity and prints every screen. A steps file (-Dsteps=FILE) drives it,
 * one step a line: click ID|TEXT, type ID TEXT, row ID INDEX, back, wait [MS], screenshot FILE;
 * an ID may also be a view's class name (a list made in code has no id).
 * swipe ID INDEX [ITEM] swipes a row of a list open and taps the ITEM of its menu.
 * hold ID INDEX long-presses a row; launch opens the launcher activity again (the user reopens the app); wheel INDEX TEXT turns a picker wheel to TEXT (or to "(zone)TEXT").
 * record TABLE FIELD VALUE prints the cloud stand-in's record whose FIELD is VALUE.
 * scan TEXT shows the open QR scanner a code holding TEXT; location LAT,LNG gives the phone a position fix;
 * photo NAME puts a photo in the phone's gallery; wifi SSID connects the phone to that Wi-Fi network.
 * push TITLE | DESCRIPTION | CUSTOM has the push service hand the app a tapped notification.
 * code ID PHONE types the code the cloud stand-in last sent to PHONE, as the user reads it from the SMS.
 * -Dloggers=N and -Dcontrollers=N put N BLE logger and controller stand-ins in range.
 * -DloggerHours=H: the loggers have been recording for H hours.
 * -Dprinter=true puts a Bluetooth printer stand-in in range; it prints each line it gets.
 * -Dwechat=true installs the WeChat app stand-in: the SDK hands it pay requests, which stay unpaid.
 * -Dmail=true starts a GreenMail SMTP server here for the app's mail and prints each mail it receives.
 * Normal test runs leave it out; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone-sized screen (Robolectric's default 320x470 dp leaves the logger chart a thin strip)
@Config(qualifiers = "w360dp-h740dp", shadows = StartApp.PhoneContext.class)
public class StartApp {

    /** As on a phone, a receiver registered again with an equal filter is kept once (the activity manager ignores the repeat). */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class PhoneContext extends ShadowContextImpl {

        public static boolean registered(BroadcastReceiver receiver, IntentFilter filter) {
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (w.broadcastReceiver == receiver && IntentFilter.filterEquals(w.intentFilter, filter)) return true;
            }
            return false;
        }

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter);
        }

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
            return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, flags);
        }
    }

    public final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    public CloudServer mServer;
    public String mLastToast;
    public MailServer mMail;
    /** The intents that left the app (for another app: open a file, share), in order. */
    public final List<Intent> mOutside = new ArrayList<>();
    public Intent mMain;
    public GalleryStandIn mGallery;

    @Test
    public void start() throws Exception {
        mServer = new CloudServer(new File(System.getProperty("cloud.data", CloudServer.DATA_FILE)));
        System.setProperty("freezer.server", mServer.start(0));
        for (int i = 0; i < Integer.getInteger("loggers", 0); i++) {
            LoggerStandIn logger = LoggerStandIn.install();
            if (Integer.getInteger("loggerHours") != null) {
                logger.mStatus = LoggerStandIn.STATUS_RECORDING;
                logger.mStartTime = logger.now() - 3600000L * Integer.getInteger("loggerHours");
            }
        }
        for (int i = 0; i < Integer.getInteger("controllers", 0); i++) {
            ControllerStandIn.install();
        }
        if (Boolean.getBoolean("mail")) {
            mMail = new MailServer();
        }
        if (Boolean.getBoolean("printer")) {
            PrinterStandIn.install();
        }
        if (Boolean.getBoolean("wechat")) {
            WeChatStandIn.install();
        }
        // as on Android, unbinding a service calls no onServiceDisconnected (only a service that dies does)
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        // the host binds the app's BLE services as Android would
        for (Class<? extends Service> cls : Arrays.asList(SmartBluetoothService.class, SmartBleControllerService.class)) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(RuntimeEnvironment.getApplication(), cls),
                    new ComponentName(RuntimeEnvironment.getApplication(), cls), Robolectric.buildService(cls).create().get().onBind(null));
        }
        // as on a phone, the app's external files dir lies in the shared storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        mMain = main;
        open(main);
        String steps = System.getProperty("steps");
        for (String line : steps == null ? Collections.<String>emptyList() : Files.readAllLines(new File(steps).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            step(line);
        }
    }

    @After
    public void stopServer() throws Exception {
        if (mServer != null) mServer.stop();
        if (mMail != null) mMail.stop();
    }

    public Activity current() {
        return mStack.peek().get();
    }

    public void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // FLAG_ACTIVITY_CLEAR_TOP with an instance of the class open: it and the activities above it close, a new one opens
        boolean open = false;
        for (ActivityController<? extends Activity> c : mStack) open |= c.get().getClass() == cls;
        while (open && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && !mStack.isEmpty()) {
            open = current().getClass() != cls;
            mStack.pop().pause().stop().destroy();
        }
        // as on Android, the activity below pauses and the new one is the task's top from its start
        ActivityController<? extends Activity> below = mStack.peek();
        if (below != null) below.pause();
        setTop(intent.getComponent());
        mStack.push(Robolectric.buildActivity(cls, intent).setup());
        // the one below stops once the new one shows, and restarts when it is back on top
        if (below != null && !below.get().isFinishing()) below.stop();
        settle(2000);
    }

    /** The activity on top is the task's top activity, as ActivityManager reports it. */
    public void setTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper for ms of clock time while the network threads answer, then follows started and finished activities. */
    public void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            if (!mStack.isEmpty()) setTop(current().getComponentName());
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && !mStack.isEmpty()) next = shadowOf(current()).getNextStartedActivity();
        while (!mStack.isEmpty() && current().isFinishing()) {
            Activity done = mStack.pop().pause().stop().destroy().get();
            if (!mStack.isEmpty() && shadowOf(done).getResultIntent() != null || !mStack.isEmpty() && shadowOf(done).getResultCode() != 0) {
                shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            if (!mStack.isEmpty() && next == null) mStack.peek().restart().resume();
        }
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            open(next);
            return;
        }
        // an intent for another app (open a file, share, browse) leaves the app: printed, not followed
        while (next != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system asks for the permissions and the user taps Allow: granted, and the result goes to the activity as Android hands it
                ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                System.out.println("  [permission granted] " + Arrays.toString(asked.requestedPermissions));
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                settle(500);
                return;
            }
            Intent shown = Intent.ACTION_CHOOSER.equals(next.getAction()) ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            mOutside.add(shown);
            System.out.println("  [intent] " + (shown == next ? "" : "chooser: ") + shown + " " + (shown.getData() != null ? shown.getData() : shown.getParcelableExtra(Intent.EXTRA_STREAM)));
            // the next one too, when it also leaves the app
            Intent more = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            next = more != null && (more.getComponent() == null || !more.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
                    ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
        }
        if (!mStack.isEmpty()) {
            // Robolectric never draws a window by itself: one frame lets drawers and animations settle
            View root = top();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
        print();
    }

    public void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click": {
                View v = find(line.substring(6).trim());
                // a tap: it goes to the nearest view that takes clicks (a text in a list row: the row); a CompoundButton toggles itself in performClick
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            // the user reads the code the cloud last sent to PHONE by SMS and types it into ID
            case "code": ((TextView) find(w[1])).setText(mServer.mCodes.get(w[2])); break;
            case "row": {
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int i = Integer.parseInt(w[2]);
                shadowOf(list).populateItems();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                break;
            }
            case "hold": {
                // a long press on row INDEX of the list
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int i = Integer.parseInt(w[2]);
                shadowOf(list).populateItems();
                if (list.isLongClickable() && list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                }
                break;
            }
            case "swipe": {
                // swipes row INDEX of the list to the left; a third word taps that item of the menu it opens
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                String[] args = w[2].split("\\s+");
                int i = Integer.parseInt(args[0]);
                shadowOf(list).populateItems();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                float x = list.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 4, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 4, y, 0));
                if (args.length > 1) {
                    shadowOf(list).populateItems();
                    // the open row holds its content, then the menu's items
                    ((ViewGroup) list.getChildAt(i - list.getFirstVisiblePosition())).getChildAt(1 + Integer.parseInt(args[1])).performClick();
                }
                break;
            }
            case "scroll": {
                // drags the list up to its end, as a user does to see (and load) more rows
                View list = find(w[1]);
                float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int k = 1; k <= 10; k++) {
                    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y - y * 0.8f * k / 10, 0));
                }
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y * 0.1f, 0));
                if (list instanceof AdapterView) ((AdapterView<?>) list).setSelection(((AdapterView<?>) list).getCount() - 1);
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) dialog.onBackPressed();
                else current().onBackPressed();
                break;
            }
            case "scan": {
                // the scanner's camera sees a QR code holding TEXT
                QrCodeStandIn.show((MipcaActivityCapture) current(), line.substring(5).trim());
                break;
            }
            case "location": {
                // the phone gets a position fix: location LAT,LNG
                String[] ll = w[1].split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(ll[0]));
                fix.setLongitude(Double.parseDouble(ll[1]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "wifi": {
                // the phone joins the Wi-Fi network SSID (through a made-up access point)
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(w[1]);
                shadowOf(info).setBSSID("02:00:00:00:00:01");
                shadowOf(info).setNetworkId(0);
                shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
                // as on a phone, the sticky network-state broadcast tells of the connection at once
                RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                        .putExtra(WifiManager.EXTRA_BSSID, "02:00:00:00:00:01"));
                break;
            }
            case "photo": {
                // the phone's camera takes a photo NAME into the gallery
                if (mGallery == null) mGallery = GalleryStandIn.install();
                mGallery.addPhoto(w[1]);
                break;
            }
            case "push": {
                // the user taps a push notification: push TITLE | DESCRIPTION | CUSTOM CONTENT
                String[] n = line.substring(5).trim().split("\\s*\\|\\s*", 3);
                PushManager.notificationClicked(RuntimeEnvironment.getApplication(), n[0], n.length > 1 ? n[1] : "", n.length > 2 ? n[2] : "");
                break;
            }
            case "launch": open(new Intent(mMain)); return;
            case "wheel": {
                // turns the INDEX-th wheel (NumberPicker) of the window on top to the item showing TEXT, as a scroll would
                NumberPicker wheel = (NumberPicker) wheels(top()).get(Integer.parseInt(w[1]));
                for (int v = wheel.getMinValue(); v <= wheel.getMaxValue(); v++) {
                    String[] shown = wheel.getDisplayedValues();
                    if (shown != null ? shown[v - wheel.getMinValue()].equals(w[2]) || shown[v - wheel.getMinValue()].endsWith(")" + w[2]) : w[2].matches("-?\\d+") && Integer.parseInt(w[2]) == v) wheel.setValue(v);
                }
                break;
            }
            case "record": {
                String[] r = line.split("\\s+", 4);
                System.out.println("  [cloud record] " + mServer.find(r[1], r[2], r[3]));
                return;
            }
            case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 1000); return;
            case "screenshot": {
                View root = top();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + w[1]);
                return;
            }
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(1000);
    }

    public List<View> wheels(View v) {
        List<View> found = new ArrayList<>();
        if (v instanceof NumberPicker) found.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    /** The window on top: a showing dialog, else the activity. */
    public View top() {
        Dialog dialog = dialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The latest dialog while it shows and the activity that opened it lives (Android drops a finished activity's windows). */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner instanceof Activity && ((Activity) owner).isFinishing() ? null : dialog;
    }

    public View find(String key) {
        View v = find(top(), key);
        if (v == null) v = find(current().getWindow().getDecorView(), key);
        if (v == null) throw new IllegalArgumentException("no view " + key + " on " + current().getClass().getSimpleName());
        return v;
    }

    public View find(View v, String key) {
        if (!v.isShown()) return null;
        if (key.equals(idName(v)) || key.equals(v.getClass().getSimpleName()) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    public String idName(View v) {
        try {
            return (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void print() {
        if (mStack.isEmpty()) {
            System.out.println("== (no activity)");
            return;
        }
        System.out.println("== " + current().getClass().getName());
        texts(current().getWindow().getDecorView(), "   ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            texts(dialog.getWindow().getDecorView(), "     ");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  [popup]");
            texts(popup.getContentView(), "     ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(mLastToast)) System.out.println("  [toast] " + toast);
        mLastToast = toast;
        try {
            List<String> mails = mMail == null ? Collections.<String>emptyList() : mMail.received();
            for (; mMail != null && mMail.mShown < mails.size(); mMail.mShown++) System.out.println("  [mail received] " + mails.get(mMail.mShown));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void texts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof EditText) {
            String id = idName(v);
            System.out.println(indent + (id == null ? "" : id + ": ") + (v instanceof EditText ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
