package at.gv.egovernment.moa.sig.tsl.exception;

/**
 * This exception is thrown if an error occurs while TSL information is processed.
 */
public class TslProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public TslProcessingException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying error as cause, as getFingerPrint does for digest failures.
	 */
	public TslProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
