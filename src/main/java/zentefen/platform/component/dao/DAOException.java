package zentefen.platform.component.dao;

/**
 * Checked exception of this layer; it wraps the cause or carries a message.
 */
public class DAOException extends Exception {
	public DAOException(String msg) {
		super(msg);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}
}
