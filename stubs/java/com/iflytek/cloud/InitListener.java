// Stand-in for the iFlytek MSC engine-ready listener (com.iflytek.cloud.InitListener): the type of
// SpeechEvaluator.createEvaluator's second argument, which the app passes as null.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
