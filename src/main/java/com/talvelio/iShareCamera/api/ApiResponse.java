package com.talvelio.iShareCamera.api;

/**
 * Reply of one web-service request: the body when the server answered 200, else the error text.
 * The error code is -1 for a transport error and 0 for any other failure.
 */
public class ApiResponse {
	private boolean success;
	private String content;
	private String message;
	/**
	 * An Integer, so it is null when the caller passes none; unbox it with care.
	 */
	private Integer errorCode;

	public ApiResponse(boolean success, String content, String message, Integer errorCode) {
		this.success = success;
		this.content = content;
		this.message = message;
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Returns the body text typed as Object.
	 */
	public Object getResponse() {
		return content;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return message;
	}
}
