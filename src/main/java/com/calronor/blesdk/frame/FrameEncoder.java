package com.calronor.blesdk.frame;

import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds a frame: start flags, pid, flags, address, command, body,
 * trailer/checksum and end flag. The part between byte 3 and the end flag
 * is AES-encrypted unless the address is 0x0501 or 0x0003; when the key
 * cannot encrypt it, no frame (null) is built.
 */
public final class FrameEncoder extends Frame {

	public FrameEncoder(short address, byte command) {
		this.address = address;
		this.command = command;
	}

	public final byte[] encode(BodyWriter body) {

		byte[] packet = null;

		byte[] decrypted;
		byte[] descrypt;
		byte[] mid;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LittleEndianOutputStream og = new LittleEndianOutputStream(out);

		try {
			og.writeByte((byte) 0xFE);
			og.writeByte((byte) 0xAF);
			og.writeByte(pid);
			og.writeByte(flags);
			og.writeShortLittleEndian(address);
			og.writeByte(command);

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

		decrypted[2] = (byte) decrypted.length;

		decrypted[decrypted.length - 2] = xorChecksum(decrypted);

		logHex("Sanky.beforeSend", decrypted, decrypted.length);

		if (address == (short)0x0501) {
			decrypted[2] = 4;
			decrypted[decrypted.length - 2] = xorChecksum(decrypted);
			return decrypted;
		} else if (address == (short)0x0003) {
			return decrypted;
		}

		descrypt = new byte[decrypted.length - 4];
		System.arraycopy(decrypted, 3, descrypt, 0, decrypted.length - 4);

		try {
			if (address == (short)0x0001) {
				// 包头标识
				decrypted[2] = 1;
				// 校验和
				descrypt[descrypt.length - 1] = xorChecksum(decrypted);
				descrypt = AesCipher.encryptEcb(descrypt, SdkConfig.getInstance().lastAddress);
			} else {
				descrypt = AesCipher.encryptEcb(descrypt, SdkConfig.getInstance().address);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		mid = new byte[descrypt.length + 4];
		System.arraycopy(descrypt, 0, mid, 3, descrypt.length);

		mid[0] = decrypted[0];
		mid[1] = decrypted[1];
		mid[2] = decrypted[2];
		mid[mid.length - 1] = decrypted[decrypted.length - 1];

		packet = mid;

		return packet;
	}

	public final byte[] encodeWithTrailer(BodyWriter body, byte extra) {

		byte[] packet = null;

		byte[] decrypted;
		byte[] descrypt;
		byte[] mid;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LittleEndianOutputStream og = new LittleEndianOutputStream(out);

		try {
			og.writeByte((byte) 0xFE);
			og.writeByte((byte) 0xAF);
			og.writeByte(pid);
			og.writeByte(flags);
			og.writeShortLittleEndian(address);
			og.writeByte(command);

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

		descrypt = new byte[decrypted.length - 4];

		System.arraycopy(decrypted, 3, descrypt, 0, decrypted.length - 4);

		try {
			if (address == (short)0x0001) {
				decrypted[2] = 1;
				logHex("Sanky.beforeSend", decrypted, decrypted.length);

				// the checksum takes the trailer byte's place: before the extra byte, or last when no
				// extra byte was written
				if (extra != (byte) 0x00) {
					descrypt[descrypt.length - 2] = xorChecksumTrimmed(decrypted);
				} else {
					descrypt[descrypt.length - 1] = xorChecksum(decrypted);
				}
				descrypt = AesCipher.encryptEcb(descrypt, SdkConfig.getInstance().lastAddress);
			} else {
				descrypt = AesCipher.encryptEcb(descrypt, SdkConfig.getInstance().address);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		mid = new byte[descrypt.length + 4];
		System.arraycopy(descrypt, 0, mid, 3, descrypt.length);

		mid[0] = decrypted[0];
		mid[1] = decrypted[1];
		mid[2] = decrypted[2];
		mid[mid.length - 1] = decrypted[decrypted.length - 1];

		packet = mid;

		return packet;
	}

}
