package com.calbedor.main.article.util;

import java.math.BigDecimal;

public class NumberDigit {

    /**
     * Below the unit the number is shown as it is; from the unit up it is divided by the unit,
     * rounded to the given digits (trailing zeros dropped) and followed by the suffix.
     */
    public static String numConvertFormat(double num, int digits, String suffix, double unit) {
        if (num < unit) {
            return new BigDecimal(num).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        BigDecimal value = BigDecimal.valueOf(num).divide(BigDecimal.valueOf(unit), digits, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.toPlainString() + (suffix == null ? "" : suffix);
    }
}
