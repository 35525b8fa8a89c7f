/*
 * Serializes a MAC address given as 12 hex digits with no separators into six bytes, last pair
 * first, so 112233445566 is written as 66 55 44 33 22 11. A colon-separated form fails, since a
 * slice like ":2" is not hex.
 */
package com.calronor.blesdk.protocol;

import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public class NameParam implements BodyWriter {
	String macAddress;

	public NameParam() {
	}

	public NameParam(String macAddress) {
		this.macAddress = macAddress;
	}

    @Override
	public void writeBody(LittleEndianOutputStream raw) throws IOException {
		raw.writeByte(Integer.parseInt(macAddress.substring(10, 12), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(8, 10), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(6, 8), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(4, 6), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(2, 4), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(0, 2), 16));
	}
}
