package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth printer SDK's PrinterInstance (not on Maven Central; its original
 * package is unknown, so this neutral package is used). openConnection opens an RFCOMM socket to
 * the printer on the serial-port UUID and reports the state to the caller's Handler (101
 * connected, 102 failed, 103 closed, 0 communication error). Every printed line goes on the static
 * PAPER_ROLL, which a run can read back, and its GBK bytes go to the socket when connected.
 */
public class PrinterInstance {

    public static final String TAG = "PrinterInstance";

    public static final int CONNECT_SUCCESS = 101;
    public static final int CONNECT_FAILED = 102;
    public static final int CONNECT_CLOSED = 103;
    public static final int COMMUNICATION_ERROR = 0;

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final List<String> PAPER_ROLL = Collections.synchronizedList(new ArrayList<String>());

    // The instance getInstance made last.
    public static PrinterInstance instance;

    private final BluetoothDevice mDevice;
    private final Handler mHandler;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    // The last setFormat arguments; the stand-in prints plain text, so they are only kept.
    private int[] mFormat = new int[0];

    private PrinterInstance(BluetoothDevice device, Handler handler) {
        mDevice = device;
        mHandler = handler;
    }

    public static synchronized PrinterInstance getInstance(BluetoothDevice device, Handler handler) {
        if (instance == null || !instance.mDevice.equals(device) || instance.mHandler != handler) {
            instance = new PrinterInstance(device, handler);
        }
        return instance;
    }

    public boolean openConnection() {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "connect " + mDevice.getAddress(), e);
            mSocket = null;
            mOutputStream = null;
            mHandler.obtainMessage(CONNECT_FAILED).sendToTarget();
            return false;
        }
        mHandler.obtainMessage(CONNECT_SUCCESS).sendToTarget();
        return true;
    }

    public void closeConnection() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            mSocket = null;
            mOutputStream = null;
        }
        mHandler.obtainMessage(CONNECT_CLOSED).sendToTarget();
    }

    public void reset() {
        mFormat = new int[0];
    }

    public void setFormat(int... format) {
        mFormat = format;
    }

    public void print(String text) {
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // The piece after the last newline is a line only when it holds text.
            if (i < lines.length - 1 || !lines[i].isEmpty()) {
                PAPER_ROLL.add(lines[i]);
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.write(text.getBytes(Charset.forName("GBK")));
                mOutputStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "print", e);
                mHandler.obtainMessage(COMMUNICATION_ERROR).sendToTarget();
            }
        }
    }

    public void print(Table table) {
        print(table.getTableText());
    }
}
