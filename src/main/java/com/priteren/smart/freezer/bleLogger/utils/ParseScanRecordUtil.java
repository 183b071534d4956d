/*
 * Builds a LoggerDevice from one BLE scan result by parsing the advertisement bytes with
 * ScanRecord and then reading one of two byte layouts. isNewBleModule tells the layouts apart by
 * the record's first seven bytes. The new layout finds its fields relative to a variable-length
 * name, while the old one reads a 16-byte block at a fixed offset. Both branches decode
 * temperature, humidity, unit, alarm and date fields the same way, using ConfigAlarmLimitUtil for
 * two-byte readings and LoggerTypeUtil for the type code. unsignedAt and copyRange make short
 * records yield zeros instead of index errors.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;

import java.util.Arrays;

import unnamed.ByteUtils;
import unnamed.HexStringUtils;
import unnamed.ScanRecord;

public class ParseScanRecordUtil {

    /**
     * 解析扫描得到的原始数据，获取到相应的参数。
     */
    public static LoggerDevice getDevice(String rawData, byte[] rawBytes) {
        LoggerDevice device = new LoggerDevice();
        ScanRecord scanRecord = ScanRecord.parseFromBytes(rawBytes);
        if (isNewBleModule(scanRecord)) {
            // 新的蓝牙模块
            byte[] scanRecordBytes = scanRecord.getBytes();
            // In the BLE advertising format, byte 0 is the length of the first data structure, so
            // adding 1 gives the offset of the next length byte. With byte 0 = 2, nameLength is 3
            // and the type code sits at bytes 5-6.
            int nameLength = unsignedAt(scanRecordBytes, 0) + 1;
            int index1 = nameLength + 2;  // 设备类型的起始下标
            byte[] deviceTypeBytes = copyRange(scanRecordBytes, index1, index1 + 2);
            device.setType(LoggerTypeUtil.getType(deviceTypeBytes));
            int index2 = nameLength + 4;
            // The name runs from nameLength + 4 up to the byte at nameLength plus nameLength + 1.
            // With nameLength 3 and a value of 9 there, that is bytes 7 to 12 (6 bytes). A smaller
            // value makes the range empty and the name blank.
            byte[] nameTemp = copyRange(scanRecordBytes, index2, unsignedAt(scanRecordBytes, nameLength) + 1 + nameLength);
            String rawName  = HexStringUtils.decode(ByteUtils.toHexString(nameTemp)).trim();
            device.setName(rawName );
            // The status block starts 6 bytes after the name: in the example, 3 + 6 + 6 = 15.
            // Fourteen bytes are copied from there, zero-filled if the record is shorter.
            int index3 =  nameLength + nameTemp.length + 4 + 2;  // 设备工作状态的起始下标
            byte[] workStatusBytes = copyRange(scanRecordBytes, index3, index3 + 14);
            byte workStatus = workStatusBytes[0];
            device.setWorkStatus(workStatus);
            // Each two-byte reading is passed with its bytes swapped, so the byte at the higher
            // index comes first.
            double temperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workStatusBytes[2], workStatusBytes[1]});
            device.setTemperature(temperature);
            double humidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workStatusBytes[4], workStatusBytes[3]});
            device.setHumidity(humidity);
            String unitTemp = ByteUtils.toBinaryString(workStatusBytes[5]);
            // Character 7 of this byte's binary string selects Fahrenheit when it is 1. Characters
            // 0-4 collapse into one temperature-limit flag and characters 5-6 into one
            // humidity-limit flag; each flag is set when any of its characters is 1.
            String unit = unitTemp.substring(7, 8).equals("0") ? "℃" : "℉";
            device.setUnit(unit);
            if (unitTemp.substring(0, 5).contains("1")) {
                device.setTemLimitStatus(1);
            } else {
                device.setTemLimitStatus(0);
            }
            if (unitTemp.substring(5, 7).contains("1")) {
                device.setHumLimitStatus(1);
            } else {
                device.setHumLimitStatus(0);
            }
            String statusTemp = ByteUtils.toBinaryString(workStatusBytes[6]);
            // Character 7 is the call-me flag. Characters 0-2 or 5 raise the high alarm and
            // characters 3-4 or 6 raise the low alarm, so both alarms can be set at once.
            device.setCallMe(!statusTemp.substring(7, 8).equals("0"));
            if (statusTemp.substring(0, 3).contains("1") || statusTemp.substring(5, 6).equals("1")) {
                device.setAlarmHighStatus(1);
            } else {
                device.setAlarmHighStatus(0);
            }
            if (statusTemp.substring(3, 5).contains("1") || statusTemp.substring(6, 7).equals("1")) {
                device.setAlarmLowStatus(1);
            } else {
                device.setAlarmLowStatus(0);
            }
            // The capacity byte carries two flags above the battery value: 0x80 marks an error and
            // 0x10 a newer protocol. For example, 0x95 sets the error flag and leaves 0x15, which
            // sets newProtocol and leaves a battery of 5. setNewProtocol is only called with true,
            // so otherwise that field is left untouched.
            int capacity = ByteUtils.toUnsignedInt(workStatusBytes[7]);
            if (capacity >= 0x80) {
                capacity = capacity - 0x80;
                device.setError(true);
            } else {
                device.setError(false);
            }
            if (capacity >= 0x10) {
                capacity = capacity - 0x10;
                device.setNewProtocol(true);
            }
            device.setBattery(capacity);
            double maxTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workStatusBytes[9], workStatusBytes[8]});
            device.setMaxTemperature(maxTemperature);
            double minTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workStatusBytes[11], workStatusBytes[10]});
            device.setMinTemperature(minTemperature);

            // workStatus is a signed byte compared against status codes. At 3 or more, a date is
            // decoded from the last two status bytes using the same bit layout as MarkEventUtil's
            // year, month and day, and formatted as yyyy-MM-dd with no time part.
            if (workStatus >= 0x03) {
                StringBuilder threeTimeStamp = new StringBuilder();
                int logYear = ByteUtils.parseInt(ByteUtils.toBinaryString(workStatusBytes[12]).substring(1, 8), 2) + 2000;
                threeTimeStamp.append(logYear);
                threeTimeStamp.append("-");
                int logMonth = ByteUtils.parseInt(ByteUtils.toBinaryString(workStatusBytes[13]).substring(5, 8) + ByteUtils.toBinaryString(workStatusBytes[12]).substring(0, 1), 2);
                if (logMonth < 10) {
                    threeTimeStamp.append("0");
                    threeTimeStamp.append(logMonth);
                    threeTimeStamp.append("-");
                } else {
                    threeTimeStamp.append(logMonth);
                    threeTimeStamp.append("-");
                }
                int logDate = ByteUtils.parseInt(ByteUtils.toBinaryString(workStatusBytes[13]).substring(0, 5), 2);
                if (logDate < 10) {
                    threeTimeStamp.append("0");
                    threeTimeStamp.append(logDate);
                } else {
                    threeTimeStamp.append(logDate);
                }
                // The decoded date becomes the start time for code 7, the stop time for code 9,
                // and the config time for any other code of 3 or more.
                if (workStatus == 0x07) {
                    device.setStartTime(threeTimeStamp.toString());
                } else if (workStatus == 0x09) {
                    device.setStopTime(threeTimeStamp.toString());
                } else
                    device.setConfigTime(threeTimeStamp.toString());
            }
            // The new layout keeps rawData whole as the serial, unlike the old layout below.
            device.setSerial(rawData);
            device.setNewModule(true);
            device.setNewPCB(true);
        } else {
            // 老的蓝牙模块
            byte[] scanPartial = scanRecord.getBytes();
            // Old modules use a fixed 16-byte block starting at offset 15, with the type code
            // inside the block at bytes 8-9 rather than before the name.
            byte[] workBytes = copyRange(scanPartial, 15, 31);
            byte workStatus = workBytes[0];
            device.setWorkStatus(workStatus);
            double temperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workBytes[2], workBytes[1]});
            device.setTemperature(temperature);
            double humidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workBytes[4], workBytes[3]});
            device.setHumidity(humidity);
            String unitTemp = ByteUtils.toBinaryString(workBytes[5]);
            String unit = unitTemp.substring(7, 8).equals("0") ? "℃" : "℉";
            device.setUnit(unit);
            if (unitTemp.substring(0, 5).contains("1")) {
                device.setTemLimitStatus(1);
            } else {
                device.setTemLimitStatus(0);
            }
            if (unitTemp.substring(5, 7).contains("1")) {
                device.setHumLimitStatus(1);
            } else {
                device.setHumLimitStatus(0);
            }
            String statusTemp = ByteUtils.toBinaryString(workBytes[6]);
            device.setCallMe(!statusTemp.substring(7, 8).equals("0"));
            if (statusTemp.substring(0, 3).contains("1") || statusTemp.substring(5, 6).equals("1")) {
                device.setAlarmHighStatus(1);
            } else {
                device.setAlarmHighStatus(0);
            }
            if (statusTemp.substring(3, 5).contains("1") || statusTemp.substring(6, 7).equals("1")) {
                device.setAlarmLowStatus(1);
            } else {
                device.setAlarmLowStatus(0);
            }
            // Battery takes the raw byte here, with no error or protocol bits stripped.
            device.setBattery(workBytes[7]);

            String deviceType = LoggerTypeUtil.getType(new byte[]{workBytes[8], workBytes[9]});
            device.setType(deviceType);
            // In this layout, the only error signal is the LogEt 8 type code combined with a
            // temperature of exactly -100.
            if (deviceType.equals("0x3308") && temperature == -100) {
                device.setError(true);
            }
            // Drops the first three characters of rawData, so rawData must be at least three
            // characters long.
            device.setSerial(rawData.substring(3));
            device.setNewModule(false);
            if (workStatus >= 0x03) {
                // 判断配置时间是否为空 byte[14] byte[15]
                byte[] startTimeThree = new byte[]{workBytes[14], workBytes[15]};
                // An all-zero date pair means the board reports no date. In that case newPCB is
                // false and the max and min temperatures are not read, whereas the new layout
                // always reads them.
                if (ByteUtils.bytesToInt(startTimeThree) != 0) {
                    device.setNewPCB(true);
                    StringBuilder threeTimeStamp = new StringBuilder();
                    int logYear = ByteUtils.parseInt(ByteUtils.toBinaryString(workBytes[14]).substring(1, 8), 2) + 2000;
                    threeTimeStamp.append(logYear);
                    threeTimeStamp.append("-");
                    int logMonth = ByteUtils.parseInt(ByteUtils.toBinaryString(workBytes[15]).substring(5, 8) + ByteUtils.toBinaryString(workBytes[14]).substring(0, 1), 2);
                    if (logMonth < 10) {
                        threeTimeStamp.append("0");
                        threeTimeStamp.append(logMonth);
                        threeTimeStamp.append("-");
                    } else {
                        threeTimeStamp.append(logMonth);
                        threeTimeStamp.append("-");
                    }
                    int logDate = ByteUtils.parseInt(ByteUtils.toBinaryString(workBytes[15]).substring(0, 5), 2);
                    if (logDate < 10) {
                        threeTimeStamp.append("0");
                        threeTimeStamp.append(logDate);
                    } else {
                        threeTimeStamp.append(logDate);
                    }
                    if (workStatus == 0x07) {
                        device.setStartTime(threeTimeStamp.toString());
                    } else if (workStatus == 0x09) {
                        device.setStopTime(threeTimeStamp.toString());
                    } else
                        device.setConfigTime(threeTimeStamp.toString());

                    double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workBytes[11], workBytes[10]});
                    device.setMaxTemperature(maxTemp);
                    double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{workBytes[13], workBytes[12]});
                    device.setMinTemperature(minTemp);
                } else {
                    device.setNewPCB(false);
                }
            }
        }
        return device;
    }

    private static int unsignedAt(byte[] src, int index) {
        // An out-of-range index gives 0, so a short record shrinks the computed offsets instead of
        // throwing.
        return index >= 0 && index < src.length ? ByteUtils.toUnsignedInt(src[index]) : 0;
    }

    private static byte[] copyRange(byte[] src, int from, int to) {
        // start is clamped into 0..length and end never falls below start, so Arrays.copyOfRange
        // cannot throw for these bounds. It pads with zeros when end passes the source length.
        int start = Math.max(0, Math.min(from, src.length));
        int end = Math.max(start, to);
        return Arrays.copyOfRange(src, start, end);
    }

    public static boolean isNewBleModule(ScanRecord scanRecord) {
        // 前7个字节为 02:01:06:03:03:58:69 时为老的蓝牙模块
        String signature = ByteUtils.toHexString(Arrays.copyOfRange(scanRecord.getBytes(), 0, 7), 16);
        return !signature.equals("02:01:06:03:03:58:69");
    }
}
