/*
 * Command-line example that feeds each certificate file through the data layer. For every file it
 * builds a TSP container with the given service type and wraps it in an evaluation result with one
 * row. It then stores the certificate in the hash cache under the row's subject-DN hash and
 * certificate hash, builds an end-entity result from the given qualifiers, and prints its
 * identifiers and evaluated values. The cache must be initialized before any certificate is added.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import at.gv.egovernment.moa.sig.tsl.engine.data.TSLEvaluationResult.TSLResultRow;
import at.gv.egovernment.moa.sig.tsl.exception.TslProcessingException;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.etsi.uri.trstsvc.svcinfoext.esigdir_1999_93_ec_trustedlist.__.QualifierType;

/**
 * Example that uses the data layer as the TSL engine does: it caches each certificate and
 * evaluates it against one TSL entry of the given service type and qualifiers.
 * 
 * Arguments: hash-cache directory, service-type URI, comma-separated qualifier URIs (may be
 * empty), one or more certificate files.
 */
public class TslEvaluationExample {

	public static void main(String[] args) throws Exception {

		BinaryHashCache.getInstance().initialize(args[0]);
		// The first three arguments are the cache directory, the service type and the qualifier
		// list, so certificate files start at index 3.
		for (int n = 3; n < args.length; n++) {

			X509Certificate cert;
			try (InputStream in = new FileInputStream(args[n])) {
				// The certificate file may be PEM or DER encoded.
				cert = new X509Certificate(in);
			}
			byte[] encoded = cert.getEncoded();
			TspProcessingContainter tsp = new TspProcessingContainter(cert, "AT", "Example TSP");
			tsp.setsType(args[1]);
			// The result takes the JDK certificate type, so the DER bytes are parsed again with
			// the JDK CertificateFactory.
			TSLEvaluationResult result = new TSLEvaluationResult(
					(java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
							.generateCertificate(new ByteArrayInputStream(encoded)),
					tsp.getCertHash(), new Date(), new Date());
			TSLResultRow row = addRow(result, tsp);
			// The keys come from the row filled by addRow, which copies them from the container.
			BinaryHashCache.getInstance().addCertificateToCache(row.getCertSubjectNameHash(), row.getCertHash(), encoded);
			ITslEndEntityResult endEntity = row.new TSLEndEntityResult(qualifiers(args[2]));

			System.out.println("Subject DN:        " + endEntity.getCertSubjectName());
			System.out.println("SKI:               " + endEntity.getCertSKI());
			System.out.println("Subject DN hash:   " + endEntity.getCertSubjectNameHash());
			System.out.println("Cert. hash:        " + endEntity.getCertHash());
			System.out.print(endEntity);
			System.out.println("Qualifiers:        " + endEntity.getEvaluatedQualifier());
			System.out.println("Service type:      " + endEntity.getEvaluatedServiceTypeIdentifier());
			System.out.println();
		}
	}

	/**
	 * Adds a result row that holds the values of the TSP entry.
	 */
	static TSLResultRow addRow(TSLEvaluationResult result, TspProcessingContainter tsp) throws TslProcessingException {

		// A row can only be created through an existing result, because TSLResultRow is an inner
		// class.
		TSLResultRow row = result.new TSLResultRow();
		row.setTerritory("AT");
		row.setTspStatusType(tsp.getsType());
		row.setCertHash(tsp.getCertHash());
		row.setCertSKI(tsp.getCertSKI());
		row.setCertSubjectName(tsp.getCertSubDN());
		row.setCertSubjectNameHash(tsp.getCertSubDNHash());
		row.setCertNotBefore(tsp.getCertNotBefore());
		row.setCertNotAfter(tsp.getCertNotAfter());
		// Without this call the row would not appear in getTslResults.
		result.addTslResult(row);
		return row;
	}

	static List<QualifierType> qualifiers(String uris) {

		List<QualifierType> list = new ArrayList<QualifierType>();
		// The limit of -1 keeps trailing empty parts, and the isEmpty check drops all empty parts;
		// for example "a,,b," gives a and b, and an empty string gives an empty list.
		for (String uri : uris.split(",", -1)) {
			if (!uri.isEmpty()) {
				QualifierType qualifier = new QualifierType();
				qualifier.setUri(uri);
				list.add(qualifier);
			}
		}
		return list;
	}
}
