/*
 * Joins strings with a separator through Android's TextUtils, so a list of a and b with ", " gives
 * "a, b".
 */
package com.ogury.unity.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    public static String concat(List<String> values, String separator) {
        return TextUtils.join(separator, values);
    }
}
