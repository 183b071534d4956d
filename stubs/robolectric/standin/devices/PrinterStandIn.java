package standin.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for a Bluetooth receipt printer (classic Bluetooth, serial port profile), on
 * Robolectric's Bluetooth shadows. install() switches the phone's Bluetooth on and puts the
 * printer in range, not yet paired. While the phone discovers, the printer answers once per
 * discovery (ACTION_FOUND); asked to bond, it pairs (ACTION_BOND_STATE_CHANGED) and becomes one
 * of the adapter's bonded devices. The app's serial socket connects to it, and a reader thread
 * takes every byte the app sends (the shadow socket's pipe holds about 1 KiB, so an unread job
 * would block the app), and prints each line, read as GBK text, to the run's output. Once the
 * app closes the socket, its next connection gets a new one.
 */
public class PrinterStandIn {

    public static final String TAG = PrinterStandIn.class.getSimpleName();

    public static final String MAC = "00:15:83:58:00:01";
    public static final String NAME = "BT Printer 58";
    // imaging major class, printer minor class, rendering service
    public static final int DEVICE_CLASS = 0x040680;
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final long POLL_INTERVAL = 100L;

    public final BluetoothDevice mDevice;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public boolean mFoundThisDiscovery;
    public int mBondState = BluetoothDevice.BOND_NONE;
    public volatile BluetoothSocket mSocket;
    // lines printed by the reader thread, put out on the main thread between the app's own output
    public final Queue<String> mPrinted = new ConcurrentLinkedQueue<>();
    public boolean mSocketConnected;

    public PrinterStandIn() {
        BluetoothAdapter adapter = BleStandIn.adapter();
        adapter.enable();
        mDevice = adapter.getRemoteDevice(MAC);
        ShadowBluetoothDevice shadow = shadowOf(mDevice);
        shadow.setName(NAME);
        shadow.setBluetoothClass(new BluetoothClass(DEVICE_CLASS));
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setBondState(BluetoothDevice.BOND_NONE);
        // the printer accepts pairing
        shadow.setCreatedBond(true);
    }

    /** Puts a printer in range of the phone of the current Robolectric environment. */
    public static PrinterStandIn install() {
        PrinterStandIn printer = new PrinterStandIn();
        printer.mHandler.post(printer.mPoll);
        return printer;
    }

    public final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter adapter = BleStandIn.adapter();
            // discovery
            if (adapter.isDiscovering() && !mFoundThisDiscovery) {
                mFoundThisDiscovery = true;
                broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_CLASS, mDevice.getBluetoothClass())
                        .putExtra(BluetoothDevice.EXTRA_NAME, NAME));
            } else if (!adapter.isDiscovering()) {
                mFoundThisDiscovery = false;
            }
            // pairing: the app's createBond has bonded the shadow device
            if (mDevice.getBondState() != mBondState) {
                int previous = mBondState;
                mBondState = mDevice.getBondState();
                Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
                if (mBondState == BluetoothDevice.BOND_BONDED) {
                    bonded.add(mDevice);
                } else {
                    bonded.remove(mDevice);
                }
                shadowOf(adapter).setBondedDevices(bonded);
                broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, mBondState)
                        .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
            }
            // the serial link: the shadow gives every connection the same socket until it is reset
            try {
                BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                if (socket != mSocket) {
                    mSocket = socket;
                    mSocketConnected = false;
                    startReader(socket);
                }
                if (socket.isConnected()) {
                    mSocketConnected = true;
                } else if (mSocketConnected) {
                    // closed by the app
                    ShadowBluetoothDevice.reset();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String line = mPrinted.poll(); line != null; line = mPrinted.poll()) {
                System.out.println("  [printer] " + line);
            }
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mDevice));
    }

    /** Reads what the app writes to the socket, line by line, until another socket replaces it. */
    public void startReader(final BluetoothSocket socket) {
        final InputStream in = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(TAG + " " + MAC) {
            @Override
            public void run() {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                while (mSocket == socket) {
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (IOException e) {
                        // the writing thread has ended; a later job writes from another one
                        n = -1;
                    }
                    if (n < 0) {
                        try {
                            Thread.sleep(POLL_INTERVAL);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    for (int i = 0; i < n; i++) {
                        if (buffer[i] == '\n') {
                            mPrinted.add(new String(line.toByteArray(), Charset.forName("GBK")));
                            line.reset();
                        } else {
                            line.write(buffer[i]);
                        }
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }
}
