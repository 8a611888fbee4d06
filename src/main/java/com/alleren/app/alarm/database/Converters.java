/*
 * Static helpers that map Alarm field types to column values and back: booleans to 1 or 0, repeat
 * lists to comma-joined text, and ringtone URIs to text, with empty text on the way in standing
 * for null.
 */
package com.alleren.app.alarm.database;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class Converters {

    // boolean - integer
    public static int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    public static boolean intToBoolean(int i) {
        // Only 1 maps to true; 0, 2 or -1 all give false.
        return i == 1;
    }


    // integer list - string
    public static String toRepeatString(ArrayList<Integer> list) {
        if (list == null)
            return "";

        // Example: [1, 3, 5] becomes "1,3,5".
        return TextUtils.join(",", list);
    }

    public static ArrayList<Integer> toRepeatList(String str) {
        if (str == null || str.equals(""))
            return null;

        ArrayList<Integer> integers = new ArrayList<>();
        String[] strings = str.split(",");
        for (String i : strings) {
            // Integer.valueOf throws NumberFormatException on any piece that is not a whole
            // number, such as the empty piece in "1,,3".
            integers.add(Integer.valueOf(i));
        }


        return integers;
    }


    // uri - string
    public static Uri toUri(String str) {
        if (str.equals(""))
            return null;

        return Uri.parse(str);
    }

    public static String toUriString(Uri uri) {
        if (uri == null)
            return "";

        return uri.toString();
    }


}
