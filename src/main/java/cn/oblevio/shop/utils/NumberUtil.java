/*
 * Static helpers for parse checks, two-decimal rounding and zero padding.
 */
package cn.oblevio.shop.utils;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * Builds the BigDecimal from the double's string form, so the value is rounded as printed:
     * 2.675 becomes 2.68 under half-up rounding.
     */
    public static BigDecimal getBigDecimal(double v) {
        BigDecimal bigDecimal = new BigDecimal("" + v);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs both a successful parse and a dot: "3.0" is true, while "3" and "1e5" are false.
     */
    public static boolean isDouble(String value) {
        boolean result = false;
        try {
            Double.parseDouble(value);
            if (value.contains(".")) {
                result = true;
            }
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    public static boolean isNumber(String value) {
        return isInteger(value) || isDouble(value);
    }

    public static String addZero(int timeInt) {
        return timeInt < 10 ? "0" + timeInt : "" + timeInt;
    }
}
