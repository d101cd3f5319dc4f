package wfc.facility.right.exception;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class RightException extends Exception {
	public RightException(String msg) {
		super(msg);
	}

	public RightException(Throwable cause) {
		super(cause);
	}
}
