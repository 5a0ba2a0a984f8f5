package at.gv.egovernment.moa.sig.tsl.engine.data;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * This interface defines methods for retrieving the result of a TSL evaluation of a certificate.
 */
public interface ITslEvaluationResult {

	/**
	 * @return the evaluated certificate
	 */
	public X509Certificate getCert();

	/**
	 * @return the fingerprint of the evaluated certificate
	 */
	public String getFingerprint();

	/**
	 * @return the date the certificate is evaluated at
	 */
	public Date getCheckAt();

	/**
	 * @return the date the evaluation took place
	 */
	public Date getNow();

	/**
	 * @return all TSL result rows of this evaluation
	 */
	public List<TSLEvaluationResult.TSLResultRow> getTslResults();
}
