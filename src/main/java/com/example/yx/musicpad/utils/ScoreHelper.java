/*
 * Marks the app as rated in PreferenceStore, then calls MarketLauncher.openInMarket with the
 * activity.
 */
package com.example.yx.musicpad.utils;

import android.app.Activity;

import com.example.yx.musicpad.market.MarketLauncher;

public class ScoreHelper {
    public static void rateApp(Activity activity){
        PreferenceStore.saveScored(true, activity);
        MarketLauncher.openInMarket(activity);
    }
}
