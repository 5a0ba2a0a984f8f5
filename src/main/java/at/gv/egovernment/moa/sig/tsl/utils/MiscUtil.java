package at.gv.egovernment.moa.sig.tsl.utils;

/**
 * Miscellaneous helper functions.
 */
public class MiscUtil {

	/**
	 * @param value string to check
	 * @return true if the string is neither null nor empty
	 */
	public static boolean isNotEmpty(String value) {
		// Null is tested first, so it never throws. A lone blank counts as not empty.
		return value != null && !value.isEmpty();
	}
}
