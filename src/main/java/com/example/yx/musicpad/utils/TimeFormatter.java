/*
 * Formats a millisecond duration as minutes and seconds, mm:ss.
 */
package com.example.yx.musicpad.utils;

public class TimeFormatter {

    public static String formatDuration(long duration){
        String minutes = duration / 60000 + "";//分钟
        String millis = duration % 60000 + "";//秒
        String paddedMinutes;
        String seconds;
        if(minutes.length()<2){
            paddedMinutes = "0" + duration / 60000;
        }else{
            paddedMinutes = duration / 60000 + "";
        }
        // The remainder is left-padded to five digits so its first two are the seconds: 125000 ms
        // gives minutes "02" and remainder 5000, padded to "05000", so "02:05".
        if(millis.length() == 4) {
            millis = "0" + duration % 60000;
        }else if(millis.length() == 3) {
            millis = "00" + duration % 60000;
        }else if(millis.length() == 2) {
            millis = "000" + duration % 60000;
        }else if(millis.length() == 1) {
            millis = "0000" + duration % 60000;
        }
        seconds = millis.trim().substring(0, 2);


        return paddedMinutes + ":" + seconds;
    }
}
