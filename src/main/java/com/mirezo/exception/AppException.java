package com.mirezo.exception;

/**
 * Failure of a NetUtil request, with its kind: bad JSON, a protocol error or an I/O error.
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_IO = 0x02;
	public static final byte TYPE_JSON = 0x03;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	public static AppException json(int code) {
		return new AppException(TYPE_JSON, code, null);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}
}
