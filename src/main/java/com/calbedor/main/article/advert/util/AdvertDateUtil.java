package com.calbedor.main.article.advert.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date an ad was published, as the feed shows dates: "MM-dd" in the current year,
 * "yyyy-MM-dd" before it.
 */
public class AdvertDateUtil {

    public static String formateDate(String pubtime) {
        if (pubtime == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(pubtime);
        } catch (ParseException e) {
            return pubtime;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.US).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
