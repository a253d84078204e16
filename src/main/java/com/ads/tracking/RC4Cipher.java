/*
 * Encrypts and decrypts strings with RC4, keyed by MD5 digests of a shared secret, and wraps the
 * cipher text in Base64. encrypt and decrypt both go through processCipher. It derives the key,
 * prepends or checks an MD5 checksum of the payload, and calls rc4Transform. The substring helpers
 * handle negative start and length values.
 */
package com.ads.tracking;

import com.qm.offernew.http.Base64Codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RC4Cipher {
   /**
    * Maps a signed byte to 0..255; for example, -1 becomes 255 and 5 stays 5.
    */
   private static int toUnsignedByte(byte value) {
      return (value + 256) % 256;
   }

   private static String substringFrom(String text, int start) {
      return substringSpan(text, start, text.length());
   }

   // A negative length counts back from start; a negative start shortens the span taken from the beginning.
   private static String substringSpan(String text, int start, int length) {
      // For "abcdef": start 4 with length -2 moves start to 2 and gives "cd", and start -2 with
      // length 5 gives "abc".
      if(start >= 0) {
         if(length < 0) {
            length *= -1;
            if(start - length >= 0) {
               start -= length;
            } else {
               length = start;
               start = 0;
            }
         }

         if(start > text.length()) {
            return "";
         }
      } else if(length >= 0) {
         if(length + start <= 0) {
            return "";
         }

         length += start;
         start = 0;
      } else {
         return "";
      }

      int count;
      // Clips the span so that start + count never passes the end; for example, start 4 with
      // length 16 on six characters takes two.
      if(text.length() - start < length) {
         count = text.length() - start;
      } else {
         count = length;
      }

      return text.substring(start, start + count);
   }

   // Plain text is prefixed with ten zeros and a 16-char MD5 checksum before RC4; decoding verifies that checksum.
   private static String processCipher(String text, String secret, CipherMode mode) {
      String result;
      if(text != null && secret != null) {
         result = "";

         try {
            // md5Hex gives 32 hex characters. Each 16-character half is hashed again, one for the
            // RC4 key and one mixed into the checksum.
            String secretHash = md5Hex(secret);
            String keyPart = md5Hex(substringSpan(secretHash, 0, 16));
            String checkPart = md5Hex(substringSpan(secretHash, 16, 16));
            // The key is 64 characters: keyPart followed by its own hash.
            String cipherKey = keyPart + md5Hex(keyPart);
            if(mode == CipherMode.Decode) {
               // substringFrom(text, 0) returns the whole text.
               byte[] encrypted = Base64Codec.decodeBase64(substringFrom(text, 0));
               // GBK is used in both directions, so the checksum prefix and payload decode to the
               // same characters they were encoded from.
               String plain = new String(rc4Transform(encrypted, cipherKey), "GBK");
               // Characters 10 to 25 hold the checksum, and the payload starts at 26, after the
               // ten zeros and the 16 checksum characters.
               if(substringSpan(plain, 10, 16).equals(substringSpan(md5Hex(substringFrom(plain, 26) + checkPart), 0, 16))) {
                  result = substringFrom(plain, 26);
               } else {
                  // Retry with the Base64 padding restored.
                  byte[] paddedOnce = Base64Codec.decodeBase64(substringFrom(text + "=", 0));
                  String plainOnce = new String(rc4Transform(paddedOnce, cipherKey), "GBK");
                  if(substringSpan(plainOnce, 10, 16).equals(substringSpan(md5Hex(substringFrom(plainOnce, 26) + checkPart), 0, 16))) {
                     result = substringFrom(plainOnce, 26);
                  } else {
                     byte[] paddedTwice = Base64Codec.decodeBase64(substringFrom(text + "==", 0));
                     String plainTwice = new String(rc4Transform(paddedTwice, cipherKey), "GBK");
                     if(substringSpan(plainTwice, 10, 16).equals(substringSpan(md5Hex(substringFrom(plainTwice, 26) + checkPart), 0, 16))) {
                        result = substringFrom(plainTwice, 26);
                     } else {
                        // A checksum mismatch in all three attempts returns "2". Null input gives
                        // "", and any exception also leaves "".
                        result = "2";
                     }
                  }
               }
            } else {
               // The checksum is the first 16 hex characters of MD5(text + checkPart), so a
               // different secret changes both the key and the expected checksum.
               byte[] encrypted = rc4Transform(("0000000000" + substringSpan(md5Hex(text + checkPart), 0, 16) + text).getBytes("GBK"), cipherKey);
               result = Base64Codec.encodeBase64(encrypted);
            }
         } catch (Exception e) {
         }
      } else {
         result = "";
      }

      return result;
   }

   private static byte[] rc4Transform(byte[] input, String key) {
      if(input != null && key != null) {
         // The same routine encrypts and decrypts, since the output is the input XORed with the
         // key stream.
         byte[] output = new byte[input.length];
         byte[] keyBytes = key.getBytes();
         byte[] state = new byte[256];

         int j;
         for(j = 0; j < 256; ++j) {
            state[j] = (byte)j;
         }

         j = 0;

         int i;
         byte swap;
         // Key scheduling permutes the 256-entry state, using the key bytes cyclically.
         for(i = 0; i < 256; ++i) {
            j = (j + toUnsignedByte(state[i]) + keyBytes[i % keyBytes.length]) % 256;
            swap = state[i];
            state[i] = state[j];
            state[j] = swap;
         }

         int k = 0;
         i = 0;
         int index = 0;

         // Key stream generation does one state swap and one XOR per input byte.
         while(index < input.length) {
            ++i;
            i %= 256;
            k = (k + toUnsignedByte(state[i])) % 256;
            swap = state[i];
            state[i] = state[k];
            state[k] = swap;
            output[index] = (byte)(input[index] ^ toUnsignedByte(state[(toUnsignedByte(state[i]) + toUnsignedByte(state[k])) % 256]));
            ++index;
         }

         return output;
      } else {
         return null;
      }
   }

   public static String encrypt(String text, String secret) {
      return processCipher(text, secret, CipherMode.Encode);
   }

   public static String decrypt(String text, String secret) {
      return processCipher(text, secret, CipherMode.Decode);
   }

   private static String md5Hex(String text) {
      StringBuffer buffer = new StringBuffer();

      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         // text.getBytes() uses the platform default charset.
         byte[] hash = digest.digest(text.getBytes());

         for(int index = 0; index < hash.length; ++index) {
            // Masking with 255 avoids negative values, and single digits get a leading zero. The
            // result is 32 characters, or empty if MD5 is unavailable.
            String hex = Integer.toHexString(255 & hash[index]);
            if(hex.length() == 1) {
               hex = '0' + hex;
            }

            buffer.append(hex);
         }
      } catch (NoSuchAlgorithmException e) {
         ;
      }

      return buffer.toString();
   }
}
