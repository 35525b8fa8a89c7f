/*
 * Shared frame logic: the start flags FE AF and end flag EF, the header fields that FrameEncoder
 * writes and FrameDecoder fills, and static helpers that validate, classify, checksum and hex-dump
 * raw frames. A frame is the two start flags, a byte at index 2 that holds either a length or a
 * type marker, the bytes up to the end flag (which may be AES-encrypted), and the end flag.
 * decodeValue reads two bytes of a frame after decrypting it, without a full decode.
 */
package com.calronor.blesdk.frame;

import android.util.Log;

import com.calronor.blesdk.Logger;
import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;
import com.calronor.blesdk.protocol.BleUuids;

import java.nio.ByteOrder;
import java.util.UUID;

public abstract class Frame {

    private static final String TAG = "sanky.Frame";

    public static final UUID NOTIFY_CHAR_ID = BleUuids.notifyCharUuid;

    private static int typeOne = 1;
    private static int typeTwo = 2;
    private static int typeThree = 3;
    private static int typeFour = 4;

    private static byte startFlagA = (byte) 0xFE;
    private static byte startFlagB = (byte) 0xAF;
    private static byte endFlag = (byte) 0xEF;

    private byte[] data;

    private byte reservedByte;
    private byte extraByte;
    private byte spareByte;

    /**
     * pid is the byte at index 2; FrameEncoder overwrites that byte with the length or a type
     * marker before sending.
     */
    protected int pid = 0;
    protected byte flags = 0;
    protected short commandCode = 0;
    public byte sequence = 0;
    protected byte trailer = 0;

    /**
     * XORs the bytes from index 2 through length-3, which skips both start flags, the trailer slot
     * and the end flag; for a 9-byte frame that is indices 2 to 6.
     */
    protected static byte xorChecksum(byte[] encrypted) {
        byte checksum = 0;
        int length = encrypted.length - 2;
        for (int i = 2; i < length; i++) {
            checksum = (byte) (checksum ^ encrypted[i]);
        }

        return checksum;
    }

    /**
     * Like xorChecksum, but stops at length-4, so an extra byte written after the trailer is also
     * left out of the sum.
     */
    protected static byte xorChecksumTrimmed(byte[] encrypted) {
        byte checksum = 0;
        int length = encrypted.length - 3;
        for (int i = 2; i < length; i++) {
            checksum = (byte) (checksum ^ encrypted[i]);
        }

        return checksum;
    }

    /**
     * Type 1 needs flags FE AF, end flag EF, exactly one 16-byte block (length 20 to 35) and an
     * unsigned byte 2 of at most 20. Type 2 needs only the start flags, and anything else is 4.
     * For example, a 20-byte frame with 36 at index 2 is type 2.
     */
    public static int frameType(byte[] encrypted) {
        byte startFlagFirst = encrypted[0];
        byte startFlagSecond = encrypted[1];
        byte endFlag = encrypted[encrypted.length - 1];
        int blockNumber = (encrypted.length - 4) / 16;

        // a frame whose length byte asks for more than one block is only the first part of a reply,
        // even when its 20th byte happens to be 0xEF
        if ((byte) 0xFE == startFlagFirst && (byte) 0xAF == startFlagSecond && (byte) 0xEF == endFlag
                && blockNumber == 1 && (encrypted[2] & 0xFF) <= 20) {
            return typeOne;
        } else if ((byte) 0xFE == startFlagFirst && (byte) 0xAF == startFlagSecond) {
            return typeTwo;
        } else {
            return typeFour;
        }
    }
    /**
     * Accepts only frames of 20 bytes plus whole 16-byte blocks (20, 36, 52 ...) that start with
     * FE AF and end with EF; each failed check is logged and returns false.
     */
    public static boolean isValidFrame(byte[] frame) {

        byte startFlagAAfterDecoder;
        byte startFlagBAfterDecoder;

        byte endFlagAfterDecoder;

        int length = frame.length;

        if (length < 20) {
            Log.d(TAG, "frame length: " + length);
            return false;
        }

        if (((length - 4) % 16) != 0) {
            Log.d(TAG, "Failed to check  the end flag.");
            return false;
        }

        startFlagAAfterDecoder = frame[0];
        startFlagBAfterDecoder = frame[1];

        if (startFlagA != startFlagAAfterDecoder || startFlagB != startFlagBAfterDecoder) {
            Log.d(TAG, "Failed to check  the end flag.");
            return false;
        }

        endFlagAfterDecoder = frame[frame.length - 1];

        if (endFlag != endFlagAfterDecoder) {
            Log.d(TAG, "Failed to check the end flag.");
            return false;
        }

        return true;
    }

    /**
     * Drops the three header bytes and the end flag. The rest is decrypted with lastAddress for
     * type 1, left plain for type 4, and decrypted with address otherwise; if decryption fails,
     * the raw bytes are used. Bytes 1 and 2 of the result hold the command code in encoder-built
     * frames and are read high byte first, so 05 01 gives 0x0501.
     */
    public static int decodeValue(byte[] frame) {

        byte[] decrypted;
        byte[] encrypted;

        short response;

        encrypted = new byte[frame.length - 4];
        System.arraycopy(frame, 3, encrypted, 0, encrypted.length);

        try {

            if (frame[2] == 1) {
                decrypted = AesCipher.decryptEcb(encrypted, SdkConfig.getInstance().lastAddress);
            } else if (frame[2] == 4) {
                // type 4 replies are sent plain
                decrypted = encrypted;
            } else {
                decrypted = AesCipher.decryptEcb(encrypted, SdkConfig.getInstance().address);
            }
        } catch (Exception e) {
            decrypted = encrypted;
            e.printStackTrace();
        }

        if (ByteOrders.order == ByteOrder.LITTLE_ENDIAN) {
            response = (short) (decrypted[1] << 8 | decrypted[2] & 0xFF);
        } else {
            response = (short) (decrypted[2] << 8 | decrypted[1] & 0xFF);
        }

        return response;
    }

    /**
     * Dumps the first length bytes as two-digit hex separated by spaces, with a newline after
     * every 8 bytes. Null or empty data logs null, and length must not exceed data.length.
     */
    public static void logHex(String tag, byte[] data, int length) {

        StringBuilder result = new StringBuilder();
        String bytesStr = null;

        int tmp;

        if (data != null && data.length > 0) {

            for (int i = 0; i < length; i++) {
                tmp = data[i] & 0xff;
                String hex = Integer.toHexString(tmp);
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
                result.append(" ");
                if ((i + 1) % 8 == 0) {
                    result.append('\n');
                }
            }

            bytesStr = result.toString();
        }

        Logger.log(tag, bytesStr);
    }

    private static String toHexString(byte[] data, int index, String emptyChar) {
        StringBuilder result = new StringBuilder();

        int len = index;
        int tmp;
        String str = null;

        if (data != null && data.length > 0) {

            for (int i = 0; i < len; i++) {
                tmp = data[i] & 0xff;
                String hex = Integer.toHexString(tmp);
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
                result.append(emptyChar);
                if ((i + 1) % 8 == 0) {
                    result.append('\n');
                }
            }

            str = result.toString();
        }

        return str;
    }

    /**
     * Parses pairs of hex digits in either case; null or empty input gives null and an odd final
     * character is dropped, so "0a1F" gives 0x0A, 0x1F.
     */
    private static byte[] hexToBytes(String value) {

        byte[] buf = null;

        if ((null == value) || (value.equals(""))) {
            return null;
        }

        value = value.toUpperCase();
        int length = value.length() / 2;
        char[] hexChars = value.toCharArray();
        buf = new byte[length];

        for (int i = 0; i < length; i++) {
            buf[i] = (byte) ((hexToByte(hexChars[i * 2]) << 4) | (hexToByte(
                    hexChars[i * 2 + 1])));
        }
        return buf;
    }

    private static byte hexToByte(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

}
