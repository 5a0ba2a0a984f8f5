/*
 * Tests the identifiers that TspProcessingContainter derives from a certificate: subject DN, SKI,
 * certificate hash and subject-DN hash. Its helpers for loading, DER decoding and SHA-1 are also
 * used by the other tests.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class TspProcessingContainterTest {

	static TspProcessingContainter load(String resource) throws Exception {
		try (InputStream in = TspProcessingContainterTest.class.getResourceAsStream(resource)) {
			return new TspProcessingContainter(new X509Certificate(in), "AT", "Example TSP");
		}
	}

	static byte[] der(String resource) throws Exception {
		try (InputStream in = TspProcessingContainterTest.class.getResourceAsStream(resource)) {
			String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
			// Removes the BEGIN and END lines; the MIME decoder skips the line breaks of the
			// Base64 body.
			return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		}
	}

	static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	@Test
	void certificateIdentifiersOfTspEntry() throws Exception {
		TspProcessingContainter tsp = load("/with-ski.pem");

		// The double blank in the organization name is kept in the subject DN.
		assertEquals("CN=Example QC CA,O=Example  Trust Services,C=AT", tsp.getCertSubDN());
		assertEquals("31759eb131c4e726fe85f143390bf6c717eb0077", tsp.getCertSKI());
		assertEquals(HexFormat.of().formatHex(sha1(der("/with-ski.pem"))), tsp.getCertHash());
		// The expected hash is SHA-1 over the DN in lower case with blank runs collapsed, so
		// "Example  Trust" becomes "example trust" before hashing.
		assertEquals(HexFormat.of().formatHex(sha1("cn=example qc ca,o=example trust services,c=at".getBytes())),
				tsp.getCertSubDNHash());
		// A certificate without a Subject Key Identifier extension gives a null SKI.
		assertNull(load("/no-ski.pem").getCertSKI());
	}
}
