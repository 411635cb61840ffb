package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh container around one list: a SwipeRefreshLayout whose callers end the
 * refresh with refreshFinish once their data has arrived.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends the refresh started by the pull; refreshResult is 0 on success.
     */
    public void refreshFinish(int refreshResult) {
        // Stops the spinner. Call it on the main thread once loading ends, whether or not it
        // succeeded.
        setRefreshing(false);
    }
}
