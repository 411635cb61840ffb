// Stand-in for the iFlytek speech evaluation result (com.iflytek.cloud.EvaluatorResult): holds the
// result text in the evaluator's XML form.
package com.iflytek.cloud;

public class EvaluatorResult {

	private final String resultString;

	public EvaluatorResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
