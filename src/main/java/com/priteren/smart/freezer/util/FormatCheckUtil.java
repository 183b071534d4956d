/*
 * Regular-expression checks for contact input and a code-point scan for emoji; each method returns
 * false on null.
 */
package com.priteren.smart.freezer.util;

/**
 * 输入格式检查：邮箱、手机号、电话、表情符号
 */
public class FormatCheckUtil {

    public static final String TAG = "FormatCheckUtil";

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 11 位手机号
     */
    public static boolean isMobileNO(String mobile) {
        // "13812345678" passes; "12812345678" fails on its second digit.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 手机号或固定电话（可带区号）
     */
    public static boolean checkPhone(String phone) {
        // Besides mobile numbers, accepts 7 or 8 digits with an optional prefix of 0 plus 2 or 3
        // digits and a dash, such as "010-12345678" or "12345678".
        return isMobileNO(phone) || (phone != null && phone.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
    }

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            // Any character beyond U+FFFF counts, as do the miscellaneous symbols and dingbats
            // blocks, the variation selectors and the zero-width joiner.
            if (codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) || codePoint == 0x200D) {
                return true;
            }
            // Steps by one or two chars, so a surrogate pair is read as one code point.
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
