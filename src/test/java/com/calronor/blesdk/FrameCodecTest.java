/*
 * Checks the bytes LockProtocol builds and accepts: each frame is FE AF, a length byte, the
 * payload and EF, and the payload is AES-ECB encrypted under SdkConfig.address, except the
 * find-lock frame, which goes plain. The helpers build lock replies the same way and decrypt the
 * SDK's frames, so the tests compare plaintext byte by byte. Each test sets the sequence and key
 * itself, after setUp has reset the shared singletons. The last test pins the hex cipher used for
 * network JSON.
 */
package com.calronor.blesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.frame.Frame;
import com.calronor.blesdk.frame.FrameDecoder;
import com.calronor.blesdk.protocol.AesCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The lock frame codec as the SDK uses it: LockProtocol's builders and parsers over the frame
 * classes and the cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {
    /**
     * Used both as SdkConfig.address, the key the builders encrypt with, and as the key the
     * helpers encrypt replies and decrypt frames with.
     */
    static final String KEY = "0123456789ABCDEF";

    @Before
    public void setUp() {
        // SdkConfig and NBL_SDK are singletons that outlive each test, so the sequence counter and
        // key are cleared here; manager flag 1 makes auth frames end in the 0x01 trailer.
        SdkConfig.getInstance().reset();
        NBL_SDK.getInstance().setIsMgr((byte) 1);
    }

    /**
     * The cast keeps the low eight bits, so a test can write 0xFE and get the byte -2.
     */
    static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /** a lock reply: FE AF (|p|+4) ECB(key, p) EF */
    static byte[] reply(byte[] p, String key) throws Exception {
        // ECB pads the plaintext to whole 16-byte blocks; the decrypted frames below show that
        // padding as trailing zeros.
        byte[] encrypted = AesCipher.encryptEcb(p, key);
        byte[] frame = new byte[encrypted.length + 4];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) 0xAF;
        // The length byte is plaintext length plus 4, while the frame is ciphertext plus 4: a
        // 6-byte payload gives length byte 10 (0x0A) in a 20-byte frame.
        frame[2] = (byte) (p.length + 4);
        System.arraycopy(encrypted, 0, frame, 3, encrypted.length);
        frame[frame.length - 1] = (byte) 0xEF;
        return frame;
    }

    /**
     * Drops the three header bytes and the closing EF, then decrypts; the result keeps its zero
     * padding.
     */
    static byte[] inner(byte[] frame, String key) throws Exception {
        return AesCipher.decryptEcb(Arrays.copyOfRange(frame, 3, frame.length - 1), key);
    }

    @Test
    public void findLockIsPlainEvenWithAKey() {
        SdkConfig.getInstance().sequence = 1;
        SdkConfig.getInstance().address = KEY;
        // Plain even with a key set: length 4, flags 0, command 1281 = 0x0501 big-endian, sequence
        // 1, checksum 0x04^0x05^0x01^0x01 = 0x01.
        assertArrayEquals(bytes(0xFE, 0xAF, 0x04, 0x00, 0x05, 0x01, 0x01, 0x01, 0xEF),
                LockProtocol.buildCommand((short) 1281));
        // Each built command advances the shared sequence by one.
        assertEquals(2, SdkConfig.getInstance().sequence);

        // the lock's plain type-4 answer decodes as find lock although a session key is set
        byte[] answer = new byte[20];
        // Only the first eight bytes and the closing EF matter; the 0x00 after sequence 1 is the
        // status, which comes back as index 0.
        System.arraycopy(bytes(0xFE, 0xAF, 0x04, 0x00, 0x05, 0x01, 0x01, 0x00), 0, answer, 0, 8);
        answer[19] = (byte) 0xEF;
        assertEquals(1281, Frame.decodeValue(answer));
        assertEquals(0, LockProtocol.parseObjectResult(answer).index);
    }

    @Test
    public void encryptedCommandAndReply() throws Exception {
        SdkConfig.getInstance().sequence = 5;
        SdkConfig.getInstance().address = KEY;
        byte[] open = LockProtocol.buildCommand((short) 1025);
        assertEquals(20, open.length);
        // Length byte 9 is the 5-byte payload plus 4; the frame is 20 because encryption pads the
        // payload to 16.
        assertEquals(9, open[2]);
        // flags, command 0x0401 big-endian, sequence, checksum over the length byte onwards
        assertArrayEquals(bytes(0x00, 0x04, 0x01, 0x05, 0x09 ^ 0x04 ^ 0x01 ^ 0x05, 0x00),
                Arrays.copyOf(inner(open, KEY), 6));

        // A reply carries one more byte than a command, the status 0 before the checksum, so its
        // length byte is 10 and the checksum starts from 0x0A.
        byte[] answer = reply(bytes(0x00, 0x04, 0x01, 0x05, 0x00, 0x0A ^ 0x04 ^ 0x01 ^ 0x05), KEY);
        assertEquals(20, answer.length);
        assertEquals(1025, Frame.decodeValue(answer));
        FrameDecoder<Object> result = LockProtocol.parseObjectResult(answer);
        assertEquals(0, result.index);
        // code is 5 here, the value of the reply's sequence byte.
        assertEquals(5, result.code);

        // A non-zero status is not thrown; status byte 9 comes back through index and message.
        FrameDecoder<Object> refused = LockProtocol.parseObjectResult(reply(bytes(0x00, 0x04, 0x01, 0x06, 0x09, 0), KEY));
        assertEquals(9, refused.index);
        assertEquals("BLE_OPERATION_FAILED", refused.message);
    }

    @Test
    public void noFrameIsBuiltWithoutAKey() {
        // before a session key is set, or with a key the cipher refuses, nothing goes out in plain
        assertNull(LockProtocol.buildCommand((short) 1025));
        assertNull(LockProtocol.buildAuthEkeyCommand("123456", 7, "", "2024-01-01 00:00", "2030-12-31 23:59"));
    }

    @Test
    public void authFrameCarriesTheManagerTrailer() throws Exception {
        SdkConfig.getInstance().sequence = 3;
        byte[] auth = LockProtocol.buildAuthEkeyCommand("123456", 7, KEY, "2024-01-01 00:00", "2030-12-31 23:59");
        // 26 payload bytes pad to 32 of ciphertext, plus four frame bytes, making 36.
        assertEquals(36, auth.length);
        assertEquals(1, auth[2]);
        byte[] expected = new byte[32];
        // Flags 0, command 0x0001, sequence 3, "123456" as ASCII, id 7 as two little-endian bytes,
        // then start and end as year little-endian (0x07E8 = 2024), month, day, hour, minute, then
        // checksum 0x3A and the trailer 0x01, zero padded to 32.
        System.arraycopy(bytes(0x00, 0x00, 0x01, 0x03, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x07, 0x00,
                0xE8, 0x07, 0x01, 0x01, 0x00, 0x00, 0xEE, 0x07, 0x0C, 0x1F, 0x17, 0x3B, 0x3A, 0x01), 0, expected, 0, 26);
        assertArrayEquals(expected, inner(auth, KEY));
        // Building the auth frame records the key it used in lastAddress.
        assertEquals(KEY, SdkConfig.getInstance().lastAddress);
    }

    @Test
    public void authFrameWithoutTrailerKeepsTheEndDate() throws Exception {
        NBL_SDK.getInstance().setIsMgr((byte) 0);
        SdkConfig.getInstance().sequence = 3;
        byte[] plain = inner(LockProtocol.buildAuthEkeyCommand("123456", 7, KEY, "2024-01-01 00:00", "2030-12-31 23:59"), KEY);
        // the end date's last byte (59 minutes) stays, the checksum follows it and no trailer
        assertEquals(0x3B, plain[23]);
        // The checksum is 0x3A here as in the trailer case, so the trailer byte does not change
        // it.
        assertEquals(0x3A, plain[24]);
        assertEquals(0, plain[25]);
    }

    @Test
    public void recordsReplyIsParsed() throws Exception {
        SdkConfig.getInstance().address = KEY;
        // Flags 0, command 0x0302 = 770, sequence 9, status 0, record count 2; each 10-byte record
        // is year little-endian, month, day, hour, minute, second, user type and key id
        // little-endian; then a final 0x00.
        byte[] p = bytes(0x00, 0x03, 0x02, 0x09, 0x00, 0x02,
                0xE8, 0x07, 0x05, 0x06, 0x07, 0x08, 0x09, 0x01, 0x07, 0x00,
                0xE9, 0x07, 0x0C, 0x1F, 0x17, 0x3B, 0x00, 0x02, 0x2C, 0x01, 0x00);
        byte[] answer = reply(p, KEY);
        // 27 payload bytes pad to 32, so the frame is 36.
        assertEquals(36, answer.length);
        assertEquals(770, Frame.decodeValue(answer));
        List<NBL_OptRecord> records = LockProtocol.parseOptRecords(answer).body;
        assertEquals(2, records.size());
        assertEquals("2024-05-06 07:08:09", records.get(0).getOptTime());
        assertEquals(1, records.get(0).getUserType());
        assertEquals(7, records.get(0).getKeyID());
        assertEquals("2025-12-31 23:59:00", records.get(1).getOptTime());
        // Key id bytes 2C 01 read little-endian give 0x012C = 300.
        assertEquals(300, records.get(1).getKeyID());
    }

    @Test
    public void networkCipherRoundTrip() throws Exception {
        String key = SdkConfig.getInstance().defaultPassword;
        // The fixed ciphertext pins mode, padding and key handling under the default password; the
        // round trip below only proves encrypt and decrypt agree.
        assertEquals("743090DA3A70665C383257CE02482B62", AesCipher.encryptToHex("{\"a\":1}", key));
        String json = "{\"walletId\":\"13800000001\",\"chipSn\":\"NBL0001\",\"szfbsdk\":\"szfbsdk\"}";
        assertEquals(json, AesCipher.decryptToString(AesCipher.encryptToHex(json, key), key));
    }
}
