/*
 * Stand-in for the IAIK-JCE certificate class, which no registry serves. It holds only the
 * members this project calls and hands the parsing on to the JDK's CertificateFactory.
 */
package iaik.x509;

import iaik.asn1.structures.Name;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class X509Certificate {

	private final java.security.cert.X509Certificate cert;

	/**
	 * @param in PEM or DER encoded certificate
	 */
	public X509Certificate(InputStream in) throws CertificateException {
		this.cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return this.cert.getEncoded();
	}

	public Name getSubjectDN() {
		return new Name(this.cert.getSubjectX500Principal());
	}

	public Date getNotBefore() {
		return this.cert.getNotBefore();
	}

	public Date getNotAfter() {
		return this.cert.getNotAfter();
	}

	/**
	 * Only the Subject Key Identifier is known to this stand-in.
	 *
	 * @return the extension, or null if the certificate does not contain it
	 */
	public SubjectKeyIdentifier getExtension(String oid) throws X509ExtensionInitException {
		byte[] value = this.cert.getExtensionValue(oid);
		return (value == null) ? null : new SubjectKeyIdentifier(value);
	}
}
