package zentefen.platform;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class PlatformException extends Exception {
	public PlatformException(String msg) {
		super(msg);
	}

	public PlatformException(Throwable cause) {
		super(cause);
	}
}
