package com.galbelix.splan.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * Action of the broadcast sent for server code 9911 (signed in elsewhere).
     */
    public static final String ACTION_LOGIN_OUT = "com.galbelix.splan.LOGIN_OUT";

    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Logs the user out: user values are cleared (the language is kept in the app store first),
     * the server message is shown and the login screen restarts the task.
     */
    private final BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            if (!Cnv.emptys(msg)) {
                ToastUtils.show(context, msg);
            }
            SpCon.app().cacheFinalLanguage(Utils.getLanguage());
            SpCon.user().clearAll();
            Intent login = new Intent(context, AcLogin.class);
            login.putExtra("target", "restart");
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_OUT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginOutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginOutReceiver, filter);
        }
    }

    public static BaseApplication ins() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity still in the list; true also ends the process.
     */
    public void exit(boolean killProcess) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void sendLoginOutBroadcast(String msg) {
        Intent intent = new Intent(ACTION_LOGIN_OUT);
        intent.setPackage(getPackageName());
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    /**
     * Starts an activity from the application context with one int extra.
     */
    public static void launch(Class<?> cls, String key, int value) {
        Intent intent = new Intent(instance, cls);
        intent.putExtra(key, value);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    /**
     * True when the top activity of the app's task has the given simple class name.
     */
    public static boolean isForeground(Context context, String activityName) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top.getClassName().endsWith("." + activityName);
    }

    /**
     * The app's version name, sent as a header on every request; never null.
     */
    public static String versionName() {
        try {
            String name = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
