/*
 * Keeps one TSP service's certificate together with its country and TSP name, and holds start and
 * end dates, status, type and raw extension bytes that the processing code sets later. The
 * certificate-derived values (fingerprint, subject key identifier, normalized subject name and its
 * SHA-1 hash) are computed anew from the current certificate on each call, so setCertificate
 * changes all of them. Country and TSP name are used only in the messages when the subject name
 * can not be normalized.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import at.gv.egovernment.moa.sig.tsl.exception.TslProcessingException;
import at.gv.egovernment.moa.sig.tsl.utils.TslCertificateUtils;
import at.gv.egovernment.moa.sig.tsl.utils.TspServiceParserUtils;

import iaik.asn1.structures.Name;
import iaik.utils.RFC2253NameParserException;
import iaik.utils.Util;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a data container for processing informations of a specific TSPService.
 * It is used as helper data structure for the proceesing engine.
 */
public class TspProcessingContainter {
	
	private static final Logger log = LoggerFactory.getLogger(TspProcessingContainter.class);
	
	private String country = null;
	
	private String tspName = null;
	
	private GregorianCalendar startDate = null;
	
	private GregorianCalendar endDate = null;
	
	private String status = null;
	
	private String sType = null;
	
	/**
	 * The getCert* methods other than getCertHash call it directly, so it must be set before they
	 * run.
	 */
	private X509Certificate certificate = null;
	
	private byte[] extentsions = null;

	/**
	 * 
	 * @param certificate
	 * @param country
	 * @param tspName
	 */
	public TspProcessingContainter(X509Certificate certificate, String country, String tspName) {

		this.certificate = certificate;
		this.country = country;
		this.tspName = tspName;
	}

	public String getCertHash() throws TslProcessingException {
		return TslCertificateUtils.getFingerPrint(this.certificate);
	}
	
	public String getCertSKI() {
		
		SubjectKeyIdentifier skiExt = null;
		try {
			// An extension that fails to decode is logged and treated as absent, so both that case
			// and a missing extension return null; otherwise the key identifier bytes are joined
			// with an empty separator by Util.toString.
			skiExt = (SubjectKeyIdentifier) certificate.getExtension(SubjectKeyIdentifier.oid);
		} catch (X509ExtensionInitException e) {
			log.info("Certificate does not contain a 'SubjectKeyIdentifier extension'");
		}
		
		return (skiExt == null) ? null : Util.toString(skiExt.get(), "");
	}
	
	public String getCertSubDN() throws TslProcessingException {
		
		// use RFC2253 normalization of the subject name
		try {
			
			// The cast relies on the IAIK certificate returning a Name for its subject; a name
			// that can not be rendered in RFC 2253 form is logged with country and TSP name and
			// rethrown as TslProcessingException.
			return ((Name)this.certificate.getSubjectDN()).getRFC2253String();
			
		} catch (RFC2253NameParserException e) {
			
			log.warn("Can not normalize SubjectName:" +
					this.certificate.getSubjectDN() +
					" Country:" + this.country +
					" TrustServiceProvider:" + this.tspName);
			
			throw new TslProcessingException("Can not normalize SubjectName:" +
					this.certificate.getSubjectDN() +
					" Country:" + this.country +
					" TrustServiceProvider:" + this.tspName, e);
		}
	}
	
	public String getCertSubDNHash() throws TslProcessingException {
		
		MessageDigest md;

		// The hash input is the RFC 2253 name lowercased and passed through removeMultipleBlanks,
		// so names that differ only in case hash alike; the bytes come from the platform default
		// charset.
		String x509SubjectName = this.getCertSubDN().toLowerCase();
		x509SubjectName = TspServiceParserUtils.removeMultipleBlanks(x509SubjectName);
			
		try {			
								
			// A new digest per call keeps no state between calls; SHA-1 gives 20 bytes, rendered
			// by Util.toString with no separator between them.
			md = MessageDigest.getInstance("SHA-1");
			md.update(x509SubjectName.getBytes());
			byte[] digestOutput = md.digest();
			return Util.toString(digestOutput, 0, digestOutput.length, "");
		}
		catch (NoSuchAlgorithmException e) {
			
			log.error("Can not initalize default hash function: {}", "SHA-1");
			throw new TslProcessingException("Can not initalize default hash function:'SHA-1'", e);
		}
	}
	
	// delegation methods
	public Date getCertNotBefore() {
		return this.certificate.getNotBefore();
	}
	
	public Date getCertNotAfter() {
		return this.certificate.getNotAfter();
	}

	/**
	 * @return the start date
	 */
	public GregorianCalendar getStartDate() {

		return this.startDate;
	}

	/**
	 * @param gregorianCalendar the start date to set
	 */
	public void setStartDate(GregorianCalendar gregorianCalendar) {
		
		this.startDate = gregorianCalendar;
	}

	/**
	 * @return the end date
	 */
	public GregorianCalendar getEndDate() {
		return this.endDate;
	}

	/**
	 * @param endDate
	 */
	public void setEndDate(GregorianCalendar endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the stype
	 */
	public String getsType() {
		return this.sType;
	}

	/**
	 * @param sType the stype to set
	 */
	public void setsType(String sType) {
		this.sType = sType;
	}

	/**
	 * @return the certificate
	 */
	public X509Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public byte[] getExtentsions() {
		return extentsions;
	}

	public void setExtentsions(byte[] extentsions) {
		this.extentsions = extentsions;
	}
}
