/*
 * Serializes a one-byte value and a 12-digit hex string as a frame body, and gathers static
 * helpers that build outgoing command frames and decode replies. Each builder creates a
 * FrameEncoder with the current sequence byte from the SdkConfig singleton, advances that shared
 * sequence through LockProtocol.nextByte, then encodes a BodyWriter for its command. Each parse
 * helper creates a FrameDecoder and passes it to a BodyReader, which fills in decoder.index with
 * the status and decoder.body with the result while decode runs. Builders need to run one at a
 * time, because each reads the sequence and writes it back in separate steps.
 */
package com.calronor.blesdk.protocol;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.calronor.blesdk.NBL_SDK;
import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.entity.EkeyRecord;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.FrameEncoder;
import com.calronor.blesdk.frame.LittleEndianOutputStream;
import com.calronor.blesdk.net.KeyPacket;
import com.calronor.blesdk.store.param.SetTimeParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a one-byte value followed by a 12-digit hex string, lowest byte first.
 */
public class IntStringParam implements BodyWriter {
    int value;
    /**
     * Must hold at least 12 hex characters, two per byte, and characters past index 12 are
     * ignored. A shorter string throws StringIndexOutOfBoundsException, and a pair that is not hex
     * throws NumberFormatException.
     */
    String hexValue;

    public IntStringParam(int value, String hexValue) {
        this.value = value;
        this.hexValue = hexValue;
    }

    @Override
    public void writeBody(LittleEndianOutputStream output) throws IOException {
        output.writeByte(value);
        // Pairs are taken from the end of the string backward, so for "A1B2C3D4E5F6" the six bytes
        // after value are F6, E5, D4, C3, B2, A1.
        output.writeByte(Integer.parseInt(hexValue.substring(10, 12), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(8, 10), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(6, 8), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(4, 6), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(2, 4), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(0, 2), 16));
    }

    private static byte[] buildCommand(short command) {
        // The encoder receives the sequence before it is advanced, so this frame carries the
        // current value and the next frame gets the incremented one. Each other builder in this
        // class follows the same order of steps.
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        // No BodyWriter is supplied, because this command is sent without parameters.
        return frameEncoder.encode(null);
    }

    private static byte[] buildIntCommand(short command, int param) {
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new ByteParam(param));
    }

    private static byte[] buildStringCommand(short command, String param) {
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new StringParam(param));
    }

    private static byte[] buildLockStatCommand(int opId, int switchVal, int mode) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 258, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new LockStatParam(opId, switchVal, mode));
    }

    private static byte[] buildListCommand(List<Short> firstValues, List<Short> secondValues) {
        byte[] packet = null;
        // A frame is built only when at least one list has entries. When both lists are null or
        // empty, null is returned and the shared sequence is left unchanged.
        if((firstValues != null && !firstValues.isEmpty())
            || (secondValues != null && !secondValues.isEmpty())) {
            FrameEncoder frameEncoder = new FrameEncoder((short) 516, SdkConfig.getInstance().sequence);
            byte sequence = SdkConfig.getInstance().sequence;
            sequence = LockProtocol.nextByte(sequence);
            SdkConfig.getInstance().sequence = sequence;
            packet = frameEncoder.encode(new ListParam(firstValues, secondValues));
        }
        return packet;
    }

    private static byte[] buildNameListCommand(short command,  String beginTime, String endTime, List<Short> ids) {
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new NameListParam(beginTime, endTime, ids));
    }

    private static byte[] buildDualIntCommand(int flag, String beginTime, String endTime) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 518, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new DualIntParam(flag, beginTime, endTime));
    }

    private static byte[] buildStringPairCommand(String beginTime, String endTime) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 515, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new StringPairParam(beginTime, endTime));
    }

    private static byte[] buildStringTripleCommand(String text, String beginTime, String endTime) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 514, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new StringTripleParam(text, beginTime, endTime));
    }

    private static byte[] buildIntStringPairCommand(int flag, String beginTime, String endTime) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 517, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new IntStringPairParam(flag, beginTime, endTime));
    }

    /**
     * Command 257 carries the time string through SetTimeParam.
     */
    private static byte[] buildSetTimeCommand(String time) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 257, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new SetTimeParam(time));
    }

    /**
     * sysPassword is stored as both current and last address before command 3 is built, so the
     * config holds it even if encoding then throws.
     */
    private static byte[] buildAuthCommand(String lockId, String sysVersion, String sysPassword, String addressArr, String admin) {
        SdkConfig.getInstance().address = sysPassword;
        SdkConfig.getInstance().lastAddress = sysPassword;
        FrameEncoder frameEncoder = new FrameEncoder((short) 3, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new KeyPacket(lockId, sysVersion, sysPassword, addressArr, admin));
    }

    /**
     * The aesKey argument is stored as the current and last address, just as buildAuthCommand
     * stores its sysPassword.
     */
    private static byte[] buildAuthEkeyCommand(String blePwd, int ekeySn, String aesKey, String beginDate, String endDate) {
        SdkConfig.getInstance().address = aesKey;
        SdkConfig.getInstance().lastAddress = aesKey;
        // Strip the date and time separators before encoding.
        String begin = beginDate.replace("-","").replace(" ","").replace(":","");
        String end = endDate.replace("-","").replace(" ","").replace(":","");
        // Both times are now digits only: a value shaped yyyy-MM-dd HH:mm:ss becomes
        // yyyyMMddHHmmss. A null date throws NullPointerException before the sequence is touched.
        FrameEncoder frameEncoder = new FrameEncoder((short) 1, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        // Unlike the other builders, this one uses encodeWithTrailer. The manager flag is read
        // from the NBL_SDK singleton at the moment of encoding.
        return frameEncoder.encodeWithTrailer(new AuthEkeyParam(blePwd, ekeySn, begin, end), NBL_SDK.getInstance().getIsMgr());
    }

    /**
     * Parses value from begin up to end as a decimal number, and an empty segment or exactly "00"
     * gives 0 without parsing. For "1207", positions 0 to 2 give 12 and positions 2 to 4 give 7
     * ("07"). A segment that is not digits throws NumberFormatException.
     */
    private static int parseIntSegment(String value, int begin, int end) {
        String segment = value.substring(begin, end);
        return !TextUtils.isEmpty(segment) && !"00".equals(segment) ? Integer.valueOf(segment) : 0;
    }

    private static byte[] buildNameCommand(short command, String name) {
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new NameParam(name));
    }

    /**
     * Command 523 sends meterId, type and timing through StringIntParam. Command 772 below writes
     * type and meterId in this class's own layout instead.
     */
    private static byte[] buildStringIntCommand(String meterId, int type, String timing) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 523, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new StringIntParam(meterId, type, timing));
    }

    /**
     * Command 772 uses this class's own layout: the type byte, then meterId's hex pairs in reverse
     * order.
     */
    private static byte[] buildIntStringCommand(int type, String meterId) {
        FrameEncoder frameEncoder = new FrameEncoder((short) 772, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new IntStringParam(type, meterId));
    }

    private static byte[] buildRangeCommand(String hexValue, int begin, int end) {
        // RangeParam writes hexValue's six bytes in reverse pair order, followed by begin and end
        // as single bytes.
        FrameEncoder frameEncoder = new FrameEncoder((short) 259, SdkConfig.getInstance().sequence);
        byte sequence = SdkConfig.getInstance().sequence;
        sequence = LockProtocol.nextByte(sequence);
        SdkConfig.getInstance().sequence = sequence;
        return frameEncoder.encode(new RangeParam(hexValue, begin, end));
    }

    /**
     * Returns true at the first prefix that the device's name starts with. A null device or a name
     * that DeviceFilter.isEmpty rejects never matches, and an empty prefix array gives false. A
     * null array throws NullPointerException when its length is read.
     */
    private static boolean matchesDeviceName(BluetoothDevice device, String[] sNamePrefixes) {
        String[] prefixes = sNamePrefixes;
        int count = sNamePrefixes.length;

        for (int i = 0; i < count; ++i) {
            String prefix = prefixes[i];
            if (device != null && !DeviceFilter.isEmpty(device.getName()) && device.getName().startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    private static NBL_Lock findLockInList(ArrayList<NBL_Lock> list) {
        int index = list.size();

        return null;
    }

    private static boolean checkLockList(ArrayList<NBL_Lock> list) {
        int index = list.size();

        return false;
    }

    private static FrameDecoder<String> parseStringResult(byte[] value) {
        // The decoder is created first and handed to its parser, which sets index and body during
        // decode. Callers read both the status and the result from the returned decoder.
        FrameDecoder<String> result = new FrameDecoder();
        result.decode(value, new StringResultParser(result));
        return result;
    }

    private static FrameDecoder<EkeyRecord> parseEntityResult(byte[] value) {
        FrameDecoder<EkeyRecord> result = new FrameDecoder();
        result.decode(value, new EntityResultParser(result));
        return result;
    }

    private static FrameDecoder<Object> parseObjectResult(byte[] value) {
        FrameDecoder<Object> result = new FrameDecoder();
        result.decode(value, new ObjectResultParser(result));
        // ObjectResultParser records only the status, so the failure message for a non-zero status
        // is set here instead of in the parser.
        if (result.index != 0) {
            result.message = "BLE_OPERATION_FAILED";
        }

        return result;
    }

    private static FrameDecoder<Integer> parseIntegerResult(byte[] value) {
        FrameDecoder<Integer> result = new FrameDecoder();
        result.decode(value, new IntegerResultParser(result));
        return result;
    }

    private static FrameDecoder<NBL_LockInfo> parseLockInfo(byte[] value) {
        FrameDecoder<NBL_LockInfo> result = new FrameDecoder();
        result.decode(value, new LockInfoParser(result));
        return result;
    }

    private static FrameDecoder<NBL_LockEvidences> parseLockEvidences(byte[] value) {
        FrameDecoder<NBL_LockEvidences> result = new FrameDecoder();
        // Fresh lists are created for each call, so entries from one decode never carry into the
        // next. The parser fills one list and attaches both to the entity.
        ArrayList pwds = new ArrayList();
        ArrayList cards = new ArrayList();
        result.decode(value, new LockEvidencesParser(result, pwds, cards));
        return result;
    }

    private static FrameDecoder<NBL_LockStat> parseLockStat(byte[] value) {
        FrameDecoder<NBL_LockStat> result = new FrameDecoder();
        result.decode(value, new LockStatParser(result));
        return result;
    }

    private static FrameDecoder<List<NBL_OptRecord>> parseOptRecords(byte[] value) {
        FrameDecoder<List<NBL_OptRecord>> result = new FrameDecoder();
        // A new list is created for each call, as in parseLockEvidences. OptRecordsParser appends
        // to it and sets it as the body.
        ArrayList list = new ArrayList();
        result.decode(value, new OptRecordsParser(result, list));
        return result;
    }

    private static FrameDecoder<List<NBL_Meter>> parseMeters(byte[] bytes) {
        FrameDecoder<List<NBL_Meter>> result = new FrameDecoder();
        // A new list is created for each call. MetersParser appends each meter to it and sets it
        // as the body.
        ArrayList list = new ArrayList();
        result.decode(bytes, new MetersParser(result, list));
        return result;
    }



    private static FrameDecoder<String> parseStringList(byte[] value) {
        FrameDecoder<String> result = new FrameDecoder();
        result.decode(value, new StringListParser(result));
        return result;
    }

    /**
     * Replaces the single character at position value with dest when value is 0 to 15, and
     * otherwise returns packet unchanged. For "0123456789ABCDEF", value 3 and dest "x" give
     * "012x456789ABCDEF". For a 16-character packet the 0 and 15 branches give the same result as
     * the general branch. With a shorter packet, 15 still replaces the last character, but a
     * middle position at or beyond the length throws StringIndexOutOfBoundsException.
     */
    private static String replaceCharAt(String packet, int value, String dest) {
        return value >= 0 && value <= 15
                ? (value == 0
                ? dest + packet.substring(1, packet.length())
                : (value == 15
                ? packet.substring(0, packet.length() - 1) + dest
                : packet.substring(0, value) + dest + packet.substring(value + 1, packet.length())))
                : packet;
    }

    /**
     * Uses the same rule as parseIntSegment: an empty segment or "00" gives 0, and any other
     * segment is parsed as decimal, so "0312" with positions 2 to 4 gives 12.
     */
    private static int parseIntRange(String value, int begin, int end) {
        String segment = value.substring(begin, end);
        return !TextUtils.isEmpty(segment) && !"00".equals(segment) ? Integer.valueOf(segment) : 0;
    }

    /**
     * Counts up and wraps, since the hex literal is 126. Only 127 exceeds it and becomes 0, and
     * every other value gains one, so negative inputs climb toward zero.
     */
    private static byte nextByte(byte value) {
        return value > (byte)Integer.parseInt("7e", 16) ? 0 : (byte)(value + 1);
    }

    /**
     * Leaves value at 0 and hexValue null, so writeBody throws NullPointerException at the first
     * substring call unless hexValue is assigned first.
     */
    public IntStringParam(){}
}
