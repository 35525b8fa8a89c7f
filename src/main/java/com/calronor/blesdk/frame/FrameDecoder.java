/*
 * Turns a received frame back into header fields and a body. It validates the framing and uses the
 * byte at index 2 to choose the key and how many plaintext bytes to keep. It then rebuilds a plain
 * frame around those bytes and reads it through a LittleEndianInputStream, handing the body part
 * to the caller's BodyReader.
 */
package com.calronor.blesdk.frame;

import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes a received frame: checks the flags, decrypts the payload and reads
 * the header, the body and the trailer.
 *
 * @param <T> type of the decoded message body
 */
public final class FrameDecoder<T>  extends Frame {
	
	private static int typeOne;
    private static int typeTwo = 6;
    private static int typeThree = 9;
    private static int typeFour = 4;

    
    public int index = 0;
    
    public String  message = "";

    /**
     * The reply's sequence byte, which answers the command that carried it.
     */
    public byte code = 0;

	/**
	 * 消息体
	 */
	public T body = null;
	
	/**
	 * Type 1 keeps 16 decrypted bytes in a 20-byte frame, and type 4 keeps 5 plain bytes in a
	 * 9-byte frame. A type n of 5 or more keeps n-4 bytes decrypted with address in an n-byte
	 * frame. For example, type 12 keeps 8 bytes, which leaves 12-9 = 3 for the BodyReader.
	 */
	public final boolean decode(byte[] packet, BodyReader body) {

		byte[] decrypted;
		byte[] payload;
		byte[] mid;
		
		if (!isValidFrame(packet)) {
			return false;
		}

		payload = new byte[packet.length - 4];

		System.arraycopy(packet, 3, payload, 0, payload.length);
		
		int type = packet[2] & 0xFF; // protocol type

		// Types 0, 2 and 3 are rejected, as is a type whose plaintext would need more bytes than
		// the payload holds.
		if (type != 1 && (type < 4 || type - 4 > payload.length)) {
			return false;
		}

		mid = new byte[16];
		decrypted = new byte[20];

		try {
			if (type == 1) {

				payload = AesCipher.decryptEcb(payload, SdkConfig.getInstance().lastAddress);
			} else if (type == 4){

				mid = new byte[5];
				decrypted = new byte[9];
			} else {
				mid = new byte[type - 4];
				decrypted = new byte[type];

				payload = AesCipher.decryptEcb(payload, SdkConfig.getInstance().address);
			}

		} catch (Exception e) {
			// A failed decryption is only logged; the undecrypted payload is then parsed as it is.
			e.printStackTrace();
		}

		if (payload == null || payload.length < mid.length) {
			return false;
		}

		System.arraycopy(payload, 0, mid, 0, mid.length);
		System.arraycopy(mid, 0, decrypted, 3, mid.length);

		decrypted[0] = packet[0];
		decrypted[1] = packet[1];
		decrypted[2] = packet[2];
		decrypted[decrypted.length -1] = packet[packet.length -1];

		logHex("Sanky.AES128.decryptECB", decrypted, decrypted.length);

		ByteArrayInputStream in = new ByteArrayInputStream(decrypted);
		LittleEndianInputStream instream = new LittleEndianInputStream(in);

		try {
			byte startFlagFirst = instream.readByte();
			byte startFlagSecond = instream.readByte();
			pid = instream.readByte();
			flags = instream.readByte();
			commandCode = instream.readShort();
			// The BodyReader must consume exactly length-9 bytes; if it reads too many, the
			// trailer read hits the end and decode returns false.
			code = sequence = instream.readByte();

			body.readBody(instream);

			trailer = instream.readByte();
			byte endFlag = instream.readByte();
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
