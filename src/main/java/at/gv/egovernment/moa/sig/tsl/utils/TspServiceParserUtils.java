package at.gv.egovernment.moa.sig.tsl.utils;

/**
 * Helper functions for parsing TSP service information.
 */
public class TspServiceParserUtils {

	/**
	 * @param value string to normalize
	 * @return the string with each run of blanks collapsed to one blank
	 */
	public static String removeMultipleBlanks(String value) {
		// Only spaces collapse, while tabs and line breaks stay. A null value throws.
		return value.replaceAll(" +", " ");
	}
}
