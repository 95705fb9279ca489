// Stands in for Renren connect's API error: an error code and a message.
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {
	private final int errorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
