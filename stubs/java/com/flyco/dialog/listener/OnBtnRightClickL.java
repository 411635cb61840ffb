// Stand-in for the FlycoDialog right-button listener (old listener API): a small working replacement
// written from the app's callers; NormalDialog calls it when its right button is tapped.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
	void onBtnRightClick();
}
