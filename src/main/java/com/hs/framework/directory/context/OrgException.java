package com.hs.framework.directory.context;

/**
 * Unchecked exception of the directory, carrying a numeric error code.
 * <p>
 * Codes include 1001 bad or unreadable file, 1204 not found, 3000 generic error and 10000 and
 * above for validation failures.
 */
public class OrgException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Code given when a cause is wrapped without a code of its own.
	 */
	private static final int GENERIC_ERROR = 3000;

	private final int errorCode;

	public OrgException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * The message is the cause's message.
	 */
	public OrgException(int errorCode, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.errorCode = errorCode;
	}

	public OrgException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * Wraps a cause. An OrgException cause keeps its error code; any other cause gets 3000. The
	 * message is the cause's message.
	 */
	public OrgException(Throwable cause) {
		this(cause instanceof OrgException ? ((OrgException) cause).getErrorCode() : GENERIC_ERROR, cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
