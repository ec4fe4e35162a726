package com.calbedor.mainlib.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * The text with each Chinese character replaced by its (first) pinyin, lower case without
     * tones; other characters are kept as they are. "汽车ab" gives "qicheab".
     */
    public static String getPingYin(String text) throws BadHanyuPinyinOutputFormatCombination {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = Character.toString(c).matches("[\\u4E00-\\u9FA5]")
                    ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
            out.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : Character.toString(c));
        }
        return out.toString();
    }
}
