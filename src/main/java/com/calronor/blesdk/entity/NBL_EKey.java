package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙电子钥匙对象类
 * </pre>
 */
public class NBL_EKey {

	public int id;
	public String iid;
	public String fromType; // UNKNOW / ADMIN / AUDIT
	public String fromTypeName;
	public String name;
	public String chipSn; // 芯片标识
	public String blePwd; // 蓝牙密码
	public String mac;
	public String aesKey;
	public String memo;
	public String walletId;
	public String walletName;
	public String ekeyPermission; // 门锁权限
 	/**
 	 * The codes in these int comments are not checked here, so any int can be stored.
 	 */
 	public int dataType; // 636指纹锁为0: 电子钥匙 1: 承租人NFC卡 2：一次性密码
	public int ekeyType; // 蓝牙电子钥匙类型( 0 普通蓝牙锁; 1 电子门牌锁; 2 NFC门锁; 3 安道感应门锁; 4 安道门锁)
	public int ekeyStatus; // 636门锁电子钥匙 0：未上传(冻结） 1：已上传（未生效） 2:已上传（生效） 3:已上传(失效)
	public String beginDate;
	public String endDate;
	/**
	 * Starts at 0, the initial state, until one of the update codes is assigned.
	 */
	public int ekeyUpdate = 0; // 0 是初始状态、1-锁端上的密钥需要更新、2-锁端上密钥更新失败、3-锁端上密钥更新成功、4-锁端密钥更新时连接失败；
	public int lockEkeySn; //636使用的电子钥匙编号
}
