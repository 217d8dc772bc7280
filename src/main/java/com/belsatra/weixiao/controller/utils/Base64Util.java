/*
 * Builds a disguised string from a phone number by appending a random five-digit number,
 * Base64-encoding the result and putting five random letters or digits in front. The two private
 * helpers supply the random parts, and encodeByBase64 joins them.
 */
package com.belsatra.weixiao.controller.utils;

import android.util.Base64;

import java.util.Random;

public class Base64Util {

    private static final String  TAG = "Base64Util";

    public static String encodeByBase64(String phone) {
        int random5 = generate5random();
        // The Base64.DEFAULT flag keeps line breaks in the encoded text, so the output can end
        // with a newline.
        String encryptPhoneNum = Base64.encodeToString((phone + random5).getBytes(),
                Base64.DEFAULT);
        String encryptCode = generate5Str() + encryptPhoneNum;
        android.util.Log.e(TAG, "encodeByBase64: ----->>encoding finished");
        return encryptCode;
    }

    private static int generate5random() {
        // nextInt(89999) yields 0 to 89998, so the result is always five digits, from 10000 to
        // 99998.
        int num = new Random().nextInt(89999) + 10000;
        android.util.Log.e(TAG, "generate5random: 5random is " + num);
        return num;
    }

    private static String generate5Str() {
        String generateStr;
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        int i = 0;
        while (i < 5) {
            int num = r.nextInt(61) + 0; // 生成的数为0-60
            android.util.Log.e(TAG, "----->>num is " + num);
            if (num < 10) { // 数字0-9
                sb.append(num);
            } else if (num < 37) { // 大写字母
                // Adding 55 maps 10 to 65, which is 'A'.
                num += 55;
                sb.append((char) num);
            } else { // 小写字母
                // Adding 60 maps 37 to 97 ('a') and 60 to 120 ('x').
                num += 60;
                sb.append((char) num);
            }
            ++i;
        }
        generateStr = sb.toString();
        android.util.Log.e(TAG, "----->>generate5Str is " + generateStr);

        return generateStr;
    }
}
