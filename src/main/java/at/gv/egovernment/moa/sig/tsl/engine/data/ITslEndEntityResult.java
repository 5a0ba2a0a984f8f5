package at.gv.egovernment.moa.sig.tsl.engine.data;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.etsi.uri._02231.v2_.ExtensionsListType;
import org.etsi.uri.trstsvc.svcinfoext.esigdir_1999_93_ec_trustedlist.__.QualifierType;

/**
 * This interface defines methods for retrieving the result of a TSL evaluation process.
 */
public interface ITslEndEntityResult extends ITslEvaluationResult {
		
	/**
	 * TSLEndEntityResult returns null, not an empty list, when the TSL lists no qualifier or none
	 * of them is a non-empty, valid URI.
	 */
	public List<URI> getEvaluatedQualifier();
	/**
	 * TSLEndEntityResult derives this from getTspStatusType(). It returns null when that value is
	 * empty or not a valid URI.
	 */
	public URI getEvaluatedServiceTypeIdentifier();
	
	/**
	 * This method returns the qualifiers of the certificate found on the TSL.
	 * 
	 * @return list of qualifiers
	 */
	public List<QualifierType> getQualifierList();

	/**
	 * This method returns the Country-Code of credential service provider.
	 * 
	 * @return country certificate is registered in TSL repository
	 */
	public String getTerritory();
	
	public String getTslURL();

	public Date getTspStartDate();

	public Date getTspEndDate();

	/**
	 * @return the status
	 */
	public String getTspStatus();

	/**
	 * @return the stype
	 */
	public String getTspStatusType();
	
	public ExtensionsListType getTspExtensions();
	
	public String getCertHash();
	
	public String getCertSKI();
	
	public String getCertSubjectName();
	
	public String getCertSubjectNameHash();

	public Date getCertNotBefore();

	public Date getCertNotAfter();
	
	public List<String> getAdditionalServiceInformation();
}
