/*
 * Decodes standard-alphabet Base64 text into bytes using lookup tables built once in the static
 * initializer. Whitespace is ignored and trailing padding is checked. Malformed input returns null
 * instead of throwing.
 */
package com.renvanex.platform.util;

/**
 * Base64解码
 */
public final class Base64 {
	private static char[] encodeTable = new char[64];

	/**
	 * Indexed by character code, with -1 marking characters outside the alphabet; isBase64Char
	 * checks c < 128 before indexing.
	 */
	private static byte[] decodeTable = new byte[128];

	static {
		for (int i = 0; i < 128; ++i) {
			decodeTable[i] = (byte) (-1);
		}

		// For example 'C' maps to 2, 'c' to 28 and '3' to 55.
		for (int i = 'Z'; i >= 'A'; --i)
			decodeTable[i] = (byte) (i - 'A');

		for (int i = 'z'; i >= 'a'; --i)
			decodeTable[i] = (byte) (i - 'a' + 26);

		for (int i = '9'; i >= '0'; --i) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (int i = 0; i <= 25; ++i)
			encodeTable[i] = (char) ('A' + i);

		for (int i = 0, j = 26; i + j <= 51; ++i)
			encodeTable[i + j] = (char) ('a' + i);

		for (int i = 0, j = 52; i + j <= 61; ++i) {
			encodeTable[i + j] = (char) ('0' + i);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	private static boolean isPadding(char c) {
		return c == '=';
	}

	private static boolean isBase64Char(char c) {
		return c < 128 && decodeTable[c] != -1;
	}

	public static byte[] decode(String sequence) {
		if (sequence == null)
			return null;

		char[] chars = sequence.toCharArray();

		int len = chars == null ? 0 : chars.length;
		int n = 0;
		// Removes spaces, CR, LF and tabs in place, compacting the text into the front of the same
		// array; n becomes the new length.
		for (int i = 0; i < len; ++i)
			if (chars[i] != ' ' && chars[i] != '\r' && chars[i] != '\n' && chars[i] != '\t')
				chars[(n++)] = chars[i];
		len = n;

		// "QUJD" passes this check, while "QUJ" returns null.
		if ((len % 4) != 0) {
			return null;
		}
		// n now counts 4-character groups; empty or whitespace-only input yields an empty array.
		n /= 4;
		if (n == 0)
			return new byte[0];

		byte[] d = new byte[n * 3];
		int i = 0;
		int t = 0;

		// Every group except the last must be four alphabet characters; padding here returns null.
		for (i = 0; i < n - 1; ++i) {
			char c1 = chars[(t++)];
			if (!isBase64Char(c1))
				return null;
			char c2 = chars[(t++)];
			if (!isBase64Char(c2))
				return null;
			char c3 = chars[(t++)];
			if (!isBase64Char(c3))
				return null;
			char c4 = chars[(t++)];
			if (!isBase64Char(c4)) {
				return null;
			}
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			byte b4 = decodeTable[c4];
			// Four 6-bit values become three bytes. "TWFu" gives 19,22,5,46, and then 76|1=77 'M',
			// 96|1=97 'a', and 320|46 cast to byte is 110 'n'.
			d[(i * 3)] = (byte) (b1 << 2 | b2 >> 4);
			d[(i * 3 + 1)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
			d[(i * 3 + 2)] = (byte) (b3 << 6 | b4);
		}

		char c1 = chars[(t++)];
		if (!isBase64Char(c1))
			return null;
		char c2 = chars[(t++)];
		if (!isBase64Char(c2)) {
			return null;
		}
		byte b1 = decodeTable[c1];
		byte b2 = decodeTable[c2];

		c1 = chars[(t++)];
		c2 = chars[(t++)];
		if ((isBase64Char(c1)) && (isBase64Char(c2))) {
			byte b3 = decodeTable[c1];
			byte b4 = decodeTable[c2];
			d[(i * 3)] = (byte) (b1 << 2 | b2 >> 4);
			d[(i * 3 + 1)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
			d[(i * 3 + 2)] = (byte) (b4 | b3 << 6);
			return d;
		}

		// "==" means one byte, and the low 4 bits of b2 must be zero. "QQ==" gives 64|1=65 'A'.
		if ((isPadding(c1)) && (isPadding(c2))) {
			if ((b2 & 0xF) != 0) {
				return null;
			}
			byte[] tmp = new byte[i * 3 + 1];
			System.arraycopy(d, 0, tmp, 0, i * 3);
			tmp[(i * 3)] = (byte) (b1 << 2 | b2 >> 4);
			return tmp;
		}
		// "x=" means two bytes, and the low 2 bits of b3 must be zero.
		if ((!isPadding(c1)) && (isPadding(c2))) {
			byte b3 = decodeTable[c1];
			if ((b3 & 0x3) != 0) {
				return null;
			}
			byte[] tmp = new byte[i * 3 + 2];
			System.arraycopy(d, 0, tmp, 0, i * 3);
			tmp[(i * 3)] = (byte) (b1 << 2 | b2 >> 4);
			tmp[(i * 3 + 1)] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
			return tmp;
		}
		return null;
	}
}
