// Stand-in for the IM kit's context (io.rong.imkit.RongContext): a plain stand-in; a ContextWrapper
// over the application context that RongIM.init is given (null until then).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		return instance;
	}
}
