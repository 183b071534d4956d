/*
 * Builds outgoing command frames for a BLE logger and turns its replies to set-config and control
 * commands into SetConfigResponse objects. generateBleData picks a frame layout from one com
 * value, which is either a command code (read data, read config, read statistics, control) or a
 * set-config index. It fills the body, then stamps the shared header, total length and trailing
 * checksum. getConfigStatusFromBytes reads a reply of the same layout back: byte 4 selects
 * set-config or control, bytes 7-8 or byte 5 pick the item, and byte 11 equal to 1 means success.
 * The class holds no state; every member is static.
 */
package com.priteren.smart.freezer.bleLogger.base;

import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;

import java.util.Arrays;

import unnamed.ByteUtils;

public class BLEDataParse {

    /**
     * Frame start bytes written at positions 0 and 1 of every frame generateBleData returns;
     * HEADER1_2 needs a (byte) cast because 0xcc exceeds the signed byte range.
     */
    public static final int HEADER1_1 = 0x33;
    public static final int HEADER1_2 = 0xcc;

    /**
     * 命令字
     * 1.读取温、湿度数据
     * 3.读取配置
     * 4.设置配置
     * 5.读取统计
     **/
    public static final int READ_DATA = 0x01;
    public static final int READ_CONFIG = 0x03;
    public static final int SET_CONFIG = 0x04;
    public static final int READ_STATISTICS = 0x05;


    // 运行参数展开命令索引
    public static final int CONTROL_COMMAND = 0xc0;
    /**
     * Values for the extended command byte of a CONTROL_COMMAND frame, passed as data[0]; the
     * reply parser answers only 0x02 and 0x03, so a 0x01 reply comes back with no result or
     * message set.
     */
    public static final int EXPLOSION_COMMAND_CLEAN = 0x01;
    public static final int EXPLOSION_COMMAND_RESET = 0x02;
    public static final int EXPLOSION_COMMAND_STOP = 0x03;


    /**
     * SET_CONFIG_SERIAL and SET_CONFIG_TRIP_ID have no case in generateBleData, so passing them as
     * com yields only the bare 8-byte frame.
     */
    public static final int SET_CONFIG_SERIAL = 0x02;//设备编号
    public static final int SET_CONFIG_TRIP_ID = 0x10;//TripID

    public static final int SET_CONFIG_PASSWORD = 0x80;//密码配置 6B
    public static final int SET_CONFIG_TIME = 0x28;//配置时间 8B

    public static final int SET_CONFIG_START_STOP = 0x20;//启动方式、密码开关、温度单位、报警模式、时区 7B
    public static final int SET_CONFIG_TIMED_START = 0x30;//定时启动 7B
    public static final int SET_CONFIG_START_DELAY = 0x40;//启动延迟 6B
    public static final int SET_CONFIG_LOGGING_INTERVAL = 0x4c;//记录间隔
    public static final int SET_CONFIG_TEMP_ALARM_HIGH = 0x50;//温度报警上限
    public static final int SET_CONFIG_TEMP_ALARM_HIGH_DELAY = 0x60;//温度报警上限延迟
    public static final int SET_CONFIG_TEMP_ALARM_LOW = 0x56;//温度报警下限
    public static final int SET_CONFIG_TEMP_ALARM_LOW_DELAY = 0x66;//温度报警下限延迟
    public static final int SET_CONFIG_HUM_ALARM = 0x70;//湿度报警上限 下限
    public static final int SET_CONFIG_HUM_ALARM_DELAY = 0x78;//湿度报警上限 下限延迟

    public static final int SET_CONFIG_LANGUAGE = 0x1d;
    /**
     * Also without a case in generateBleData; passing it as com gives the bare 8-byte frame.
     */
    public static final int SET_CONFIG_TRIP_INFORMATION = 0x98;
    /**
     * This is the only index above 0xff. Its frames therefore write the index through
     * ByteUtils.intToBytes into bytes 7-8 instead of casting it into byte 8.
     */
    public static final int SET_CONFIG_DEVICE_NAME = 0x13c;//设备名称
    public static final String TAG = "BLEDataParse";

    /**
     * 读取各项数据命令
     **/
    public static final int READ_STATISTICS_LOGGING_DURATION = 0x80;//记录时长 0x80
    public static final int READ_STATISTICS_LOGGING_COUNT = 0x84;//条目数 0x84
    public static final int READ_STATISTICS_MAX_TEMP = 0x90;//最大温度 0x90
    public static final int READ_STATISTICS_MIN_TEMP = 0x98;//最小温度 0x98
    public static final int READ_STATISTICS_AVG_TEMP = 0xa0;//平均温度 0xa0
    public static final int READ_STATISTICS_HIGH_TEMP_ALARM = 0xf0;//高温报警时长 0xf0
    public static final int READ_STATISTICS_LOW_TEMP_ALARM = 0x110;//低温报警时长 0x110


    public static final int READ_STATISTICS_MAX_HUM = 0xb0;//最大湿度 0xb0
    public static final int READ_STATISTICS_MIN_HUM = 0xb8;//最小湿度 0xb8
    public static final int READ_STATISTICS_AVG_HUM = 0xc0;//平均湿度 0xc0
    public static final int READ_STATISTICS_HIGH_HUM_ALARM = 0x140;//高湿报警时长 0x140
    public static final int READ_STATISTICS_LOW_HUM_ALARM = 0x160;//低湿报警时长 0x160


    /**
     * Frame layout: bytes 0-1 header, 2-3 total length, 4 command, 5-6 zero (byte 5 is the
     * extended command for control frames), 7-8 item index, 9 zero, 10 payload length (or read
     * count), then the payload, then one checksum byte. For every set-config case the array size
     * is 12 plus the byte 10 value, e.g. 19 = 12 + 7. Because one switch carries both command
     * codes and indices, a new index cannot reuse 0x01, 0x03, 0x05 or 0xc0: the compiler rejects
     * duplicate case labels. data is indexed directly, so null or too short an array throws.
     */
    public static byte[] generateBleData(int com, byte[] data) {
        // Stays null when com matches no case; the fallback below then supplies an empty 8-byte
        // frame.
        byte[] subCommandInfo = null;
        switch (com) {
            case READ_DATA:
                // Read frame with no payload: data[0] and data[1] become the index bytes 7-8 and
                // data[2] goes to byte 10. For example, data {0x00, 0x80, 0x08} gives 33 cc L L 01
                // 00 00 00 80 00 08 checksum, where L L are the two length bytes for 12.
                subCommandInfo = new byte[12];
                subCommandInfo[4] = (byte) READ_DATA;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = data[0];
                subCommandInfo[8] = data[1];
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = data[2];
                break;
            case READ_CONFIG:
                subCommandInfo = new byte[12];
                subCommandInfo[4] = (byte) READ_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = data[0];
                subCommandInfo[8] = data[1];
                subCommandInfo[9] = 0x00;
                // Byte 10 is fixed at 0x30 for config and statistics reads, so data[2] is ignored
                // and data needs only two elements.
                subCommandInfo[10] = 0x30;
                break;
            case READ_STATISTICS:
                subCommandInfo = new byte[12];
                subCommandInfo[4] = (byte) READ_STATISTICS;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = data[0];
                subCommandInfo[8] = data[1];
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x30;
                break;
            case CONTROL_COMMAND:
                // Control frame: data[0] is written both as the extended command at byte 5 and as
                // the single payload byte at 11, while the index bytes 7-8 stay zero; the reply
                // parser reads the extended command back from byte 5.
                subCommandInfo = new byte[13];
                subCommandInfo[4] = ByteUtils.toByte(CONTROL_COMMAND);

                subCommandInfo[5] = data[0];
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;
                subCommandInfo[8] = 0x00;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x01;

                subCommandInfo[11] = data[0];
                break;
            case SET_CONFIG_LANGUAGE:

                // The language index fits in one byte, so byte 7 stays zero and byte 8 holds the
                // index, followed by a one-byte payload.
                subCommandInfo = new byte[13];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;
                subCommandInfo[8] = (byte) SET_CONFIG_LANGUAGE;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x01;

                subCommandInfo[11] = data[0];
                break;

            case SET_CONFIG_START_STOP:
            case SET_CONFIG_TIMED_START:
                // Both indices share a 7-byte payload: 11 fixed bytes, 7 data bytes and 1 checksum
                // give 19. Byte 8 takes com itself, so the same code serves either index.
                subCommandInfo = new byte[19];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x07;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = data[2];
                subCommandInfo[14] = data[3];
                subCommandInfo[15] = data[4];
                subCommandInfo[16] = data[5];
                subCommandInfo[17] = data[6];
                break;

            case SET_CONFIG_START_DELAY:
                // The length field says 6, but only data[0] and data[1] are sent; bytes 13-16 are
                // zero-filled, so data needs just two elements.
                subCommandInfo = new byte[18];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x06;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = 0x00;
                subCommandInfo[14] = 0x00;
                subCommandInfo[15] = 0x00;
                subCommandInfo[16] = 0x00;
                break;
            case SET_CONFIG_PASSWORD:
                // Six password bytes are copied from data; the index 0x80 is converted with
                // ByteUtils.toByte rather than a cast.
                subCommandInfo = new byte[18];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = ByteUtils.toByte(SET_CONFIG_PASSWORD);
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x06;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = data[2];
                subCommandInfo[14] = data[3];
                subCommandInfo[15] = data[4];
                subCommandInfo[16] = data[5];
                break;
            case SET_CONFIG_TIME:
                // Eight payload bytes give 20 in total; data must hold at least eight elements.
                subCommandInfo = new byte[20];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x08;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = data[2];
                subCommandInfo[14] = data[3];
                subCommandInfo[15] = data[4];
                subCommandInfo[16] = data[5];
                subCommandInfo[17] = data[6];
                subCommandInfo[18] = data[7];
                break;

            case SET_CONFIG_LOGGING_INTERVAL:
                // The length field says 4, but only two bytes come from data; bytes 13-14 are
                // zero-filled.
                subCommandInfo = new byte[16];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x04;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = 0x00;
                subCommandInfo[14] = 0x00;
                break;

            case SET_CONFIG_TEMP_ALARM_HIGH:
            case SET_CONFIG_TEMP_ALARM_HIGH_DELAY:

                // The high-limit indices carry a 6-byte payload, while the low-limit and humidity
                // indices below carry 4. The allocated size and byte 10 must be changed together
                // for any index.
                subCommandInfo = new byte[18];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x06;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = data[2];
                subCommandInfo[14] = data[3];
                subCommandInfo[15] = data[4];
                subCommandInfo[16] = data[5];
                break;

            case SET_CONFIG_TEMP_ALARM_LOW:
            case SET_CONFIG_TEMP_ALARM_LOW_DELAY:
            case SET_CONFIG_HUM_ALARM:
            case SET_CONFIG_HUM_ALARM_DELAY:

                // Four indices share a 4-byte payload copied straight from data[0..3].
                subCommandInfo = new byte[16];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;
                subCommandInfo[7] = 0x00;

                subCommandInfo[8] = (byte) com;
                subCommandInfo[9] = 0x00;
                subCommandInfo[10] = 0x04;

                subCommandInfo[11] = data[0];
                subCommandInfo[12] = data[1];
                subCommandInfo[13] = data[2];
                subCommandInfo[14] = data[3];
                break;

            case SET_CONFIG_DEVICE_NAME:
                // Variable size: 11 fixed bytes, the name bytes and the checksum, so a 4-byte name
                // gives a 16-byte frame and an empty name gives 12.
                subCommandInfo = new byte[11 + data.length + 1];
                subCommandInfo[4] = (byte) SET_CONFIG;
                subCommandInfo[5] = 0x00;
                subCommandInfo[6] = 0x00;

                // The reply parser reads these same two bytes back with ByteUtils.bytesToInt to
                // recover the index.
                byte[] slc = ByteUtils.intToBytes(com);

                subCommandInfo[7] = slc[0];
                subCommandInfo[8] = slc[1];
                subCommandInfo[9] = 0x00;
                //字符数
                subCommandInfo[10] = (byte) data.length;

                for (int i = 0; i < data.length; i++) {
                    subCommandInfo[11 + i] = data[i];
                }
                break;
        }
        // Fallback for an unmatched com: 8 bytes, with header, length 8, zeros at 4-6 and the
        // checksum at byte 7.
        if (subCommandInfo == null) {
            subCommandInfo = new byte[8];
        }

        // Written after the switch so that every branch, including the fallback, gets the same
        // header.
        subCommandInfo[0] = HEADER1_1;
        subCommandInfo[1] = (byte) HEADER1_2;

        // The length counts the whole array, header and checksum included, so it is computed only
        // after the variable-size device name frame has been allocated.
        byte[] length = ByteUtils.intToBytes(subCommandInfo.length);

        subCommandInfo[2] = length[0];
        subCommandInfo[3] = length[1];

        // 校验和：除最后一字节外所有字节之和的低 8 位
        char sum = 0x00;

        // Stops before the last slot because that slot receives the sum.
        for (int i = 0; i < subCommandInfo.length - 1; i++) {
            sum += subCommandInfo[i];
        }
        subCommandInfo[subCommandInfo.length - 1] = (byte) sum;


        return subCommandInfo;
    }


    /**
     * Decodes a device reply into a SetConfigResponse. Only bytes 4, 5, 7-8 and 11 are read; the
     * header, length and checksum bytes are not looked at. Any matched case reads bb[11], so the
     * reply must then be at least 12 bytes. The TAG parameter is not used.
     */
    public static SetConfigResponse getConfigStatusFromBytes(byte[] bb, String TAG) {
        SetConfigResponse response = new SetConfigResponse();
        // The command is recorded before branching, so a reply with an unhandled command still
        // reports it, with the other fields left as a new SetConfigResponse holds them.
        response.setCommand(bb[4]);

        if (bb[4] == (byte) SET_CONFIG) {
            // Copies bytes 7 and 8 (the end index is exclusive), the same two index bytes that
            // generateBleData writes.
            byte[] aa = Arrays.copyOfRange(bb, 7, 9);
            int index = ByteUtils.bytesToInt(aa);

            switch (index) {

                //密码
                case SET_CONFIG_PASSWORD:
                    // Each case follows the same pattern: status byte 1 sets result true, and any
                    // other value, including 0, sets false. Both paths record the index so the
                    // caller can match the reply to its request.
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("密码配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("密码配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //记录仪名称
                case SET_CONFIG_DEVICE_NAME:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("记录仪名称配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("记录仪名称配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                //配置时间
                case SET_CONFIG_TIME:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("时间、时区尾配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("时间、时区尾配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //启动方式、密码开关、温度单位、报警模式、时区等配置
                case SET_CONFIG_START_STOP:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("启动方式、密码开关、温度单位、报警模式、时区等配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("启动方式、密码开关、温度单位、报警模式、时区等配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //启动延迟配置
                case SET_CONFIG_START_DELAY:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("启动延迟配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("启动延迟配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                //定时启动 7B
                case SET_CONFIG_TIMED_START:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("定时启动配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("定时启动配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                //记录间隔配置
                case SET_CONFIG_LOGGING_INTERVAL:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("记录间隔配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("记录间隔配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                //温度报警上限配置
                case SET_CONFIG_TEMP_ALARM_HIGH:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("温度报警上限配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("温度报警上限配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                //温度报警上限延迟配置
                case SET_CONFIG_TEMP_ALARM_HIGH_DELAY:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("温度报警上限延迟配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("温度报警上限延迟配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //温度报警下限配置
                case SET_CONFIG_TEMP_ALARM_LOW:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("温度报警下限配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("温度报警下限配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //温度报警下限延迟配置
                case SET_CONFIG_TEMP_ALARM_LOW_DELAY:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("温度报警下限延迟配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("温度报警下限延迟配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //湿度报警上下限配置
                case SET_CONFIG_HUM_ALARM:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("湿度报警配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("湿度报警配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //湿度报警延迟
                case SET_CONFIG_HUM_ALARM_DELAY:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("湿度报警延迟配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("湿度报警延迟配置失败！");
                        response.setSetIndex(index);
                    }
                    break;
                //语言、光照、震动、循环配置
                case SET_CONFIG_LANGUAGE:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("语言、光照、震动、循环配置成功！");
                        response.setSetIndex(index);
                    } else {
                        response.setResult(false);
                        response.setMessage("语言、光照、震动、循环配置失败！");
                        response.setSetIndex(index);
                    }
                    break;

                // Indices without a case, such as SET_CONFIG_TRIP_ID or
                // SET_CONFIG_TRIP_INFORMATION, leave result, message and index unset.
                default:
                    break;
            }
        } else if (bb[4] == ByteUtils.toByte(CONTROL_COMMAND)) {
            // Byte 5 carries the extended command that generateBleData copies from data[0]; only
            // 0x02 and 0x03 are answered.
            byte extCommand = bb[5];
            switch (extCommand) {
                //参数配置
                case 0x02:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("参数配置成功！");
                        response.setExtenedCommand(0x02);
                    } else {
                        response.setResult(false);
                        response.setMessage("参数配置失败！");
                        response.setExtenedCommand(0x02);
                    }
                    break;
                //停止记录仪
                case 0x03:
                    if (bb[11] == 1) {
                        response.setResult(true);
                        response.setMessage("停止记录仪成功！");
                        response.setExtenedCommand(0x03);
                    } else {
                        response.setResult(false);
                        response.setMessage("停止记录仪失败！");
                        response.setExtenedCommand(0x03);
                    }
                    break;
            }
        }
        // Returned even when nothing matched, so callers must not assume result or message were
        // set.
        return response;
    }
}
