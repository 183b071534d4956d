/*
 * Maps an upper-case parameter type name to a camel-case key with a "param" prefix, for example
 * "DATETIME" to "paramDateTime".
 */
package com.priteren.smart.freezer.unit.device.utils;

public class ParamTypeUtil {
    public static String getParamType(String defValue) {
        // Stays empty for any unlisted or differently cased name, so "int" returns "". A null
        // argument throws a NullPointerException because switching on a String calls its hashCode.
        String strTemp = "";
        switch (defValue) {
            case "NULL":
                strTemp="paramNull";
                break;
            case "ENUM":
                strTemp="paramEnum";
                break;
            case "CHAR":
                strTemp="paramChar";
                break;
            case "INT":
                strTemp="paramInt";
                break;
            case "LONG":
                strTemp="paramLong";
                break;
            case "UNICODE":
                strTemp="paramUnicode";
                break;
            case "ASCII":
                strTemp="paramAscii";
                break;
            case "PASSWORD":
                strTemp="paramPassword";
                break;
            case "BOOLEAN":
                strTemp="paramBoolean";
                break;
            case "BIT":
                strTemp="paramBit";
                break;
            case "DATE":
                strTemp="paramDate";
                break;
            case "DATETIME":
                strTemp="paramDateTime";
                break;
            case "TIME":
                strTemp="paramTime";
                break;
        }
        return strTemp;
    }
}
