package wfc.facility.code.vo;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class CodeException extends Exception {
	public CodeException(String msg) {
		super(msg);
	}

	public CodeException(Throwable cause) {
		super(cause);
	}
}
