package at.gv.egovernment.moa.sig.tsl.utils;

import at.gv.egovernment.moa.sig.tsl.exception.TslProcessingException;

import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper functions for X.509 certificates.
 */
public class TslCertificateUtils {

	private static final Logger log = LoggerFactory.getLogger(TslCertificateUtils.class);

	/**
	 * @param certificate X.509 certificate
	 * @return SHA-1 hash of the DER-encoded certificate as hex string without separator
	 * @throws TslProcessingException if the hash can not be calculated
	 */
	public static String getFingerPrint(X509Certificate certificate) throws TslProcessingException {

		try {
			// Hashes the DER encoding, so a certificate read from PEM or from DER gives the same
			// fingerprint.
			byte[] digestOutput = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
			// The empty separator gives one run of 40 hex digits for the 20 digest bytes.
			return Util.toString(digestOutput, "");

		} catch (GeneralSecurityException e) {

			log.error("Can not calculate certificate fingerprint", e);
			throw new TslProcessingException("Can not calculate certificate fingerprint", e);
		}
	}
}
