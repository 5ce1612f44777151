/*
 * Shuts the whole app down. It first stops the playback service if it is running, then finishes
 * every live activity, and then kills the process. The activities are found by reflection on the
 * framework's internal ActivityThread: it reads the mActivities map and the activity field of each
 * record. Both the normal path and the catch path end by killing the process and calling
 * System.exit, so the app ends even if the reflection steps throw.
 */
package com.melmelin.bible.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melmelin.bible.service.PlayService;
import com.melmelin.bible.util.CommUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * Activity的管理类，用于管理Activity
 *
 */
public class AppManager {
    private static AppManager instance;

    private AppManager() {}

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 结束Activity
     */
    public void finishApp(Context context) {
        // The service is matched by a full class name built from the package name. It is stopped
        // before any activity is finished.
        if (CommUtil.isServiceWork(context, context.getPackageName() + ".service.PlayService")) {
            Intent intent = new Intent(context, PlayService.class);
            context.stopService(intent);
        }

        try {
            // 获取ActivityThread中所有的Activity
            Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
            Method mCurrentActivityThread = mActivityThreadClass
                    .getMethod("currentActivityThread");
            Field fActivity = mActivityThreadClass.getDeclaredField("mActivities");
            // currentActivityThread is static, so the object passed to invoke is ignored and the
            // call returns this process's thread object.
            Object activityThread = mCurrentActivityThread.invoke(mActivityThreadClass);
            fActivity.setAccessible(true);
            Map mActivities = (Map) fActivity.get(activityThread);
            int length = mActivities.size();
            Set entrySet = mActivities.keySet();
            // Each map value is a record that holds one activity, and each record is finished in
            // turn.
            for(Object key : entrySet) {
                Object record = mActivities.get(key);
                finishActivity(record, length);
            }

            // 结束ActivityThread线程
            final Method methodHandler = mActivityThreadClass
                    .getDeclaredMethod("getHandler");
            methodHandler.setAccessible(true);
            ((Handler) methodHandler.invoke(activityThread)).sendEmptyMessage(130);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Reads the private activity field of a record and finishes that activity. A null record is
     * skipped. A missing field or a failed call is printed and ignored, so the loop moves on to
     * the next record.
     */
    private void finishActivity(Object o, int length) {
        if (o == null) {
            return;
        }

        try {
            Field vActivityField = o.getClass().getDeclaredField("activity");
            vActivityField.setAccessible(true);
            Activity activity = (Activity) vActivityField.get(o);

            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
