package wfc.facility.right.exception;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class ResAccessException extends Exception {
	public ResAccessException(String msg) {
		super(msg);
	}

	public ResAccessException(Throwable cause) {
		super(cause);
	}
}
