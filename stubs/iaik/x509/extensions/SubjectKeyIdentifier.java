/*
 * Stand-in for the IAIK-JCE Subject Key Identifier extension, with only the members this project
 * calls.
 */
package iaik.x509.extensions;

import iaik.x509.X509ExtensionInitException;

import java.util.Arrays;

public class SubjectKeyIdentifier {

	public static final String oid = "2.5.29.14";

	private final byte[] keyIdentifier;

	/**
	 * @param extensionValue the DER-encoded extension value: an OCTET STRING holding the
	 *                       OCTET STRING of the key identifier
	 */
	public SubjectKeyIdentifier(byte[] extensionValue) throws X509ExtensionInitException {
		this.keyIdentifier = octetString(octetString(extensionValue));
	}

	public byte[] get() {
		return this.keyIdentifier;
	}

	private static byte[] octetString(byte[] der) throws X509ExtensionInitException {
		if (der.length < 2 || der[0] != 0x04) {
			throw new X509ExtensionInitException("Extension value is not an OCTET STRING");
		}
		int length = der[1] & 0xff;
		int start = 2;
		if (length > 0x7f) {
			start += length & 0x7f;
			length = 0;
			for (int n = 2; n < start && n < der.length; n++) {
				length = (length << 8) | (der[n] & 0xff);
			}
		}
		if (length < 0 || start + length != der.length) {
			throw new X509ExtensionInitException("Extension value has a wrong length");
		}
		return Arrays.copyOfRange(der, start, der.length);
	}
}
