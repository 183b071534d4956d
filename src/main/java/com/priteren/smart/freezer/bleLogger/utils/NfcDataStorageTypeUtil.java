/*
 * Converts between the localized data-storage label and its stored int. Only the static-data label
 * maps to 0 and every other string maps to 1; every non-zero int maps back to the current-data
 * label.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

public class NfcDataStorageTypeUtil {
    public static int getIntDataStorageType(Context context, String strDataStorageType) {
        if (strDataStorageType.equals(context.getString(R.string.nfc_statics_data))) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getStrDataStorageType(Context context, int intDataStorageType) {
        if (intDataStorageType == 0) {
            return context.getString(R.string.nfc_statics_data);
        } else {
            return context.getString(R.string.nfc_current_data);
        }
    }

}
