package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁接收反馈数据对象类
 * </pre>
 */
public class NBL_LockData {
}
