/*
 * Holds process-wide BLE session state in one lazily created instance: the lock's service and
 * characteristic UUIDs as strings, the module password, a token, current and last addresses, the
 * last lock id and a sequence byte. The fields are public and unsynchronized, so any code may read
 * or change them directly. reset() returns the session values to their starting state.
 */
package com.calronor.blesdk;

import com.calronor.blesdk.protocol.BleUuids;

public class SdkConfig {
    private static final String TAG = "mirel.SdkConfig";

    //锁的服务、写入和通知特征
    public static final String SERVICE_UUID = BleUuids.serviceUuid.toString();
    /**
     * Kept as String, taken from BleUuids when the class loads.
     */
    public static final String CHARACTER_UUID = BleUuids.writeCharUuid.toString();
    public static final String DESCRIP_UUID = BleUuids.notifyCharUuid.toString();

    private static SdkConfig instance;

    private boolean ready;

    //蓝牙模块密码
    public String password = "BLE_PASSWORD_PLACEHOLDER";
    //默认蓝牙模块密码
    public String defaultPassword = "BLE_PASSWORD_PLACEHOLDER";
    //token
    public String token = "";
    //蓝牙地址
    public String address = "";
    //最近连接蓝牙地址
    public String lastAddress = "";
    //最近连接锁 id
    public String lastLockId = "";
    //自增序号
    public byte sequence = 0x01;
    //是否为管理员
    private byte isMgr = 0x01;
    //测试模式
    private boolean debug = false;

    /**
     * Because the whole method is synchronized, only one thread can pass the null check at a time,
     * so only one instance is ever created.
     */
    public static synchronized SdkConfig getInstance() {
        if(null == instance){
            synchronized(SdkConfig.class) {
                if(null == instance){
                    Logger.log(TAG, "SdkConfig create");
                    instance =  new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Password goes back to defaultPassword, not to an empty string. The sequence, isMgr and debug
     * values are left as they are, so a reset does not restart the sequence.
     */
    public final void reset(){
        password = defaultPassword;
        token = "";
        address = "";
        lastAddress = "";
        lastLockId = "";
    }

    private void setIsMgr(byte isMgr){
        this.isMgr = isMgr;
    }

    private byte getIsMgr(){
        return this.isMgr;
    }

    private void setDebug(boolean debug){
        this.debug = debug;
    }

    private boolean getDebug(){
        return debug;
    }

    private boolean isDebug(){
        return debug;
    }

    private static void init(){}
}
