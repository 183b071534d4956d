/*
 * Builds the byte frames sent to the controller. getRead and getSet each fill a six-byte body,
 * then append the two bytes from BleControllerCRC.getCRC to give an eight-byte frame. The name and
 * type commands instead wrap their payload in angle-bracket text markers and carry no check bytes.
 */
package com.priteren.smart.freezer.bleController.util;

import unnamed.ByteUtils;

public class BleControllerParse {

    public static final String TAG = "BleControllerParse";

    public static final int READ_INT = 1; //读取整数
    public static final int READ_INT_2 = 2; //读取2个连续整数
    public static final int READ_BIT = 3; //读取单独bit位
    public static final int READ_ENUM = 4; //读取枚举

    public static final int SET = 6; //写单个值

    /**
     *
     * @param type 操作类型
     * @param addr 地址
     */
    public static byte[] getRead(int type, int addr){

        //addr地址
        byte[] bb = ByteUtils.intToBytes(addr);

        byte[] data = new byte[6];

        // The type values 1 to 4 are written as the third byte, so READ_BIT gives 01 03 03 00
        // followed by the address bytes; any other type leaves all six bytes zero, including the
        // address.
        switch(type){

            case READ_INT: //读取单个整数

                data[0] = 0x01;
                data[1] = 0x03;
                data[2] = 0x01;
                data[3] = 0x00;
                data[4] = bb[0];
                data[5] = bb[1];

                break;
            case READ_INT_2:
                data[0] = 0x01;
                data[1] = 0x03;
                data[2] = 0x02;
                data[3] = 0x00;
                data[4] = bb[0];
                data[5] = bb[1];

                break;
            case READ_BIT:
                data[0] = 0x01;
                data[1] = 0x03;
                data[2] = 0x03;
                data[3] = 0x00;
                data[4] = bb[0];
                data[5] = bb[1];

                break;
            case READ_ENUM:
                data[0] = 0x01;
                data[1] = 0x03;
                data[2] = 0x04;
                data[3] = 0x00;
                data[4] = bb[0];
                data[5] = bb[1];

                break;
        }

        //crc操作
        byte[] crc = BleControllerCRC.getCRC(data);

        byte[] res = new byte[8];
        byte b;
        for(int i = 0; i < data.length; i++){

            b = data[i];
            res[i] = b;
        }


        res[6] = crc[0];
        res[7] = crc[1];

        return res;

    }

    public static final int READ = 3;

    /**
     *
     * @param addr 地址/命令码
     * @param value 值
     */
    public static byte[] getSet(int addr, int value){

        //addr地址
        byte[] bb = ByteUtils.intToBytes(addr);
        //value
        byte[] vv = ByteUtils.intToBytes(value);

        byte[] data = new byte[6];

        data[0] = 0x01;
        data[1] = 0x06;
        data[2] = bb[0];
        data[3] = bb[1];
        data[4] = vv[0];
        data[5] = vv[1];

        //crc操作
        byte[] crc = BleControllerCRC.getCRC(data);

        byte[] res = new byte[8];
        byte b;
        for(int i = 0; i < data.length; i++){

            b = data[i];
            res[i] = b;
        }


        res[6] = crc[0];
        res[7] = crc[1];

        return res;

    }

    //发送设备名称
    public static byte[] getSendName(String name){

        // Text framing: a name such as "A" becomes "<NAMEA>", encoded with the platform default
        // charset.
        String nameStr = "<NAME" + name + ">";
        byte[] res = nameStr.getBytes();

        return res;

    }

    //发送设备型号
    public static byte[] getSendType(String type){

        String typeStr = "<ADVDATA" + type + ">";
        byte[] res = typeStr.getBytes();

        return res;

    }

    //发送设备型号
    public static byte[] getSendType(int typeCode){

        // Unlike the String overload, the type code goes out as raw intToBytes bytes between the
        // text markers, so the frame length is head.length + type.length + 1.
        byte[] type = ByteUtils.intToBytes(typeCode);

        byte[] head = "<ADVDATA".getBytes();
        byte[] end = ">".getBytes();

        byte[] res = new byte[head.length + type.length + end.length];

        int p = 0;
        for(int i = 0; i < head.length; i++){
            res[i] = head[i];
        }

        p = head.length;
        for(int i = p; i < head.length + type.length; i++){
            res[i] = type[i - p];
        }

        p = head.length + type.length;
        for(int i = p; i < head.length + type.length + end.length; i++){
            res[i] = end[i - p];
        }

        return res;

    }

    /**
     * Prints the hex form of a sample frame built the same way as getSendType(String), for
     * checking by hand.
     */
    public static void main(String[] args) {
        String typeStr = "<ADVDATA" + "LS-200" + ">";
        byte[] res = typeStr.getBytes();

        System.out.println("getSendType data -> " + ByteUtils.toHexString(res));
    }

}
