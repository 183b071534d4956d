/*
 * Maps the start mode between a 3-bit field in a config byte and its localized label, in both
 * directions, using codes 0, 1 and 2.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

import unnamed.ByteUtils;

/**
 * start type
 */
public class ConfigStartTypeUtil {

    public static int INDEX_1 = 32;

    public static String getStrStartType(Context context, byte src){
        int type = 0;
        // Takes the last three characters of the ByteUtils binary string, giving 0 to 7; codes 3
        // to 7 match no case and keep the item_1 label.
        type = ByteUtils.parseInt(ByteUtils.toBinaryString(src).substring(5,8), 2);
        String typeStr = context.getString(R.string.dialog_logger_item_1);
        switch (type){
            case 0:
                typeStr = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                typeStr = context.getString(R.string.content_button_press);
                break;
            case 2:
                typeStr = context.getString(R.string.dialog_logger_item_2);
                break;
        }
        return typeStr;
    }

    public static int getIntStartType(Context context, String src){
        int startType = 0;
        // Labels are compared exactly with the current locale's strings. Unmatched text returns 0,
        // and a null src throws NullPointerException.
        if(src.equals(context.getString(R.string.dialog_logger_item_1))){
            startType = 0;

        }else  if(src.equals(context.getString(R.string.content_button_press))){
            startType = 1;

        }else  if(src.equals(context.getString(R.string.dialog_logger_item_2))){
            startType = 2;

        }
        return startType;
    }

}
