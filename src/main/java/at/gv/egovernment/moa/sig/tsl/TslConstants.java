package at.gv.egovernment.moa.sig.tsl;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the TSL service (ETSI TS 119 612).
 */
public class TslConstants {

	/**
	 * Known qualifier URIs of the 'Qualifications' extension, mapped to their short names.
	 */
	public static final Map<URI, String> SSCD_QUALIFIER_URI_TO_SHORT = toShort(
			"http://uri.etsi.org/TrstSvc/TrustedList/SvcInfoExt/",
			"QCWithSSCD", "QCNoSSCD", "QCSSCDStatusAsInCert", "QCWithQSCD", "QCNoQSCD",
			"QCQSCDStatusAsInCert", "QCQSCDManagedOnBehalf");

	/**
	 * Known service type identifier URIs, mapped to their short names.
	 */
	public static final Map<URI, String> SERVICE_TYPE_URI_TO_SHORT = toShort(
			"http://uri.etsi.org/TrstSvc/Svctype/",
			"CA/QC", "CA/PKC", "NationalRootCA-QC", "Certstatus/OCSP/QC", "Certstatus/CRL/QC",
			"TSA/QTST", "TSA/TSS-QC", "TSA/TSS-AdESQCandQES");

	private static Map<URI, String> toShort(String prefix, String... shortNames) {

		Map<URI, String> map = new HashMap<URI, String>();
		for (String shortName : shortNames) {
			map.put(URI.create(prefix + shortName), shortName);
		}
		return Collections.unmodifiableMap(map);
	}
}
