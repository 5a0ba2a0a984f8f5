package at.gv.egovernment.moa.sig.tsl.exception;

/**
 * This exception is thrown if a certificate can not be evaluated against the TSL.
 */
public class TslEvaluationException extends Exception {

	/**
	 * Only the no-argument constructor exists, so no message or cause is carried.
	 */
	private static final long serialVersionUID = 1L;
}
