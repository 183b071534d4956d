/*
 * Decodes a block of mark-event records read from a logger into DataDetail objects that carry a
 * formatted timestamp, temperature, humidity and mark/pause/stop flags. Each 8-byte record is
 * unpacked by turning bytes into binary strings, slicing character ranges and parsing those slices
 * in base 2. Several bytes are shared between fields, so changing one slice means checking every
 * other field that reads the same byte.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;

public class MarkEventUtil {
    public static int INDEX_MARK_EVENT = 32;
    public static List<DataDetail> getMarkEvent(byte[] markEventBytes){
        List<DataDetail> markEvents = new ArrayList<>();
        // 每条标记事件占 8 个字节
        for (int i = 0; i + 8 <= markEventBytes.length; i += 8) {
            // The loop bound skips a trailing fragment shorter than 8 bytes. A record whose first
            // byte is 0xFF produces no entry, so the list can be shorter than length/8, and an
            // empty array gives an empty list.
            if (markEventBytes[i] != ((byte) 0xFF)) {
                // Year is characters 1-7 of byte i+2 plus 2000. Month joins characters 5-7 of byte
                // i+3 with character 0 of byte i+2, so the slices "011" and "0" give 0110 = 6,
                // padded to "06".
                int year = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 2]).substring(1, 8), 2) + 2000;
                int month = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 3]).substring(5, 8) + ByteUtils.toBinaryString(markEventBytes[i + 2]).substring(0, 1), 2);
                String months = month < 10 ? "0" + month : month + "";
                int day = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 3]).substring(0, 5), 2);
                String days = day < 10 ? "0" + day : day + "";
                // Bytes i+4 and i+6 are split between fields: their remaining characters feed the
                // temperature and humidity values further down.
                int hour = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 4]).substring(3, 8), 2);
                String hours = hour < 10 ? "0" + hour : hour + "";
                int minute = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 6]).substring(2, 8), 2);
                String minutes = minute < 10 ? "0" + minute : minute + "";
                int second = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 1]).substring(0, 6), 2);
                String seconds = second < 10 ? "0" + second : second + "";
                // The result has the form yyyy-MM-dd HH:mm:ss, with every field except the year
                // padded to two digits.
                String logTime = new StringBuffer().append(year).append("-").append(months).append("-").append(days).append(" ").append(hours).append(":").append(minutes).append(":").append(seconds).toString();
                // Characters 7, 6, 5 and 4 of the record's first byte are independent single-bit
                // flags. The fourth one only sets the temperature sign and is not stored on the
                // DataDetail.
                int mark = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i]).substring(7, 8), 2);
                int pause = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i]).substring(6, 7), 2);
                int stop = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i]).substring(5, 6), 2);
                int deviation = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i]).substring(4, 5), 2);
                // Temperature is an 11-character binary value, all of byte i+5 followed by
                // characters 0-2 of byte i+4, counted in tenths of a degree. A value of 253
                // becomes 25.3, or -25.3 when the sign flag is 1.
                int itemp = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 5]).substring(0, 8) + ByteUtils.toBinaryString(markEventBytes[i + 4]).substring(0, 3), 2);
                double temp_ = deviation == 0 ? ((double) itemp) / 10.0 : 0.0 - ((double) itemp) / 10.0;
                // Humidity is a 10-character value, byte i+7 followed by characters 0-1 of byte
                // i+6. The rounding in setHumidity below reduces to rhData / 10, so 655 is stored
                // as 65.5.
                int rhData = ByteUtils.parseInt(ByteUtils.toBinaryString(markEventBytes[i + 7]).substring(0, 8) + ByteUtils.toBinaryString(markEventBytes[i + 6]).substring(0, 2), 2);
                double humidity = rhData;
                DataDetail markEvent = new DataDetail();
                markEvent.setLogTime(logTime);
                markEvent.setTemperature(Math.round(temp_ * 10.0) / 10.0);
                markEvent.setHumidity(Math.round(humidity / 10.0 * 10.0) / 10.0);
                markEvent.setMark(mark);
                markEvent.setPause(pause);
                markEvent.setStop(stop);
                markEvents.add(markEvent);
            }
        }
        return markEvents;
    }
}
