/*
 * Runs a BLE smart-lock session from one shared object: init requests a token and prepares the BLE
 * stack, setObjectiveLock picks a lock and gets its e-key from the cache or from a certificate
 * request, and checkEkey checks the key's dates and connects by MAC. On connect, connectListener
 * binds the notify channel, and registerListener reports the connection and queues the e-key
 * authorization through mHandler. Each public command method builds a frame with LockProtocol and
 * passes it to send, which writes it in 20-byte pieces. Replies go through onReceive, which joins
 * multi-frame replies, then handleResponse, which decodes the command code, stores an
 * NBL_OptResult in the shared lastResult and posts a message that mHandler routes to one
 * NBL_OptCallback method. A 60-second window set by startAuthTimer lets setObjectiveLock skip
 * authorization for the lock that is already connected.
 */
package com.calronor.blesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calronor.blesdk.frame.Frame;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.NotifyListener;
import com.calronor.blesdk.callback.RegisterListener;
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
import com.calronor.blesdk.exception.BleException;
import com.calronor.blesdk.exception.handler.BleExceptionLogger;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.net.TokenRequest;
import com.calronor.blesdk.protocol.DeviceFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * All session state lives in instance fields of the single instance, so only one lock is handled
 * at a time. connectDevice drops any open connection before it makes a new one, and
 * setObjectiveLock drops it when a different lock is chosen inside the auth window.
 */
public class NBL_SDK {

    private static final String TAG = "Sanky.NBL_SDK";

    /**
     * Process-wide config shared with other classes. lastLockId is stamped on almost every result,
     * address is rewritten by a successful auth reply, token and password are reset when no token
     * is ready, and unbind resets the whole object.
     */
    static SdkConfig sessionState = SdkConfig.getInstance();

    private static NBL_SDK instance = null;

    private NBL_OptCallback optCallback;
    private Context mContext;

    /* Scanning */
    private String[] scanPrefixes = {"YG", "XM", "NBL", "FB", "YJ", "CD", "AN", "ZS", "SA", "Sa"};
    /**
     * Called with no arguments after each scan result that passes the prefix check, and again on
     * scan success. Listeners read the results through getDevices.
     */
    public BleScanListener scanListener;
    /**
     * Set by connectListener on connect success and cleared on disconnect. While it is null, write
     * and disconnect return without doing anything.
     */
    BleDevice device;

    /* Ekey cache, keyed by lock id */
    private HashMap<String, String> ekeyCache = new HashMap<>();

    /**
     * Scan results, unique by id. startScan empties the list and onScanning appends to it, so
     * callers holding the list from getDevices see it change.
     */
    ArrayList<NBL_Lock> devices = new ArrayList<>();
    /* Lock unique id */
    String lockId = "";
    /**
     * When non-empty, it replaces the e-key's own blePwd in the authorization sent by handler step
     * 30000.
     */
    private String blePwd = "";
    private String lockMac = "";
    private String token = "";
    private String walletId = "";

    /**
     * Every reply and every SDK event overwrites this before posting its message, and the handler
     * reads it only when the message runs. If a second event arrives before the handler runs, the
     * first callback receives the second result.
     */
    NBL_OptResult lastResult = null;
    /**
     * Parsed by checkEkey and read by handler step 30000 to build the authorization frame.
     */
    private NBL_EKey ekey = null;

    String cachedEkey = "";
    /**
     * Set by the token callbacks and cleared by unbind. While false, requestEkey asks for a token
     * again and does not request a certificate.
     */
    boolean tokenReady = false;
    /**
     * True from connect success until disconnect. setObjectiveLock uses it, together with the auth
     * window, to decide whether a live connection can be reused.
     */
    boolean bleAuthed = false;
    /**
     * True only after an auth reply (cmd 1) with index 0. A failed auth reply or a disconnect
     * clears it.
     */
    boolean authPassed = false;
    /**
     * Set only by the three-argument setObjectiveLock and cleared by the two-argument one and by
     * unbind. registerListener queues the e-key authorization only while it is true.
     */
    boolean ekeyPending = false;
    boolean debug = false;
    /**
     * When false, checkEkey stops adding keys to ekeyCache. Keys already cached stay until unbind.
     */
    private boolean save = true;
    private byte isMgr = 1;

    /**
     * Epoch milliseconds. The starting value 0 makes the window closed until the first successful
     * reply calls startAuthTimer.
     */
    private long authEndTime = 0L;

    // Ble RW fields
    ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();

    /**
     * Size of each BLE write in bytes. send splits longer frames into chunks of this size.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * Rebuilt by every call to send, so packets from an earlier frame never carry over.
     */
    private LinkedList<byte[]> packetQueue = new LinkedList<>();

    private NBL_SDK() {
    }

    /**
     * The method itself is synchronized, so concurrent first calls are serialized and exactly one
     * instance is created.
     */
    public static synchronized NBL_SDK getInstance() {

        if (instance == null) {
            synchronized (NBL_SDK.class) {
                if (instance == null) {
                    instance = new NBL_SDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK
     *
     * @param context
     * @param tokenString
     */
    public void init(Context context, String tokenString) {

        // The stored context is used later by setObjectiveLock for its BLE-enabled check and for
        // the same Activity cast as below.
        mContext = context;
        token = tokenString;
        // An empty token skips the token request. tokenReady then stays false, and every e-key
        // request goes back through requestToken.
        if (!TextUtils.isEmpty(token)) {
            requestToken(token);
        }
        //打开蓝牙
        if (BleSupport.isBleSupported(context)) {
            if (!BleSupport.isBleEnabled(context)) {
                Log.e(TAG, "BleEnable");
                // The context must be an Activity whenever BLE is supported but turned off, or
                // this cast throws ClassCastException.
                BleSupport.requestEnable((Activity) context);
            }
        } else {
            Log.e(TAG, "NOT SUPPORT BLE");
            // Without BLE support, initBle is never reached, so gattManager stays unset and no
            // connection can be made.
            return;
        }

        //初始化蓝牙配置
        initBle(context);

    }

    /**
     * unbind api
     */
    public void unbind() {
        // Returns the session to its starting flags: the cache is cleared, so the next
        // setObjectiveLock requests a fresh e-key, and tokenReady is false, so that request first
        // goes back through requestToken.
        ViseBle.getInstance().clear();
        bleAuthed = false;
        ekeyPending = false;
        tokenReady = false;
        debug = false;
        save = true;
        ekeyCache.clear();
        sessionState.reset();
    }


    /**
     * 设置操作性锁信息，并直接连接指定的锁
     *
     * @param id
     * @param mac
     */
    public void setObjectiveLock(String id, String mac) {
        // Connects directly by MAC with no e-key step. Because ekeyPending is cleared,
        // registerListener reports the connection but sends no authorization.
        Logger.info(TAG, "setObjectiveLock" + id + "--" + mac);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(mac)) {
            return;
        }
        // Results from now on carry this id, through sessionState.lastLockId.
        sessionState.lastLockId = id;
        lockId = id;
        lockMac = mac;
        ekeyPending = false;
        connectDevice(lockMac);
    }

    /**
     * 设置操作性锁信息
     *
     * @param lockId
     * @param loginName
     * @param blePwdPhone
     */
    public void setObjectiveLock(String lockId, String loginName, String blePwdPhone) {

        // Same BLE check as init, with the same rule that mContext must be an Activity when
        // Bluetooth is off.
        if (!BleSupport.isBleEnabled(mContext)) {
            Log.e(TAG, "BleEnable");
            BleSupport.requestEnable((Activity) mContext);
        }

        Logger.info(TAG, "setObjectiveLock" + lockId + "\n" + loginName);

        // An empty lock id returns with no callback, and the earlier lock's state is left as it
        // was.
        if (TextUtils.isEmpty(lockId)) {

            return;
        }
        // 判断APP是否已经连接上指定锁
        if (System.currentTimeMillis() < authEndTime) {

            // Reached only inside the 60-second window after a successful reply. For a different
            // lock, the link is dropped and the method goes on to fetch that lock's e-key. For the
            // same lock with authPassed set, it reports 30002 to onAuthBle and returns with no new
            // key or connection.
            if (bleAuthed) {

                if (!this.lockId.equals(lockId)) { //当前连接设备不是新操作设备

                    bleAuthed = false; //断开当前连接
                    disconnect();
                } else {
                    if (authPassed) {

                        // Result code 0 marks the reuse as a success. It reaches onAuthBle through
                        // handler case 30002.
                        lastResult = new NBL_OptResult(0, "ReAuth_Ble_Succss", lockId);
                        mHandler.sendEmptyMessage(30002);
                        return;
                    }
                }
            }
        }

        // lastLockId becomes the id on every result and the ekeyCache key used by checkEkey. Cache
        // lookups below depend on both being this lockId.
        sessionState.lastLockId = lockId;
        this.lockId = lockId;
        // An empty value here means the authorization falls back to the password stored inside the
        // e-key.
        this.blePwd = blePwdPhone;
        this.walletId = loginName;

        // Set before the key is fetched, so the notify registration that follows the connection
        // finds it true and queues step 30000.
        this.ekeyPending = true;

        /* Try to get ekey from cache map */
        cachedEkey = ekeyCache.get(lockId);
        // A cached key is parsed once here for its dates and again in checkEkey, which also
        // connects to its MAC.
        if (!TextUtils.isEmpty(cachedEkey)) {
            Logger.debug(TAG, "Cache Ekey found");
            // A cached key that has expired since is dropped, and a new one is requested.
            NBL_EKey cached = JSON.parseObject(cachedEkey, NBL_EKey.class);
            if (DeviceFilter.checkTimeStatus(cached.beginDate, cached.endDate) != 0) {
                ekeyCache.remove(lockId);
                requestEkey();
                return;
            }
            // checkEkey connects, and with save on, it stores the same string again under the same
            // id.
            checkEkey(cachedEkey);

            // Code 20002 reports the cache hit through onCommon. It may run before the connection
            // completes.
            lastResult = new NBL_OptResult(20002, "GET_CACHE_EKEY", lockId);
            mHandler.sendEmptyMessage(100);

            return;
        }

        Logger.debug(TAG, "Get EKEY: ");
        // Cache miss. The key arrives later through the certificate request, or a token error is
        // reported if no token is ready.
        requestEkey();
    }


    /**
     * Any link open on the current device is closed first. The outcome of connectByMac arrives on
     * connectListener as a success, failure or disconnect action.
     */
    private void connectDevice(String mac) {
        Logger.info(TAG, "Connect Device: " + mac);
        if (device != null && ViseBle.getInstance().isConnected(device)) {
            ViseBle.getInstance().disconnect(device);
        }

        ViseBle.getInstance().connectByMac(mac, connectListener);
    }


    /**
     * 蓝牙已连接状态下调用断开连接
     */
    public void disconnect() {
        // Does nothing when no device is stored or it is not connected. A real disconnect is
        // reported later through connectListener as 30004.
        Logger.info(TAG, "Mobile Disconnect");
        if (device != null && ViseBle.getInstance().isConnected(device)) {
            ViseBle.getInstance().disconnect(device);
        }
    }

    /**
     * 扫描ble设备
     */
    public void startScan() {
        // Each scan starts from an empty list, so getDevices shows only what this scan found.
        if (devices != null) {
            devices.clear();
        }

        // The prefix list is handed to the scan request. onScanning separately drops ids that
        // start with the first entry.
        scanRequest.prefixes = Arrays.asList(scanPrefixes);
        ViseBle.startScan(scanRequest);

    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Uses the same scanRequest object as startScan, so its callbacks stop together.
        ViseBle.stopScan(scanRequest);
    }


    /**
     * Holds the value given to the two-argument setObjectiveLock, or the mac of the last valid
     * e-key.
     */
    public String getLockMac() {

        return this.lockMac;
    }

    public byte getIsMgr() {

        return this.isMgr;
    }

    public void setIsMgr(byte isMgr) {

        this.isMgr = isMgr;
    }

    /**
     * 设置测试模式
     */
    public void setDebug(boolean debug) {

        this.debug = debug;
    }

    public boolean getDebug() {

        return this.debug;
    }

    public void setSave(boolean save) {

        this.save = save;
    }

    /**
     * 设置回调函数
     */
    public void setOptDelegate(NBL_OptCallback callback) {

        // A null callback is allowed. Every handler case checks for it, so results are dropped
        // without error.
        optCallback = callback;
    }

    /**
     * set ble scan listener
     *
     * @param scanListener ble scan listener
     */
    public void setBleScanListener(BleScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * 获取锁设备列表
     */
    public ArrayList<NBL_Lock> getDevices() {

        // Returns the live list, not a copy. Scan callbacks keep changing it while a scan runs.
        return this.devices;
    }

    /**
     * 初始化锁
     */
    public void initLock(String lockId, String sysVersion
            , String sysPassword, String addressArr, String admin) {

        // Like every command below, the frame is sent only when the builder returns a non-null
        // frame, and the answer comes later through handleResponse. The reply to code 3 reaches
        // onInitBleLock with a String body.
        byte[] command = LockProtocol.buildAuthCommand(lockId, sysVersion, sysPassword, addressArr, admin);
        if (command != null) {
            send(command);
        }
    }

    /**
     * 发送授权码
     */
    public void sendAuthEkey(String blePwd, int ekeySn
            , String aesKey, String beginDate, String endDate) {

        Logger.info(TAG, "sendAuthEkey " + beginDate + "-" + endDate);

        // Called by handler step 30000 once notify is on. The lock's reply, command 1, sets
        // authPassed and starts the auth window only when its index is 0.
        byte[] command = LockProtocol.buildAuthEkeyCommand(blePwd, ekeySn, aesKey, beginDate, endDate);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 查找智能锁 1281
     */
    public void findLock() {

        // Reply code 1281 reaches onFindLock. It does not restart the auth window.
        byte[] command = LockProtocol.buildCommand((short) 1281);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 开锁 1025
     */
    public void openLock() {

        // Reply code 1025 reaches onOpenLock and restarts the 60-second auth window.
        byte[] command = LockProtocol.buildCommand((short) 1025);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 关锁 1026
     */
    public void closeLock() {

        // Reply code 1026 reaches onCloseLock and restarts the auth window.
        byte[] command = LockProtocol.buildCommand((short) 1026);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 修改开门密码
     */
    public void modOpenPwd(String pwd) {

        // Reply code 522 reaches onModOpenPwd.
        byte[] command = LockProtocol.buildStringCommand((short) 522, pwd);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 修改蓝牙连接密码
     */
    public void modBlePwd(String pwd) {

        // Reply code 2 reaches onModifyBlePassword.
        byte[] command = LockProtocol.buildStringCommand((short) 2, pwd);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 获取历史记录
     */
    public void getRecords() {

        // Reply code 770 reaches onGetRecords with the list built by LockProtocol.parseOptRecords.
        byte[] command = LockProtocol.buildCommand((short) 770);
        if (command != null) {
            send(command);
        }
    }

    /**
     * 删除操作历史记录
     */
    public void delRecords() {

        // Reply code 771 reaches onDelRecords.
        byte[] command = LockProtocol.buildCommand((short) 771);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 设置时间 257
     */
    public void setTime(String timeStr) {

        // The builder picks the command code. handleResponse routes a 257 reply to onSetTime.
        byte[] command = LockProtocol.buildSetTimeCommand(timeStr);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 录入密码
     */
    public void addPwd(String password, String pwdMac, String pwdName) {

        // The command code is chosen inside the builder. Any frame it returns is split and written
        // like the others.
        byte[] command = LockProtocol.buildStringTripleCommand(password, pwdMac, pwdName);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 单次扩展密码
     */
    public void extPwd(int times, String password, String pwdName) {

        byte[] command = LockProtocol.buildIntStringPairCommand(times, password, pwdName);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 多次扩展密码 526
     */
    public void extPwd(String password, String pwdName, List<Short> uses) {

        // Reply code 526 reaches onPasswordsModify.
        byte[] command = LockProtocol.buildNameListCommand((short) 526, password, pwdName, uses);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 录入卡号
     */
    public void addCard(String num, String cardMac) {

        byte[] command = LockProtocol.buildStringPairCommand(num, cardMac);
        if (command != null) {
            send(command);
        }
    }

    /**
     * 单次卡扩展
     */
    public void extCard(int times, String num, String cardName) {

        byte[] command = LockProtocol.buildDualIntCommand(times, num, cardName);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 多次卡扩展 527
     */
    public void extCard(String num, String cardName, List<Short> uses) {

        // Reply code 527 reaches onCardsModify.
        byte[] command = LockProtocol.buildNameListCommand((short) 527, num, cardName, uses);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 查询扩展信息
     */
    public void qryEvidence(int id) {

        // Reply code 513 reaches onQryEvidence with an NBL_LockEvidences body.
        byte[] command = LockProtocol.buildIntCommand((short) 513, id);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 删除扩展信息
     */
    public void delEvidence(List<Short> crids, List<Short> types) {

        byte[] command = LockProtocol.buildListCommand(crids, types);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 删除所有扩展信息
     */
    public void delAllEvidence(int type) {

        // Reply code 519 reaches onDelAllEvidence.
        byte[] command = LockProtocol.buildIntCommand((short) 519, type);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 获取锁动态信息
     */
    public void getLockStat() {
        // Reply code 769 reaches onGetLockStat with an NBL_LockStat body.
        byte[] command = LockProtocol.buildCommand((short) 769);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 获取锁配置信息
     */
    public void getLockInfo() {

        // Reply code 4 reaches onGetLockInfo with an NBL_LockInfo body.
        byte[] command = LockProtocol.buildCommand((short) 4);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 设置锁模式
     */
    public void setLockStat(int opId, int switchVal, int mode) {

        byte[] command = LockProtocol.buildLockStatCommand(opId, switchVal, mode);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 关闭远程随机密码开锁
     */
    public void closeRandomPassword() {

        // Reply code 520 reaches onCloseRandomPassword.
        byte[] command = LockProtocol.buildCommand((short) 520);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 开启远程随机密码开锁
     */
    public void openRandomPassword() {

        // Reply code 521 reaches onOpenRandomPassword.
        byte[] command = LockProtocol.buildCommand((short) 521);
        if (command != null) {
            send(command);
        }
    }

    /**
     * 录入单个抄表计
     */
    public void addMeter(String numId, int startNum, int watchName) {

        byte[] command = LockProtocol.buildRangeCommand(numId, startNum, watchName);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 删除抄表计
     */
    public void delMeter(String name) {

        // Reply code 260 reaches onDelMeter.
        byte[] command = LockProtocol.buildNameCommand((short) 260, name);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 获取抄表计列表
     */
    public void getMeters() {

        // Reply code 261 reaches onGetMeters with the list from LockProtocol.parseMeters.
        byte[] command = LockProtocol.buildCommand((short) 261);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 抄表操作 (PULL_METER)
     */
    public void pullMeter(String meterId, int type, String timing) {

        byte[] command = LockProtocol.buildStringIntCommand(meterId, type, timing);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 读取历史表数
     */
    public void getBeforeMeterNum(int type, String meterId) {

        byte[] command = LockProtocol.buildIntStringCommand(type, meterId);
        if (command != null) {
            send(command);
        }
    }


    /**
     * 读表数 773
     */
    public void getCurrentMeterNum(String name) {

        // Reply code 773 reaches onGetMeterNum with a String body.
        byte[] command = LockProtocol.buildNameCommand((short) 773, name);
        if (command != null) {
            send(command);
        }
    }


    /**
     * Ble 操作handler
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the singleton, so
        // getInstance must first run on a thread with a Looper. Every callback then runs on that
        // thread.
        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {

            // Most what values equal the lock command code of the reply. 30000, 30002 to 30005,
            // 40003 and 100 are SDK events. Every case reads lastResult as it stands when the
            // message is handled.
            switch (msg.what) {
                case 1281: {

                    if (optCallback != null) {
                        optCallback.onFindLock(lastResult);
                    }
                    break;
                }
                case 1025: {

                    if (optCallback != null) {
                        optCallback.onOpenLock(lastResult);
                    }
                    break;
                }
                case 1026: {

                    if (optCallback != null) {
                        optCallback.onCloseLock(lastResult);
                    }
                    break;
                }
                case 1: {

                    if (optCallback != null) {
                        optCallback.onAuthBle(lastResult);
                    }
                    break;
                }
                // 7 is the lock's own reply to command 7, and 40003 comes from a frame whose third
                // byte is 0x02. Both reach onDisConn, as does 30004 from the BLE stack.
                case 7:
                case 40003: {

                    if (optCallback != null) {
                        optCallback.onDisConn(lastResult);
                    }
                    break;
                }
                case 257: {

                    if (optCallback != null) {
                        optCallback.onSetTime(lastResult);
                    }
                    break;
                }
                case 4: {

                    if (optCallback != null) {
                        // msg.obj holds the body the parser produced. The cast matches what
                        // handleResponse put into the message for this code.
                        optCallback.onGetLockInfo(lastResult, (NBL_LockInfo) msg.obj);
                    }

                    break;
                }
                case 769: {

                    if (optCallback != null) {
                        optCallback.onGetLockStat(lastResult, (NBL_LockStat) msg.obj);
                    }

                    break;
                }
                case 770: {

                    if (optCallback != null) {
                        optCallback.onGetRecords(lastResult, (List) msg.obj);
                    }

                    break;
                }
                case 771: {

                    if (optCallback != null) {
                        optCallback.onDelRecords(lastResult);
                    }

                    break;
                }
                case 2: {

                    if (optCallback != null) {
                        optCallback.onModifyBlePassword(lastResult);
                    }

                    break;
                }
                case 259: {

                    if (optCallback != null) {
                        optCallback.onAddMeter(lastResult);
                    }

                    break;
                }
                case 261: {

                    if (optCallback != null) {
                        optCallback.onGetMeters(lastResult, (List) msg.obj);
                    }

                    break;
                }
                case 260: {

                    if (optCallback != null) {
                        optCallback.onDelMeter(lastResult);
                    }

                    break;
                }
                case 772: {

                    if (optCallback != null) {
                        optCallback.onGetMeterBeforeNum(lastResult, (String) msg.obj);
                    }

                    break;
                }
                case 773: {

                    if (optCallback != null) {
                        optCallback.onGetMeterNum(lastResult, (String) msg.obj);
                    }

                    break;
                }
                case 523: {

                    if (optCallback != null) {
                        optCallback.onOpenorCloseMeter(lastResult);
                    }

                    break;
                }
                case 522: {

                    if (optCallback != null) {
                        optCallback.onModOpenPwd(lastResult);
                    }

                    break;
                }
                case 521: {

                    if (optCallback != null) {
                        optCallback.onOpenRandomPassword(lastResult);
                    }

                    break;
                }
                case 520: {

                    if (optCallback != null) {
                        optCallback.onCloseRandomPassword(lastResult);
                    }

                    break;
                }
                case 517: {

                    if (optCallback != null) {
                        optCallback.onExtPwd(lastResult);
                    }

                    break;
                }
                case 518: {

                    if (optCallback != null) {
                        optCallback.onExtCard(lastResult);
                    }

                    break;
                }
                case 515: {

                    if (optCallback != null) {
                        // The card and password registration replies carry an Integer body from
                        // LockProtocol.parseIntegerResult.
                        optCallback.onAddCard(lastResult, (Integer) msg.obj);
                    }

                    break;
                }
                case 514: {

                    if (optCallback != null) {
                        optCallback.onAddPwd(lastResult, (Integer) msg.obj);
                    }

                    break;
                }
                case 519: {

                    if (optCallback != null) {
                        optCallback.onDelAllEvidence(lastResult);
                    }

                    break;
                }
                case 516: {

                    if (optCallback != null) {
                        optCallback.onDelEvidence(lastResult);
                    }

                    break;
                }
                case 513: {

                    if (optCallback != null) {
                        optCallback.onQryEvidence(lastResult, (NBL_LockEvidences) msg.obj);
                    }

                    break;
                }
                case 3: {

                    if (optCallback != null) {
                        optCallback.onInitBleLock(lastResult, (String) msg.obj);
                    }

                    break;
                }
                case 526: {

                    if (optCallback != null) {
                        optCallback.onPasswordsModify(lastResult);
                    }

                    break;
                }
                case 527: {

                    if (optCallback != null) {
                        optCallback.onCardsModify(lastResult);
                    }

                    break;
                }
                case 30002: {

                    if (optCallback != null) {
                        // Raised only by the reuse shortcut in setObjectiveLock, and reported to
                        // the same onAuthBle as a real auth reply.
                        optCallback.onAuthBle(lastResult);
                    }

                    break;
                }
                //BLE Connected
                case 30005: {

                    if (optCallback != null) {
                        optCallback.onConn(lastResult);
                    }

                    break;
                }
                //BLE Connected Fail
                case 30003: {

                    if (optCallback != null) {
                        optCallback.onConnFail(lastResult);
                    }

                    break;
                }
                //BLE Disconnected
                case 30004: {

                    if (optCallback != null) {
                        optCallback.onDisConn(lastResult);
                    }

                    break;
                }
                case 258: {

                    if (optCallback != null) {
                        optCallback.onSetLockStat(lastResult);
                    }

                    break;
                }
                case 100: {

                    if (optCallback != null) {
                        // Catch-all route for frame errors, unknown commands, token and
                        // certificate failures, e-key cache hits and expired keys. Callers tell
                        // them apart by the result's code.
                        optCallback.onCommon(lastResult);
                    }

                    break;
                }
                // notify enabled: send the ekey authorization to the lock
                case 30000: {

                    // Runs after the delay posted by registerListener. If ekeyPending was cleared
                    // in the meantime, for example by the two-argument setObjectiveLock, nothing
                    // is sent.
                    if (ekeyPending && ekey != null) {
                        // An empty caller password falls back to the e-key's own blePwd. Otherwise
                        // the caller's value from setObjectiveLock is sent.
                        if (TextUtils.isEmpty(blePwd)) {
                            sendAuthEkey(ekey.blePwd, ekey.lockEkeySn, ekey.aesKey, ekey.beginDate, ekey.endDate);

                        } else {
                            sendAuthEkey(blePwd, ekey.lockEkeySn, ekey.aesKey, ekey.beginDate, ekey.endDate);
                        }
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };


    /**************************************************蓝牙命令的构建、发送和响应处理*****************************************************/
    /**
     * 按 20 字节分包后逐包写入，包间间隔 100ms
     *
     * @param data
     */
    private void send(byte[] data) {
        // Runs on the caller's thread and sleeps 100 ms after each packet. A 45-byte frame becomes
        // chunks of 20, 20 and 5 bytes: three writes and about 300 ms of blocking.
        packetQueue.clear();

        if (data.length > PACKET_SIZE) {

            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);

            int totalLength = data.length;

            for (int i = 0; i < totalLength; i += PACKET_SIZE) {

                byte[] bytes;

                // Only the last chunk can be shorter. For 45 bytes, at i = 40 the check 60 <= 45
                // fails and a 5-byte array is made.
                if ((i + PACKET_SIZE) <= totalLength) {
                    bytes = new byte[PACKET_SIZE];
                } else {
                    bytes = new byte[totalLength - i];
                }

                // The stream always has at least bytes.length bytes left here, so each read fills
                // its whole chunk.
                inputStream.read(bytes, 0, bytes.length);

                packetQueue.add(bytes);
            }

        } else {

            // Frames of 20 bytes or fewer go out as a single write with no copy.
            packetQueue.add(data);
        }


        for (byte[] bytes : packetQueue) {
            if (bytes != null) {

                if (debug) {

                    Frame.logHex("Sanky.NBL_SDK===send===", bytes, bytes.length);
                }

                write(bytes);

                // The pause also follows the last packet, so even a one-packet command blocks for
                // 100 ms.
                pause();
            }
        }
    }

    /**
     * 处理锁返回的数据，多帧数据先拼接完整再处理
     *
     * @param data 数据
     */
    private void onReceive(byte[] data) {
        // Empty notifications are ignored and produce no callback.
        if (data == null || data.length == 0) {
            return;
        }

        if (debug) {

            Frame.logHex("Sanky.NBL_SDK===received===", data, data.length);
        }

        // Type 1 is a complete frame and skips the buffer. Type 2 starts a new multi-frame reply.
        // Any other type is appended to the reply already being built.
        int frameType = Frame.frameType(data);
        if (1 == frameType) {

            Logger.info(TAG, "Frame.SINGLE_FRAME");
            handleResponse(data);
            return;
        }

        if (2 == frameType) {

            // Resetting on a type-2 start discards any partial reply left over from an earlier
            // frame.
            frameBuffer.reset();
        }

        try {
            frameBuffer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A copy of the whole buffer so far, checked for completion after every append.
        byte[] copyData = frameBuffer.toByteArray();

        // A multi-frame reply is complete only when the buffered length minus 4 is a multiple of
        // 16, it holds the length its first frame announces and the last byte is 0xEF. For
        // example, 36 buffered bytes give 32 % 16 == 0, so the frame is handled if it ends in
        // 0xEF. 30 bytes give 26 % 16 == 10, so the SDK waits for more data.
        if ((copyData.length - 4) % 16 == 0 && copyData.length >= (copyData[2] & 0xFF)) {

            // A buffer that passes the length checks but does not end in 0xEF is kept, and later
            // notifications keep being appended.
            if (copyData[copyData.length - 1] == (byte) 0xEF) {

                Logger.info(TAG, "Frame.DUO_FRAME");

                // Reset before handling, so a callback that sends a new command starts with an
                // empty buffer.
                frameBuffer.reset();
                handleResponse(copyData);
            }
        }
    }

    // 处理锁发来的响应
    private void handleResponse(byte[] data) {

        // Frames shorter than 3 bytes cannot hold the status byte below. They are reported as
        // 40005 through onCommon.
        if (data == null || data.length < 3) {

            Logger.info(TAG, "onCharacteristicsRead: failed to check data");
            lastResult = new NBL_OptResult(40005, "CHECK_DATA_ORDER", sessionState.lastLockId);
            mHandler.sendEmptyMessage(100);

            return;
        }

        // The third byte is checked for 0x00, 0x02 and 0x03 before the frame is validated. Each of
        // these ends handling with its own result code and no command decoding.
        if (data[2] == 0x00) {

            Logger.info(TAG, "onCharacteristicsNotify: UNKOWN ORDER");
            lastResult = new NBL_OptResult(40001, "UNKOWN ORDER", sessionState.lastLockId);
            mHandler.sendEmptyMessage(100);

            return;
        }

        if (data[2] == 0x02) {

            Logger.info(TAG, "onCharacteristicsNotify: BLUETOOTH DISCONNECT");
            lastResult = new NBL_OptResult(40003, "BLE_DISCONNECT", sessionState.lastLockId);
            // Unlike the other frame errors, this one is posted as 40003, which the handler sends
            // to onDisConn and not onCommon.
            mHandler.sendEmptyMessage(40003);

            return;
        }

        if (data[2] == 0x03) {

            Logger.info(TAG, "onCharacteristicsNotify: CHECK POINT ERROR");
            lastResult = new NBL_OptResult(40002, "CHECK_POINT_ERROR", sessionState.lastLockId);
            mHandler.sendEmptyMessage(100);

            return;
        }

        // Only frames that pass Frame.isValidFrame are decoded. Others fall to the 40005 report at
        // the end.
        if (Frame.isValidFrame(data)) {

            FrameDecoder result;

            // The decoded command code picks the parser and is mostly reused as the handler
            // message code.
            int cmd = Frame.decodeValue(data);

            Logger.info(TAG, "onCharacteristicsNotify: cmd ===" + cmd);

            switch (cmd) {

                case 1: {

                    result = LockProtocol.parseEntityResult(data);

                    // A successful auth reply with a body rewrites one position of
                    // sessionState.address, using the index and reference from the EkeyRecord.
                    if (result.index == 0 && result.body != null) {

                        sessionState.address = LockProtocol.replaceCharAt(sessionState.address,
                                ((EkeyRecord) result.body).index, ((EkeyRecord) result.body).reference);
                    }

                    // Success opens the 60-second reuse window. A failure clears authPassed, so
                    // setObjectiveLock cannot reuse this connection.
                    if (result.index == 0) {

                        startAuthTimer();
                        authPassed = true;
                    } else {

                        authPassed = false;
                    }

                    // The auth result code is the parser's index, so 0 means success to onAuthBle.
                    lastResult = new NBL_OptResult(result.index, "CMD_AUTH_BLE", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(1);

                    break;
                }
                case 7: {

                    result = LockProtocol.parseObjectResult(data);

                    // Disconnect replies keep the auth window as it is. Replies 3 and 1281 below
                    // do the same.
                    lastResult = new NBL_OptResult(result.index, "CMD_BLE_DIS_CONN", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(7);


                    break;
                }
                case 257: {

                    // Each of the replies from here on restarts the 60-second window, so a lock
                    // that keeps answering stays reusable by setObjectiveLock.
                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    // This five-argument form keeps the parser's message and its numeric code as a
                    // string, next to the index and the lock id.
                    lastResult = new NBL_OptResult("SET_SYS_TIME", result.index, result.message,
                            sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(257);

                    break;
                }
                case 2: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("MOD_BLE_PWD", result.index, result.message,
                            sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(2);

                    break;
                }
                case 3: {

                    result = LockProtocol.parseStringResult(data);
                    // A failed init reply carries no body, so it is logged as it is.
                    Logger.info(TAG, "INIT_BLE" + result.body);
                    lastResult = new NBL_OptResult("INIT_BLE", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // The parsed body travels in msg.obj, and the handler casts it to the type
                    // onInitBleLock expects.
                    mHandler.sendMessage(mHandler.obtainMessage(3, result.body));


                    break;
                }
                case 522: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("MOD_OPEN_PWD", result.index, result.message,
                            sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(522);

                    break;
                }
                case 1281: {

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("FIND_LOCK", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(1281);

                    break;
                }
                case 258: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("SET_SYS_STATUS", result.index, result.message,
                            sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(258);

                    break;
                }
                case 1025: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("OPEN_LOCK", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(1025);


                    break;
                }
                case 1026: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("CLOSE_LOCK", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(1026);

                    break;
                }
                case 4: {

                    startAuthTimer();

                    result = LockProtocol.parseLockInfo(data);

                    lastResult = new NBL_OptResult("QRY_PDT_INFO", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // The NBL_LockInfo body goes into msg.obj, and handler case 4 casts it back.
                    mHandler.sendMessage(mHandler.obtainMessage(4, result.body));


                    break;
                }
                case 769: {

                    startAuthTimer();

                    result = LockProtocol.parseLockStat(data);

                    lastResult = new NBL_OptResult("QRY_DYN_INFO", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendMessage(mHandler.obtainMessage(769, result.body));

                    break;
                }
                case 770: {

                    startAuthTimer();

                    result = LockProtocol.parseOptRecords(data);

                    lastResult = new NBL_OptResult("QRY_OPT_REC", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendMessage(mHandler.obtainMessage(770, result.body));


                    break;
                }
                case 520: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("CLOSE_RANDOM_PASSWORD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(520);


                    break;
                }
                case 521: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("OPEN_RANDOM_PASSWORD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(521);


                    break;
                }
                case 771: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("DEL_OPT_REC", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(771);


                    break;
                }
                case 523: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    // The meter replies 523, 259 and 260 use the short three-argument result, so
                    // their callbacks get no message or code string.
                    lastResult = new NBL_OptResult(result.index, "PULL_METER", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(523);

                    break;
                }
                case 259: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult(result.index, "ADD_METER", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(259);

                    break;
                }
                case 260: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult(result.index, "DEL_METER", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(260);


                    break;
                }
                case 261: {

                    startAuthTimer();

                    result = LockProtocol.parseMeters(data);

                    lastResult = new NBL_OptResult("QRY_OPT_REC", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // The meter list body is passed on for handler case 261, which casts it to
                    // List.
                    mHandler.sendMessage(mHandler.obtainMessage(261, result.body));


                    break;
                }
                case 772: {

                    startAuthTimer();

                    result = LockProtocol.parseStringList(data);

                    lastResult = new NBL_OptResult("CHECK_METER_SINGLE_GONE", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // Both meter-reading replies are parsed by LockProtocol.parseStringList. Their
                    // bodies reach callbacks that take a String.
                    mHandler.sendMessage(mHandler.obtainMessage(772, result.body));


                    break;
                }
                case 773: {

                    startAuthTimer();

                    result = LockProtocol.parseStringList(data);

                    lastResult = new NBL_OptResult("CHECK_METER_SINGLE_CUR", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendMessage(mHandler.obtainMessage(773, result.body));


                    break;
                }
                case 519: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("DEL_ALL", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(519);


                    break;
                }
                case 515: {

                    startAuthTimer();

                    result = LockProtocol.parseIntegerResult(data);

                    lastResult = new NBL_OptResult("REG_CARD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // The Integer body from LockProtocol.parseIntegerResult reaches onAddCard.
                    mHandler.sendMessage(mHandler.obtainMessage(515, result.body));

                    break;
                }
                case 514: {

                    startAuthTimer();

                    result = LockProtocol.parseIntegerResult(data);

                    lastResult = new NBL_OptResult("REG_PWD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendMessage(mHandler.obtainMessage(514, result.body));

                    break;
                }
                case 516: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("DEL_REGISTER", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(516);


                    break;
                }
                case 513: {

                    startAuthTimer();

                    result = LockProtocol.parseLockEvidences(data);

                    lastResult = new NBL_OptResult("QRY_REGISTER", result.index, result.message, sessionState.lastLockId, result.code + "");
                    // The NBL_LockEvidences body is passed on for onQryEvidence.
                    mHandler.sendMessage(mHandler.obtainMessage(513, result.body));


                    break;
                }
                case 517: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("EXT_REG_PWD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(517);


                    break;
                }
                case 518: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("EXT_REG_CARD", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(518);


                    break;
                }
                case 526: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("PWDS_MODIFY", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(526);


                    break;
                }
                case 527: {

                    startAuthTimer();

                    result = LockProtocol.parseObjectResult(data);

                    lastResult = new NBL_OptResult("CARDS_MODIFY", result.index, result.message, sessionState.lastLockId, result.code + "");
                    mHandler.sendEmptyMessage(527);


                    break;
                }
                default: {

                    // A valid frame with an unhandled command code is reported as 40000 through
                    // onCommon.
                    Logger.info(TAG, "unknown cmd: " + cmd);
                    lastResult = new NBL_OptResult(40000, "UNKOWN_CMD", sessionState.lastLockId);
                    mHandler.sendEmptyMessage(100);

                    break;
                }
            }

        } else {

            // Frames that fail validation are reported the same way as frames that are too short:
            // 40005 through onCommon.
            Logger.info(TAG, "onCharacteristicsRead: failed to check data");
            lastResult = new NBL_OptResult(40005, "CHECK_DATA_ORDER", sessionState.lastLockId);
            mHandler.sendEmptyMessage(100);
        }
    }

    /**
     * 获取 Token
     */
    private void requestToken(String appToken) {
        // A new TokenRequest is made for each call. Its listener writes straight into this
        // instance's fields.
        Logger.debug(TAG, "GET TOKEN: ");
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.listener = new TokenRequest.CipherInitListener() {

            @Override
            public void onComplete() {

                // Only this flag records success. Later e-key requests check it before asking for
                // a certificate.
                tokenReady = true;
            }

            @Override
            public void onFail(DcError e) {

                // The error's traceID takes the slot that other results use for the lock id.
                lastResult = new NBL_OptResult(e.code, e.msg, e.traceID);
                mHandler.sendEmptyMessage(100);
            }
        };

        // Once a token is ready, calling this again does nothing.
        if (!tokenReady) {
            tokenRequest.initToken(appToken);
        }
    }

    /**
     * 获取 Ekey
     */
    private void requestEkey() {
        Logger.debug(TAG, "Get EKEY: ");
        // The listener is built before the token check, but it is used only when a certificate is
        // actually requested.
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.listener = new TokenRequest.CipherInitListener() {

            @Override
            public void onComplete() {

                tokenReady = true;
                // the certificate server's e-key: checked, cached and connected
                checkEkey(reply.getString("ekey"));
            }

            @Override
            public void onFail(DcError e) {

                lastResult = new NBL_OptResult(e.code, e.msg, e.traceID);
                mHandler.sendEmptyMessage(100);
            }
        };

        // Without a token, sessionState falls back to an empty token and the default password, a
        // new token is requested with the stored app token, and 10002 is reported. This call does
        // not request the e-key, so setObjectiveLock has to be called again after the token
        // arrives.
        if (!tokenReady) {
            Logger.debug(TAG, "Get EKEY: Token NOT EXSIT ,PLEASE INIT SDK");

            sessionState.token = "";
            sessionState.password = sessionState.defaultPassword;
            requestToken(token);

            lastResult = new NBL_OptResult(10002, "GET EKEY", "TOKEN_NO_EXSIT");
            mHandler.sendEmptyMessage(100);

            return;
        }

        // The certificate is requested for the wallet, token and lock set by setObjectiveLock. Its
        // reply goes to the onComplete above.
        tokenRequest.requestCert(walletId, token, lockId);
    }

    /**
     * 解析 ekey，有效期内则连接锁并缓存
     */
    final void checkEkey(String cryptKey) {

        // The key string is JSON that maps onto NBL_EKey. The parsed key is kept in ekey for the
        // authorization step even when it turns out to be out of date.
        ekey = JSON.parseObject(cryptKey, NBL_EKey.class);

        if (ekey != null) {

            // Any non-zero result from checkTimeStatus is treated as outside the key's validity period.
            // An expired key is neither connected nor cached.
            if (DeviceFilter.checkTimeStatus(ekey.beginDate, ekey.endDate) != 0) {

                Logger.info(TAG, "CheckEkeyInfo ekey is outtime");
                lastResult = new NBL_OptResult(20004, "CHECK EKEY", lockId);
                mHandler.sendEmptyMessage(100);

            } else {

                // A valid key with no mac causes no connection, but it is still cached below.
                if (!TextUtils.isEmpty(ekey.mac)) {
                    lockMac = ekey.mac;
                    Logger.debug(TAG, "CheckEkeyInfo connect:" + lockMac);
                    connectDevice(lockMac);
                }

                // The key is cached under lastLockId, which setObjectiveLock has just set to the
                // lock id. A cache hit stores the same string again.
                if (save) {
                    ekeyCache.put(sessionState.lastLockId, cryptKey);
                }
            }
        }
    }


    /**
     * Fixed 100 ms gap between packets. An interrupt is logged and the remaining packets are still
     * written.
     */
    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


//================iViseBle===============//

    private ScanRequest scanRequest = new ScanRequest(new ScanRequest.ScanRequestListener() {

        @Override
        public void onScanning(NBL_Lock result) {

            // Results whose upper-cased id starts with the first prefix are skipped. For example,
            // "yg01" becomes "YG01" and is dropped, while "XM01" is kept.
            if (!result.id.toUpperCase().startsWith(scanPrefixes[0])) {

                boolean found = false;
                // Linear check for a duplicate id, so each lock appears once however many times it
                // is advertised.
                for (NBL_Lock device : devices) {
                    if (device.id.equals(result.id)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    devices.add(result);
                }
                // The listener is told even when the result was a duplicate, so it may be called
                // many times for one lock.
                if (scanListener != null) {
                    scanListener.onBleScan();

                }
            }
        }

        @Override
        public void onStartScan() {

        }

        @Override
        public void onLeScan() {

        }

        @Override
        public <T extends BleDevice> void onScanSuccess(List<T> results) {

            // A finished scan notifies the listener again without any payload. The list is read
            // through getDevices.
            if (scanListener != null) {
                scanListener.onBleScan();
            }
        }

        @Override
        public void onScanFailure(int errorCode) {

        }

        @Override
        public boolean onFilter(NBL_Lock result) {
            return false;
        }
    });

    /**
     * Registration callback: once notify is enabled on the data channel, the ekey authorization is
     * queued (when one is pending) and the connection is reported.
     */
    private RegisterListener registerListener = new RegisterListener() {

        @Override
        public final void onRegisterNotify(boolean setupNotify) {
            Logger.debug("Orin.NBL_SDK", "onRegisterNotify=== " + setupNotify);
            // A failed registration reports nothing, so no onConn callback follows and no
            // authorization is sent.
            if (setupNotify) {
                Logger.debug("Orin.NBL_SDK", "postDelayed start");
                // The ekey step is posted with a delay only when one is pending: 700 ms on API 23 and
                // above, 200 ms below.
                if (NBL_SDK.this.ekeyPending) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Logger.debug("Orin.NBL_SDK", "CODE.AUTH_EKEY, 700");
                        NBL_SDK.this.mHandler.sendEmptyMessageDelayed(30000, 700);
                    } else {
                        Logger.debug("Orin.NBL_SDK", "CODE.AUTH_EKEY, 200");
                        NBL_SDK.this.mHandler.sendEmptyMessageDelayed(30000, 200);
                    }
                }
                // The connection is reported right away, before the delayed authorization runs.
                // onConn therefore comes before any onAuthBle.
                NBL_SDK.this.lastResult = new NBL_OptResult(0, "Connect Success", NBL_SDK.this.lockId);
                NBL_SDK.this.mHandler.sendEmptyMessage(30005);
            }
        }
    };

    /**
     * Data channel listener: once notify is enabled the ekey authorization is sent,
     * received data is passed to onReceive.
     */
    private NotifyListener channelListener = new NotifyListener() {

        @Override
        public void onNotifySuccess(String address) {

            // Success on the data channel starts the e-key and connect-report sequence in
            // registerListener.
            registerListener.onRegisterNotify(true);
        }

        @Override
        public void onNotifyFailure(BleException exception) {

            // The failure is logged by the exception visitor, then passed on as an unsuccessful
            // registration.
            new BleExceptionLogger().visit(exception);
            registerListener.onRegisterNotify(false);
        }

        @Override
        public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {

            // Each notification's current value is handed to onReceive, which handles single
            // frames and joins multi-frame replies.
            byte[] data = characteristic.getValue();

            onReceive(data);
        }
    };

    /**
     * Binds the data channel on the device's gatt connection.
     *
     * @param device             ble device
     * @param options            ble gatt options
     * @param serviceUuid        service uuid for channel
     * @param characteristicUuid characteristic uuid for channel
     * @param descriptorUuid     notify uuid for channel
     */
    public void bindChannel(
            BleDevice device
            , GattOptions options
            , UUID serviceUuid
            , UUID characteristicUuid
            , UUID descriptorUuid) {

        // Returns silently when there is no device or no GATT connection, so notifications never
        // start and no connect callback follows.
        if (device == null) {
            return;
        }
        GattConnection connection = gattManager.getConnection(device);
        if (connection == null) {
            return;
        }
        GattRequest.GattRequestBuilder builder = new GattRequest.GattRequestBuilder();
        builder.address = connection.address;
        builder.options = options;
        builder.serviceUuid = serviceUuid;
        builder.characteristicUuid = characteristicUuid;
        builder.descriptorUuid = descriptorUuid;
        GattRequest request = builder.build();

        // From here, notifications and the notify result for this channel go to channelListener.
        connection.register(channelListener, request);
    }

    /**
     * write data to characteristic.
     *
     * @param data write data
     */
    private void write(byte[] data) {
        // Writes with no device or connection are dropped without a callback, so commands sent
        // before the connection is up are lost.
        if (device == null) {
            return;
        }
        GattConnection connection = gattManager.getConnection(device);
        if (connection == null) {
            return;
        }
        connection.write(data);
    }

    /**
     * set characteristic notify, used to bind or unbind characteristic notify.
     *
     * @param device ble device
     * @param enable true: enable; false: disable
     */
    private void setNotify(BleDevice device, boolean enable) {
        // The listener here only logs the result, and any data it receives is ignored.
        if (device == null) {
            return;
        }
        GattConnection connection = gattManager.getConnection(device);
        if (connection == null) {
            return;
        }

        connection.setNotify(enable, new NotifyListener() {
            @Override
            public void onNotifySuccess(String s) {
                Logger.info(TAG, "Notify Success :" + s);
            }

            @Override
            public void onNotifyFailure(BleException e) {

                Logger.info(TAG, "Notify Fail :" + e.getMessage());
            }

            @Override
            public void onCharacteristicChanged(String s, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

            }
        });
    }

    /**
     * Taken from ViseBle's connector in initBle. Every write, bind and notify call looks up the
     * device's connection through it.
     */
    GattManager gattManager;

    private void initBle(Context context) {

        if (context == null) {
            return;
        }

        Logger.info(TAG, "initViseBle");
        // The scan config is built from defaults and then changed in place through withScan and
        // gattOptions.
        BleConfig config = ViseBle.getScanner().builder().withDefaults().build();

        config.retryCount = 3;

        BleConfig scanConfig = config.withScan();
        scanConfig.priority = 3;
        scanConfig.gattOptions().mtu = 1;

        // The application context is passed so the BLE layer does not keep the calling Activity.
        ViseBle.getInstance().init(context.getApplicationContext());

        gattManager = ViseBle.getInstance().connector;

    }

    /**
     * ble connect listener.
     */
    private ConnectListener connectListener = new ConnectListener() {

        @Override
        public void action(BleDevice device, int action) {

            switch (action) {
                case BleStates.STATE_CONNECT_SUCCESS: {

                    // The device is stored before the channel is bound, because write and
                    // disconnect work only when it is set.
                    NBL_SDK.this.device = device;

                    // The channel uses the service, characteristic and descriptor UUIDs from
                    // SdkConfig. Binding leads to registerListener, which reports the connection.
                    bindChannel(device
                            , GattOptions.DEFAULT
                            , UUID.fromString(SdkConfig.SERVICE_UUID)
                            , UUID.fromString(SdkConfig.CHARACTER_UUID)
                            , UUID.fromString(SdkConfig.DESCRIP_UUID));

                    // onConn (30005) follows from registerListener once notify is enabled.
                    bleAuthed = true;
                    break;
                }
                case BleStates.STATE_CONNECT_FAILURE: {

                    // Code 30003 goes to onConnFail. The lock fields keep their values, so the
                    // caller can retry.
                    lastResult = new NBL_OptResult(30003, "Connect Fail", lockId);
                    mHandler.sendEmptyMessage(30003);
                    break;
                }
                case BleStates.STATE_DISCONNECT: {

                    // Both auth flags are cleared, so the next setObjectiveLock cannot reuse this
                    // link and goes through the e-key flow again.
                    Logger.info(TAG, "BLUETOOTH DISCONNECT:MAC:" + device.address);
                    NBL_SDK.this.device = null;

                    bleAuthed = false;
                    authPassed = false;
                    lastResult = new NBL_OptResult(30004, "Disconnect", lockId);
                    mHandler.sendEmptyMessage(30004);
                    break;
                }
            }
        }
    };

    /**
     * notify data listener.
     */
    NotifyListener notifyListener = new NotifyListener() {

        // Each method here only logs or does nothing. Data reaches onReceive only through
        // channelListener.
        @Override
        public void onNotifySuccess(String uuid) {
            Logger.debug(TAG, "Enable notify success");
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            Logger.warn(TAG, "Enable notify fail");
        }

        @Override
        public void onCharacteristicChanged(String uuid, BluetoothGattCharacteristic characteristic) {

        }

    };

    /**
     * The window ends 60,000 ms from now. For example, a reply at t = 1,000,000 ms sets
     * authEndTime to 1,060,000, and setObjectiveLock before then can reuse the link.
     */
    private void startAuthTimer() {

        authEndTime = System.currentTimeMillis() + 60 * 1000L;
        Logger.info(TAG, "\u5f00\u59cb\u8ba1\u65f6  endTime ===" + authEndTime);
    }

    /**
     * Signals that the scan list changed. Implementers read the results from getDevices.
     */
    public interface BleScanListener {
        void onBleScan();
    }

}
