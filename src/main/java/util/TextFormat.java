package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for the fixed-width receipt: rounding, amounts, padding and parsing.
 */
public class TextFormat {

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatAmount(int places, double value) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /** 'R' pads on the right, 'L' on the left; text as long as width or longer comes back whole. */
    public static String pad(String text, int width, char side) {
        String fill = spaces(width - text.length());
        return side == 'L' ? fill + text : text + fill;
    }

    public static String blanks(int count) {
        return spaces(count);
    }

    public static String spaces(int count) {
        return repeat(" ", count);
    }

    public static String repeat(String text, int count) {
        return count > 0 ? text.repeat(count) : "";
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    public static int toInt(String text) {
        return (int) toDouble(text);
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
