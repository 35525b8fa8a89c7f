/*
 * Holds the GATT UUIDs the SDK talks to, a service with a write characteristic and a notify
 * characteristic, along with private command codes kept as shorts.
 */
package com.calronor.blesdk.protocol;

import java.util.UUID;

public final class BleUuids {

	/**
	 * Each name carries the decimal value of its hex code, so 0x0304 is 772 and 0x020a is 522.
	 */
	private static short CMD_772 = 0x0304;
	private static short CMD_773 = 0x0305;
	private static short CMD_774 = (short)0x0306;

	private static short CMD_1025 = 0x401;
	private static short CMD_1026 = 0x402;
	private static short CMD_1281 = 0x501;

	private static short CMD_522 = 0x020a;
	private static short CMD_7 = 0x07;
	private static short CMD_1 = 0x01;
	private static short CMD_2 = 0x02;
	private static short CMD_3 = 0x03;
	private static short CMD_4 = 0x04;

	private static short CMD_257 = 0x0101;
	private static short CMD_259 = 0x0103;
	private static short CMD_260 = 0x0104;
	private static short CMD_261 = 0x0105;
	private static short CMD_258 = 0x0102;

	private static short CMD_513 = 0x201;
	private static short CMD_514 = 0x202;
	private static short CMD_515 = 0x203;
	private static short CMD_516 = 0x204;
	private static short CMD_517 = 0x205;
	private static short CMD_518 = 0x206;
	private static short CMD_519 = 0x207;
	private static short CMD_520 = 0x208;
	private static short CMD_521 = 0x209;

	private static short CMD_523 = 0x020b;
	private static short CMD_526 = 0x020e;
	private static short CMD_527 = 0x020f;


	private static short CMD_769 = 0x0301;
	private static short CMD_770 = 0x0302;
	private static short CMD_771 = 0x0303;


	/**
	 * All three follow the Bluetooth base UUID form and differ only in the 16-bit short value:
	 * fff0, fff1 and fff4.
	 */
	public static final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID writeCharUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID notifyCharUuid = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");	

}
