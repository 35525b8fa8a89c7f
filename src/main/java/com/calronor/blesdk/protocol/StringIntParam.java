/*
 * Serializes a request body made of a MAC address, a flag and a 12-digit decimal serial, in that
 * order. The MAC is written last pair first, as NameParam does, so it also needs 12 hex digits
 * with no separators. The flag follows as one byte, and the serial is written as a two-byte value
 * and four single bytes. The class also holds private result codes grouped by range.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public class StringIntParam implements BodyWriter {
	String macAddress;
	int flag;
	String serial;

	public StringIntParam() {
	}

	public StringIntParam(String macAddress, int flag, String serial) {
		this.macAddress = macAddress;
		this.flag = flag;
		this.serial = serial;
	}

    @Override
	public void writeBody(LittleEndianOutputStream raw) throws IOException {
		raw.writeByte(Integer.parseInt(macAddress.substring(10, 12), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(8, 10), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(6, 8), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(4, 6), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(2, 4), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(0, 2), 16));

        // Sits between the six MAC bytes and the serial, so the serial starts at byte offset 7 of
        // the body.
        raw.writeByte(flag);

		// Unlike AuthEkeyParam, these slices are parsed as decimal, so "123456789012" writes 1234, 56,
		// 78, 90, 12. The serial needs 12 characters, and a non-digit throws
		// NumberFormatException.
		raw.writeShort(Integer.valueOf(serial.substring(0, 4)));
		raw.writeByte(Integer.valueOf(serial.substring(4, 6)));
		raw.writeByte(Integer.valueOf(serial.substring(6, 8)));
		raw.writeByte(Integer.valueOf(serial.substring(8, 10)));
		raw.writeByte(Integer.valueOf(serial.substring(10, 12)));
	}

	/**
	 * Result codes fall into bands of ten thousand, starting at 10000, 20000, 30000 and 40000,
	 * alongside 0 for success, 100, and 30005 at the end of the 30000 band.
	 */
	private static int COMMON = 100;
	private static int SUCCESS = 0;
	private static int CONNECTED = 30005;

	private static int ERROR_CODE_10000 = 10000;
	private static int ERROR_CODE_10001 = 10001;
	private static int ERROR_CODE_10002 = 10002;

	private static int ERROR_CODE_20000 = 20000;
	private static int ERROR_CODE_20001 = 20001;
	private static int ERROR_CODE_20002 = 20002;
	private static int ERROR_CODE_20003 = 20003;
	private static int ERROR_CODE_20004 = 20004;

	private static int ERROR_CODE_30000 = 30000;
	private static int ERROR_CODE_30001 = 30001;
	private static int ERROR_CODE_30002 = 30002;
	private static int ERROR_CODE_30003 = 30003;
	private static int ERROR_CODE_30004 = 30004;

	private static int ERROR_CODE_40000 = 40000;
	private static int ERROR_CODE_40001 = 40001;
	private static int ERROR_CODE_40002 = 40002;
	private static int ERROR_CODE_40003 = 40003;
	private static int ERROR_CODE_40004 = 40004;
	private static int ERROR_CODE_40005 = 40005;
	private static int ERROR_CODE_40006 = 40006;


	private static String OPERATION_FAILED = "BLE_OPERATION_FAILED";
}
