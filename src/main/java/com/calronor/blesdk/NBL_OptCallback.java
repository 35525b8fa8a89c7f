/*
 * Defines one no-op hook per lock operation or connection event, each taking an NBL_OptResult and
 * some also carrying that operation's data (lock number, records, lock info, stats, evidences,
 * meters). Every method has an empty body, so a subclass overrides only the events it cares about
 * and any event it leaves alone is silently dropped.
 */
package com.calronor.blesdk;

import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.entity.NBL_OptResult;

import java.util.List;

/**
 * 锁操作回调类
 */
public abstract class NBL_OptCallback {
        /**
         * 连接成功
         */
        public void onConn(NBL_OptResult result){}
        /**
         * 断开连接
         */
        public void onDisConn(NBL_OptResult result){}
        /**
         * 连接失败
         */
        public void onConnFail(NBL_OptResult result){}

        /**
         * 初始化蓝牙锁
         */
        public void onInitBleLock(NBL_OptResult result,String lockNumber){}

        /**
         * 蓝牙认证
         */
        public void onAuthBle(NBL_OptResult result){}
        /**
         * 修改蓝牙密码
         */
        public void onModifyBlePassword(NBL_OptResult result){}
        /**
         * 修改卡
         */
        public void onCardsModify(NBL_OptResult result){}
        /**
         * Like the other hooks without a data argument, this reports only the outcome carried in
         * the result.
         */
        public void onPasswordsModify(NBL_OptResult result){}
        /**
         * Empty by default, so nothing happens unless a subclass overrides it.
         */
        public void onOpenorCloseMeter(NBL_OptResult result){}

        /**
         * 密码操作
         */
        public void onAddPwd(NBL_OptResult result,int opt){}

        /**
         * 卡操作
         */
        public void onAddCard(NBL_OptResult result,int opt){}
        public void onExtPwd(NBL_OptResult result){}
        public void onExtCard(NBL_OptResult result){}

        /**
         * Records arrive as a separate list next to the result, so a subclass must read both to
         * learn the outcome and the data.
         */
        public void onGetRecords(NBL_OptResult result, List<NBL_OptRecord> list){}
        public void onDelRecords(NBL_OptResult result){}
        public void onOpenRandomPassword(NBL_OptResult result){}
        public void onCloseRandomPassword(NBL_OptResult result){}
        public void onOpenLock(NBL_OptResult result){}
        public void onCloseLock(NBL_OptResult result){}
        public void onFindLock(NBL_OptResult result){}
        /**
         * Lock info is passed next to the result rather than inside it; the stat, evidence and
         * meter hooks below follow the same pattern.
         */
        public void onGetLockInfo(NBL_OptResult result, NBL_LockInfo info){}
        public void onGetLockStat(NBL_OptResult result, NBL_LockStat stat){}
        public void onQryEvidence(NBL_OptResult result, NBL_LockEvidences evidences){}
        public void onDelEvidence(NBL_OptResult result){}
        public void onDelAllEvidence(NBL_OptResult result){}

        public void onAddMeter(NBL_OptResult result){}
        public void onDelMeter(NBL_OptResult result){}

        /**
         * The meter number is delivered as a String, not a numeric type.
         */
        public void onGetMeterNum(NBL_OptResult result, String number){}
        public void onGetMeterBeforeNum(NBL_OptResult result, String number){}
        public void onGetMeters(NBL_OptResult result,List<NBL_Meter> list){}

        public void onSetLockStat(NBL_OptResult result){}
        public void onSetTime(NBL_OptResult result){}

        public void onModOpenPwd(NBL_OptResult result) {}
        /**
         * A general hook that takes only the result.
         */
        public void onCommon(NBL_OptResult result) {}
    }
