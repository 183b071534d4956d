package standin.devices;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for a BLE cold-room controller of type CSC-100-BLE: a Modbus RTU slave (address 1)
 * behind a BLE UART module. Function 0x03 reads holding registers (answer 01 03 byte-count values
 * CRC), 0x06 writes one (the frame is echoed); a bad address or value gets exception 01 8x code
 * CRC. The CRC is CRC-16/MODBUS, low byte first; frames with another address or a wrong CRC get
 * no answer. "&lt;NAME...&gt;" renames the module. Its registers, the type's parameter list of the
 * cloud stand-in (the app reads each block whole from its first register):
 * <pre>
 * 0x0100 room temperature  0x0101 defrost temperature  0x0102 average current (0.1 A)
 * 0x0103 door openings  0x0104 set point  0x0105 backlash  0x0106 defrost cycle (h)
 * 0x0107 defrost time (min)  0x0108 parameter password  0x0109-0x010C night energy saving start
 * hour, minute, end hour, minute  0x010D night set point change; not listed by the cloud:
 * 0x010E high alarm limit  0x010F low alarm limit  (temperatures in 0.1 of the display unit)
 * 0x0300 relays (bit 0 compressor, 1 defrost, 2 fan)
 * 0x0301 alarms 1 (bit 4 high temperature, bit 5 low temperature)  0x0302 alarms 2
 * 0x0400 on/off (0 off, 1 on, 2 pause)  0x0401 display unit (1 ℃, 2 ℉)
 * 0x0402 night energy saving (0 off, 1 on)  0x0403 buzzer on alarm (1 no, 2 yes)
 * </pre>
 * The room warms towards 25 ℃ and the compressor, switched by the set point (raised at night
 * while energy saving is on) and the backlash, cools it; defrosts come every cycle. The state is
 * stepped a second at a time up to the controller's clock (SystemClock.elapsedRealtime). The room
 * temperature past a limit raises the alarm bits. The advertisement carries the product code
 * (bytes 15-25), the room temperature (26-27) and the alarm, call-me and unit flags (28).
 */
public class ControllerStandIn extends BleStandIn {

    public static final String TAG = ControllerStandIn.class.getSimpleName();

    public static final String PRODUCT_CODE = "CSC-100-BLE";
    public static final int ADDRESS = 1;
    public static final double AMBIENT = 25.0;
    // sizes of the register blocks 0x01xx to 0x04xx; per block the first writable register and
    // the lowest and highest value (in 0.1 ℃ for temperatures) of each writable register on
    public static final int[] BLOCK_SIZE = {0, 16, 0, 3, 4};
    public static final int[] FIRST_WRITABLE = {0, 0x04, 0, 3, 0x00};
    public static final int[][] RANGE = {
            {}, {-500, 500, 5, 100, 1, 24, 1, 60, 0, 999, 0, 23, 0, 59, 0, 23, 0, 59, 0, 100, -500, 500, -500, 500},
            {}, {}, {0, 2, 1, 2, 0, 1, 1, 2}};
    // int registers holding a temperature, and a temperature difference, kept in 0.1 ℃
    public static final List<Integer> TEMPERATURES = Arrays.asList(0x00, 0x01, 0x04, 0x0E, 0x0F);
    public static final List<Integer> DIFFERENCES = Arrays.asList(0x05, 0x0D);

    public String mName;
    public boolean mCallMe;
    public final int[][] mRegisters = new int[5][];
    public double mRoom;
    public boolean mCompressor;
    public boolean mDefrost;
    public int mDefrostLeft;
    public int mSinceDefrost;
    public long mSteppedTo;
    // controller clock: local time, as UTC millis, at mClockSetAt (elapsed realtime)
    public long mClock;
    public long mClockSetAt;

    public ControllerStandIn(int number) {
        super(String.format("02:43:00:00:00:%02X", number), -50 - 6 * number);
        mName = String.format("CSC100-%04d", number);
        for (int block = 1; block < mRegisters.length; block++) {
            mRegisters[block] = new int[BLOCK_SIZE[block]];
        }
        int[] settings = mRegisters[1];
        settings[0x04] = 20;
        settings[0x05] = 20;
        settings[0x06] = 6;
        settings[0x07] = 20;
        settings[0x08] = 123;
        settings[0x09] = 22;
        settings[0x0B] = 6;
        settings[0x0D] = 20;
        settings[0x0E] = 80;
        settings[0x0F] = 0;
        int[] options = mRegisters[4];
        options[0] = 1;
        options[1] = 1;
        options[3] = 2;
        mRoom = 2.0;
        long now = System.currentTimeMillis();
        mClock = now + TimeZone.getDefault().getOffset(now);
        mClockSetAt = SystemClock.elapsedRealtime();
        mSteppedTo = mClockSetAt;
    }

    /** Puts one more controller in range and returns it. */
    public static ControllerStandIn install() {
        ControllerStandIn controller = new ControllerStandIn(countInRange(ControllerStandIn.class) + 1);
        putInRange(controller);
        return controller;
    }

    @Override
    public String name() {
        return mName;
    }

    public boolean fahrenheit() {
        return mRegisters[4][1] == 2;
    }

    /** A register as it is read: temperatures in 0.1 of the display unit. */
    public int read(int block, int register) {
        int value = mRegisters[block][register];
        if (block == 1 && fahrenheit() && TEMPERATURES.contains(register)) {
            return (int) Math.round(value * 9 / 5.0 + 320);
        }
        if (block == 1 && fahrenheit() && DIFFERENCES.contains(register)) {
            return (int) Math.round(value * 9 / 5.0);
        }
        return value;
    }

    /** A written value as the register keeps it: temperatures in 0.1 ℃. */
    public int kept(int block, int register, int value) {
        if (block == 1 && fahrenheit() && TEMPERATURES.contains(register)) {
            return (int) Math.round((value - 320) * 5 / 9.0);
        }
        if (block == 1 && fahrenheit() && DIFFERENCES.contains(register)) {
            return (int) Math.round(value * 5 / 9.0);
        }
        return value;
    }

    public boolean nightSaving() {
        int[] settings = mRegisters[1];
        Calendar clock = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        clock.setTimeInMillis(mClock + SystemClock.elapsedRealtime() - mClockSetAt);
        int now = clock.get(Calendar.HOUR_OF_DAY) * 60 + clock.get(Calendar.MINUTE);
        int start = settings[0x09] * 60 + settings[0x0A];
        int end = settings[0x0B] * 60 + settings[0x0C];
        boolean inside = start <= end ? now >= start && now < end : now >= start || now < end;
        return mRegisters[4][2] == 1 && inside;
    }

    /** Runs the cold room and the controller up to now, a second at a time. */
    public void step() {
        int[] settings = mRegisters[1];
        long now = SystemClock.elapsedRealtime();
        boolean running = mRegisters[4][0] == 1;
        double setPoint = (settings[0x04] + (nightSaving() ? settings[0x0D] : 0)) / 10.0;
        for (; mSteppedTo + 1000 <= now; mSteppedTo += 1000) {
            mSinceDefrost++;
            if (running && mSinceDefrost >= settings[0x06] * 3600) {
                mDefrost = true;
                mDefrostLeft = settings[0x07] * 60;
                mSinceDefrost = 0;
            }
            mDefrost = running && mDefrost && mDefrostLeft-- > 0;
            if (!running || mDefrost) {
                mCompressor = false;
            } else if (mRoom >= setPoint + settings[0x05] / 10.0) {
                mCompressor = true;
            } else if (mRoom <= setPoint) {
                mCompressor = false;
            }
            mRoom += (AMBIENT - mRoom) / 7200 - (mCompressor ? 0.01 : 0) + (mDefrost ? 0.003 : 0);
        }
        settings[0x00] = (int) Math.round(10 * mRoom);
        settings[0x01] = (int) Math.round(10 * (mCompressor ? mRoom - 8 : mDefrost ? Math.min(mRoom + 15, 10) : mRoom));
        settings[0x02] = mCompressor ? 52 : mDefrost ? 38 : 4;
        mRegisters[3][0] = (mCompressor ? 1 : 0) | (mDefrost ? 2 : 0) | (mCompressor ? 4 : 0);
        mRegisters[3][1] = (settings[0x00] > settings[0x0E] ? 1 << 4 : 0) | (settings[0x00] < settings[0x0F] ? 1 << 5 : 0);
    }

    @Override
    public synchronized byte[] advertisement() {
        step();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // flags; the service UUID 0x6958 with 0x6959, 0x695A and 0x180A
        out.write(new byte[]{0x02, 0x01, 0x06, 0x09, 0x03, 0x58, 0x69, 0x59, 0x69, 0x5A, 0x69, 0x0A, 0x18}, 0, 13);
        out.write(0x0F);
        out.write(0xFF);
        out.write(PRODUCT_CODE.getBytes(StandardCharsets.US_ASCII), 0, 11);
        int room = read(1, 0x00);
        out.write(room >> 8);
        out.write(room);
        out.write((mRegisters[3][1] != 0 || mRegisters[3][2] != 0 ? 1 : 0) | (mCallMe ? 2 : 0) | (fahrenheit() ? 4 : 0));
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        out.write(1 + name.length);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    @Override
    public List<byte[]> answer(byte[] written) {
        String text = new String(written, StandardCharsets.UTF_8);
        if (text.startsWith("<NAME") && text.endsWith(">")) {
            mName = text.substring(5, text.length() - 1);
            return Collections.emptyList();
        }
        if (written.length != 8 || written[0] != ADDRESS || crc(written, 6) != ((written[7] & 0xFF) << 8 | written[6] & 0xFF)) {
            return Collections.emptyList();
        }
        step();
        int function = written[1];
        int block = written[2] & 0xFF;
        int register = written[3] & 0xFF;
        int value = (written[4] & 0xFF) << 8 | written[5] & 0xFF;
        boolean known = block >= 1 && block <= 4;
        if (function == 0x03) {
            if (!known || value < 1 || register + value > BLOCK_SIZE[block]) {
                return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) 0x83, 0x02}));
            }
            byte[] reply = new byte[3 + 2 * value];
            reply[0] = ADDRESS;
            reply[1] = 0x03;
            reply[2] = (byte) (2 * value);
            for (int i = 0; i < value; i++) {
                reply[3 + 2 * i] = (byte) (read(block, register + i) >> 8);
                reply[4 + 2 * i] = (byte) read(block, register + i);
            }
            return Collections.singletonList(frame(reply));
        }
        if (function == 0x06) {
            if (!known || register < FIRST_WRITABLE[block] || register >= BLOCK_SIZE[block]) {
                return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) 0x86, 0x02}));
            }
            int kept = kept(block, register, (short) value);
            int range = 2 * (register - FIRST_WRITABLE[block]);
            if (kept < RANGE[block][range] || kept > RANGE[block][range + 1]) {
                return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) 0x86, 0x03}));
            }
            mRegisters[block][register] = kept;
            step();
            return Collections.singletonList(written.clone());
        }
        return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) (0x80 | function), 0x01}));
    }

    /** The message with its CRC appended, low byte first. */
    public static byte[] frame(byte[] message) {
        int crc = crc(message, message.length);
        byte[] frame = new byte[message.length + 2];
        System.arraycopy(message, 0, frame, 0, message.length);
        frame[message.length] = (byte) crc;
        frame[message.length + 1] = (byte) (crc >> 8);
        return frame;
    }

    /** CRC-16/MODBUS of the first length bytes. */
    public static int crc(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
