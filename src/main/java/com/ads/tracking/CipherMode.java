/*
 * Selects whether RC4Cipher.processCipher encrypts plain text or decrypts and verifies Base64
 * input.
 */
package com.ads.tracking;

public enum CipherMode {
   Encode,
   Decode
}
