package com.calronor.blesdk.protocol;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static String iv = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000";

    private static void runSelfTest() {
        try {
            System.out.println("== 用字符串加密字符串 输出字符串 ==");
            String str1 = "{\"businessId\":\"1\",\"certificate\":\"YOUR_CERTIFICATE_ID\",\"userIdentity\":\"test\"}";
            String key1 = "abcdefgabcdefgab";
            byte[] encoded = aesEncryptCbc(str1.getBytes(), key1.getBytes());

            System.out.println("src1 : " + str1);
            System.out.println("key1 : " + key1);
            System.out.print("src len = ");
            System.out.print(str1.length());
            System.out.println(" 个字符");
            System.out.println("加密结果：");
            printHex(encoded);

            byte[] decoded = decryptBytesToBytes(encoded, key1);
            System.out.println("解密结果：");
            printHex(decoded);
            System.out.println("");
            System.out.println(new String(aesDecryptCbc(encoded, key1.getBytes())));
        } catch (Exception exp1) {
            // 忽略自测中的异常
        }

        try {
            System.out.println("");
            System.out.println("== 用字节数组加密字符串 输出字符串 ==");
            String str2 = "{\"name\":\"Tom\",\"age\":10}";
            byte[] key2 = new byte[16];
            key2[0] = (byte) 'a';
            key2[1] = (byte) 'b';
            key2[2] = (byte) 'c';
            key2[3] = (byte) 'd';
            key2[4] = (byte) 'e';
            key2[5] = (byte) 'f';
            key2[6] = (byte) 'g';
            key2[7] = (byte) 'a';
            key2[8] = (byte) 'b';
            key2[9] = (byte) 'c';
            key2[10] = (byte) 'd';
            key2[11] = (byte) 'e';
            key2[12] = (byte) 'f';
            key2[13] = (byte) 'g';
            key2[14] = (byte) '1';
            key2[15] = (byte) '2';
            byte[] encoded2 = aesEncryptCbc(str2.getBytes(), key2);

            System.out.println("src2 : " + str2);
            System.out.print("key2 : ");
            printHex(key2);
            System.out.print("src len = ");
            System.out.print(str2.length());
            System.out.println(" 个字符");
            System.out.println("加密结果：");
            printHex(encoded2);

            byte[] decoded2 = aesDecryptCbc(encoded2, key2);
            System.out.println("解密结果：");
            printHex(decoded2);
            System.out.println("");
            System.out.println(new String(aesDecryptCbc(encoded2, key2)));
        } catch (Exception exp2) {
            // 忽略自测中的异常
        }

        try {
            System.out.println("");
            System.out.println("== 用字符串加密字节数组 输出字节数组 ==");
            byte[] srcBytes = new byte[19];
            srcBytes[0] = (byte) 'a';
            srcBytes[1] = (byte) 'b';
            srcBytes[2] = (byte) 'c';

            srcBytes[4] = (byte) 'e';
            srcBytes[5] = (byte) 'f';
            srcBytes[6] = (byte) 'g';
            srcBytes[7] = (byte) 'a';
            srcBytes[8] = (byte) 'b';
            srcBytes[9] = (byte) 'c';
            srcBytes[10] = (byte) 'd';
            srcBytes[11] = (byte) 'e';
            srcBytes[12] = (byte) 'f';
            srcBytes[13] = (byte) 'g';
            srcBytes[14] = (byte) '1';
            srcBytes[15] = (byte) '2';

            srcBytes[16] = (byte) 0xa8;

            byte[] encodedBytes = aesEncryptCbc(srcBytes, "abcdefgabcdefg12".getBytes());
            System.out.println("src3 : ");
            printHex(srcBytes);
            System.out.println("");
            System.out.println("key3 : " + "abcdefgabcdefg12");
            System.out.print("src len = ");
            System.out.print(srcBytes.length);
            System.out.println(" 个字节");
            System.out.println("加密结果：");
            printHex(encodedBytes);

            byte[] decodedBytes = decryptBytesToBytes(encodedBytes, "abcdefgabcdefg12");
            System.out.println("解密结果：");
            printHex(decodedBytes);
            System.out.println("");
        } catch (Exception exp1) {
            // 忽略自测中的异常
        }

        try {
            System.out.println("");
            System.out.println("== 用字节数组加密字节数组 输出字节数组 ==");
            byte[] srcBytes = new byte[18];
            srcBytes[0] = (byte) 'a';
            srcBytes[1] = (byte) 'b';
            srcBytes[2] = (byte) 'c';

            srcBytes[4] = (byte) 'e';
            srcBytes[5] = (byte) 'f';
            srcBytes[6] = (byte) 'g';
            srcBytes[7] = (byte) 'a';
            srcBytes[8] = (byte) 'b';
            srcBytes[9] = (byte) 'c';
            srcBytes[10] = (byte) 'd';
            srcBytes[11] = (byte) 'e';
            srcBytes[12] = (byte) 'f';
            srcBytes[13] = (byte) 'g';
            srcBytes[14] = (byte) '1';
            srcBytes[15] = (byte) '2';

            byte[] keyBytes = new byte[16];
            keyBytes[0] = (byte) 'a';
            keyBytes[1] = (byte) 'b';
            keyBytes[2] = (byte) 'c';
            keyBytes[3] = (byte) 'd';
            keyBytes[4] = (byte) 'e';
            keyBytes[5] = (byte) 'f';
            keyBytes[6] = (byte) 'g';
            keyBytes[7] = (byte) 'a';
            keyBytes[8] = (byte) 'b';
            keyBytes[9] = (byte) 'c';
            keyBytes[10] = (byte) 'd';
            keyBytes[11] = (byte) 'e';
            keyBytes[12] = (byte) 'f';
            keyBytes[13] = (byte) 'g';
            keyBytes[14] = (byte) '1';
            keyBytes[15] = (byte) '2';
            byte[] encodedBytes = aesEncryptCbc(srcBytes, keyBytes);
            System.out.println("src4 : ");
            printHex(srcBytes);
            System.out.println("");
            System.out.print("key4 : ");
            printHex(keyBytes);
            System.out.print("src len = ");
            System.out.print(srcBytes.length);
            System.out.println(" 个字节");
            System.out.println("加密结果：");
            printHex(encodedBytes);

            byte[] decodedBytes = aesDecryptCbc(encodedBytes, keyBytes);
            System.out.println("解密结果：");
            printHex(decodedBytes);
            System.out.println("");
        } catch (Exception exp1) {
            // 忽略自测中的异常
        }
    }

    /**
     * 字节数组转成16进制码
     *
     * @param bytes
     * @return result
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if(hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 将16进制码转成字节数组
     *
     * @param string
     * @return result
     */
    private static byte[] hexToBytes(String string) {
        int len = string.length();
        if (len <= 0)
            return null;

        byte[] binary = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            byte highDigit = (byte) (Integer.parseInt(string.substring(2 * i, 2 * i + 1), 16));
            byte lowDigit = (byte) (Integer.parseInt(string.substring(2 * i + 1, 2 * i + 2), 16));
            binary[i] = (byte) ((highDigit << 4) + lowDigit);
        }
        return binary;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 将 int 值转换为字节数组，低字节在前（小端）
     *
     * @param value
     * 要转换的 int 值
     * @return byte数组
     */
    private static byte[] intToBytes(int value)
    {
        int src = value;
        byte[] bytes = new byte[4];
        for(int i = 0; i < 4; i++) {
            bytes[i] = (byte) (src & 0xFF);
            src = src >>> 8;
        }
        return bytes;
    }

    /**
     * 从字节数组开头读取一个小端 int 值，不足4字节时返回0
     * @param bytes
     * 包含 int 值的字节数组。
     * @return int值
     */
    private static int bytesToInt(byte[] bytes) {
        int off = 0;
        int ret = 0;
        if(4 + off > bytes.length) {
            return 0;
        }

        for(int i = 0; i < 4; i++) {
            ret = ret << (i == 0 ? 0 : 8) & 0xFFFFFF00 | bytes[3 - i+off] & 0xFF;
        }
        return ret;
    }

    /**
     * 以16进制打印字节数组
     * @param b byte[]
     */
    private static void printHex(byte[] b) {
        String numBytes;
        for(int i = 0; i < b.length; i++) {
            numBytes = Integer.toHexString(b[i] & 0xFF);
            if(1 == numBytes.length()) {
                numBytes = "0" + numBytes;
            }
            System.out.print(numBytes + " ");
            if((i + 1) % 8 == 0) {
                System.out.print("   ");
            }
            if((i + 1) % 16 == 0) {
                System.out.println("");
            }
        }
    }

    public static String encryptToHex(String str, String key) throws Exception {
        return toHexString(aesEncryptCbc(str.getBytes(), key.getBytes()));
    }

    private static String encryptBytesToHex(byte[] src, String key) throws Exception {
        return toHexString(aesEncryptCbc(src, key.getBytes()));
    }

    private static String encryptStringToHex(String src, byte[] keyBytes) throws Exception {
        return toHexString(aesEncryptCbc(src.getBytes(), keyBytes));
    }

    private static String encryptBytesWithKeyToHex(byte[] src, byte[] keyBytes) throws Exception {
        return toHexString(aesEncryptCbc(src, keyBytes));
    }

    private static byte[] encryptToBytes(String str, String key) throws Exception {
        return aesEncryptCbc(str.getBytes(), key.getBytes());
    }

    private static byte[] encryptBytesToBytes(byte[] src, String key) throws Exception {
        return aesEncryptCbc(src, key.getBytes());
    }

    private static byte[] encryptStringToBytes(String src, byte[] keyBytes) throws Exception {
        return aesEncryptCbc(src.getBytes(), keyBytes);
    }

    /**
     * 加密CBC方式，数据前加4字节长度头，并补零到16字节的整数倍
     *
     * @param src
     * @param key
     */
    private static byte[] aesEncryptCbc(byte[] src, byte[] key) throws Exception {
        byte[] head = intToBytes(src.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes()));
        byte[] newSrc = Arrays.copyOf(head, src.length + 4);
        System.arraycopy(src, 0, newSrc, 4, src.length);
        int newLen = newSrc.length % 16;
        if(0 != newLen) {
            newLen = 16 - newLen + newSrc.length;
            byte[] newSrc2 = Arrays.copyOf(newSrc, newLen);
            newSrc = newSrc2;
        }
        return cipher.doFinal(newSrc);
    }

    public static String decryptToString(String str, String key) throws Exception {
        return new String(aesDecryptCbc(hexToBytes(str), key.getBytes()));
    }

    private static byte[] decryptHexToBytes(String src, String key) throws Exception {
        return aesDecryptCbc(hexToBytes(src), key.getBytes());
    }

    private static String decryptHexToString(String src, byte[] keyBytes) throws Exception {
        return new String(aesDecryptCbc(hexToBytes(src), keyBytes));
    }

    private static byte[] decryptHexToBytesByKey(String src, byte[] keyBytes) throws Exception {
        return aesDecryptCbc(hexToBytes(src), keyBytes);
    }

    private static String decryptBytesToString(byte[] src, String key) throws Exception {
        return new String(aesDecryptCbc(src, key.getBytes()));
    }

    private static byte[] decryptBytesToBytes(byte[] src, String key) throws Exception {
        return aesDecryptCbc(src, key.getBytes());
    }

    private static String decryptBytesWithKeyToString(byte[] src, byte[] keyBytes) throws Exception {
        return new String(aesDecryptCbc(src, keyBytes));
    }

    /**
     * 解密CBC方式，按4字节长度头截取原始数据
     *
     * @param src
     * @param key
     */
    private static byte[] aesDecryptCbc(byte[] src, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes()));
        byte[] all = cipher.doFinal(src);
        int len = bytesToInt(all);

        byte[] ret = new byte[len];
        System.arraycopy(all, 4, ret, 0, len);
        return ret;
    }

    /**
     * ECB模式加密，补零到16字节的整数倍
     *
     * @param srcData
     * @param mKey
     */
    public static byte[] encryptEcb(byte[] srcData, String mKey) throws Exception {
        byte[] head = intToBytes(srcData.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey.getBytes(), "AES"));
        byte[] src = srcData;
        int newLen = srcData.length % 16;
        if(0 != newLen) {
            newLen = 16 - newLen + srcData.length;
            byte[] newSrc = Arrays.copyOf(srcData, newLen);
            src = newSrc;
        }
        return cipher.doFinal(src);
    }

    public static byte[] decryptEcb(byte[] srcData, String mKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey.getBytes(), "AES"));
        return cipher.doFinal(srcData);
    }
}
