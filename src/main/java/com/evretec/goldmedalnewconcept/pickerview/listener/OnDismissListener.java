package com.evretec.goldmedalnewconcept.pickerview.listener;

/**
 * Told when a picker closes, however it was closed; o is the picker.
 */
public interface OnDismissListener {
    /**
     * The argument is the closing picker; cast it to the expected type.
     */
    void onDismiss(Object o);
}
