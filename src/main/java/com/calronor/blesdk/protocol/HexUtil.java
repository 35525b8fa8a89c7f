/*
 * Converts between byte arrays and hexadecimal text through tables of digit characters;
 * toHexString is the only public entry, giving lowercase output or an empty string for null.
 * Encoding emits two characters per byte, high nibble first, and decoding reads character pairs
 * back into bytes, rejecting odd lengths and non-hex characters.
 */
package com.calronor.blesdk.protocol;

public final class HexUtil {
   private static final char[] LOWER_HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
   private static final char[] UPPER_HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   private static char[] toHexChars(byte[] dataToEncode) {
      return encodeHex(dataToEncode, LOWER_HEX_DIGITS);
   }

   private static char[] encodeHex(byte[] dataToEncode, char[] hexDigits) {
      int dataLength = dataToEncode.length;
      char[] hexDigitsResult = new char[dataLength << 1];
      int j = 0;

      for(int i = 0; i < dataLength; ++i) {
         // The byte is sign-extended to int, so masking with 240 before the unsigned shift keeps
         // the index in 0–15; for 0xA7 (-89) the mask gives 0xA0 and the shift 10, so 'a', then 15
         // & b gives 7, so '7'.
         hexDigitsResult[j++] = hexDigits[(240 & dataToEncode[i]) >>> 4];
         hexDigitsResult[j++] = hexDigits[15 & dataToEncode[i]];
      }

      return hexDigitsResult;
   }

   private static int digitValue(char hexDigit, int index) {
      // Character.digit returns -1 for anything that is not a base-16 digit and accepts both upper
      // and lower case letters; the failing index goes into the message.
      int digit = Character.digit(hexDigit, 16);
      if (digit == -1) {
         throw new RuntimeException("Illegal hexadecimal character " + hexDigit + " at index " + index);
      } else {
         return digit;
      }
   }

   private static char[] toHexCharsDefault(byte[] dataToEncode) {
      return encodeHex(dataToEncode, LOWER_HEX_DIGITS);
   }

   private static String encodeHexWithDigits(byte[] dataToEncode, char[] hexDigits) {
      return dataToEncode == null ? "" : new String(encodeHex(dataToEncode, hexDigits));
   }

   private static String encodeLowerHex(byte[] dataToEncode) {
      char[] hexDigitsResult = LOWER_HEX_DIGITS;
      return dataToEncode == null ? "" : new String(encodeHex(dataToEncode, hexDigitsResult));
   }

   private static byte[] decodeHex(String bytesToDecode) {
      // A null string decodes to an empty array rather than throwing, while an odd length throws
      // because the last character would have no partner.
      if (bytesToDecode == null) {
         return new byte[0];
      } else {
         char[] dataToDecode = bytesToDecode.toCharArray();
         int len = dataToDecode.length;
         if ((len & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
         } else {
            byte[] bytesResult = new byte[len >> 1];
            int i = 0;

            for(int j = 0; i < len; ++j) {
               // Each pass consumes two characters, the first as the high nibble and the second as
               // the low, so "1f" gives 1 << 4 | 15 = 31.
               int f = digitValue(dataToDecode[i], i) << 4;
               ++i;
               f |= digitValue(dataToDecode[i], i);
               ++i;
               bytesResult[j] = (byte)f;
            }

            return bytesResult;
         }
      }
   }

   private static byte[] decodeHexChars(char[] dataToDecode) {
      int len = dataToDecode.length;
      if ((len & 1) != 0) {
         throw new RuntimeException("Odd number of characters.");
      } else {
         byte[] bytesResult = new byte[len >> 1];
         int i = 0;

         for(int j = 0; i < len; ++j) {
            int f = digitValue(dataToDecode[i], i) << 4;
            ++i;
            f |= digitValue(dataToDecode[i], i);
            ++i;
            bytesResult[j] = (byte)f;
         }

         return bytesResult;
      }
   }

   public static String toHexString(byte[] dataToEncode) {
      char[] hexDigitsResult = LOWER_HEX_DIGITS;
      return dataToEncode == null ? "" : new String(encodeHex(dataToEncode, hexDigitsResult));
   }
}
