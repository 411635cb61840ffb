// Stand-in for the IM kit's built-in location plugin of the chat "+" panel
// (io.rong.imkit.widget.provider.LocationInputProvider): a plain stand-in. The chat screen is not
// rebuilt, so a click does nothing; the icon is a plain placeholder.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class LocationInputProvider extends InputProvider.ExtendProvider {

	public LocationInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(Color.GRAY);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "位置";
	}

	@Override
	public void onPluginClick(View view) {
	}
}
