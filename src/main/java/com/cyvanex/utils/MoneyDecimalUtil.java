/*
 * Does money arithmetic on doubles through BigDecimal values built from each double's shortest
 * decimal text, so 0.3 minus 0.1 comes out as 0.2 with no binary remainder; results go back to
 * double or a display string.
 */
package com.cyvanex.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** 金额计算 */
public class MoneyDecimalUtil {

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** 取整显示 */
    public static String round(double v) {
        // Rounds half up to whole units: 2.5 shows as "3" and -2.5 as "-3".
        return new BigDecimal(Double.toString(v)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 比例，保留两位小数 */
    public static double progressDiv(double v1, double v2) {
        if (v2 == 0) {
            // A zero divisor gives 0 instead of an ArithmeticException.
            return 0;
        }
        // Cuts toward zero at two places, so 2/3 gives 0.66, not 0.67.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), 2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /** 保留两位小数 */
    public static String format(double v) {
        return new DecimalFormat("0.00").format(v);
    }

    /** 除法，保留scale位小数 */
    public static double div(double v1, double v2, int scale) {
        // A zero v2 makes BigDecimal.divide throw ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
