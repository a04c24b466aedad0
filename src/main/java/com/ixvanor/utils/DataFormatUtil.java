/*
 * Formats numbers for display, adding thousands separators to float or numeric-string input and
 * rounding doubles and floats.
 */
package com.ixvanor.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DataFormatUtil {

    public static String formatString(float value) {
        java.text.DecimalFormat myformat = new DecimalFormat();
        // Truncates to two decimals with grouping, e.g. 1234.567f gives "1,234.56"; because the
        // integer part is '#', 0.5f gives ".50".
        myformat.applyPattern("#,###.00");//格式化规则
        myformat.setRoundingMode(RoundingMode.DOWN);
        return myformat.format(value);//即为字符串类型的金额
    }

    public static String formatString(String value){
        String[] tt = value.split("\\.");
        // Groups only the text before the first dot, e.g. "1234567.89" gives "1,234,567.89".
        return tt.length > 1 ? separated(tt[0]) + "." + tt[1] : separated(tt[0]);
    }

    public static String separated(String string) {
        String reverse = new StringBuilder(string).reverse().toString();
        String number = "";
        for (int i = 0; i < reverse.length(); i++) {
            int start= i*3;
            int end=start+3;
            if (end > reverse.length()) {
                number += reverse.substring(start, reverse.length());
                break;
            }
            number += reverse.substring(start, end) +",";
        }
        // When the length is a multiple of three the loop leaves a trailing comma, e.g. "123456"
        // reverses to "654,321," before this trim and ends as "123,456".
        if (number.endsWith(",")) {
            number = number.substring(0, number.length()-1);
        }
        return new StringBuilder(number).reverse().toString();

    }

    /**
     * 向上取整
     */
    public static double formatData(double value){
        return Math.ceil(value);
    }

    /**
     * 四舍五入保留两位小数
     */
    public static float formatData(float data){
        // e.g. 3.14159f times 100 rounds to 314, and 314 / 100 gives 3.14.
        return (float) Math.round(data * 100) / 100;
    }

}
