/*
 * Persists three settings in the private SharedPreferences file "data": a float under jiPai
 * defaulting to 100, a float under yinLiang defaulting to 50, and a rated flag under score
 * defaulting to false. Each save uses apply, which updates the in-memory values at once and writes
 * the file in the background, so a get right after a save sees the new value.
 */
package com.example.yx.musicpad.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static void saveJiPai(float jiPai, Context context) {
        SharedPreferences.Editor configEditor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        configEditor.putFloat("jiPai", jiPai);
        configEditor.apply();
    }

    public static float getJiPai(Context context){
        SharedPreferences configPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // 100.0 is returned until saveJiPai has been called once.
        return configPreferences.getFloat("jiPai", 100.0f);
    }


    public static void saveVolume(float vol, Context context) {
        SharedPreferences.Editor configEditor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        configEditor.putFloat("yinLiang", vol);
        configEditor.apply();
    }

    public static float getVolume(Context context){
        SharedPreferences configPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return configPreferences.getFloat("yinLiang", 50.0f);
    }

    public static void saveScored(boolean isScored, Context context) {
        SharedPreferences.Editor configEditor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        configEditor.putBoolean("score", isScored);
        configEditor.apply();
    }

    public static boolean isScored(Context context){
        SharedPreferences configPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return configPreferences.getBoolean("score", false);
    }
}
