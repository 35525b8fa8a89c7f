/*
 * Turns SDK requests into byte frames for a BLE lock and turns reply bytes into typed results.
 * Each builder creates a FrameEncoder with the current SdkConfig sequence value, advances that
 * value with nextByte, then encodes one parameter object. Most builders use a fixed command code;
 * buildCommand, buildIntCommand, buildStringCommand, buildNameListCommand and buildNameCommand
 * take the code from the caller. The two auth builders also write their key argument into
 * SdkConfig's address and lastAddress before encoding. Each parse method creates an empty
 * FrameDecoder, hands it to a parser that fills it during decode, and returns it.
 */
package com.calronor.blesdk;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.calronor.blesdk.entity.EkeyRecord;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.FrameEncoder;
import com.calronor.blesdk.net.KeyPacket;
import com.calronor.blesdk.protocol.DeviceFilter;
import com.calronor.blesdk.protocol.ByteParam;
import com.calronor.blesdk.protocol.DualIntParam;
import com.calronor.blesdk.protocol.EntityResultParser;
import com.calronor.blesdk.protocol.IntStringPairParam;
import com.calronor.blesdk.protocol.IntegerResultParser;
import com.calronor.blesdk.protocol.ListParam;
import com.calronor.blesdk.protocol.LockEvidencesParser;
import com.calronor.blesdk.protocol.LockInfoParser;
import com.calronor.blesdk.protocol.LockStatParser;
import com.calronor.blesdk.protocol.MetersParser;
import com.calronor.blesdk.protocol.NameListParam;
import com.calronor.blesdk.protocol.ObjectResultParser;
import com.calronor.blesdk.protocol.OptRecordsParser;
import com.calronor.blesdk.protocol.RangeParam;
import com.calronor.blesdk.protocol.StringIntParam;
import com.calronor.blesdk.protocol.StringListParser;
import com.calronor.blesdk.protocol.StringPairParam;
import com.calronor.blesdk.protocol.StringParam;
import com.calronor.blesdk.protocol.StringResultParser;
import com.calronor.blesdk.protocol.StringTripleParam;
import com.calronor.blesdk.protocol.LockStatParam;
import com.calronor.blesdk.protocol.AuthEkeyParam;
import com.calronor.blesdk.protocol.NameParam;
import com.calronor.blesdk.protocol.IntStringParam;
import com.calronor.blesdk.store.param.SetTimeParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build outgoing frames and decode replies. Every builder shares the sequence
 * counter held in SdkConfig.
 */
public final class LockProtocol {

    // Advances the frame sequence number, wrapping back to 0 after 127.
    public static byte nextByte(byte b) {
        // Because byte is signed, 127 is the only value above 126, so the cycle runs 0, 1, …, 127,
        // 0. A negative starting value such as -5 simply increments to -4 and climbs from there.
        if (b > 126) {
            return (byte) 0;
        }
        return (byte) (b + 1);
    }

    public static byte[] buildCommand(short cmd) {
        // The encoder captures the current sequence value before the counter advances. A frame
        // therefore carries the value SdkConfig held when the builder was called, and the next
        // builder call gets the following value.
        FrameEncoder encoder = new FrameEncoder(cmd, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        // A null payload encodes the command with no parameter object.
        return encoder.encode(null);
    }

    public static byte[] buildIntCommand(short cmd, int param) {
        FrameEncoder encoder = new FrameEncoder(cmd, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new ByteParam(param));
    }

    public static byte[] buildStringCommand(short cmd, String param) {
        FrameEncoder encoder = new FrameEncoder(cmd, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new StringParam(param));
    }

    public static byte[] buildLockStatCommand(int opId, int switchVal, int mode) {
        FrameEncoder encoder = new FrameEncoder((short) 258, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new LockStatParam(opId, switchVal, mode));
    }

    // Returns null when both lists are empty, so no frame is built.
    public static byte[] buildListCommand(List<Short> firstValues, List<Short> secondValues) {
        // This early return happens before the sequence counter moves, so a skipped frame consumes
        // no sequence number. If only one list is null or empty, the frame is still built and both
        // lists go to ListParam exactly as given.
        if ((firstValues == null || firstValues.isEmpty())
                && (secondValues == null || secondValues.isEmpty())) {
            return null;
        }
        FrameEncoder encoder = new FrameEncoder((short) 516, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new ListParam(firstValues, secondValues));
    }

    /**
     * The caller supplies the command code here, so the same time-window-plus-ids layout can serve
     * several commands.
     */
    public static byte[] buildNameListCommand(short command, String beginTime, String endTime, List<Short> ids) {
        FrameEncoder encoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new NameListParam(beginTime, endTime, ids));
    }

    public static byte[] buildDualIntCommand(int flag, String beginTime, String endTime) {
        FrameEncoder encoder = new FrameEncoder((short) 518, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new DualIntParam(flag, beginTime, endTime));
    }

    public static byte[] buildStringPairCommand(String beginTime, String endTime) {
        FrameEncoder encoder = new FrameEncoder((short) 515, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new StringPairParam(beginTime, endTime));
    }

    public static byte[] buildStringTripleCommand(String text, String beginTime, String endTime) {
        FrameEncoder encoder = new FrameEncoder((short) 514, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new StringTripleParam(text, beginTime, endTime));
    }

    public static byte[] buildIntStringPairCommand(int flag, String beginTime, String endTime) {
        FrameEncoder encoder = new FrameEncoder((short) 517, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new IntStringPairParam(flag, beginTime, endTime));
    }

    public static byte[] buildSetTimeCommand(String time) {
        FrameEncoder encoder = new FrameEncoder((short) 257, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new SetTimeParam(time));
    }

    public static byte[] buildAuthCommand(String lockId, String sysVersion, String sysPassword, String addressArr, String admin) {
        // Both fields receive sysPassword, overwriting anything stored by an earlier auth call,
        // including an AES key left by buildAuthEkeyCommand. They are set before encoding, so they
        // change even if encoding then throws.
        SdkConfig.getInstance().address = sysPassword;
        SdkConfig.getInstance().lastAddress = sysPassword;
        FrameEncoder encoder = new FrameEncoder((short) 3, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new KeyPacket(lockId, sysVersion, sysPassword, addressArr, admin));
    }

    public static byte[] buildAuthEkeyCommand(String blePwd, int ekeySn, String aesKey, String beginDate, String endDate) {
        // This follows the same pattern as buildAuthCommand: aesKey replaces whatever value the
        // last auth builder stored in both fields.
        SdkConfig.getInstance().address = aesKey;
        SdkConfig.getInstance().lastAddress = aesKey;
        // Strip date/time separators so only digits remain.
        String begin = beginDate.replace("-", "").replace(" ", "").replace(":", "");
        // beginDate and endDate must be non-null. For example, "12:30:45" becomes "123045".
        String end = endDate.replace("-", "").replace(" ", "").replace(":", "");
        FrameEncoder encoder = new FrameEncoder((short) 1, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        // Only this builder uses encodeWithTrailer. It passes the value of
        // NBL_SDK.getInstance().getIsMgr() read at call time, so the frame depends on SDK state as
        // well as on the arguments.
        return encoder.encodeWithTrailer(new AuthEkeyParam(blePwd, ekeySn, begin, end), NBL_SDK.getInstance().getIsMgr());
    }

    private static int parseIntSegment(String str, int begin, int end) {
        // The slice is [begin, end) and throws StringIndexOutOfBoundsException when that range
        // falls outside str. The "00" check only shortcuts a case Integer.valueOf would also turn
        // into 0. Text such as "ab" throws NumberFormatException. For example, "0930" with (0, 2)
        // gives "09", which parses to 9.
        String segment = str.substring(begin, end);
        if (TextUtils.isEmpty(segment) || "00".equals(segment)) {
            return 0;
        }
        return Integer.valueOf(segment)
                .intValue();
    }

    public static byte[] buildNameCommand(short command, String name) {
        FrameEncoder encoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new NameParam(name));
    }

    public static byte[] buildStringIntCommand(String meterId, int type, String timing) {
        FrameEncoder encoder = new FrameEncoder((short) 523, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new StringIntParam(meterId, type, timing));
    }

    public static byte[] buildIntStringCommand(int type, String meterId) {
        FrameEncoder encoder = new FrameEncoder((short) 772, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new IntStringParam(type, meterId));
    }

    public static byte[] buildRangeCommand(String hexValue, int begin, int end) {
        FrameEncoder encoder = new FrameEncoder((short) 259, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = nextByte(SdkConfig.getInstance().sequence);
        return encoder.encode(new RangeParam(hexValue, begin, end));
    }

    public static boolean matchesDeviceName(BluetoothDevice device, String[] names) {
        // The loop returns on the first candidate that is a prefix of the device name. A null
        // device or a name that DeviceFilter.isEmpty rejects fails every candidate, and an empty
        // names array gives false. An empty-string candidate matches any named device, because
        // startsWith("") is true. For example, a device named "AB123" with candidates {"CD", "AB"}
        // matches on the second candidate.
        for (String candidate : names) {
            if (device != null && !DeviceFilter.isEmpty(device.getName()) && device.getName()
                    .startsWith(candidate)) {
                return true;
            }
        }
        return false;
    }

    private static NBL_Lock findLockInList(ArrayList<NBL_Lock> locks) {
        for (int index = 0; index < locks.size(); index++) {
        }
        return null;
    }

    private static boolean checkLockList(ArrayList<NBL_Lock> locks) {
        for (int index = 0; index < locks.size(); index++) {
        }
        return false;
    }

    public static FrameDecoder<String> parseStringResult(byte[] data) {
        // Every parse method follows this pattern: the decoder is passed to its parser, so the
        // parser writes its result straight into the object returned here.
        FrameDecoder<String> result = new FrameDecoder<>();
        result.decode(data, new StringResultParser(result));
        return result;
    }

    public static FrameDecoder<EkeyRecord> parseEntityResult(byte[] data) {
        FrameDecoder<EkeyRecord> result = new FrameDecoder<>();
        result.decode(data, new EntityResultParser(result));
        return result;
    }

    public static FrameDecoder<Object> parseObjectResult(byte[] data) {
        FrameDecoder<Object> result = new FrameDecoder<>();
        result.decode(data, new ObjectResultParser(result));
        // This is the only parse method that overrides the message. Any nonzero index after
        // decoding replaces whatever message the parser set with "BLE_OPERATION_FAILED".
        if (result.index != 0) {
            result.message = "BLE_OPERATION_FAILED";
        }
        return result;
    }

    public static FrameDecoder<Integer> parseIntegerResult(byte[] data) {
        FrameDecoder<Integer> result = new FrameDecoder<>();
        result.decode(data, new IntegerResultParser(result));
        return result;
    }

    public static FrameDecoder<NBL_LockInfo> parseLockInfo(byte[] data) {
        FrameDecoder<NBL_LockInfo> result = new FrameDecoder<>();
        result.decode(data, new LockInfoParser(result));
        return result;
    }

    public static FrameDecoder<NBL_LockEvidences> parseLockEvidences(byte[] data) {
        FrameDecoder<NBL_LockEvidences> result = new FrameDecoder<>();
        // New lists are created on each call and handed to the parser, so no list is shared
        // between two decoded frames.
        ArrayList<String> picList = new ArrayList<>();
        ArrayList<String> smsList = new ArrayList<>();
        result.decode(data, new LockEvidencesParser(result, picList, smsList));
        return result;
    }

    public static FrameDecoder<NBL_LockStat> parseLockStat(byte[] data) {
        FrameDecoder<NBL_LockStat> result = new FrameDecoder<>();
        result.decode(data, new LockStatParser(result));
        return result;
    }

    public static FrameDecoder<List<NBL_OptRecord>> parseOptRecords(byte[] data) {
        FrameDecoder<List<NBL_OptRecord>> result = new FrameDecoder<>();
        // A fresh record list is created for each call, so records from one reply never mix with
        // another's; parseMeters does the same for meters.
        ArrayList<NBL_OptRecord> records = new ArrayList<>();
        result.decode(data, new OptRecordsParser(result, records));
        return result;
    }

    public static FrameDecoder<List<NBL_Meter>> parseMeters(byte[] data) {
        FrameDecoder<List<NBL_Meter>> result = new FrameDecoder<>();
        ArrayList<NBL_Meter> meters = new ArrayList<>();
        result.decode(data, new MetersParser(result, meters));
        return result;
    }

    public static FrameDecoder<String> parseStringList(byte[] data) {
        FrameDecoder<String> result = new FrameDecoder<>();
        result.decode(data, new StringListParser(result));
        return result;
    }

    // Replaces the character at the given position (0..15); other positions leave the source unchanged.
    public static String replaceCharAt(String source, int index, String replacement) {
        // Out-of-range indexes return the source unchanged without checking its length. For
        // indexes 0 to 15, the source must be non-null and long enough for the substring calls, or
        // a StringIndexOutOfBoundsException is thrown.
        if (index < 0 || index > 15) {
            return source;
        }
        if (index == 0) {
            return new StringBuilder(String.valueOf(replacement)).append(source.substring(1, source.length()))
                    .toString();
        }
        if (index == 15) {
            // Index 15 replaces the last character of the string, whatever its length. This
            // matches position 15 only when the source has exactly 16 characters.
            return new StringBuilder(String.valueOf(source.substring(0, source.length() - 1))).append(
                    replacement)
                    .toString();
        }
        // For example, source "0000000000000000" with index 3 and replacement "1" gives
        // "0001000000000000". A replacement longer than one character makes the result longer than
        // the source.
        return new StringBuilder(String.valueOf(source.substring(0, index))).append(replacement)
                .append(source.substring(index + 1, source.length()))
                .toString();
    }

    /**
     * Same rules as parseIntSegment: the slice is [begin, end), empty gives 0, and non-digit text
     * throws NumberFormatException.
     */
    public static int parseIntRange(String value, int begin, int end) {
        // For example, "AB12" with (2, 4) slices "12" and returns 12, while (2, 2) slices an empty
        // string and returns 0. A signed slice such as "-07" parses to -7.
        String segment = value.substring(begin, end);
        if (TextUtils.isEmpty(segment) || "00".equals(segment)) {
            return 0;
        }
        return Integer.valueOf(segment).intValue();
    }
}
