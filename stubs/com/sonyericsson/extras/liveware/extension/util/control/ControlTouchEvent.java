/*
 * Stand-in for the watch SDK's ControlTouchEvent, which no registry serves: a touch on the watch.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

public class ControlTouchEvent {
    private final int mAction;

    public ControlTouchEvent(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }
}
