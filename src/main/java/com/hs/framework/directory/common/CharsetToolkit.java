package com.hs.framework.directory.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Guesses the charset of a text file from its first bytes.
 */
public class CharsetToolkit {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final Charset UTF_16LE = Charset.forName("UTF-16LE");

	private static final Charset UTF_16BE = Charset.forName("UTF-16BE");

	/**
	 * Same as {@link #guessEncoding(File, int, Charset)} with the platform default charset as the
	 * default.
	 */
	public static Charset guessEncoding(File file, int bufferLength) throws IOException {
		return guessEncoding(file, bufferLength, null);
	}

	/**
	 * Guesses the charset from at most bufferLength bytes at the start of the file: a UTF-8 or
	 * UTF-16 byte order mark gives that charset; plain ASCII gives the default charset; valid
	 * UTF-8 gives UTF-8; anything else gives the default charset.
	 *
	 * @param defaultCharset charset for ASCII or non-UTF-8 content; null for the platform default
	 */
	public static Charset guessEncoding(File file, int bufferLength, Charset defaultCharset) throws IOException {
		if (bufferLength < 0) {
			throw new IllegalArgumentException("bufferLength < 0: " + bufferLength);
		}
		Charset fallback = defaultCharset != null ? defaultCharset : Charset.defaultCharset();

		byte[] buffer = new byte[bufferLength];
		int length = read(file, buffer);

		if (length >= 3 && (buffer[0] & 0xFF) == 0xEF && (buffer[1] & 0xFF) == 0xBB && (buffer[2] & 0xFF) == 0xBF) {
			return UTF_8;
		}
		if (length >= 2 && (buffer[0] & 0xFF) == 0xFF && (buffer[1] & 0xFF) == 0xFE) {
			return UTF_16LE;
		}
		if (length >= 2 && (buffer[0] & 0xFF) == 0xFE && (buffer[1] & 0xFF) == 0xFF) {
			return UTF_16BE;
		}
		if (isAscii(buffer, length)) {
			return fallback;
		}
		if (isValidUtf8(buffer, length)) {
			return UTF_8;
		}
		return fallback;
	}

	/**
	 * Fills the buffer from the start of the file, stopping at its end.
	 *
	 * @return the number of bytes read
	 */
	private static int read(File file, byte[] buffer) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			int length = 0;
			while (length < buffer.length) {
				int n = in.read(buffer, length, buffer.length - length);
				if (n < 0) {
					break;
				}
				length += n;
			}
			return length;
		} finally {
			in.close();
		}
	}

	private static boolean isAscii(byte[] buffer, int length) {
		for (int i = 0; i < length; i++) {
			if ((buffer[i] & 0x80) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the bytes are well-formed UTF-8 (no overlong forms, surrogates or code points above
	 * U+10FFFF). A sequence cut off by the end of the buffer counts as valid.
	 */
	private static boolean isValidUtf8(byte[] buffer, int length) {
		int i = 0;
		while (i < length) {
			int b = buffer[i] & 0xFF;
			if (b < 0x80) {
				i++;
				continue;
			}
			int trailing;
			// Allowed range of the first continuation byte; the others are always 80..BF.
			int min = 0x80;
			int max = 0xBF;
			if (b >= 0xC2 && b <= 0xDF) {
				trailing = 1;
			} else if (b == 0xE0) {
				trailing = 2;
				min = 0xA0;
			} else if (b >= 0xE1 && b <= 0xEC || b == 0xEE || b == 0xEF) {
				trailing = 2;
			} else if (b == 0xED) {
				trailing = 2;
				max = 0x9F;
			} else if (b == 0xF0) {
				trailing = 3;
				min = 0x90;
			} else if (b >= 0xF1 && b <= 0xF3) {
				trailing = 3;
			} else if (b == 0xF4) {
				trailing = 3;
				max = 0x8F;
			} else {
				return false;
			}
			for (int k = 1; k <= trailing; k++) {
				if (i + k >= length) {
					// cut off by the end of the buffer
					return true;
				}
				int c = buffer[i + k] & 0xFF;
				if (k == 1 ? (c < min || c > max) : (c < 0x80 || c > 0xBF)) {
					return false;
				}
			}
			i += trailing + 1;
		}
		return true;
	}
}
