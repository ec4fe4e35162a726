/*
 * Formats strings for the Young topic pages: a request signature over sorted parameters, https
 * prefixes for scheme-relative urls, share urls on HCMPortConstant.HEYCAR_HOST, and compact
 * counts. The count formatters share one path: from 10000 up, divide by 10000.0, format to one
 * decimal by floor or ceiling, drop a trailing ".0" and append "w".
 */
package com.calbedor.heycar.utils;

import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class StringUtil {

    public static String getInterfaceSign(List<NameValuePair> params) {
        // Names are copied into a map, so a repeated name keeps only its last value before
        // signing.
        Map<String, Object> paramMap = new HashMap<>();
        for (NameValuePair item : params) {
            paramMap.put(item.getName(), item.getValue());
        }
        return getInterfaceSign(paramMap);
    }

    public static String getInterfaceSign(Map<String, Object> params) {
        // TreeMap sorts keys in natural String order, which makes the signature independent of the
        // caller's order; e.g. {b=2, a=1} builds appkey + "a1b2" + appkey.
        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        StringBuffer sb = new StringBuffer();
        String appkey = "YOUR_APP_KEY";
        sb.append(appkey);
        Set<Map.Entry<String, Object>> entries = treeMap.entrySet();
        Iterator<Map.Entry<String, Object>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        sb.append(appkey);
        // The joined string goes to Md5.getMD532 and the result is upper-cased.
        String sign = Md5.getMD532(sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * 描述：在Url前面添加前缀
     *
     * @param source 源字符串
     */
    public static String addPrefixForUrl(String source) {

        return (source != null && source.startsWith("//")) ? "https:".concat(source) : source;

    }

    /**
     * 描述：设置浮点保留的小数位,并且向下取整。
     *
     * @param value 浮点数字
     * @param n     保留位数
     */
    public static String formatDecimal(double value, int n) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(n);
        df.setMinimumFractionDigits(n);
        df.setGroupingSize(0);
        // FLOOR rounds toward negative infinity, e.g. 1.5678 with n 1 gives "1.5". Setting both
        // min and max digits to n pads 2 to "2.0".
        df.setRoundingMode(RoundingMode.FLOOR);// 默认四舍五入,这里使用向下取整
        return df.format(value);
    }

    /**
     * 描述：设置浮点保留的小数位,并且向上取整。
     *
     * @param value 浮点数字
     * @param n     保留位数
     */
    public static String formatDecimaRound(double value, int n) {
        DecimalFormat df = new DecimalFormat();

        df.setMaximumFractionDigits(n);
        df.setMinimumFractionDigits(n);
        df.setGroupingSize(0);
        // CEILING rounds toward positive infinity, e.g. 1.0001 with n 1 gives "1.1".
        df.setRoundingMode(RoundingMode.CEILING);// 默认四舍五入,这里使用向上取整
        return df.format(value);
    }

    /**
     * 描述：生成Young 的URL
     *
     * @param topicId  帖子的Id
     * @param pageNum  当前的页码数
     */
    public static String getYoungShareUrl(int topicId,  int pageNum) {
        String topicUrl = HCMPortConstant.HEYCAR_HOST + "/young/%s-%s.html";
        return String.format(topicUrl, topicId, pageNum);
    }

    /**
     * 生成评论帖子的分享URL
     * @param topicId
     * @return
     */
    public static String getYoungShareUrl2(int topicId){
        int memberid = 0;
        if(HeyCarUserHelper.getInstance().getUserInfo() != null){
            // Falls back to member id 0 when no user is logged in; e.g. topicId 55 while logged
            // out gives HEYCAR_HOST + "/topic/share-0-55-1.html".
            memberid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        String topicUrl = HCMPortConstant.HEYCAR_HOST + "/topic/share-%s-%s-1.html";
        return  String.format (topicUrl,memberid,topicId);
    }
    public static String formatStrToWan(int num) {
        String result = String.valueOf(num);
        if (num >= 10000) {
            // 1、大于1w时，取小数点后一位+w显示
            result = formatDecimal( (num / 10000.d), 1);
            if(result.endsWith(".0")){
                result = result.replace(".0", "");
            }
            result += "w";
        }
        return result;
    }

    public static String formatLikeOrReplyStr(int num, int type) {
        String result = String.valueOf(num);
        // Zero shows a label instead of a number: type 0 gives "点赞" and any other type gives "评论".
        if (num == 0) {
            // 1、为0时：显示：点赞、评论
            if (type == 0) {
                result = "点赞";
            } else {
                result = "评论";
            }
        } else if (num >= 10000) {
            // 2、大于1w时，根据大小显示
            result = formatDecimal( (num / 10000.d), 1);
            if(result.endsWith(".0")){
                result = result.replace(".0", "");
            }
            result += "w";
        }
        return result;
    }

    public static String formatScoreRoundStr(int num) {
        String result = String.valueOf(num);
        if (num >= 10000) {
            // 1、大于1w时，根据大小显示 需向上取整
            result = formatDecimaRound( (num / 10000.d), 1);
            if(result.endsWith(".0")){
                result = result.replace(".0", "");
            }
            result += "w";
        }
        return result;
    }

    public static String formatScoreStr(int num) {
        String result = String.valueOf(num);
        // 1、大于1w时，根据大小显示
        if (num >= 10000) {
            result = formatDecimal( (num / 10000.d) , 1);
            if(result.endsWith(".0")){
                result = result.replace(".0", "");
            }
            result += "w";
        }
        return result;
    }
}
