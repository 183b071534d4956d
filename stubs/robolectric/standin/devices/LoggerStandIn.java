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
 * Stand-in for a BLE temperature logger (new BLE module, type 0xC0A1, temperature only), answering
 * the frames of the app's BLEDataParse: 33 CC, total length (2 bytes), command, extended command,
 * 0, index or offset (2 bytes), 0, count, data, checksum (low byte of the sum of all bytes before
 * it). Leading 0x55 wake-up bytes are skipped. 0x03 reads its configuration memory and 0x05 its
 * statistics block from an offset, 0x01 reads records from an index; 0x04 writes a configuration
 * block at its index (0x28, the clock, also sets the device clock); 0xC0 0x02 starts it by the
 * configured start mode (at once, by button, or at the timed start), 0xC0 0x03 stops it. While
 * recording it logs a reading every interval from a temperature curve, computed from its clock
 * (SystemClock.elapsedRealtime), and counts the readings beyond each limit for its alarms. It
 * advertises its work status, current, highest and lowest reading, limit and alarm flags, and the
 * date of its start, stop or configuration. Out of the box it holds its factory configuration (a
 * reading every 10 minutes, limits 2 and 8 ℃, start at once) and its call-me flag is set, as after
 * a press of its button.
 */
public class LoggerStandIn extends BleStandIn {

    public static final String TAG = LoggerStandIn.class.getSimpleName();

    public static final int READ_DATA = 0x01;
    public static final int READ_CONFIG = 0x03;
    public static final int SET_CONFIG = 0x04;
    public static final int READ_STATISTICS = 0x05;
    public static final int CONTROL = 0xC0;
    public static final int CONTROL_START = 0x02;
    public static final int CONTROL_STOP = 0x03;
    public static final int SET_CONFIG_TIME = 0x28;

    public static final int STATUS_CONFIGURED = 3;
    public static final int STATUS_WAIT_BUTTON = 4;
    public static final int STATUS_START_DELAY = 5;
    public static final int STATUS_TIMED_START = 6;
    public static final int STATUS_RECORDING = 7;
    public static final int STATUS_PAUSED = 8;
    public static final int STATUS_STOPPED = 9;

    public static final int TYPE = 0xC0A1;
    // configuration memory: the app reads its first 256 bytes; the device name lies at 0x13c
    public static final int NAME_INDEX = 0x13c;
    public static final int CONFIG_SIZE = NAME_INDEX + 32;
    public static final int STATISTICS_SIZE = 368;
    public static final int CAPACITY = 32000;
    // ±400.0, a limit or statistic that is not set (protocol version 0x23)
    public static final int NOT_SET = 4000;
    // the five temperature limits high 3, high 2, high 1, low 1, low 2: configuration offset,
    // alarm delay offset, statistics offset; bit 7 - k of the advertised flags
    public static final int[] LIMIT = {80, 82, 84, 86, 88};
    public static final int[] LIMIT_DELAY = {96, 98, 100, 102, 104};
    public static final int[] LIMIT_STATISTICS = {208, 224, 240, 272, 288};

    public final String mSerial;
    public final byte[] mConfig = new byte[CONFIG_SIZE];
    // out of the box: configured with the factory settings
    public int mStatus = STATUS_CONFIGURED;
    public boolean mCallMe = true;
    public int mBattery = 4;
    // device clock: local time, as UTC millis, at mClockSetAt (elapsed realtime)
    public long mClock;
    public long mClockSetAt;
    public long mConfigTime;
    public long mStartTime;
    public long mStopTime;
    public final long mPhase;

    public LoggerStandIn(int number) {
        super(String.format("02:4C:00:00:00:%02X", number), -45 - 6 * number);
        mSerial = String.format("TB%08d", 24000000 + number);
        mPhase = number * 2400000L;
        long now = System.currentTimeMillis();
        mClock = now + TimeZone.getDefault().getOffset(now);
        mClockSetAt = SystemClock.elapsedRealtime();
        mConfigTime = mClock;
        byte[] serial = mSerial.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, mConfig, 2, serial.length);
        // start at once; manual and software stop allowed
        mConfig[32] = 0x18;
        // ℃, single alarm, no password
        mConfig[33] = 0x10;
        // a reading every 600 s
        put(mConfig, 76, 60, 2);
        put(mConfig, 80, NOT_SET, 2);
        put(mConfig, 82, NOT_SET, 2);
        put(mConfig, 84, 80, 2);
        put(mConfig, 86, 20, 2);
        put(mConfig, 88, -NOT_SET, 2);
        put(mConfig, 112, NOT_SET, 2);
        put(mConfig, 114, -NOT_SET, 2);
        // protocol version
        mConfig[149] = 0x23;
    }

    /** Puts one more logger in range and returns it. */
    public static LoggerStandIn install() {
        LoggerStandIn logger = new LoggerStandIn(countInRange(LoggerStandIn.class) + 1);
        putInRange(logger);
        return logger;
    }

    @Override
    public String name() {
        return mSerial;
    }

    /** The logger's button: starts a logger waiting for it, after the configured start delay. */
    public synchronized void pressButton() {
        if (mStatus == STATUS_WAIT_BUTTON) {
            mStartTime = now() + 10000L * get(64);
            mStatus = STATUS_START_DELAY;
        }
    }

    public long now() {
        return mClock + SystemClock.elapsedRealtime() - mClockSetAt;
    }

    /** Seconds between readings. */
    public int interval() {
        return Math.max(10, 10 * get(76));
    }

    public boolean fahrenheit() {
        return (mConfig[33] >> 3 & 1) == 1;
    }

    /** The temperature at a device time, in tenths of the configured unit. */
    public int tenths(long time) {
        double celsius = 5.0 + 4.0 * Math.sin(2 * Math.PI * (time + mPhase) / (4 * 3600000.0));
        return (int) Math.round(10 * (fahrenheit() ? celsius * 9 / 5 + 32 : celsius));
    }

    /** Starts recording once a delayed or timed start has come. */
    public void update() {
        if ((mStatus == STATUS_START_DELAY || mStatus == STATUS_TIMED_START) && now() >= mStartTime) {
            mStatus = STATUS_RECORDING;
        }
    }

    /** The readings logged so far. */
    public int[] records() {
        update();
        long end = mStatus == STATUS_STOPPED ? mStopTime : now();
        if (mStatus != STATUS_RECORDING && mStatus != STATUS_STOPPED || mStartTime == 0 || end < mStartTime) {
            return new int[0];
        }
        int[] records = new int[(int) Math.min(CAPACITY, (end - mStartTime) / (interval() * 1000L) + 1)];
        for (int i = 0; i < records.length; i++) {
            records[i] = tenths(mStartTime + i * 1000L * interval());
        }
        return records;
    }

    public boolean beyond(int limit, int value) {
        int set = get(LIMIT[limit]);
        return Math.abs(set) != NOT_SET && (limit < 3 ? value > set : value < set);
    }

    /** For each limit: readings beyond it, excursions, longest excursion, alarm raised (0 or 1). */
    public int[][] excursions(int[] records) {
        int[][] result = new int[LIMIT.length][4];
        boolean alarms = ((mConfig[33] & 0xFF) >> 4 & 3) != 0;
        for (int k = 0; k < LIMIT.length; k++) {
            int run = 0;
            for (int value : records) {
                if (beyond(k, value)) {
                    result[k][1] += run == 0 ? 1 : 0;
                    run++;
                    result[k][0]++;
                    result[k][2] = Math.max(result[k][2], run);
                } else {
                    run = 0;
                }
            }
            // bit k of byte 34: 1 counts all readings beyond, 0 the longest run of them
            int counted = (mConfig[34] >> k & 1) == 1 ? result[k][0] : result[k][2];
            result[k][3] = alarms && counted > 0 && counted * interval() >= 10 * get(LIMIT_DELAY[k]) ? 1 : 0;
        }
        return result;
    }

    @Override
    public synchronized byte[] advertisement() {
        int[] records = records();
        int current = tenths(now());
        String configName = new String(mConfig, NAME_INDEX, CONFIG_SIZE - NAME_INDEX, StandardCharsets.UTF_8).trim();
        byte[] name = (configName.isEmpty() ? mSerial : configName).getBytes(StandardCharsets.UTF_8);
        byte[] state = new byte[14];
        state[0] = (byte) mStatus;
        putLittle(state, 1, current);
        int[][] excursions = excursions(records);
        for (int k = 0; k < LIMIT.length; k++) {
            state[5] |= mStatus == STATUS_RECORDING && beyond(k, current) ? 1 << 7 - k : 0;
            state[6] |= excursions[k][3] << 7 - k;
        }
        state[5] |= fahrenheit() ? 1 : 0;
        state[6] |= mCallMe ? 1 : 0;
        state[7] = (byte) (0x10 | mBattery);
        int max = current;
        int min = current;
        for (int i = 0; i < records.length; i++) {
            max = i == 0 ? records[i] : Math.max(max, records[i]);
            min = i == 0 ? records[i] : Math.min(min, records[i]);
        }
        putLittle(state, 8, max);
        putLittle(state, 10, min);
        Calendar date = calendar(mStatus == STATUS_RECORDING ? mStartTime : mStatus == STATUS_STOPPED ? mStopTime : mConfigTime);
        int month = date.get(Calendar.MONTH) + 1;
        state[12] = (byte) ((month & 1) << 7 | (date.get(Calendar.YEAR) - 2000) & 0x7F);
        state[13] = (byte) (date.get(Calendar.DAY_OF_MONTH) << 3 | month >> 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x02, 0x01, 0x06}, 0, 3);
        out.write(3 + name.length);
        out.write(0xFF);
        out.write(TYPE & 0xFF);
        out.write(TYPE >> 8);
        out.write(name, 0, name.length);
        out.write(1 + state.length);
        out.write(0xFF);
        out.write(state, 0, state.length);
        return out.toByteArray();
    }

    @Override
    public List<byte[]> answer(byte[] written) {
        int at = 0;
        while (at < written.length && written[at] == 0x55) {
            at++;
        }
        byte[] frame = Arrays.copyOfRange(written, at, written.length);
        if (frame.length < 8 || frame[0] != 0x33 || frame[1] != (byte) 0xCC
                || ((frame[2] & 0xFF) << 8 | frame[3] & 0xFF) != frame.length
                || sum(frame, frame.length - 1) != frame[frame.length - 1]) {
            return Collections.emptyList();
        }
        update();
        int index = (frame[7] & 0xFF) << 8 | frame[8] & 0xFF;
        int count = frame.length > 11 ? frame[10] & 0xFF : 0;
        switch (frame[4] & 0xFF) {
            case READ_CONFIG:
                return Collections.singletonList(block(READ_CONFIG, index, count, mConfig));
            case READ_STATISTICS:
                return Collections.singletonList(block(READ_STATISTICS, index, count, statistics()));
            case READ_DATA:
                return Collections.singletonList(readings(index, count));
            case SET_CONFIG:
                return Collections.singletonList(setConfig(index, Arrays.copyOfRange(frame, 11, Math.min(11 + count, frame.length - 1))));
            case CONTROL:
                return Collections.singletonList(control(frame[5]));
            default:
                return Collections.emptyList();
        }
    }

    public byte[] block(int command, int offset, int count, byte[] memory) {
        int from = Math.min(offset, memory.length);
        int to = Math.min(offset + count, memory.length);
        return reply(command, 0, offset, to - from, Arrays.copyOfRange(memory, from, to));
    }

    /** Readings from index on, 4 bytes each: 12-bit magnitude, flags start, pause, stop, sign. */
    public byte[] readings(int index, int count) {
        int[] records = records();
        int from = Math.min(index, records.length);
        int to = Math.min(index + count, records.length);
        byte[] data = new byte[(to - from) * 4];
        for (int i = from; i < to; i++) {
            int magnitude = Math.abs(records[i]);
            data[(i - from) * 4] = (byte) magnitude;
            data[(i - from) * 4 + 1] = (byte) ((i == 0 ? 0x80 : 0)
                    | (mStatus == STATUS_STOPPED && i == records.length - 1 ? 0x20 : 0)
                    | (records[i] < 0 ? 0x10 : 0) | magnitude >> 8 & 0x0F);
        }
        return reply(READ_DATA, 0, index, to - from, data);
    }

    public byte[] setConfig(int index, byte[] data) {
        boolean done = mStatus != STATUS_RECORDING && index + data.length <= CONFIG_SIZE;
        if (done) {
            if (index == NAME_INDEX) {
                Arrays.fill(mConfig, NAME_INDEX, CONFIG_SIZE, (byte) 0);
            }
            System.arraycopy(data, 0, mConfig, index, data.length);
            mStatus = STATUS_CONFIGURED;
            if (index == SET_CONFIG_TIME) {
                mClock = time(data);
                mClockSetAt = SystemClock.elapsedRealtime();
                mConfigTime = mClock;
            }
        }
        return reply(SET_CONFIG, 0, index, 1, new byte[]{(byte) (done ? 1 : 0)});
    }

    public byte[] control(byte command) {
        boolean done = false;
        if (command == CONTROL_START && mStatus != STATUS_RECORDING) {
            int startType = mConfig[32] & 0x07;
            mStartTime = startType == 0 ? now() : startType == 2 ? time(Arrays.copyOfRange(mConfig, 48, 55)) : 0;
            mStatus = startType == 0 ? STATUS_RECORDING : startType == 2 ? STATUS_TIMED_START : STATUS_WAIT_BUTTON;
            done = true;
        } else if (command == CONTROL_STOP && (mConfig[32] >> 4 & 1) == 1
                && mStatus >= STATUS_WAIT_BUTTON && mStatus <= STATUS_PAUSED) {
            mStopTime = now();
            mStatus = STATUS_STOPPED;
            // stop reason, low three bits of byte 38: 4, by software
            mConfig[38] = (byte) (mConfig[38] & 0xF8 | 4);
            done = true;
        }
        return reply(CONTROL, command, 0, 1, new byte[]{(byte) (done ? 1 : 0)});
    }

    /** The statistics block, computed from the readings. */
    public byte[] statistics() {
        int[] records = records();
        int interval = interval();
        byte[] block = new byte[STATISTICS_SIZE];
        // no marked events
        Arrays.fill(block, 32, 112, (byte) 0xFF);
        put(block, 144, NOT_SET, 2);
        put(block, 152, NOT_SET, 2);
        put(block, 160, NOT_SET, 2);
        put(block, 162, NOT_SET, 2);
        put(block, 176, NOT_SET, 2);
        put(block, 184, NOT_SET, 2);
        put(block, 192, NOT_SET, 2);
        put(block, 132, records.length, 2);
        if (records.length > 0) {
            long end = mStatus == STATUS_STOPPED ? mStopTime : now();
            putTime(block, 8, mStartTime);
            putTime(block, 18, end);
            putTime(block, 25, mStartTime);
            put(block, 128, (int) ((end - mStartTime) / 1000), 4);
            int max = records[0];
            int min = records[0];
            double sum = 0;
            double kinetic = 0;
            for (int value : records) {
                max = Math.max(max, value);
                min = Math.min(min, value);
                sum += value;
                double celsius = fahrenheit() ? (value / 10.0 - 32) * 5 / 9 : value / 10.0;
                kinetic += Math.exp(-10000 / (celsius + 273.15));
            }
            // mean kinetic temperature, activation energy 83.144 kJ/mol
            double mkt = -10000 / Math.log(kinetic / records.length) - 273.15;
            put(block, 144, max, 2);
            put(block, 152, min, 2);
            put(block, 160, (int) Math.round(sum / records.length), 2);
            put(block, 162, (int) Math.round(10 * (fahrenheit() ? mkt * 9 / 5 + 32 : mkt)), 2);
        }
        int[][] excursions = excursions(records);
        int normal = records.length;
        for (int k = 0; k < LIMIT.length; k++) {
            block[LIMIT_STATISTICS[k]] = (byte) excursions[k][3];
            put(block, LIMIT_STATISTICS[k] + 9, excursions[k][0] * interval, 4);
            put(block, LIMIT_STATISTICS[k] + 13, excursions[k][1], 2);
        }
        for (int value : records) {
            for (int k = 0; k < LIMIT.length; k++) {
                if (beyond(k, value)) {
                    normal--;
                    break;
                }
            }
        }
        put(block, 265, normal * interval, 4);
        return block;
    }

    public static byte[] reply(int command, int extended, int index, int count, byte[] data) {
        byte[] frame = new byte[12 + data.length];
        frame[0] = 0x33;
        frame[1] = (byte) 0xCC;
        put(frame, 2, frame.length, 2);
        frame[4] = (byte) command;
        frame[5] = (byte) extended;
        put(frame, 7, index, 2);
        frame[10] = (byte) count;
        System.arraycopy(data, 0, frame, 11, data.length);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        return frame;
    }

    public static byte sum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }

    /** A signed 16-bit number of the configuration, high byte first. */
    public int get(int index) {
        return (short) ((mConfig[index] & 0xFF) << 8 | mConfig[index + 1] & 0xFF);
    }

    public static void put(byte[] bytes, int index, int value, int size) {
        for (int i = 0; i < size; i++) {
            bytes[index + i] = (byte) (value >> 8 * (size - 1 - i));
        }
    }

    public static void putLittle(byte[] bytes, int index, int value) {
        bytes[index] = (byte) value;
        bytes[index + 1] = (byte) (value >> 8);
    }

    public static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** A time as year - 2000, month, weekday, day, hour, minute, second. */
    public static void putTime(byte[] bytes, int index, long time) {
        Calendar calendar = calendar(time);
        int[] fields = {calendar.get(Calendar.YEAR) - 2000, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_WEEK) - 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
        for (int i = 0; i < fields.length; i++) {
            bytes[index + i] = (byte) fields[i];
        }
    }

    public static long time(byte[] bytes) {
        Calendar calendar = calendar(0);
        calendar.set(2000 + (bytes[0] & 0xFF), (bytes[1] & 0xFF) - 1, bytes[3] & 0xFF,
                bytes[4] & 0xFF, bytes[5] & 0xFF, bytes[6] & 0xFF);
        return calendar.getTimeInMillis();
    }
}
