/*
 * Turns a FrameEncoder's header fields and a BodyWriter's bytes into a plain frame, then rewrites
 * byte 2 and the checksum and encrypts everything between byte 2 and the end flag. encode puts the
 * plain length in byte 2, or 1 or 4 for special commands. encodeWithTrailer can add an extra byte
 * before the end flag. The encrypted result is a new array of the two flags, byte 2, the
 * ciphertext and the end flag, the layout FrameDecoder.decode unpacks.
 */
package com.calronor.blesdk.frame;

import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds a frame: start flags, pid, flags, command code, sequence, body,
 * trailer/checksum and end flag. The part between byte 3 and the end flag
 * is AES-encrypted unless the command code is 0x0501 or 0x0003; when the key
 * cannot encrypt it, no frame (null) is built.
 */
public final class FrameEncoder extends Frame {

	public FrameEncoder(short commandCode, byte sequence) {
		this.commandCode = commandCode;
		this.sequence = sequence;
	}

	/**
	 * A null body writes nothing and gives a 9-byte plain frame; the command code goes out high
	 * byte first, so 0x0501 is sent as 05 01.
	 */
	public final byte[] encode(BodyWriter body) {

		byte[] packet = null;

		byte[] decrypted;
		byte[] payload;
		byte[] mid;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LittleEndianOutputStream og = new LittleEndianOutputStream(out);

		try {
			og.writeByte((byte) 0xFE);
			og.writeByte((byte) 0xAF);
			og.writeByte(pid);
			og.writeByte(flags);
			og.writeShortLittleEndian(commandCode);
			og.writeByte(sequence);

			if (body != null) {
				body.writeBody(og);
			}

			og.writeByte(trailer);
			og.writeByte((byte) 0xEF);
			og.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		decrypted = out.toByteArray();

		// A 3-byte body gives 12 here; FrameDecoder reads that as type 12 and keeps 12-4 = 8
		// decrypted bytes.
		decrypted[2] = (byte) decrypted.length;

		// The trailer slot is replaced by the XOR checksum, so encode never sends the trailer
		// field's own value.
		decrypted[decrypted.length - 2] = xorChecksum(decrypted);

		logHex("Sanky.beforeSend", decrypted, decrypted.length);

		// Returned unencrypted. Byte 2 becomes 4, which the decoder treats as plain, and the
		// checksum is redone because it covers byte 2.
		if (commandCode == (short)0x0501) {
			decrypted[2] = 4;
			decrypted[decrypted.length - 2] = xorChecksum(decrypted);
			return decrypted;
		} else if (commandCode == (short)0x0003) {
			return decrypted;
		}

		payload = new byte[decrypted.length - 4];
		System.arraycopy(decrypted, 3, payload, 0, decrypted.length - 4);

		try {
			// Byte 2 becomes 1, which selects the lastAddress key when decoding, and the checksum
			// is recomputed with that value.
			if (commandCode == (short)0x0001) {
				// 包头标识
				decrypted[2] = 1;
				// 校验和
				payload[payload.length - 1] = xorChecksum(decrypted);
				payload = AesCipher.encryptEcb(payload, SdkConfig.getInstance().lastAddress);
			} else {
				payload = AesCipher.encryptEcb(payload, SdkConfig.getInstance().address);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Plain bytes 0 to 2 and the end flag are put back around the ciphertext.
		mid = new byte[payload.length + 4];
		System.arraycopy(payload, 0, mid, 3, payload.length);

		mid[0] = decrypted[0];
		mid[1] = decrypted[1];
		mid[2] = decrypted[2];
		mid[mid.length - 1] = decrypted[decrypted.length - 1];

		packet = mid;

		return packet;
	}

	/**
	 * Needs a non-null body. An extra of 0 means no extra byte, so 0 cannot be sent as one. Unlike
	 * encode, byte 2 keeps pid (or becomes 1 for 0x0001) instead of the length, and only 0x0001
	 * gets a checksum.
	 */
	public final byte[] encodeWithTrailer(BodyWriter body, byte extra) {

		byte[] packet = null;

		byte[] decrypted;
		byte[] payload;
		byte[] mid;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LittleEndianOutputStream og = new LittleEndianOutputStream(out);

		try {
			og.writeByte((byte) 0xFE);
			og.writeByte((byte) 0xAF);
			og.writeByte(pid);
			og.writeByte(flags);
			og.writeShortLittleEndian(commandCode);
			og.writeByte(sequence);

			body.writeBody(og);

			og.writeByte(trailer);
			if (extra != (byte) 0x00) {
				og.writeByte(extra);
			}

			og.writeByte((byte) 0xEF);
			og.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		decrypted = out.toByteArray();

		payload = new byte[decrypted.length - 4];

		System.arraycopy(decrypted, 3, payload, 0, decrypted.length - 4);

		try {
			if (commandCode == (short)0x0001) {
				decrypted[2] = 1;
				logHex("Sanky.beforeSend", decrypted, decrypted.length);

				// the checksum takes the trailer byte's place: before the extra byte, or last when no
				// extra byte was written
				if (extra != (byte) 0x00) {
					payload[payload.length - 2] = xorChecksumTrimmed(decrypted);
				} else {
					payload[payload.length - 1] = xorChecksum(decrypted);
				}
				payload = AesCipher.encryptEcb(payload, SdkConfig.getInstance().lastAddress);
			} else {
				payload = AesCipher.encryptEcb(payload, SdkConfig.getInstance().address);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		mid = new byte[payload.length + 4];
		System.arraycopy(payload, 0, mid, 3, payload.length);

		mid[0] = decrypted[0];
		mid[1] = decrypted[1];
		mid[2] = decrypted[2];
		mid[mid.length - 1] = decrypted[decrypted.length - 1];

		packet = mid;

		return packet;
	}

}
