/*
 * Maps between language codes 0 to 3 and fixed Chinese language names used as display strings, in
 * both directions.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

/**
 * 功能描述 : 语言设置
 */
public class ConfigLanguageUtil {
    /**
     * These constants also serve as the switch labels below, so the display text and the code
     * mapping change together.
     */
    private static final String CHINESE = "中文";
    private static final String ENGLISH = "英文";
    private static final String SPANISH = "西班牙语";
    private static final String GERMAN = "德语";
    /**获取语言字符串，0英文,1中文,2西班牙语,3德语*/
    public static String getLanguage(Context context, int intLanguage){
        // Codes outside 0 to 3 fall back to the English name.
        String language = ENGLISH;

        switch (intLanguage){
            case 0:
                language = ENGLISH;
                break;
            case 1:
                language = CHINESE;
                break;
            case 2:
                language = SPANISH;
                break;
            case 3:
                language = GERMAN;
                break;
            default:
                break;
        }

        return language;
    }

    /**通过语言字符串获取语言码，0英文,1中文,2西班牙语,3德语*/
    public static int getIntLanguage(Context context, String language){
        int intLang = 0;
        // Unknown names map to 0, English, while a null language throws NullPointerException, as
        // any switch on a null String does.
        switch (language){
            case CHINESE:
                intLang = 1;
                break;
            case ENGLISH:
                intLang = 0;
                break;
            case SPANISH:
                intLang = 2;
                break;
            case GERMAN:
                intLang = 3;
                break;
                default:
                    break;
        }

        return intLang;
    }
}
