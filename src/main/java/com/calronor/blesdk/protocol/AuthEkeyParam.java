/*
 * Serializes an ekey authorization request body and holds private parsers for replies made of
 * back-to-back records. writeBody emits password, ekeySn and the two six-byte times, in that
 * order, to the stream it is given. Each reply record is a length byte, a type byte and length-1
 * data bytes. Parsing stops at the end of the array or at a zero length or zero type. The records
 * become Packet objects that getCode and getPayload read only when their type is 0x16.
 */
package com.calronor.blesdk.protocol;

import android.util.SparseArray;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;
import com.calronor.blesdk.store.packet.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthEkeyParam implements BodyWriter {
	String password;
	int ekeySn;
	String beginTime;
	String endTime;

    /**
     * Kept private so callers must supply all four values through the public constructor.
     */
    private AuthEkeyParam() {
    }

    public AuthEkeyParam(String password, int ekeySn, String beginTime, String endTime) {
        this.password = password;
        this.ekeySn = ekeySn;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * Writes password, a two-byte ekeySn, then six bytes each for beginTime and endTime. Each time
     * is read through LockProtocol.parseIntRange in slices 0-4, 4-6, 6-8, 8-10 and 10-12, so both
     * times need at least 12 characters.
     */
    @Override
	public void writeBody(LittleEndianOutputStream raw) throws IOException {
		raw.writeBytes(this.password);
        raw.writeShort(this.ekeySn);

		raw.writeShort(LockProtocol.parseIntRange(beginTime, 0, 4));
		raw.writeByte(LockProtocol.parseIntRange(beginTime, 4, 6));
		raw.writeByte(LockProtocol.parseIntRange(beginTime, 6, 8));
		raw.writeByte(LockProtocol.parseIntRange(beginTime, 8, 10));
		raw.writeByte(LockProtocol.parseIntRange(beginTime, 10, 12));

		raw.writeShort(LockProtocol.parseIntRange(endTime, 0, 4));
		raw.writeByte(LockProtocol.parseIntRange(endTime, 4, 6));
		raw.writeByte(LockProtocol.parseIntRange(endTime, 6, 8));
		raw.writeByte(LockProtocol.parseIntRange(endTime, 8, 10));
		raw.writeByte(LockProtocol.parseIntRange(endTime, 10, 12));
	}
	
	/**
	 * Decodes the whole data array with the platform default charset; a null packet gives an empty
	 * string rather than null.
	 */
	private static String toText(Packet p) {
		if (p == null) {
			return "";
		}
        return new String(p.data);
	}

	/**
	 * Skips the two code bytes that getCode reads, so data of 01 02 AA gives a payload of just AA;
	 * a null packet or any type other than 0x16 gives null.
	 */
	private static byte[] getPayload(Packet p) {
		if (p == null) {
			return null;
		}
		if(p.type != 0x16) {
			return null;
		}
		return Arrays.copyOfRange(p.data, 2, p.data.length);
	}

	private static int getCode(Packet p) {
		if (p == null) {
			return -1;
		}
		if(p.type != 0x16) {
			return -1;
		}
		// Low byte first: data starting 01 02 gives 0x0201, which is 513.
		return ((p.data[1] & 0xff) << 8) + (p.data[0] & 0xff);
	}

	private static List<Packet> parseList(byte[] d) {
		List<Packet> ret = new ArrayList<>();
		int offset = 0;
		while (offset < d.length) {
			// each record: length byte (counting the type byte), type byte, data
			byte length = d[offset];
			if (length == 0) {
				break;
			}
			++offset;
			int type = d[offset] & 0xff;
			if (type == 0) {
				break;
			}
			byte[] c = Arrays.copyOfRange(d, offset + 1, offset + length);
			// Moves past the type byte and the data together: for 03 05 AA BB, offset goes from 1
			// to 4, the start of the next record, and the data is AA BB.
			offset += length;
			Packet p = new Packet(length, type, c);
			ret.add(p);
		}
		return Collections.unmodifiableList(ret);
	}

	/**
	 * Keys records by type, so a repeated type keeps only its last record; the returned map cannot
	 * be modified.
	 */
	private static Map<Integer, Packet> parseMap(byte[] d) {
		Map<Integer, Packet> ret = new HashMap<>();
		int offset = 0;
		while (offset < d.length) {
			byte length = d[offset];
			if (length == 0) {
				break;
			}
			++offset;
			int type = d[offset] & 0xff;
			if (type == 0) {
				break;
			}
			byte[] c = Arrays.copyOfRange(d, offset + 1, offset + length);
			offset += length;
			Packet p = new Packet(length, type, c);
			ret.put(type, p);
		}
		return Collections.unmodifiableMap(ret);
	}

	/**
	 * Walks records the same way as parseMap, and a repeated type is also overwritten, but the
	 * SparseArray is returned without a read-only wrapper.
	 */
	private static SparseArray<Packet> parseSparseArray(byte[] d) {
		SparseArray<Packet> ret = new SparseArray<>();
		int offset = 0;
		while (offset < d.length) {
			byte length = d[offset];
			if (length == 0) {
				break;
			}
			++offset;
			int type = d[offset] & 0xff;
			if (type == 0) {
				break;
			}
			byte[] c = Arrays.copyOfRange(d, offset + 1, offset + length);
			offset += length;
			Packet p = new Packet(length, type, c);
			ret.put(type, p);
		}
		return ret;
	}
}
