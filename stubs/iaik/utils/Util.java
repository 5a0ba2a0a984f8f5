/*
 * Stand-in for the IAIK-JCE helper class, with only the hex conversions this project calls.
 */
package iaik.utils;

import java.util.HexFormat;

public class Util {

	/**
	 * @return the bytes as lower-case hex, with the separator between two bytes
	 */
	public static String toString(byte[] bytes, String separator) {
		return toString(bytes, 0, bytes.length, separator);
	}

	public static String toString(byte[] bytes, int offset, int length, String separator) {
		return HexFormat.ofDelimiter(separator).formatHex(bytes, offset, offset + length);
	}
}
