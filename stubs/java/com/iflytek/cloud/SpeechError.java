// Stand-in for the iFlytek speech error (com.iflytek.cloud.SpeechError): an error code with its
// description, as handed to EvaluatorListener.onError.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;
	private final String errorDescription;

	public SpeechError(int errorCode, String errorDescription) {
		super(errorDescription);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
