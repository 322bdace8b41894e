/*
 * Checks an 18-character ID number by its format, a real past birth date and the weighted
 * checksum. It also decides adulthood from the embedded birth date alone.
 */
package com.zenrotra.cjmgamesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 18位居民身份证号：6位地址码，8位出生日期，3位顺序码，1位校验码（ISO 7064 MOD 11-2）
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        // The regex guarantees 18 characters before getBirthday takes substring(6, 14).
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]") || getBirthday(idCard) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Worked case: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X;
        // a lower-case x is also accepted.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 出生日期在今天的18年前或更早时为成年
     */
    public static boolean isAdult(String idCard) {
        Calendar birthday = getBirthday(idCard);
        if (birthday == null) {
            return false;
        }
        // Calendar.add clamps the day, so a 29 February birth date plus 18 years lands on 28
        // February in a non-leap year.
        birthday.add(Calendar.YEAR, 18);
        return !birthday.after(Calendar.getInstance());
    }

    /**
     * 出生日期；不是真实的日期或在今天之后时返回null
     */
    private static Calendar getBirthday(String idCard) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(format.parse(idCard.substring(6, 14)));
            return birthday.after(Calendar.getInstance()) ? null : birthday;
        } catch (Exception e) {
            // This also catches a null or too-short idCard, so isAdult(null) returns false instead
            // of throwing.
            return null;
        }
    }
}
