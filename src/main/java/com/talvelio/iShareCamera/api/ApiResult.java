/*
 * Carries the outcome of one cloud call: a success flag, an error code, a message and any returned
 * data. Until set, success is false, the error code is 0, and message and data are null.
 */
package com.talvelio.iShareCamera.api;

public class ApiResult {
    private boolean success = false;
    private int errorCode = 0;
    private String message;
    private Object data;
    
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
