/*
 * Opens this app's store details page with a market URI built from its own package name, aimed at
 * one fixed store activity. The activity is started only when the package manager resolves the
 * intent, so nothing happens if that store is not installed.
 */
package com.example.yx.musicpad.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketLauncher {
    public static void openInMarket(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + PackageUtils.getPackageName(context)));
        String[] component = getMarketComponent(context);
        if (component != null) {
            intent.setClassName(component[0], component[1]);
        }
        if (PackageUtils.canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }

    }

    //Xiaomi application shops.
    private static String[] getMarketComponent(Context context) {

        String packageName = "com.xiaomi.market";
        String activityName = "com.xiaomi.market.ui.AppDetailActivity";
        String[] component = {packageName, activityName};
        // The package literal is not empty, so the pair is always returned and the intent is
        // always made explicit.
        return TextUtils.isEmpty(component[0]) ? null : component;

    }
}
