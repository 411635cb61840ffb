// Stand-in for the iFlytek speech evaluation listener (com.iflytek.cloud.EvaluatorListener): the
// callbacks the app implements; the stand-in SpeechEvaluator calls them on the main thread.
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {

	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(EvaluatorResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
