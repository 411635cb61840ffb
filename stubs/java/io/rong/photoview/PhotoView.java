// Stand-in for the zoomable image view bundled with the IM kit (io.rong.photoview.PhotoView): a plain
// stand-in; an ImageView that shows the picture fitted to the view, without pinch zoom.
package io.rong.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike PhotoView, this stub does not zoom on double tap either.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
