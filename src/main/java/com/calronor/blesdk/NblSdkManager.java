/*
 * Drives a Bluetooth LE smart lock from a single manager object: it obtains an electronic key
 * (ekey) for a lock, checks its validity window, connects to the lock, sends protocol commands and
 * turns the lock's replies into NBL_OptResult callbacks. A lock session starts in
 * setObjectiveLock, which uses a cached ekey or asks the server through TokenRequest, and
 * checkEkey then opens the connection by MAC. After connecting, connectCallback discovers services
 * and writes the notify characteristic; writeCallback then enables notifications, and gattCallback
 * feeds incoming bytes into onDataReceived. Each command method builds a frame with LockProtocol
 * and hands it to send, which splits it into 20-byte writes. Replies are reassembled, dispatched
 * by command code in handleResponse and reported to optCallback, while the connection flags, ekey
 * cache and shared SdkConfig state tie these steps together.
 */
package com.calronor.blesdk;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calronor.blesdk.frame.Frame;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.NotifyListener;
import com.calronor.blesdk.callback.scan.ScanRequest;
import com.calronor.blesdk.common.BleConfig;
import com.calronor.blesdk.common.GattOptions;
import com.calronor.blesdk.connection.GattConnection;
import com.calronor.blesdk.connection.GattManager;
import com.calronor.blesdk.connection.GattRequest;
import com.calronor.blesdk.entity.EkeyRecord;
import com.calronor.blesdk.entity.NBL_EKey;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.calronor.blesdk.exception.BleGattException;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.net.TokenRequest;
import com.calronor.blesdk.protocol.DeviceFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class NblSdkManager {
    private static final String TAG = "Sanky.NBL_SDK";
    private static NblSdkManager instance = null;
    /**
     * Shared SdkConfig singleton holding lastLockId, address, token and password; every result
     * built here is tagged with state.lastLockId, and unbind resets it.
     */
    static SdkConfig state = SdkConfig.getInstance();
    /**
     * Largest number of bytes passed to a single write; send splits any longer frame into chunks
     * of this size.
     */
    private static final int PACKET_SIZE = 20;

    /**
     * Copied into scanRequest.prefixes by startScan, so a scan only reports devices whose names
     * start with one of these strings.
     */
    private String[] deviceNamePrefixes = new String[]{"YG", "XM", "NBL", "FB", "YJ", "CD", "AN","ZS","SA","Sa"};

    /**
     * Raw ekey JSON strings keyed by lock id (state.lastLockId). checkEkey fills it when saveEkey
     * is true, setObjectiveLock reads it, and both unbind and a disconnect empty it.
     */
    private HashMap<String, String> ekeyCache = new HashMap<>();
    ArrayList<NBL_Lock> devices = new ArrayList<>();
    /**
     * Lock identifier used as the ekey cache key and server request argument; lockMac below is the
     * address actually passed to connectByMac.
     */
    String lockId = "";
    private String blePwd = "";//ble 密码
    private String lockMac = "";
    private String token = "";
    private String walletId = "";
    private Context mContext;
    /**
     * Most recent result; it is overwritten just before every callback, so it always reflects the
     * last event reported.
     */
    NBL_OptResult lastResult = null;
    /**
     * Key parsed by checkEkey; the handler reuses its fields to resend authentication, and a
     * disconnect sets it back to null.
     */
    private NBL_EKey ekey = null;
    String cachedEkey = "";
    boolean hasToken = false;
    boolean connected = false;
    boolean authed = false;
    /**
     * True while an ekey-based authentication is in progress. The 3-argument setObjectiveLock sets
     * it; the 2-argument form and a disconnect clear it. The handler only resends authentication
     * while it is set.
     */
    boolean isAuthing =false;
    /**
     * Turns on hex dumps in send and onDataReceived, and lets LogSink pass log lines to
     * android.util.Log.
     */
    boolean debug =false;
    /**
     * When false, checkEkey still uses a valid key but does not keep it in ekeyCache, so the next
     * session asks the server again.
     */
    private boolean saveEkey = true;
    private byte isManager = 0x01;
    /**
     * Accumulates the packets of a multi-frame reply until onDataReceived sees a complete frame.
     */
    ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
    /**
     * Rebuilt on every send call; it holds the chunks of the current message only.
     */
    private LinkedList<byte[]> packetQueue = new LinkedList<>();
    public ScanCallback scanListener ;
    NBL_OptCallback optCallback ;

     /**
      * Created with the no-argument Handler constructor, so it is bound to the looper of the
      * thread that constructs the manager.
      */
     Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch(msg.what)
            {
                // Resends the authentication frame with the stored ekey, but only while an
                // authentication is in progress and a key has been parsed.
                case 0x7530:
                    // 使用已获取的密钥重新发送鉴权
                    if(isAuthing && ekey!=null){
                        // A password supplied to setObjectiveLock overrides the one carried inside
                        // the ekey; the ekey's own password is used only when none was given.
                        if(TextUtils.isEmpty(blePwd)){
                             sendAuthEkey(ekey.blePwd,ekey.lockEkeySn,ekey.aesKey,ekey.beginDate,ekey.endDate);
                        }else {
                            sendAuthEkey(blePwd,ekey.lockEkeySn,ekey.aesKey,ekey.beginDate,ekey.endDate);
                        }
                    }
                    break;
            }
        }
    };
    private NblSdkManager() {


    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    private static synchronized NblSdkManager getInstance() {

        if (instance == null) {
            synchronized (NblSdkManager.class) {
                if (instance == null) {
                    instance = new NblSdkManager();
                }
            }
        }
        return instance;
    }



    /**
     * Stores the context and token, then starts the token request when a token is given. Without
     * BLE support it stops before initBle, which leaves connector unset, so the later GATT calls
     * cannot run.
     */
    private void init(Context mContext, String token) {
        this.mContext = mContext;
        this.token= token;
        if(!TextUtils.isEmpty(token)){
            fetchToken(this.token);
        }
        //check bluetooth status
        if (!BleSupport.isBleSupported(mContext)) {
            Log.e(TAG, "NOT SUPPORT BLE");// 设备不支持蓝牙
            return;
        }
        // When Bluetooth is off, the context is cast to Activity to request enabling, so in that
        // case the caller must pass an Activity.
        if (!BleSupport.isBleEnabled(mContext)) {
            Log.e(TAG, "BleEnable");// 设备未开启蓝牙
            BleSupport.requestEnable((Activity) mContext);
        }
        // Reached whether or not Bluetooth was already on; the enable request above does not wait
        // for the user's answer.
        initBle(mContext);

    }

    /**
     * Clears the BLE library state, the session flags, the key cache and the shared SdkConfig,
     * returning the manager to its pre-session settings (for example saveEkey back to true).
     */
    private void unbind() {

        ViseBle.getInstance().clear();
        connected = false;
        isAuthing = false;
        hasToken = false;
        debug = false;
        saveEkey = true;
        ekeyCache.clear();
        state.reset();
    }
    /**
     * Connects without an ekey: the first argument becomes the lock id and the second is used as
     * the connect address. Both must be non-empty; otherwise nothing happens.
     */
    private void setObjectiveLock(String blueToothMac,String lockName)
    {
        Logger.debug(TAG, "setObjectiveLock" + blueToothMac+"--"+lockName);
        if (!TextUtils.isEmpty(blueToothMac) && !TextUtils.isEmpty(lockName))
        {
            state.lastLockId = blueToothMac;
            lockId = blueToothMac;
            lockMac = lockName;

            isAuthing = false;
            connectDevice(lockMac);//打开和蓝牙的连接

        }
    }
    /**
     * Starts an ekey-authenticated session. It drops a connection to a different lock, reports
     * success at once if the same lock is already authenticated, and otherwise gets a key from the
     * cache or the server.
     */
    private void setObjectiveLock(String blueToothMac, String userid,String authStr) {
        Logger.debug(TAG, "setObjectiveLock" + blueToothMac+"\n"+userid+"\n"+authStr);

        if (TextUtils.isEmpty(blueToothMac)) {
            return;
        }
        // Only the case "connected to another lock" disconnects. Connected to the same lock but
        // not yet authenticated falls through and authenticates again over the existing link.
        if (this.connected && !lockId.equals(blueToothMac)) {
            Logger.debug(TAG, "Mobile Disconnect");
            if((connectedDevice!=null) && ViseBle.getInstance().isConnected(connectedDevice)) {
                ViseBle.getInstance().disconnect(connectedDevice);
            }
        }else if(connected && lockId.equals(blueToothMac)){
            if(authed){
                // Code 0 is reported through onAuthBle, the same callback as a real authentication
                // reply, so the caller sees one success path.
                lastResult = new NBL_OptResult(0,"ReAuth_Ble_Succss",blueToothMac);
                if (optCallback != null) optCallback.onAuthBle(lastResult);
                return;
            }
        }
        // state.lastLockId must be set before checkEkey runs, because checkEkey stores the key in
        // ekeyCache under state.lastLockId.
        state.lastLockId = blueToothMac;
        lockId = blueToothMac;
        blePwd = authStr;
        walletId = userid;
        isAuthing = true;
        // A cache hit skips the server; checkEkey then both validates the key and opens the
        // connection. The 20002 notice is sent even when checkEkey reports the key as out of
        // range.
        cachedEkey = ekeyCache.get(blueToothMac);//判断本地是否有密钥
        if (!TextUtils.isEmpty(cachedEkey)) {
            Logger.info(TAG, "Cache Ekey:" + cachedEkey);
            checkEkey(cachedEkey);//判断缓存密钥是否过期
            lastResult = new NBL_OptResult(20002,"GET_CACHE_EKEY",lockId);
            if (optCallback != null) optCallback.onCommon(lastResult);
        } else {
            Logger.info(TAG, "Get EKEY: ");
            TokenRequest gs = new TokenRequest();
            gs.listener = new EkeyCallback(this);
            // Without a token the key request is not sent. The token fetch is started instead, and
            // 10002 is reported, so the caller has to call again once the token is available.
            if(!hasToken){
                Logger.info(TAG, "Get EKEY: Token NOT EXSIT ,PLEASE INIT SDK");
                state.token = "";
                state.password = state.defaultPassword;
                fetchToken(token);
                lastResult = new NBL_OptResult(10002,"GET EKEY","TOKEN_NO_EXSIT");
                if (optCallback != null) optCallback.onCommon(lastResult);
            }else {
                gs.requestCert(walletId,token,lockId);
            }
        }

    }

    /**
     * Drops any current link first, so only one lock is connected at a time. The connection
     * outcome arrives through connectCallback.
     */
    private void connectDevice(String lockMac) {
        Logger.debug(TAG, "Connect Device: " + lockMac);
        if((connectedDevice!=null) && ViseBle.getInstance().isConnected(connectedDevice)) {
            ViseBle.getInstance().disconnect(connectedDevice);
        }
        ViseBle.getInstance().connectByMac(lockMac,connectCallback);
    }

    private void disconnect() {
        Logger.debug(TAG, "Mobile Disconnect");
        if((connectedDevice!=null) && ViseBle.getInstance().isConnected(connectedDevice)) {
            ViseBle.getInstance().disconnect(connectedDevice);
        }
    }

    /**
     * Empties the previous results before starting, so devices only holds lock entries from the
     * current scan.
     */
    private void startScan() {
        if(devices!=null){
            devices.clear();
        }
        // 只扫描名称以这些前缀开头的设备
        this.scanRequest.prefixes = Arrays.asList(deviceNamePrefixes);
        ViseBle.getInstance().startScan(this.scanRequest);
    }

    private void stopScan() {
        ViseBle.getInstance().stopScan(this.scanRequest);
    }

    private String getLockMac() {
        return this.lockMac;
    }

    private byte getIsMgr() {
        return this.isManager;
    }

    private void setIsMgr( byte isManager) {
        this.isManager = isManager;
    }

    private void setDebug( boolean debug) {
        this.debug = debug;
    }
    private boolean getDebug() {
        return this.debug;
    }

    private void setSave( boolean save) {
        this.saveEkey = save;
    }

    private void setOptDelegate( NBL_OptCallback optCallback) {
        this.optCallback = optCallback;
    }
    private void setScanCallback( ScanCallback scanListener) {
        this.scanListener = scanListener;
    }
    private ArrayList<NBL_Lock> getDevices() {
        return this.devices;
    }
    /**
     * Sends the lock initialisation frame; its reply comes back as command 3 and is reported
     * through onInitBleLock.
     */
    private void initLock( String lockId,String sysVersion, String sysPassword, String addressArr, String admin) {
        byte[] message = LockProtocol.buildAuthCommand( lockId, sysVersion, sysPassword, addressArr, admin);

        if (message != null) {
            send(message);
        }
    }

    /**
     * Builds the ekey authentication frame. Its reply is handled as command 1, which sets or
     * clears authed.
     */
    public final void sendAuthEkey(String blePwd , int ekeySn , String aesKey , String beginDate , String endDate){

        Logger.debug(TAG, "sendAuthEkey " + beginDate +"-"+endDate);
        byte[] message = LockProtocol.buildAuthEkeyCommand(blePwd, ekeySn, aesKey,beginDate,endDate);
        if (message != null) {
            send(message);
        }
    }
    /**
     * Like the methods below, it builds a frame through LockProtocol and sends it only when the
     * builder returns non-null. The reply arrives later through handleResponse under the same
     * command code (here 1281 goes to onFindLock).
     */
    private void findLock() {
        byte[] message = LockProtocol.buildCommand((short) 1281);
        if (message != null) {
            send(message);
        }
    }



    private void openLock() {
        byte[] message = LockProtocol.buildCommand((short) 1025);
        if (message != null) {
            send(message);
        }
    }

    private void closeLock() {
        byte[] message = LockProtocol.buildCommand((short) 1026);
        if (message != null) {
            send(message);
        }
    }

    private void modOpenPwd( String newOpenPwd) {
        byte[] message = LockProtocol.buildStringCommand( (short) 522,newOpenPwd  );
        if (message != null) {
            send(message);
        }
    }

    private void modBlePwd( String newBlePwd) {
        byte[] message = LockProtocol.buildStringCommand( (short) 2,newBlePwd  );
        if (message != null) {
            send(message);
        }
    }

    private void getRecords() {
        byte[] message = LockProtocol.buildCommand((short) 770);
        if (message != null) {
            send(message);
        }
    }

    private void delRecords() {
        byte[] message = LockProtocol.buildCommand((short) 771);
        if (message != null) {
            send(message);
        }
    }

    private void setTime( String timeStr) {
        byte[] message = LockProtocol.buildSetTimeCommand( timeStr );
        if (message != null) {
            send(message);
        }
    }


    private void addPwd( String lockNo,String startDate, String endDate) {
        byte[] message = LockProtocol.buildStringTripleCommand( lockNo , startDate,endDate );
        if (message != null) {
            send(message);
        }
    }

    private void extPwd( int index,String startDate, String endDate) {
        byte[] message = LockProtocol.buildIntStringPairCommand( index,startDate,endDate );
        if (message != null) {
            send(message);
        }
    }


    private void addCard( String cardNo, String rfidNo  ) {
        byte[] message = LockProtocol.buildStringPairCommand( cardNo , rfidNo );
        if (message != null) {
            send(message);
        }
    }
    private void extCard( int no,String cardNo, String rfidNo  ) {
        byte[] message = LockProtocol.buildDualIntCommand( no,cardNo , rfidNo );
        if (message != null) {
            send(message);
        }
    }


    private void qryEvidence(int id) {
        byte[] message = LockProtocol.buildIntCommand( (short) 513 ,id);
        if (message != null) {
            send(message);
        }
    }


    /**
     * ids and types are passed as two separate lists to the list builder, so they are expected to
     * line up by position.
     */
    private void delEvidence(List<Short> ids, List<Short> types) {
        byte[] message = LockProtocol.buildListCommand( ids, types);
        if (message != null) {
            send(message);
        }
    }

    private void delAllEvidence(int type) {
        byte[] message = LockProtocol.buildIntCommand( (short) 519,type);
        if (message != null) {
            send(message);
        }
    }
    private void getLockStat() {
        byte[] message = LockProtocol.buildCommand((short) 769);
        if (message != null) {
            send(message);
        }
    }
    private void getLockInfo() {
        byte[] message = LockProtocol.buildCommand((short) 4);
        if (message != null) {
            send(message);
        }
    }
    /**
     * The three settings travel in one frame, so each call replaces all three values together.
     */
    private void setLockStat(int autoLockDelay, int cduNum,int sound) {

        byte[] message = LockProtocol.buildLockStatCommand( autoLockDelay,cduNum,sound  );
        if (message != null) {
            send(message);
        }

    }

    private void closeRandomPassword()
    {
        byte[] message = LockProtocol.buildCommand((short) 520);
        if (message != null) {
            send(message);
        }
    }

    private void openRandomPassword()
    {
        byte[] message = LockProtocol.buildCommand((short) 521);
        if (message != null) {
            send(message);
        }
    }
    private void addMeter( String meterNo,int start,int end ) {
        byte[] message = LockProtocol.buildRangeCommand( meterNo,start,end  );
        if (message != null) {
            send(message);
        }
    }

    private void delMeter( String meterNo ) {
        byte[] message = LockProtocol.buildNameCommand( (short) 260,meterNo  );
        if (message != null) {
            send(message);
        }
    }

    private void getMeters() {
        byte[] message = LockProtocol.buildCommand((short) 261);
        if (message != null) {
            send(message);
        }
    }

    private void pullMeter( String meterNo,int openOrClose,String numbers ) {
        byte[] message = LockProtocol.buildStringIntCommand( meterNo,openOrClose,numbers  );
        if (message != null) {
            send(message);
        }
    }

    private void getBeforeMeterNum( int openOrClose,String meterNo ) {
        byte[] message = LockProtocol.buildIntStringCommand( openOrClose,meterNo  );
        if (message != null) {
            send(message);
        }
    }

    private void getCurrentMeterNum( String meterNo ) {
        byte[] message = LockProtocol.buildNameCommand( (short) 773,meterNo  );
        if (message != null) {
            send(message);
        }
    }

    /**
     * 发送指令，超过20字节时分包发送
     * @param message
     */
    private void send(byte[] message) {

        // Cleared first, so packets left over from an earlier message are never resent.
        this.packetQueue.clear();
        int length;
        // A frame of exactly PACKET_SIZE bytes is sent whole. Longer frames are cut into full
        // chunks plus a remainder: a 45-byte frame gives end 0→20 (20 bytes), 20→40 (20 bytes),
        // then 40 + 20 > 45, so the last chunk holds 5 bytes.
        if (message.length > PACKET_SIZE) {
            int divided;
            ByteArrayInputStream rfdis = new ByteArrayInputStream(message);
            length = message.length;
            int remnant;
            int end = 0;
            while (end < length) {
                divided = PACKET_SIZE + end;
                if (divided <= length) {
                    remnant = PACKET_SIZE;
                } else {
                    remnant = length - end;
                }

                byte[] buf = new byte[remnant];
                // The loop advances by the number of bytes actually read, which for an in-memory
                // stream equals the chunk size, so the loop ends exactly at length.
                end += rfdis.read(buf, 0, buf.length);
                packetQueue.add(buf);
            }
        } else {
            packetQueue.add(message);
        }
        // Chunks are written in order with a 100 ms pause after each, so the calling thread blocks
        // about 100 ms per chunk (a 45-byte frame takes about 300 ms).
        for (byte[] packet : this.packetQueue) {
            if (packet != null) {
                if (this.debug) {
                    Frame.logHex("Sanky.NBL_SDK===send===", packet, packet.length);
                }
                // write silently does nothing when no device is connected, so commands sent before
                // onConnected are lost.
                write(packet);
                sleepBriefly();
            }
        }

    }

    /**
     * Receives raw notification bytes. Single frames go straight to handleResponse; multi-frame
     * pieces are gathered in frameBuffer until the assembled bytes look complete.
     */
    private void onDataReceived(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (this.debug) {
            Frame.logHex("Sanky.NBL_SDK===received===", data, data.length);
        }
        // Type 1 is a complete frame; type 2 starts a new multi-frame reply; any other type is
        // treated as a continuation and appended.
        int frameType = Frame.frameType(data);
        if (frameType == 1) {
            Logger.debug(TAG, "Frame.SINGLE_FRAME");
            handleResponse(data);
            return;
        }
        // 2: first frame of a multi-frame response
        if (frameType == 2) {
            // Resetting on a first frame discards any partial reply that never completed, so a
            // fresh reply is not glued onto old bytes.
            frameBuffer.reset();
        }
        try {
            frameBuffer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] copyData = frameBuffer.toByteArray();
        // A reply counts as complete when its length minus 4 is a multiple of 16 and its last byte
        // is 0xEF. For example, 36 bytes gives 32 % 16 == 0, which is complete if it ends in 0xEF;
        // 30 bytes gives 26 % 16 == 10, so the code keeps waiting.
        if (((copyData.length - 4) % 16 == 0) && (copyData[copyData.length - 1] == (byte) 0xEF)) {
            Logger.debug(TAG, "Frame.DUO_FRAME");
            frameBuffer.reset();
            handleResponse(copyData);
        }
    }

    /**
     * Turns one complete reply into a result. Replies shorter than 3 bytes, or with the status
     * byte at index 2 flagged, stop early; otherwise the frame is validated and its command code
     * selects the parser and callback.
     */
    private void handleResponse(byte[] rawResponse) {
        if (rawResponse == null || rawResponse.length < 3) {
            Logger.debug(TAG, "onCharacteristicsRead: failed to check data");
            lastResult = new NBL_OptResult(40005, "CHECK_DATA_ORDER", state.lastLockId);
            if (optCallback != null) optCallback.onCommon(lastResult);
            return;
        }
        //0x00:UNKOWN ORDER  0x02:BLUETOOTH DISCONNECT 0x03 CHECK POINT ERROR
        if(rawResponse[2]==0x00){
            Logger.debug(TAG, "onCharacteristicsNotify: UNKOWN ORDER");
            lastResult = new NBL_OptResult(40001, "UNKOWN ORDER", state.lastLockId);
            if (optCallback != null) optCallback.onCommon(lastResult);
            return;
        }
        // This reply status goes to onDisConn, but the connection flags stay unchanged; only
        // onQMLockDisconnect clears them.
        if(rawResponse[2]==0x02){
            Logger.debug(TAG, "onCharacteristicsNotify: BLUETOOTH DISCONNECT");
            lastResult = new NBL_OptResult(40003, "BLE_DISCONNECT", state.lastLockId);
            if (optCallback != null) optCallback.onDisConn(lastResult);
            return;
        }
        if(rawResponse[2]==0x03){
            Logger.debug(TAG, "onCharacteristicsNotify: CHECK POINT ERROR");
            lastResult = new NBL_OptResult(40002, "CHECK_POINT_ERROR", state.lastLockId);
            if (optCallback != null) optCallback.onCommon(lastResult);
            return;
        }
        // A frame that fails this check is reported with the same 40005 code as a too-short reply.
        if (Frame.isValidFrame(rawResponse)) {
            int cmd = Frame.decodeValue(rawResponse);
            Logger.debug(TAG, "onCharacteristicsNotify: cmd ===" + cmd);
            FrameDecoder result;
            switch (cmd) {
                // Authentication reply: index 0 means success. On success the key record in the
                // body updates state.address and authed becomes true; any other index sets authed
                // to false.
                case 1: {
                    result = LockProtocol.parseEntityResult(rawResponse);
                    if(result.index==0){
                        if (result.body != null) {
                            // Replaces one character of state.address at the record's index with
                            // its reference value; onConnecting and a disconnect reset
                            // state.address to empty.
                            state.address =
                                    LockProtocol.replaceCharAt(state.address, ((EkeyRecord) result.body).index, ((EkeyRecord) result.body).reference);
                        }
                    }
                    if(result.index==0){
                        authed=true;
                    }else{
                        authed=false;
                    }
                    lastResult = new NBL_OptResult(result.index, "CMD_AUTH_BLE", state.lastLockId);
                    if (optCallback != null) optCallback.onAuthBle(lastResult);
                    break;
                }
                case 7:{
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult(result.index, "CMD_BLE_DIS_CONN", state.lastLockId);
                    if (optCallback != null) optCallback.onDisConn(lastResult);
                    break;
                }
                case 1281: {
                    result = LockProtocol.parseObjectResult(rawResponse);

                    // Most replies use the five-argument result form, which carries the label,
                    // index, message, lock id and the numeric code as text.
                    lastResult = new NBL_OptResult("FIND_LOCK", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onFindLock(lastResult);
                    break;
                }
                case 4: {
                    result = LockProtocol.parseLockInfo(rawResponse);
                    lastResult = new NBL_OptResult("QRY_PDT_INFO", result.index, result.message, state.lastLockId, "" + result.code);
                    // The body is cast to the type the callback expects, so each parser must
                    // return a body of that type for this code.
                    if (optCallback != null) optCallback.onGetLockInfo(lastResult, (NBL_LockInfo) result.body);
                    break;
                }
                case 769: {
                    result = LockProtocol.parseLockStat(rawResponse);
                    lastResult = new NBL_OptResult("QRY_DYN_INFO", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onGetLockStat(lastResult, (NBL_LockStat) result.body);
                    break;
                }
                case 770: {
                    result = LockProtocol.parseOptRecords(rawResponse);
                    lastResult = new NBL_OptResult("QRY_OPT_REC", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onGetRecords(lastResult, (List) result.body);
                    break;
                }
                case 261: {
                    result = LockProtocol.parseMeters(rawResponse);
                    lastResult = new NBL_OptResult("QRY_OPT_REC", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onGetMeters(lastResult, (List) result.body);
                    break;
                }
                case 3: {
                    result = LockProtocol.parseStringResult(rawResponse);
                    Logger.debug(TAG, "INIT_BLE" + result.body);
                    lastResult = new NBL_OptResult("INIT_BLE", result.index, result.message, state.lastLockId, "" + result.code);
                    if(optCallback != null) optCallback.onInitBleLock(lastResult, (String) result.body);
                    break;
                }
                case 1025: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("OPEN_LOCK", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onOpenLock(lastResult);
                    break;
                }
                case 1026: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("CLOSE_LOCK", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onCloseLock(lastResult);
                    break;
                }
                case 2: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("MOD_BLE_PWD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onModifyBlePassword(lastResult);
                    break;
                }
                case 522: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("MOD_OPEN_PWD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onModOpenPwd(lastResult);
                    break;
                }
                case 257: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("SET_SYS_TIME", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onSetTime(lastResult);
                    break;
                }
                case 771: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("DEL_OPT_REC", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onDelRecords(lastResult);
                    break;
                }
                case 258: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("SET_SYS_STATUS", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onSetLockStat(lastResult);
                    break;
                }
                case 514: {
                    result = LockProtocol.parseIntegerResult(rawResponse);
                    lastResult = new NBL_OptResult("REG_PWD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onAddPwd(lastResult, (Integer) result.body);
                    break;
                }
                case 515: {
                    result = LockProtocol.parseIntegerResult(rawResponse);
                    lastResult = new NBL_OptResult("REG_CARD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onAddCard(lastResult, (Integer) result.body);
                    break;
                }
                case 517: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("EXT_REG_PWD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onExtPwd(lastResult);
                    break;
                }
                case 518: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("EXT_REG_CARD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onExtCard(lastResult);
                    break;
                }
                case 516: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("DEL_REGISTER", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onDelEvidence(lastResult);
                    break;
                }
                case 513: {
                    result = LockProtocol.parseLockEvidences(rawResponse);
                    lastResult = new NBL_OptResult("QRY_REGISTER", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onQryEvidence(lastResult, (NBL_LockEvidences) result.body);
                    break;
                }
                case 519: {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("DEL_ALL", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onDelAllEvidence(lastResult);
                    break;
                }
                case 520:
                {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("CLOSE_RANDOM_PASSWORD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onCloseRandomPassword(lastResult);
                    break;
                }
                case 521:
                {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult("OPEN_RANDOM_PASSWORD", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onOpenRandomPassword(lastResult);
                    break;
                }
                case 259:
                {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    // The meter replies here use the short three-argument form, so only the index,
                    // label and lock id are reported, with no message or code.
                    lastResult = new NBL_OptResult(result.index, "ADD_METER", state.lastLockId);
                    if (optCallback != null) optCallback.onAddMeter(lastResult);
                    break;
                }
                case 260:
                {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult(result.index, "DEL_METER", state.lastLockId);
                    if (optCallback != null) optCallback.onDelMeter(lastResult);
                    break;
                }
                case 523:
                {
                    result = LockProtocol.parseObjectResult(rawResponse);
                    lastResult = new NBL_OptResult(result.index, "PULL_METER", state.lastLockId);
                    if (optCallback != null) optCallback.onOpenorCloseMeter(lastResult);
                    break;
                }
                case 772:
                {
                    result = LockProtocol.parseStringList(rawResponse);
                    lastResult = new NBL_OptResult("CHECK_METER_SINGLE_GONE", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onGetMeterBeforeNum(lastResult, (String)result.body);
                    break;
                }
                case 773:
                {
                    result = LockProtocol.parseStringList(rawResponse);
                    lastResult = new NBL_OptResult("CHECK_METER_SINGLE_CUR", result.index, result.message, state.lastLockId, "" + result.code);
                    if (optCallback != null) optCallback.onGetMeterNum(lastResult, (String)result.body);
                    break;
                }

                // A valid frame with an unhandled command code is reported as 40000 through
                // onCommon, so no reply goes unanswered.
                default:
                    Logger.debug(TAG, "unknown cmd: " + cmd);
                    lastResult = new NBL_OptResult(40000, "UNKOWN_CMD", state.lastLockId);
                    if (optCallback != null) optCallback.onCommon(lastResult);
                    break;
            }
        } else {
            Logger.debug(TAG, "onCharacteristicsRead: failed to check data");
            lastResult = new NBL_OptResult(40005, "CHECK_DATA_ORDER", state.lastLockId);
            if (optCallback != null) optCallback.onCommon(lastResult);
        }
    }

    /**
     * Starts a token request only when no token is held yet. The answer arrives asynchronously
     * through TokenCallback.
     */
    private void fetchToken(String token){
        Logger.info(TAG, "GET TOKEN: ");
        TokenRequest gs = new TokenRequest();
        gs.listener = new TokenCallback(this);
        if(!hasToken)
            gs.initToken(token);
    }



    /**
     * Same request logic as the cache-miss branch of the 3-argument setObjectiveLock: without a
     * token it falls back to fetching one and reports 10002.
     */
    private void fetchEkey() {
        Logger.info(TAG, "Get EKEY: ");
        TokenRequest gs = new TokenRequest();
        gs.listener = new EkeyCallback(this);
        if(!hasToken){
            Logger.info(TAG, "Get EKEY: Token NOT EXSIT ,PLEASE INIT SDK");
            state.token = "";
            state.password = state.defaultPassword;
            fetchToken(token);
            lastResult = new NBL_OptResult(10002,"GET EKEY","TOKEN_NO_EXSIT");
            if (optCallback != null) optCallback.onCommon(lastResult);
        }else {
            gs.requestCert(walletId,token,lockId);
        }
    }



    /**
     * 判断服务器返回的密钥是否可用，未到生效时间和已过期不能使用
     * @param key
     */
    final void checkEkey(String key) {
        // The server or cache string is parsed as JSON into NBL_EKey; ekey is replaced even when
        // the key turns out to be out of range.
        ekey = JSON.parseObject(key, NBL_EKey.class);
        if (ekey != null) {
            int res = DeviceFilter.checkTimeStatus(ekey.beginDate, ekey.endDate);
            // checkTimeStatus returns 0 only for a usable range. Any other value reports 20004 and
            // leaves the cache and connection untouched.
            if (res == 0) {//0为可以正常使用
                //connect mac
                if(!DeviceFilter.isEmpty(ekey.mac)){
                    lockMac = ekey.mac;
                    Logger.info(TAG, "CheckEkeyInfo connect:" + lockMac);
                    connectDevice(lockMac);
                }
                // Stored under state.lastLockId, which setObjectiveLock sets before calling here,
                // so a later session for the same lock finds this key.
                if (saveEkey) {
                    ekeyCache.put(state.lastLockId, key);
                }
            } else {
                Logger.debug(TAG, "CheckEkeyInfo ekey is outtime");
                lastResult = new NBL_OptResult(20004, "CHECK EKEY", lockId);
                if (optCallback != null) optCallback.onCommon(lastResult);
            }
        }
    }


    /**
     * Pauses the calling thread for 100 ms between packet writes. If interrupted, it prints the
     * stack trace and the pause ends early.
     */
    private static void sleepBriefly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures scanning (scan period 3, three GATT retries, one stack connect retry) before
     * initialising the library, then takes its connector, which write, writeCharacteristic and
     * enableNotify all depend on.
     */
    private void initBle( Context context) {
        if (context == null)
            return;
        Logger.debug(TAG, "initViseBle");

        // 初始化自定义配置
        BleConfig bleConfig = ViseBle
                .getScanner()
                .withNameFilter()
                .withMacFilter()
                .getConfig();      // 初始化BleConfig
        bleConfig.scanPeriod = 3; // 设置扫描周期
        BleConfig gattConfig = bleConfig.gatt();  // GATT连接相关参数
        gattConfig.gattRetryCount = 3; // 设置GATT连接过程重试次数
        gattConfig.stack()  // BLE协议栈连接相关参数
                .connectRetryCount = 1;//设置BLE协议栈连接过程重试次数
        // The application context is passed so the library does not hold on to an Activity.
        ViseBle.getInstance().init(context.getApplicationContext());
        this.connector = ViseBle.getInstance().connector;// 初始化Connector
    }


    /**
     * Connection lifecycle: it records the connected device, starts service discovery and the
     * notify setup, and clears all session state on disconnect.
     */
    private ConnectListener connectCallback = new ConnectListener() {
        @Override
        public final void onConnecting(BleDevice bleDevice) {
            // Clears the address that authentication replies modify, so each connection starts
            // from an empty value.
            state.address ="";
            Logger.debug(TAG, "onConnecting");
        }

        @Override
        public final void onConnected(BleDevice bleDevice) {
            Logger.debug(TAG, "onQMLockConnected");
            // connectedDevice must be set here before any command is sent, because write looks the
            // connection up through it.
            connectedDevice = bleDevice;
            connected = true;
            lastResult = new NBL_OptResult(10001,"GET EKEY","TOKEN_EXSIT");
            // Reported before services are discovered and notifications enabled, so replies to
            // commands sent right away may not be received yet.
            if (optCallback != null) optCallback.onConn(lastResult);

            /**
             * 在回调中发现服务，不要做任何耗时操作
             */
            ViseBle.getInstance().discoverServices(bleDevice,new GattConnection.DiscoverServicesCallbacks() {
                @Override
                public void onSuccess(BluetoothGattService service) {
                    // Each discovered service leads to a write on the notify characteristic of
                    // that service; writeCallback then enables notifications once the write
                    // succeeds.
                    writeCharacteristic(bleDevice,new GattOptions(2), service.getUuid(), Frame.NOTIFY_CHAR_ID);
                }

                @Override
                public void onFailure(BleGattException exception, int code) {
                    Logger.debug(TAG,"exception===");

                }
            });

        }

        @Override
        public final void onQMLockDisconnect(BleDevice bleDevice) {
            // Clears every session flag, the key cache and the parsed key, so the next
            // setObjectiveLock must fetch a token and key again.
            ekeyCache.clear();
            state.address = "";
            connected = false;
            isAuthing=false;
            authed = false;
            hasToken = false;
            ekey = null;
            connectedDevice = null;//删除连接的蓝牙
            Logger.debug(TAG, "onQMLockDisconnect");
            lastResult = new NBL_OptResult(0, "BLE DISCONNECT", state.lastLockId);
            if (optCallback != null) optCallback.onDisConn(lastResult);

        }

        @Override
        public void onConnectException(BleDevice bleDevice, int errorCode) {
            Logger.debug(TAG, "onConnectException: " + errorCode);
            // A connection failure is reported through onConn with 50002, not through onDisConn,
            // so callers check the code in onConn.
            NblSdkManager.this.lastResult = new NBL_OptResult(50002, "onConnectException", state.lastLockId);
            if (NblSdkManager.this.optCallback != null) {
                NblSdkManager.this.optCallback.onConn(NblSdkManager.this.lastResult);
            }

        }
    };

    /**
     * Taken from the BLE library in initBle; it maps a BleDevice to its GattConnection for every
     * write and notify request.
     */
    GattManager connector;
    /**
     * Set in onConnected and cleared on disconnect; when it is null, write sends nothing.
     */
    BleDevice connectedDevice ;

    /**
     * Reused across startScan and stopScan so stopping refers to the same request that was
     * started.
     */
    private ScanRequest scanRequest  = new ScanRequest(new LogSink(this));

    /**
     * Log output for the scanner that only reaches android.util.Log while the manager's debug flag
     * is on. The weak reference lets the manager be collected even though the sink is still held.
     */
    static class LogSink implements Logger.Sink {
        WeakReference<NblSdkManager> managerRef;

        LogSink( NblSdkManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void log(int priority, String tag, String msg) {
            // Drops the message when the manager is gone or debug is off.
            if(managerRef!=null && managerRef.get()!=null && ((NblSdkManager) managerRef.get()).debug){
                switch(priority){
                    case Logger.ERROR:
                        Log.e(tag, msg);
                        break;
                    case Logger.WARN:
                        Log.w(tag, msg);
                        break;
                    case Logger.INFO:
                        Log.i(tag, msg);
                        break;
                    case Logger.DEBUG:
                        Log.d(tag, msg);
                        break;
                    default:
                        Log.v(tag, msg);
                        break;
                }
            }
        }
    }

    /**
     * Listener for scan start, each scan hit and scan stop; getResult lets the implementation hand
     * back its own collected data.
     */
    public static interface ScanCallback {
        public void onScanStart();
        public void onBleScan();
        public void onScanStop();
        public Object getResult();
    }

    /**
     * Sends a GATT request for the given service and characteristic, with no descriptor. The
     * outcome goes to writeCallback, which chains on to enabling notifications.
     */
    public final void writeCharacteristic(BleDevice bleDevice,
                                    GattOptions options,
                                    UUID serviceUuid, UUID characteristicUuid) {
        if (bleDevice != null) {
            GattConnection gattConnection = connector.getConnection(bleDevice);
            if (gattConnection != null) {
                GattRequest.GattRequestBuilder builder = new GattRequest.GattRequestBuilder();
                builder.gatt = gattConnection.gatt;
                builder.options = options;
                builder.serviceUuid = serviceUuid;
                builder.characteristicUuid = characteristicUuid;
                builder.descriptorUuid = null;
                GattRequest request = builder.build();
                gattConnection.execute(writeCallback, request);
            }
        }
    }

    /**
     * Writes one chunk on the current connection; without a connected device or a connection entry
     * the chunk is dropped.
     */
    private void write(byte[] message) {
        if((connectedDevice!=null) ) {
            GattConnection gattConnection = connector.getConnection(connectedDevice);
            if (gattConnection != null) {
                gattConnection.write(message);
            }
        }
    }

    /**
     * Registers gattCallback with the connection, so notifications reach onDataReceived only after
     * this runs.
     */
    private void enableNotify(BleDevice bleDevice, boolean enable) {
        if (bleDevice != null) {
            GattConnection gattConnection = connector.getConnection(bleDevice);
            if (gattConnection != null) {
                gattConnection.setNotify(enable, gattCallback);
            }
        }
    }

    NotifyListener gattCallback = new NotifyListener() {
        @Override
        public void onCharacteristicChanged(BleDevice bleDevice, BluetoothGattService service, BluetoothGattCharacteristic characteristic, OpResult opResult) {
            // Only successful notifications are passed on; failed ones are ignored without a
            // result callback.
            if (opResult.status == RequestResult.SUCCESS) {
                onDataReceived(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BleDevice bleDevice, BluetoothGattService service, BluetoothGattCharacteristic characteristic, OpResult opResult) {

        }
    };

    /**
     * Completes the connection setup: only a successful characteristic write turns notifications
     * on for that device.
     */
    private NotifyListener writeCallback  = new NotifyListener() {
        @Override
        public void onCharacteristicWrite(BleDevice bleDevice, BluetoothGattService service, BluetoothGattCharacteristic characteristic, OpResult opResult) {
            if (opResult.status == RequestResult.SUCCESS) {
                enableNotify(bleDevice, true);
            }
        }

        @Override
        public void onCharacteristicChanged(BleDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, OpResult opResult) {

        }


    };
}
