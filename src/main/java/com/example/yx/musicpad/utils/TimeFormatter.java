package com.example.yx.musicpad.utils;

public class TimeFormatter {

    /**
     * Converts milliseconds to "mm:ss". The millisecond remainder is padded to five digits and its
     * first two digits are the seconds. Example: 125300 gives "02" and "05300", so "02:05".
     * Minutes above 99 keep all their digits.
     */
    public static String formatDuration(long duration){
        String s1 = duration / 60000 + "";//分钟
        String s2 = duration % 60000 + "";//秒
        String new_s1;
        String new_s2;
        if(s1.length()<2){
            new_s1 = "0" + duration / 60000;
        }else{
            new_s1 = duration / 60000 + "";
        }
        if(s2.length() == 4) {
            s2 = "0" + duration % 60000;
        }else if(s2.length() == 3) {
            s2 = "00" + duration % 60000;
        }else if(s2.length() == 2) {
            s2 = "000" + duration % 60000;
        }else if(s2.length() == 1) {
            s2 = "0000" + duration % 60000;
        }
        new_s2 = s2.trim().substring(0, 2);


        return new_s1 + ":" + new_s2;
    }
}
