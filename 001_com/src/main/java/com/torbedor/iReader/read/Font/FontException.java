package com.torbedor.iReader.read.Font;

/**
 * A font file that cannot be read: the kind of error and the value that caused it.
 */
public class FontException extends Exception {
	public static final int ERR_UNKNOWN = 0;
	public static final int ERR_TTC_TAG_EXCEPTION = 1;
	public static final int ERR_VERSION_NOT_SUPPORT = 2;
	public static final int ERR_IO_EXCEPTION = 3;

	private final int errCode;
	private final int errValue;

	public FontException() {
		this(ERR_UNKNOWN, 0);
	}

	public FontException(int errCode, int errValue) {
		this("font error " + errCode + ": " + errValue, errCode, errValue);
	}

	public FontException(String message, int errCode, int errValue) {
		super(message);
		this.errCode = errCode;
		this.errValue = errValue;
	}

	public int getErrCode() {
		return errCode;
	}

	public int getErrValue() {
		return errValue;
	}
}
