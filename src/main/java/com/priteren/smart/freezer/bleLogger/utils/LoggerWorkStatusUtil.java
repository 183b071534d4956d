/*
 * Converts a numeric logger work-status code into a localized label from the app's string
 * resources. Codes 1 and 3 through 9 have their own cases. Code 2, zero, negatives and anything
 * above 9 fall to the default, which shows the same inactive label as code 1, so callers cannot
 * tell those codes apart from the returned text.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;

public class LoggerWorkStatusUtil {

    /**
     * context must be able to resolve the app's resources; each call looks the string up again.
     */
    public static String getDeviceWorkStatus(Context context, int status) {
        String workStatus;
        switch (status) {
            case 1:
                workStatus = context.getString(R.string.logger_device_status_inactive);
                break;
            case 3:
                workStatus = context.getString(R.string.logger_status_config_complete);
                break;
            case 4:
                workStatus = context.getString(R.string.logger_status_wait_start);
                break;
            case 5:
                workStatus = context.getString(R.string.logger_status_start_delay);
                break;
            case 6:
                workStatus = context.getString(R.string.logger_status_start_timing);
                break;
            case 7:
                workStatus = context.getString(R.string.logger_device_status_record);
                break;
            case 8:
                workStatus = context.getString(R.string.logger_status_pause);
                break;
            case 9:
                workStatus = context.getString(R.string.logger_stopped);
                break;
            default:
                workStatus = context.getString(R.string.logger_device_status_inactive);
                break;
        }
        return workStatus;
    }
}
