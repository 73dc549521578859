/*
 * Package manager helpers: reading this app's package name and checking whether any activity can
 * handle an intent before it is started.
 */
package com.example.yx.musicpad.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageUtils {
    public static String getPackageName(Context context) {

        String packageName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup fails, the exception is swallowed and null is returned, so callers
            // must allow for a null name.
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return packageName;
    }

    @SuppressLint("WrongConstant")
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity resolves. For an explicit intent, that means the named
        // activity exists.
        return activities.size() > 0;
    }
}
