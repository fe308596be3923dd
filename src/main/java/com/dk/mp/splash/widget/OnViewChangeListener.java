/*
 * Callback for reporting a view change as a single int argument.
 */
package com.dk.mp.splash.widget;

public interface OnViewChangeListener {

    public void onViewChange(int view);
}
