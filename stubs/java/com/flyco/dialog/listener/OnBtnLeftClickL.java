// Stand-in for the FlycoDialog left-button listener (old listener API): a small working replacement
// written from the app's callers; NormalDialog calls it when its left button is tapped.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
	void onBtnLeftClick();
}
