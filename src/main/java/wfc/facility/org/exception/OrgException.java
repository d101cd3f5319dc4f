package wfc.facility.org.exception;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class OrgException extends Exception {
	public OrgException(String msg) {
		super(msg);
	}

	public OrgException(Throwable cause) {
		super(cause);
	}
}
