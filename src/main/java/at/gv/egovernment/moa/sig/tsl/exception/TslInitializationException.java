package at.gv.egovernment.moa.sig.tsl.exception;

/**
 * This exception is thrown if a component of the TSL service can not be initialized.
 */
public class TslInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; no cause is kept.
	 */
	public TslInitializationException(String message) {
		super(message);
	}
}
