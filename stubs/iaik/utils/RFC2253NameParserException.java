/*
 * Stand-in for the IAIK-JCE exception thrown when a name can not be given in RFC 2253 form.
 */
package iaik.utils;

public class RFC2253NameParserException extends Exception {

	private static final long serialVersionUID = 1L;
}
