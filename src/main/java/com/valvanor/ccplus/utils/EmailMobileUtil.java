/*
 * Checks strings against regular expressions for email addresses, 11-digit mobile numbers and
 * all-digit text, logging each call. Every check compiles its pattern on each call. A thrown
 * exception, such as from a null input, is turned into false.
 */
package com.valvanor.ccplus.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailMobileUtil {

    /**
     * 判断邮箱是否合法
     *
     * @param email Email
     * @return 是否合法
     */
    public static boolean isValidEmail(String email) {
        boolean flag = false;
        Log.i("CheckEmailMobile", "checkEmail");
        try {
            // The local part is alphanumeric runs, each optionally followed by one of -, | or .,
            // and must end on an alphanumeric character; inside the brackets | is a literal. The
            // domain needs at least one dot and a letters-only ending of two or more.
            String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    /**
     * 判断手机号是否合法
     *
     * @param mobiles Mobile
     * @return 是否合法
     */
    public static boolean isValidMobile(String mobiles) {
        Log.i("CheckEmailMobile", "isMobileNO");
        boolean flag = false;
        try {
            // Accepts an optional leading 0, then a 13/14/15/17/18 prefix and 9 more digits:
            // an 11-digit mobile number.
            Pattern p = Pattern.compile("^0?(13|14|15|17|18)[0-9]{9}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }



    /**
     * 判断是否为全数字
     *
     * @param str String
     * @return 返回
     */
    public static boolean isNumeric(String str) {
        Log.i("CheckEmailMobile", "isNum");
        // Null and empty input return false up front, because [0-9]* would otherwise match the
        // empty string.
        if (str == null || str.equals("")) {
            return false;
        }
        boolean result = false;
        try {
            String expr = "[0-9]*";
            Pattern pattern;
            pattern = Pattern.compile(expr);
            Matcher matcher = pattern.matcher(str);
            result = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
