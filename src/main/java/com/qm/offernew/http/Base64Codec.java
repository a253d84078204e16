/*
 * Converts bytes to and from standard Base64 text with '=' padding. encodeBase64 packs each 3
 * bytes into a 24-bit value and emits four 6-bit indices into ALPHABET. decodeBase64 collects
 * decodeInto's output in a memory buffer, and decodeInto maps characters back with toInt, skipping
 * the spaces the encoder inserts.
 */
package com.qm.offernew.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码、解码操作类
 * 
 */
public final class Base64Codec {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static int toInt(char a) {
		if (a >= 'A' && a <= 'Z') {
			return a - 'A';
		} else if (a >= 'a' && a <= 'z') {
			return a - 'a' + 26;
		} else if (a >= '0' && a <= '9') {
			return a - '0' + 26 + 26;
		} else {
			switch (a) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				// Padding maps to zero so a padded group still sums. decodeInto stops before
				// writing the bytes that padding would produce.
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + a);
			}
		}
	}

	public static String encodeBase64(byte[] data) {
		int len = data.length;
		StringBuffer ret = new StringBuffer(data.length * 3 / 2);
		int d = 0;
		int c = 0;
		int temp_temp = 0;
		for (int i = 0; i <= len - 3; i += 3) {
			d = (data[i] & 0xff) << 16 | ((data[i + 1] & 0xff) << 8)
					| (data[i + 2] & 0xff);
			for (int k = 1; k <= 4; ++k) {
				int m = d >> (24 - 6 * k) & 0x3f;
				ret.append(ALPHABET[m]);
			}
			// A space follows every 15 groups, i.e. every 60 characters. The counter is compared
			// before it is incremented, so the test passes on the fifteenth group.
			if (temp_temp++ >= 14) {
				ret.append(" ");
				temp_temp = 0;
			}
			c = i + 3;
		}
		// c is the index after the last full group. For 5 bytes it is 3, equal to len - 2, so two
		// bytes remain and one '=' is added. For 0 bytes neither branch matches and the result is
		// empty.
		if (c == len - 2) {
			d = (data[c] & 0xff) << 16 | ((data[c + 1] & 0xff) << 8);
			ret.append(ALPHABET[d >> 18 & 0x3f]);
			ret.append(ALPHABET[d >> 12 & 0x3f]);
			ret.append(ALPHABET[d >> 6 & 0x3f]);
			ret.append("=");
		} else if (c == len - 1) {
			d = (data[c] & 0xff) << 16;
			ret.append(ALPHABET[d >> 18 & 0x3f]);
			ret.append(ALPHABET[d >> 12 & 0x3f]);
			ret.append("==");
		}
		return ret.toString();
	}

	private static void decodeInto(String str, OutputStream sink)
			throws IOException {
		int p = 0;
		int ml = str.length();
		while (true) {
			// 跳过空白字符
			while (p < ml && str.charAt(p) <= ' ')
				p++;
			if (p == ml) {
				return;
			}
			// Each group needs four characters; a shorter tail throws
			// StringIndexOutOfBoundsException.
			int c = (toInt(str.charAt(p)) << 18)
					+ (toInt(str.charAt(p + 1)) << 12)
					+ (toInt(str.charAt(p + 2)) << 6)
					+ toInt(str.charAt(p + 3));
			sink.write(c >> 16 & 0xff);
			if (str.charAt(p + 2) == '=')
				return;
			sink.write(c >> 8 & 0xff);
			if (str.charAt(p + 3) == '=')
				return;
			sink.write(c & 0xff);
			p += 4;
		}
	}

	public static byte[] decodeBase64(String str) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			decodeInto(str, os);
		} catch (IOException ioe) {
			throw new RuntimeException();
		}
		byte[] ret = os.toByteArray();
		try {
			os.close();
		} catch (IOException ioe) {
			System.err.println("Error while decoding BASE64: "
					+ ioe.toString());
		}
		return ret;
	}
}
