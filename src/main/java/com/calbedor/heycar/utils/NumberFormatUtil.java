/*
 * Parses decimal integer strings and returns a fallback value instead of throwing, printing the
 * stack trace on each failure.
 */
package com.calbedor.heycar.utils;

import android.net.Uri;

public class NumberFormatUtil
{
    //无特殊区分统一调用此方法，此方法返回-1
    public static int parseInt(String string)
    {
        int result;
        try
        {
            // Null, empty, non-numeric or out-of-int-range text such as "3000000000" throws here
            // and lands in the catch, which gives -1.
            result = Integer.parseInt(string);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public static int parseInt(String string, int defaultValue)
    {
        int result;
        try
        {
            result = Integer.parseInt(string);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure returns defaultValue, e.g. parseInt("abc", 0) gives 0.
            result = defaultValue;
        }
        return result;
    }

    public static int parseInt(String string, int defaultValue, Uri pageSchemeUri)
    {
        int result;
        try
        {
            result = Integer.parseInt(string);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = defaultValue;
        }
        return result;
    }
}
