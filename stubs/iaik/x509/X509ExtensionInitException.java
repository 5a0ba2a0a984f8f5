/*
 * Stand-in for the IAIK-JCE exception thrown when a certificate extension can not be read.
 */
package iaik.x509;

public class X509ExtensionInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public X509ExtensionInitException(String message) {
		super(message);
	}
}
