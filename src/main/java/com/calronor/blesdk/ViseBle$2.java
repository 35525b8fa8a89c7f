package com.calronor.blesdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.scan.ScanListener;
import com.calronor.blesdk.protocol.DeviceFilter;
import com.calronor.blesdk.protocol.DualIntParam;
import com.calronor.blesdk.protocol.EntityResultParser;
import com.calronor.blesdk.protocol.IntParam;
import com.calronor.blesdk.protocol.IntStringPairParam;
import com.calronor.blesdk.protocol.IntStringParam;
import com.calronor.blesdk.protocol.IntegerResultParser;
import com.calronor.blesdk.protocol.ListParam;
import com.calronor.blesdk.protocol.LockEvidencesParser;
import com.calronor.blesdk.protocol.LockInfoParser;
import com.calronor.blesdk.protocol.LockStatParser;
import com.calronor.blesdk.protocol.MetersParser;
import com.calronor.blesdk.protocol.NameListParam;
import com.calronor.blesdk.protocol.NameParam;
import com.calronor.blesdk.protocol.ObjectResultParser;
import com.calronor.blesdk.protocol.OptRecordsParser;
import com.calronor.blesdk.protocol.RangeParam;
import com.calronor.blesdk.protocol.StringIntParam;
import com.calronor.blesdk.protocol.StringListParser;
import com.calronor.blesdk.protocol.StringPairParam;
import com.calronor.blesdk.protocol.StringParam2;
import com.calronor.blesdk.protocol.StringResultParser;
import com.calronor.blesdk.protocol.StringTripleParam;
import com.calronor.blesdk.protocol.TimeParam;
import com.calronor.blesdk.common.ConnectionHelper;
import com.calronor.blesdk.entity.EkeyRecord;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.exception.ConnectError;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.store.BluetoothLeDeviceStore;
import com.calronor.blesdk.model.param.StringParam;
import com.calronor.blesdk.net.KeyPacket;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.frame.FrameEncoder;

import java.util.ArrayList;
import java.util.List;

//连接外设
public final class ViseBle$2 implements ScanListener {
    final ViseBle owner;
    private final ConnectListener connectCallback;

    ViseBle$2(ViseBle viseBle, ConnectListener connectCallback) {
        this.owner = viseBle;
        this.connectCallback = connectCallback;
    }

    private static ViseBle getOwner(ViseBle$2 viseBle$2) {
        return viseBle$2.owner;
    }

    @Override
    public final void onDeviceFound(BleDevice device){}

    /**
     * Same flow as the MAC scan listener: connect to the first sorted device on the main thread,
     * or call onFail when nothing was found.
     */
    @Override
    public final void onScanFinished(final BluetoothLeDeviceStore scanResultList) {
        if(scanResultList.getSortedDevices().size() > 0){
            //连接设备
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    owner.connect((BleDevice) scanResultList.getSortedDevices().get(0), connectCallback);
                }
            });
        } else {
            new ConnectError();
            connectCallback.onFail();
        }
    }

    @Override
    public final void onScanError(){
        new ConnectError();
        connectCallback.onFail();
    }

    /**
     * Every builder stamps its frame with the current shared sequence and then advances it, so
     * consecutive frames carry different sequence bytes.
     */
    private static byte[] buildCommand(short flags){
        FrameEncoder frameEncoder = new FrameEncoder(flags, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        return frameEncoder.encode(null);
    }

    private static byte[] buildIntCommand(short flags, int data){
        FrameEncoder frameEncoder = new FrameEncoder(flags, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        ConnectionHelper connectionHelper = new ConnectionHelper(data);
        return frameEncoder.encode(connectionHelper);
    }

    private static byte[] buildStringCommand(short flags, String data){
        FrameEncoder frameEncoder = new FrameEncoder(flags, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        StringParam2 stringParam2 = new StringParam2(data);
        return frameEncoder.encode(stringParam2);
    }

    /**
     * Year, month and day go to TimeParam as given; no range check happens in this method.
     */
    private static byte[] buildTimeCommand(int year, int month, int day){
        FrameEncoder frameEncoder = new FrameEncoder((short) 258, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        TimeParam timeParam = new TimeParam(year, month, day);
        return frameEncoder.encode(timeParam);
    }

    /**
     * Returns null, without consuming a sequence number, when both lists are null or empty;
     * callers must handle a null frame.
     */
    private static byte[] buildListCommand(List<Short> acl1, List<Short> acl2){
        if((null != acl1 && !acl1.isEmpty() ) || (null != acl2 && !acl2.isEmpty() )){
            FrameEncoder frameEncoder = new FrameEncoder((short) 516, SdkConfig.getInstance().sequence);
            SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
            ListParam listParam = new ListParam(acl1, acl2);
            return frameEncoder.encode(listParam);
        }
        return null;
    }

    /**
     * Unlike the fixed-code builders, the command code here comes from the caller.
     */
    private static byte[] buildNameListCommand(short flag, String password, String name, List<Short> acl){
        FrameEncoder frameEncoder = new FrameEncoder(flag, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        NameListParam nameListParam = new NameListParam(password, name, acl);
        return frameEncoder.encode(nameListParam);
    }

    private static byte[] buildDualIntCommand(int userId, String password, String timeStart){
        FrameEncoder frameEncoder = new FrameEncoder((short) 518, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        DualIntParam dualIntParam = new DualIntParam(userId, password, timeStart);
        return frameEncoder.encode(dualIntParam);
    }

    private static byte[] buildStringPairCommand(String tag, String methodName){
        FrameEncoder frameEncoder = new FrameEncoder((short) 515, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        StringPairParam stringPairParam = new StringPairParam(tag, methodName);
        return frameEncoder.encode(stringPairParam);
    }

    private static byte[] buildStringTripleCommand(String tag, String meterNumber, String password){
        FrameEncoder frameEncoder = new FrameEncoder((short) 514, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        StringTripleParam stringTripleParam = new StringTripleParam(tag, meterNumber, password);
        return frameEncoder.encode(stringTripleParam);
    }

    private static byte[] buildIntStringPairCommand(int begin, String end, String meterNumber){
        FrameEncoder frameEncoder = new FrameEncoder((short) 517, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        IntStringPairParam intStringPairParam = new IntStringPairParam(begin, end, meterNumber);
        return frameEncoder.encode(intStringPairParam);
    }

    private static byte[] buildStringCommand257(String password){
        FrameEncoder frameEncoder = new FrameEncoder((short) 257, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        StringParam stringParam = new StringParam(password);
        return frameEncoder.encode(stringParam);
    }

    /**
     * Side effect: data is stored as both the current and the last address in SdkConfig before the
     * frame is encoded.
     */
    private static byte[] buildAuthCommand(String tag, String methodName, String data, String signature, String syncWord)
    {
        SdkConfig.getInstance().address = data;
        SdkConfig.getInstance().lastAddress = data;
        FrameEncoder frameEncoder = new FrameEncoder((short) 3, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        KeyPacket keyPacket = new KeyPacket(tag, methodName, data, signature, syncWord);
        return frameEncoder.encode(keyPacket);
    }


    /**
     * Also records data as the current and last address. Dropping '-', ' ' and ':' turns
     * "yyyy-MM-dd HH:mm:ss" into the 14-digit "yyyyMMddHHmmss"; any other separator stays in the
     * string.
     */
    private static byte[] buildTimeSyncCommand(String tag, int syncKey, String data, String startTime, String endTime){
        SdkConfig.getInstance().address = data;
        SdkConfig.getInstance().lastAddress = data;
        // 去掉日期时间中的分隔符
        String s = startTime.replace("-", "");
        s = s.replace(" ", "");
        s = s.replace(":", "");
        String s1 = endTime.replace("-", "");
        s1 = s1.replace(" ", "");
        s1 = s1.replace(":", "");
        FrameEncoder arg3 = new FrameEncoder((short) 1, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        IntParam intParam = new IntParam(tag, syncKey, s, s1);
        // Unlike the other builders, this frame gets a trailer, taken from NBL_SDK's getIsMgr().
        return arg3.encodeWithTrailer(intParam,  NBL_SDK.getInstance().getIsMgr());
    }


    /**
     * Takes hex.substring(begin, end), end exclusive; an empty or "00" segment gives 0.
     * Integer.valueOf parses it as decimal, so "12" gives 12 and "0A" throws
     * NumberFormatException. Indexes outside the string throw StringIndexOutOfBoundsException.
     */
    private static int parseIntSegment(String hex, int begin, int end){
        String segment = hex.substring(begin, end);
        int value = !TextUtils.isEmpty(segment) && !"00".equals(segment) ? Integer.valueOf(segment).intValue() : 0;
        return value;
    }

    private static byte[] buildNameCommand(short command, String data)
    {
        FrameEncoder frameEncoder = new FrameEncoder(command, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        NameParam nameParam = new NameParam(data);
        return frameEncoder.encode(nameParam);
    }

    private static byte[] buildStringIntCommand(String time, int flag, String data)
    {
        FrameEncoder frameEncoder = new FrameEncoder((short) 523, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        StringIntParam stringIntParam = new StringIntParam(time, flag, data);
        return frameEncoder.encode(stringIntParam);
    }

    private static byte[] buildIntStringCommand(int time, String data)
    {
        FrameEncoder frameEncoder = new FrameEncoder((short) 772, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        IntStringParam intStringParam = new IntStringParam(time, data);
        return frameEncoder.encode(intStringParam);
    }

    private static byte[] buildRangeCommand(String password, int timesBegin, int timesEnd)
    {
        FrameEncoder frameEncoder = new FrameEncoder((short) 259, SdkConfig.getInstance().sequence);
        SdkConfig.getInstance().sequence = NBL_SDK$8.nextByte(SdkConfig.getInstance().sequence);
        RangeParam rangeParam = new RangeParam(password, timesBegin, timesEnd);
        return frameEncoder.encode(rangeParam);
    }


    /**
     * True when the device name starts with any of the given prefixes; a null device or empty name
     * never matches. Matching is case-sensitive, and an empty prefix matches every named device.
     */
    private static boolean matchesDeviceName(BluetoothDevice device, String[] names)
    {
        for (String name : names) {
            if (device != null && !DeviceFilter.isEmpty(device.getName())) {
                if (device.getName().startsWith(name))
                    return true;
            }
        }
        return false;
    }

    private static NBL_Lock findLockInList(ArrayList<NBL_Lock> locks)
    {
        locks.size();
        return null;
    }

    private static boolean checkLockList(ArrayList<NBL_Lock> locks) {
        locks.size();
        return false;
    }

    /**
     * Each parse helper makes a fresh decoder and parser per response, so no result or message is
     * shared between calls; the decoder is returned with whatever the parser filled in.
     */
    private static FrameDecoder<String> parseStringResult(byte[] response){
        FrameDecoder<String> frameDecoder = new FrameDecoder<>();
        StringResultParser stringResultParser = new StringResultParser(frameDecoder);
        frameDecoder.decode(response, stringResultParser);
        return frameDecoder;
    }

    private static FrameDecoder<EkeyRecord> parseEntityResult(byte[] response){
        FrameDecoder<EkeyRecord> frameDecoder = new FrameDecoder<>();
        EntityResultParser entityResultParser = new EntityResultParser(frameDecoder);
        frameDecoder.decode(response, entityResultParser);
        return frameDecoder;
    }

    private static FrameDecoder<Object> parseObjectResult(byte[] response){
        FrameDecoder<Object> frameDecoder = new FrameDecoder<>();
        ObjectResultParser objectResultParser = new ObjectResultParser(frameDecoder);
        frameDecoder.decode(response, objectResultParser);
        // Any non-zero index replaces the parser's message with the generic failure text, so
        // callers see only that text for a failed object result.
        if(frameDecoder.index != 0) frameDecoder.message = "BLE_OPERATION_FAILED";
        return frameDecoder;
    }

    private static FrameDecoder<Integer> parseIntegerResult(byte[] response) {
        FrameDecoder<Integer> frameDecoder = new FrameDecoder<>();
        IntegerResultParser integerResultParser = new IntegerResultParser(frameDecoder);
        frameDecoder.decode(response, integerResultParser);
        return frameDecoder;
    }

    private static FrameDecoder<NBL_LockInfo> parseLockInfo(byte[] response) {
        FrameDecoder<NBL_LockInfo> frameDecoder = new FrameDecoder<>();
        LockInfoParser lockInfoParser = new LockInfoParser(frameDecoder);
        frameDecoder.decode(response, lockInfoParser);
        return frameDecoder;
    }

    /**
     * The id and evidence lists are new on every call, so entries from an earlier response never
     * leak into this one.
     */
    private static FrameDecoder<NBL_LockEvidences> parseLockEvidences(byte[] response) {
        FrameDecoder<NBL_LockEvidences> frameDecoder = new FrameDecoder<>();
        ArrayList idList = new ArrayList<>();
        ArrayList evidenceList = new ArrayList<>();
        LockEvidencesParser lockEvidencesParser = new LockEvidencesParser(frameDecoder, idList, evidenceList);
        frameDecoder.decode(response, lockEvidencesParser);
        return frameDecoder;
    }

    private static FrameDecoder<NBL_LockStat> parseLockStat(byte[] response) {
        FrameDecoder<NBL_LockStat> frameDecoder = new FrameDecoder<>();
        LockStatParser lockStatParser = new LockStatParser(frameDecoder);
        frameDecoder.decode(response, lockStatParser);
        return frameDecoder;
    }

    private static FrameDecoder<List<NBL_OptRecord>> parseOptRecords(byte[] response) {
        FrameDecoder<List<NBL_OptRecord>> frameDecoder = new FrameDecoder<>();
        ArrayList<NBL_OptRecord> idList = new ArrayList<>();
        OptRecordsParser optRecordsParser = new OptRecordsParser(frameDecoder, idList);
        frameDecoder.decode(response, optRecordsParser);
        return frameDecoder;
    }

    private static FrameDecoder<List<NBL_Meter>> parseMeters(byte[] response) {
        FrameDecoder<List<NBL_Meter>> frameDecoder = new FrameDecoder<>();
        ArrayList<NBL_Meter> idList = new ArrayList<>();
        MetersParser metersParser = new MetersParser(frameDecoder, idList);
        frameDecoder.decode(response, metersParser);
        return frameDecoder;
    }

    private static FrameDecoder<String> parseStringList(byte[] response) {
        FrameDecoder<String> frameDecoder = new FrameDecoder<>();
        StringListParser stringListParser = new StringListParser(frameDecoder);
        frameDecoder.decode(response, stringListParser);
        return frameDecoder;
    }

    /**
     * Meant for 16-character strings: an index outside 0..15 returns str unchanged, and index 15
     * replaces the last character whatever the length. A ch longer than one character lengthens
     * the result. Example: "0000000000000000", 3, "1" gives "0001000000000000".
     */
    private static String replaceCharAt(String str, int index, String ch) {
        if (index < 0 || index > 15)
            return str;
        if (index == 0) {
            return ch + str.substring(1, str.length());
        } else if (index == 15) {
            return str.substring(0, str.length() - 1) + ch;
        } else {
            return str.substring(0, index) + ch + str.substring(index + 1, str.length());
        }
    }

    /**
     * Same rule as parseIntSegment: decimal parse of substring(begin, end), with an empty or "00"
     * segment giving 0.
     */
    private static int parseIntRange(String hex, int begin, int end) {
        int value = 0;
        String segment = hex.substring(begin, end);
        if (!TextUtils.isEmpty(segment) && !"00".equals(segment)) {
            value = Integer.valueOf(segment);
        }
        return value;
    }

    /**
     * Wraps within the positive byte range: 126 gives 127, and 127 gives 0 instead of overflowing
     * to -128. Negative inputs simply count up, so -5 gives -4.
     */
    private static byte nextByte(byte oldValue) {
        if (oldValue > 126)
            return 0;
        else
            return (byte) (oldValue + 1);
    }
}
