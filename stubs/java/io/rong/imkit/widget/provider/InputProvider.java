// Stand-in for the IM kit's chat-input plugin base (io.rong.imkit.widget.provider.InputProvider,
// SDK 2.x): a plain stand-in written from the app's callers. An ExtendProvider is one entry of the
// chat "+" panel; the app subclasses it and hands instances to RongIM.resetInputExtensionProvider.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public static abstract class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);
	}
}
