/*
 * Converts between the localized average label (0) and MKT (1). Any other string maps to 1, and
 * any non-zero int returns the fixed text "MKT", which is not localized.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

public class NfcDataTypeUtil {
    public static int getIntDataType(Context context, String strDataType) {
        if (strDataType.equals(context.getString(R.string.logger_graph_avg))) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getStrDataType(Context context, int intDataType) {
        if (intDataType == 0) {
            return context.getString(R.string.logger_graph_avg);
        } else {
            return "MKT";
        }
    }

}
