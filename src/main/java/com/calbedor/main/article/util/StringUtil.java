/*
 * Static helpers turn raw strings into display values: int and long parsing with a fallback, a
 * length that counts ASCII characters as half, trimming, full-width to half-width conversion, a
 * "万" short form for values of ten thousand or more, a digits-only check, and a shortened publish
 * time. The methods share no state and can be called in any order. Only checkoutPublishTime reads
 * the clock, and it logs its steps through LogUtil under TAG.
 */
package com.calbedor.main.article.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {
	private final static String TAG = StringUtil.class.getSimpleName();
    /** 转换int类型数值 */
    public static int getInt(String source, int defaultValue) {
        // The default is returned whenever parseInt throws, including for null or text such as
        // "12a", so getInt("12a", -1) gives -1.
        int value = defaultValue;
        try {
            value = Integer.parseInt(source);
        } catch (Exception e) {
        }
        return value;
    }
	/** 转换long类型数值 */
	public static long getLong(String source, long defaultValue) {
		// Same fallback rule as getInt, using Long.parseLong.
		long value = defaultValue;
		try {
			value = Long.parseLong(source);
		} catch (Exception e) {
		}
		return value;
	}

    /**
     * 计算总长度，一个英文字符算一半
     * 一个汉字算1个 返回四舍五入 round后的结果
     *
     * @param c
     * @return
     */
    public static long calculateLength(CharSequence c) {
        // Characters with codes 1 to 126 add 0.5 and every other character adds 1, so "ab中" gives
        // 2 and "abc" gives 1.5, which Math.round makes 2; a null argument throws.
        double len = 0;

        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 去除首尾空白字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // trim removes only leading and trailing characters up to U+0020; a null str throws
        // NullPointerException.
        return str.trim();
    }
    /**
     * 功能：全角转换为半角
     *
     * @param input
     * @return 返回半角字符串
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Codes 65281 to 65374 (U+FF01 to U+FF5E) shift down by 65248 onto ASCII 33 to 126, so
            // the full-width '！' (65281) becomes '!' (33).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 价格，论坛回复数，文章评论数 如果超过1w，采用xxx.x万的方式，如果不足1w，不做处理
     * **/
    public static String formatToTenThousand(String numStr){
        try {
            // Null or non-numeric input lands in the catch and comes back unchanged, and values
            // under 10000 keep their original text, so "9999.5" stays as it is.
            double num = Double.parseDouble(numStr);
            if (num < 10000) {
                return numStr;
            } else {
                double tempNum = num / 10000;
                // "#.0" keeps one decimal place, so 123456 becomes 12.3456 and then "12.3万", and
                // 10000 becomes "1.0万".
                DecimalFormat format = new DecimalFormat("#.0");
                numStr = format.format(tempNum);
                numStr += "万";
                return numStr;
            }
        }catch (Exception e){
            return numStr;
        }
    }
    /**
     *  方法描述：判断是否为整数
     *  @param str 传入的字符串
     *  @return 是整数返回true,否则返回false
     */
    public static boolean isNumeric(String str){
        // "*" also matches zero digits, so "" returns true, while signs and decimal points return
        // false; a null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 根据发布时间返回用于显示的日期字符串
     * @param time
     * @return
     */
    public static String checkoutPublishTime(String time) {
        // Null or empty input returns this empty string.
        String checkoutTime = "";
        if(!TextUtils.isEmpty(time)){
            // When a clock time is present, only the text before the first space is kept, which
            // drops the time from a "year-month-day time" value.
            if(time.contains(":")){
                String[] times = time.split(" ");
                if(times.length > 1){
                    time = times[0];
                }
            }
            if(time.contains("-")) {
                String[] timeSplit = time.split("-");
                // Two parts are read as month and day, and parsing to int drops leading zeros, so
                // "05-06" becomes "5-6". A part that is not a number throws NumberFormatException
                // out of the method, and other part counts leave "".
                if (timeSplit.length == 2) {
                    int mMonth = 0;
                    int mDay = 0;
                    mMonth = Integer.parseInt(timeSplit[0]);
                    mDay = Integer.parseInt(timeSplit[1]);
                    checkoutTime = mMonth + "-" + mDay;
                } else if (timeSplit.length == 3) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int mYear = 0;
                    int mMonth = 0;
                    int mDay = 0;

                    mYear = Integer.parseInt(timeSplit[0]);
                    mMonth = Integer.parseInt(timeSplit[1]);
                    mDay = Integer.parseInt(timeSplit[2]);

                    // A year equal to or later than the current year shows only month-day.
                    if(mYear < year){
                        Calendar calendar = Calendar.getInstance();
                        long currentTime = calendar.getTimeInMillis();
                        LogUtil.v(TAG,"dev=====year="+calendar.get(Calendar.YEAR)+"  ,moun = "+calendar.get(Calendar.MONTH)+"  ,day="+calendar.get(Calendar.DAY_OF_MONTH));
                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentMonth = calendar.get(Calendar.MONTH)+1;
                        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // A date exactly one year before today shows the full year-month-day.
                        if((currentYear - mYear) == 1 && currentMonth == mMonth && currentDay == mDay){
                            checkoutTime = mYear+"-"+mMonth+"-"+ mDay;
                        }else {
                            // clear() zeroes the time-of-day fields, so beforeTime is midnight of
                            // the published day. The gap in milliseconds is then divided by
                            // 86,400,000 to get whole days.
                            calendar.clear();
                            calendar.set(mYear,mMonth-1,mDay);
                            long beforeTime = calendar.getTimeInMillis();
                            long days = Math.abs((currentTime -beforeTime )/(1000 * 60 * 60 * 24));
                            // A gap of more than 365 days keeps the year; a date in last calendar
                            // year only 200 days back shows just month-day.
                            if(days > 365){
                                checkoutTime = mYear+"-"+mMonth+"-"+ mDay;
                            }else {
                                checkoutTime = mMonth+"-"+ mDay;
                            }
                            LogUtil.v(TAG,"====currentTime="+currentTime+"  ,mYear="+mYear+"   ,mMonth="+mMonth+"  ,mDay="+mDay+"  ,beforeTime="+beforeTime+"  ,days="+days);
                        }
                    }else {
                        checkoutTime = mMonth+"-"+ mDay;
                    }
                }
            }else {
                // Text without a hyphen is returned as it stands, after any cut at the space.
                checkoutTime = time;
            }
        }
        return checkoutTime;
    }

}
