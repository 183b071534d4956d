package standin.devices;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for a BLE cold-room controller: a Modbus RTU slave (address 1) behind a BLE UART module.
 * Function 0x03 reads holding registers (answer 01 03 byte-count values CRC), 0x06 writes one (the
 * frame is echoed); a bad address or value gets exception 01 8x code CRC. The CRC is CRC-16/MODBUS,
 * low byte first; frames with another address or a wrong CRC get no answer. "&lt;NAME...&gt;"
 * renames the module. The registers, as the app reads them (int 0x01xx, int2 0x02xx, bit 0x03xx,
 * enum 0x04xx blocks, each read whole from its first register):
 * <pre>
 * 0x0100 room temperature      0x0101 evaporator temperature  0x0102 food probe (32767: none)
 * 0x0104 average current (0.1 A)  0x0108 door openings        0x0103, 0x0105-0x0107, 0x0109-0x010A reserved
 * 0x010B set point  0x010C backlash  0x010D defrost cycle (h)  0x010E defrost time (min)
 * 0x010F high alarm limit  0x0110 low alarm limit             (temperatures in 0.1 of the unit)
 * 0x0200 parameter password  0x0201-0x0204 night energy saving start hour, minute, end hour, minute
 * 0x0205 night set point change  0x0206-0x020B clock second, minute, hour, day, month, year - 2000
 * 0x0300 inputs  0x0301 reserved  0x0302 relays (bit 0 compressor, 1 defrost, 2 fan)
 * 0x0303 alarms 1 (bit 4 high temperature, bit 5 low temperature)  0x0304 alarms 2
 * 0x0400 buzzer on alarm (1 no, 2 yes)  0x0401 on/off (0 off, 1 on, 2 pause)
 * 0x0402 display unit (1 ℃, 2 ℉)  0x0403 night energy saving (0 off, 1 on)
 * </pre>
 * The room warms towards 25 ℃ and the compressor, switched by the set point and backlash, cools
 * it; defrosts come every cycle. The state is stepped a second at a time up to the controller's
 * clock (SystemClock.elapsedRealtime). The room temperature past a limit raises the alarm bits. The
 * advertisement carries the product code (bytes 15-25), the room temperature (26-27) and the
 * alarm, call-me and unit flags (28).
 */
public class ControllerStandIn extends BleStandIn {

    public static final String TAG = ControllerStandIn.class.getSimpleName();

    public static final String PRODUCT_CODE = "LS-200-BLE1";
    public static final int ADDRESS = 1;
    public static final int NO_PROBE = 32767;
    public static final double AMBIENT = 25.0;
    // register blocks 0x01xx to 0x04xx and the registers the app may write
    public static final int[] BLOCK_SIZE = {0, 17, 12, 5, 4};
    public static final int[][] WRITABLE = {{}, {0x0B, 0x10}, {0x00, 0x0B}, {}, {0x00, 0x03}};
    public static final int[][] RANGE = {
            {}, {-500, 500, 1, 200, 0, 24, 1, 99, -500, 500, -500, 500},
            {0, 999, 0, 23, 0, 59, 0, 23, 0, 59, -100, 100, 0, 59, 0, 59, 0, 23, 1, 31, 1, 12, 0, 99},
            {}, {1, 2, 0, 2, 1, 2, 0, 1}};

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
        mName = String.format("LS200-%04d", number);
        for (int block = 1; block < mRegisters.length; block++) {
            mRegisters[block] = new int[BLOCK_SIZE[block]];
        }
        int[] settings = mRegisters[1];
        settings[0x02] = NO_PROBE;
        settings[0x0B] = -180;
        settings[0x0C] = 20;
        settings[0x0D] = 8;
        settings[0x0E] = 20;
        settings[0x0F] = -100;
        settings[0x10] = -300;
        int[] int2 = mRegisters[2];
        int2[0x00] = 123;
        int2[0x01] = 22;
        int2[0x03] = 6;
        int2[0x05] = 20;
        int[] options = mRegisters[4];
        options[0] = 2;
        options[1] = 1;
        options[2] = 1;
        mRoom = -18.0;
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

    public Calendar clock() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(mClock + SystemClock.elapsedRealtime() - mClockSetAt);
        return calendar;
    }

    public boolean fahrenheit() {
        return mRegisters[4][2] == 2;
    }

    /** A temperature in 0.1 ℃ as the display unit shows it. */
    public int shown(double celsius) {
        return (int) Math.round(10 * (fahrenheit() ? celsius * 9 / 5 + 32 : celsius));
    }

    /** A setting in 0.1 of the display unit, in ℃; differences are not shifted by 32. */
    public double celsius(int register, boolean difference) {
        double value = mRegisters[1][register] / 10.0;
        return fahrenheit() ? (value - (difference ? 0 : 32)) * 5 / 9 : value;
    }

    public boolean nightSaving() {
        int[] int2 = mRegisters[2];
        Calendar clock = clock();
        int now = clock.get(Calendar.HOUR_OF_DAY) * 60 + clock.get(Calendar.MINUTE);
        int start = int2[1] * 60 + int2[2];
        int end = int2[3] * 60 + int2[4];
        boolean inside = start <= end ? now >= start && now < end : now >= start || now < end;
        return mRegisters[4][3] == 1 && inside;
    }

    /** Runs the cold room and the controller up to now, a second at a time. */
    public void step() {
        long now = SystemClock.elapsedRealtime();
        boolean running = mRegisters[4][1] == 1;
        double setPoint = celsius(0x0B, false) + (nightSaving() ? mRegisters[2][5] / 10.0 * (fahrenheit() ? 5.0 / 9 : 1) : 0);
        for (; mSteppedTo + 1000 <= now; mSteppedTo += 1000) {
            mSinceDefrost++;
            if (running && mRegisters[1][0x0D] > 0 && mSinceDefrost >= mRegisters[1][0x0D] * 3600) {
                mDefrost = true;
                mDefrostLeft = mRegisters[1][0x0E] * 60;
                mSinceDefrost = 0;
            }
            mDefrost = running && mDefrost && mDefrostLeft-- > 0;
            if (!running || mDefrost) {
                mCompressor = false;
            } else if (mRoom >= setPoint + celsius(0x0C, true)) {
                mCompressor = true;
            } else if (mRoom <= setPoint) {
                mCompressor = false;
            }
            mRoom += (AMBIENT - mRoom) / 7200 - (mCompressor ? 0.01 : 0) + (mDefrost ? 0.003 : 0);
        }
        int[] settings = mRegisters[1];
        settings[0x00] = shown(mRoom);
        settings[0x01] = shown(mCompressor ? mRoom - 8 : mDefrost ? Math.min(mRoom + 15, 10) : mRoom);
        settings[0x04] = mCompressor ? 52 : mDefrost ? 38 : 4;
        mRegisters[3][2] = (mCompressor ? 1 : 0) | (mDefrost ? 2 : 0) | (mCompressor ? 4 : 0);
        int alarm = (mRoom > celsius(0x0F, false) ? 1 << 4 : 0) | (mRoom < celsius(0x10, false) ? 1 << 5 : 0);
        mRegisters[3][3] = alarm;
        Calendar clock = clock();
        int[] int2 = mRegisters[2];
        int2[6] = clock.get(Calendar.SECOND);
        int2[7] = clock.get(Calendar.MINUTE);
        int2[8] = clock.get(Calendar.HOUR_OF_DAY);
        int2[9] = clock.get(Calendar.DAY_OF_MONTH);
        int2[10] = clock.get(Calendar.MONTH) + 1;
        int2[11] = clock.get(Calendar.YEAR) - 2000;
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
        out.write(mRegisters[1][0] >> 8);
        out.write(mRegisters[1][0]);
        out.write((mRegisters[3][3] != 0 || mRegisters[3][4] != 0 ? 1 : 0) | (mCallMe ? 2 : 0) | (fahrenheit() ? 4 : 0));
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
        int address = (written[2] & 0xFF) << 8 | written[3] & 0xFF;
        int value = (written[4] & 0xFF) << 8 | written[5] & 0xFF;
        int block = address >> 8;
        int register = address & 0xFF;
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
                reply[3 + 2 * i] = (byte) (mRegisters[block][register + i] >> 8);
                reply[4 + 2 * i] = (byte) mRegisters[block][register + i];
            }
            return Collections.singletonList(frame(reply));
        }
        if (function == 0x06) {
            if (!known || WRITABLE[block].length == 0 || register < WRITABLE[block][0] || register > WRITABLE[block][1]) {
                return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) 0x86, 0x02}));
            }
            int signed = (short) value;
            int range = 2 * (register - WRITABLE[block][0]);
            if (signed < RANGE[block][range] || signed > RANGE[block][range + 1]) {
                return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) 0x86, 0x03}));
            }
            if (block == 2 && register >= 6) {
                setClock(register, signed);
            }
            if (block == 4 && register == 2 && signed != mRegisters[4][2]) {
                convertSettings(signed == 2);
            }
            mRegisters[block][register] = signed;
            step();
            return Collections.singletonList(written.clone());
        }
        return Collections.singletonList(frame(new byte[]{ADDRESS, (byte) (0x80 | function), 0x01}));
    }

    public void setClock(int register, int value) {
        int[] fields = {Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        Calendar clock = clock();
        clock.set(fields[register - 6], register == 10 ? value - 1 : register == 11 ? value + 2000 : value);
        mClock = clock.getTimeInMillis();
        mClockSetAt = SystemClock.elapsedRealtime();
    }

    /** Keeps the temperature settings when the display unit changes. */
    public void convertSettings(boolean toFahrenheit) {
        for (int register : new int[]{0x0B, 0x0F, 0x10}) {
            int value = mRegisters[1][register];
            mRegisters[1][register] = (int) Math.round(toFahrenheit ? value * 9 / 5.0 + 320 : (value - 320) * 5 / 9.0);
        }
        double factor = toFahrenheit ? 9 / 5.0 : 5 / 9.0;
        mRegisters[1][0x0C] = (int) Math.round(mRegisters[1][0x0C] * factor);
        mRegisters[2][5] = (int) Math.round(mRegisters[2][5] * factor);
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
