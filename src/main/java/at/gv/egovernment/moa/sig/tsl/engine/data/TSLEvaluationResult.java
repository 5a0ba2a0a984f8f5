/*
 * Collects the outcome of checking one X.509 certificate against trust service lists: the
 * certificate, its fingerprint and two dates, plus one TSLResultRow per matching list entry. Each
 * row holds the territory, list URL, TSP dates, status, status type, extensions and certificate
 * data, filled in through its setters. A TSLEndEntityResult is created inside a row, registers
 * itself as that row's end-entity result and folds in the qualifiers and additional service
 * information of the one it replaces. Its getters read the row's and the outer result's fields at
 * call time, so later setter calls on the row show through it.
 */
package at.gv.egovernment.moa.sig.tsl.engine.data;

import at.gv.egovernment.moa.sig.tsl.TslConstants;
import at.gv.egovernment.moa.sig.tsl.exception.TslEvaluationException;
import at.gv.egovernment.moa.sig.tsl.utils.MiscUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.etsi.uri._02231.v2_.ExtensionsListType;
import org.etsi.uri.trstsvc.svcinfoext.esigdir_1999_93_ec_trustedlist.__.QualifierType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSLEvaluationResult implements ITslEvaluationResult {
	
	private static final Logger log = LoggerFactory.getLogger(TSLEvaluationResult.class);
	
	/**
	 * Certificate, fingerprint and both dates are fixed by the constructor and have no setters;
	 * end-entity results read them through TSLEvaluationResult.this.
	 */
	protected X509Certificate cert;
	
	protected String fingerprint;
	
	protected Date checkAt;
	
	protected Date now;
	
	/**
	 * Starts empty; addTslResult appends rows in call order and getTslResults hands out this same
	 * list, so changes made by a caller affect this result.
	 */
	private List<TSLResultRow> tslResults = new ArrayList<>();
	
	/**
	 * 
	 * @param certForEvaluation
	 * @param certFingerPrint
	 * @param checkAt
	 * @param now
	 */
	public TSLEvaluationResult(X509Certificate certForEvaluation, String certFingerPrint, Date checkAt, Date now) {
		
		this.cert = certForEvaluation;
		this.fingerprint = certFingerPrint;
		this.checkAt = checkAt;
		this.now = now;
	}
	

	@Override
	public X509Certificate getCert() {
		return this.cert;
	}

	@Override
	public String getFingerprint() {
		return this.fingerprint;
	}

	@Override
	public Date getCheckAt() {
		return checkAt;
	}

	@Override
	public Date getNow() {
		return now;
	}

	/**
	 * 
	 * @return all TSL result rows of this evaluation
	 */
	@Override
	public List<TSLResultRow> getTslResults() {
		return tslResults;
	}

	/**
	 * 
	 * @param row
	 */
	public void addTslResult(TSLResultRow row) {
		
		// Recreates the list if the field is null before appending; duplicate rows are not
		// filtered out.
		if(tslResults == null) tslResults = new ArrayList<>();
		this.tslResults.add(row);
	}
	
	/**
	 * Non-static inner class, so each row is bound to one TSLEvaluationResult and must be created
	 * through an instance of it, e.g. result.new TSLResultRow().
	 */
	public class TSLResultRow {
		
		protected String territory;
		
		protected String tslURL;
		
		protected Date tspStartDate;
		
		protected Date tspEndDate;
		
		protected String tspStatus;
				
		protected String tspStatusType;
		
		protected ExtensionsListType tspExtensions;
		
		protected String certHash;
		
		protected String certSKI;
		
		protected String certSubjectName;
		
		protected String certSubjectNameHash;
		
		protected Date certNotBefore;
		
		protected Date certNotAfter;
		
		/**
		 * Latest end-entity result made for this row; set only by the TSLEndEntityResult
		 * constructor and read there to merge in earlier qualifiers and service information.
		 */
		protected TSLEndEntityResult endEntityResultRow = null;
		
		public TSLResultRow() {}

		public String getTerritory() {
			return territory;
		}


		public void setTerritory(String territory) {
			this.territory = territory;
		}


		public String getTslURL() {
			return tslURL;
		}


		public void setTslURL(String tslURL) {
			this.tslURL = tslURL;
		}


		public Date getTspStartDate() {
			return this.tspStartDate;
		}


		public void setTspStartDate(Date tspStartDate) {
			this.tspStartDate = tspStartDate;
		}


		public Date getTspEndDate() {
			return this.tspEndDate;
		}


		public void setTspEndDate(Date tspEndDate) {
			this.tspEndDate = tspEndDate;
		}


		public String getTspStatus() {
			return this.tspStatus;
		}


		public void setTspStatus(String tspStatus) {
			this.tspStatus = tspStatus;
		}


		public String getTspStatusType() {
			return this.tspStatusType;
		}


		public void setTspStatusType(String tspStatusType) {
			this.tspStatusType = tspStatusType;
		}


		public ExtensionsListType getTspExtensions() {
			return this.tspExtensions;
		}


		public void setTspExtensions(ExtensionsListType tspExtensions) {
			this.tspExtensions = tspExtensions;
		}


		public String getCertHash() {
			return this.certHash;
		}


		public void setCertHash(String certHash) {
			this.certHash = certHash;
		}


		public String getCertSKI() {
			return this.certSKI;
		}


		public void setCertSKI(String certSKI) {
			this.certSKI = certSKI;
		}


		public String getCertSubjectName() {
			return this.certSubjectName;
		}


		public void setCertSubjectName(String certSubjectName) {
			this.certSubjectName = certSubjectName;
		}


		public String getCertSubjectNameHash() {
			return this.certSubjectNameHash;
		}


		public void setCertSubjectNameHash(String certSubjectNameHash) {
			this.certSubjectNameHash = certSubjectNameHash;
		}


		public Date getCertNotBefore() {
			return certNotBefore;
		}


		public void setCertNotBefore(Date certNotBefore) {
			this.certNotBefore = certNotBefore;
		}


		public Date getCertNotAfter() {
			return certNotAfter;
		}


		public void setCertNotAfter(Date certNotAfter) {
			this.certNotAfter = certNotAfter;
		}


		/**
		 * Inner class of a row, so it is created as row.new TSLEndEntityResult(...); it stores
		 * only its two lists and takes every other value from the row or the outer result when
		 * asked.
		 */
		public final class TSLEndEntityResult implements ITslEndEntityResult {
			
			List<QualifierType> qualifierList;
			
			List<String> additionalServiceInformation;

			/**
			 * 
			 * @throws TslEvaluationException 
			 */
			public TSLEndEntityResult() throws TslEvaluationException{
				
				// Delegates with null, which the other constructor turns into an empty qualifier
				// list.
				this(null);
			}

			/**
			 * 
			 * @param qualifierList
			 * @throws TslEvaluationException 
			 */
			public TSLEndEntityResult(List<QualifierType> qualifierList) throws TslEvaluationException {
				
				// A non-null argument list is used as given, not copied, so merged qualifiers and
				// later addQualifiers calls also change the caller's list.
				this.qualifierList = qualifierList;
				if(this.qualifierList == null) 	this.qualifierList = new ArrayList<QualifierType>();
				// The field is always null at this point, so every result starts with a fresh,
				// empty information list.
				if(additionalServiceInformation == null) additionalServiceInformation = new ArrayList<String>();
				
				// merge with an already existing end-entity result of this row
				if(endEntityResultRow != null) {			
					
					// Example: a row whose earlier result held two qualifiers gets a new result
					// built with one; the new one ends with three, new first then old, and then
					// replaces the earlier one as the row's end-entity result. The earlier object
					// is not changed.
					log.trace("TSLResult already contains a EndEntityResult. Start merging process ... ");
					
					if(! endEntityResultRow.getQualifierList().isEmpty()) {
						
						log.debug("Add some more 'Qualifier' to TSL EndEntityResult");
						this.qualifierList.addAll(endEntityResultRow.getQualifierList());
					}
					
					if(! endEntityResultRow.getAdditionalServiceInformation().isEmpty()) {
						
						log.debug("Add some more 'AdditionalServiceInformation' to TSL EndEntityResult");
						additionalServiceInformation.addAll(
								endEntityResultRow.getAdditionalServiceInformation());
					}
				}
				// update TslRow
				endEntityResultRow =  this;
			}

			/**
			 * Appends all given qualifiers, duplicates included; a null list makes addAll throw a
			 * NullPointerException.
			 */
			public void addQualifiers(List<QualifierType> qualifier) {
					qualifierList.addAll(qualifier);	
			}

			public void addAdditionalServiceInformation(String info) {
				additionalServiceInformation.add(info);
			}

			@Override
			public List<String> getAdditionalServiceInformation() {
				return this.additionalServiceInformation;
			}

			@Override
			public List<QualifierType> getQualifierList() {
				return qualifierList;
			}

			@Override
			public String getTerritory() {
				// Row-backed getters read the current field values, so a setter called on the row
				// after construction changes what these return.
				return TSLResultRow.this.territory;
			}

			@Override
			public String getTslURL() {
				return TSLResultRow.this.tslURL;
			}

			@Override
			public Date getTspStartDate() {
				return TSLResultRow.this.tspStartDate;
			}

			@Override
			public Date getTspEndDate() {
				return TSLResultRow.this.tspEndDate;
			}

			@Override
			public String getTspStatus() {
				return TSLResultRow.this.tspStatus;
			}

			@Override
			public String getTspStatusType() {
				return TSLResultRow.this.tspStatusType;
			}

			@Override
			public ExtensionsListType getTspExtensions() {
				return TSLResultRow.this.tspExtensions;
			}

			@Override
			public String getCertHash() {
				return TSLResultRow.this.certHash;
			}

			@Override
			public String getCertSKI() {
				return TSLResultRow.this.certSKI;
			}

			@Override
			public String getCertSubjectName() {
				return TSLResultRow.this.certSubjectName;
			}

			@Override
			public String getCertSubjectNameHash() {
				return TSLResultRow.this.certSubjectNameHash;
			}

			@Override
			public Date getCertNotBefore() {
				return TSLResultRow.this.certNotBefore;
			}

			@Override
			public Date getCertNotAfter() {
				return TSLResultRow.this.certNotAfter;
			}

			@Override
			public X509Certificate getCert() {
				// These four read the outer evaluation result's fields, shared by every row and
				// end-entity result of that evaluation.
				return TSLEvaluationResult.this.cert;
			}

			@Override
			public String getFingerprint() {
				return TSLEvaluationResult.this.fingerprint;
			}

			@Override
			public Date getCheckAt() {
				return TSLEvaluationResult.this.checkAt;
			}

			@Override
			public Date getNow() {
				return TSLEvaluationResult.this.now;
			}

			@Override
			public List<TSLResultRow> getTslResults() {
				
				// Always answers with a new empty list and logs an error; rows are reached only
				// through the outer result.
				log.error("EndEntity evaluation result does not suport this method any more");
				return new ArrayList<TSLResultRow>();
			}

			@Override
			public List<URI> getEvaluatedQualifier() {
				
				// get all qualifiers which are located at TSL
				List<QualifierType> qualifier = this.getQualifierList();
				// Null, not an empty list, is returned when there are no qualifiers; callers must
				// check for null.
				if(qualifier == null || qualifier.isEmpty()) {	
					
					// TSL does not include a qualifier
					log.info("Certificate: " + this.getCertSubjectName() + " is on the TSL, " +
							"BUT does not include a 'Qualifier'");
					return null;
				}	

				// collect all valid qualifier URIs, warn about unknown ones
				List<URI> result = new ArrayList<URI>();
				for (QualifierType el : qualifier) {
					
					// Empty URIs and URIs that fail to parse are logged and skipped; parseable
					// URIs are kept whether known or not, and the lookup only decides whether a
					// warning is logged.
					if (MiscUtil.isNotEmpty(el.getUri())) {
						try {
							URI uriQualifier = new URI(el.getUri());
							if (TslConstants.SSCD_QUALIFIER_URI_TO_SHORT.containsKey(uriQualifier)) result.add(uriQualifier);
							else {
								log.warn("'Qualifier':" + el.getUri() + " is not known by TSL implementation. ");
								result.add(uriQualifier);
							}
						} catch (URISyntaxException e) {
							
							log.warn("'Qualifier':" + el.getUri() + " is not a valid URI. Reason:" + e.getMessage());
						}
					} else log.warn("TSL contains an empty qualifer");
				}

				// Example: entries with an empty URI, an unparseable URI and one valid URI give a
				// list of one; if only the first two exist, null is returned.
				if (! result.isEmpty()) {
					log.debug("Certificate: " + this.getCertSubjectName() + " has " + result.size() + " qualifier(s) on TSL.");
					return result;
				}
				else return null;
			}

			@Override
			public URI getEvaluatedServiceTypeIdentifier() {
				
				try {
					
					// Reads the row's TSP status type; an empty value or one that does not parse
					// as a URI gives null.
					if (MiscUtil.isNotEmpty(this.getTspStatusType())) {
						
						URI certStatusType = new URI(this.getTspStatusType());
						// Unknown status types are still returned; the lookup only triggers a
						// warning.
						if(! TslConstants.SERVICE_TYPE_URI_TO_SHORT.containsKey(certStatusType))
						{
							log.warn("'Status-Type':" + certStatusType + " is not known by TSL implementation. ");
						}
						
						log.debug("Certificate: " + this.getCertSubjectName() + " has sType: " + certStatusType );
						return certStatusType;
					}
					else {
						
						log.info("Certificate: " + this.getCertSubjectName() + " is on the TSL, " +
								"BUT does not include a 'Status-Type'");
					}

				} catch (URISyntaxException e) {
					
					log.warn("'Status-Type':" + this.getTspStatusType() + " is not a valid URI. Reason:" + e.getMessage());
				}
				return null;
			}

			@Override
			public String toString() {

				// Lists the row's certificate and TSP values and the sizes of both lists, one per
				// line.
				String result = "TLS result: \n";
				result += " Cert. Subject:    " + this.getCertSubjectName() + "\n";
				result += " Cert. Hash:       " + this.getCertHash() + "\n";
				result += " Country:          " + this.getTerritory() + "\n";
				result += " TSP status:       " + this.getTspStatus() + "\n";
				result += " TSP status-type:  " + this.getTspStatusType() + "\n";

				// Both lists are non-null after the constructors here.
				if (this.getQualifierList() != null) {
					result += " #Qualifers:       " + this.getQualifierList().size() + "\n";
				}
				if (this.getAdditionalServiceInformation() != null) {
					result += " #AdditionalInfos: " + this.getAdditionalServiceInformation().size() + "\n";
				}
				return result;
			}
		}
	}
}
