/*
 * Stand-in for the watch SDK's ControlObjectClickEvent, which no registry serves: a click on an
 * object of a layout on the watch.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

public class ControlObjectClickEvent {
    private final int mClickType;

    public ControlObjectClickEvent(int clickType) {
        mClickType = clickType;
    }

    public int getClickType() {
        return mClickType;
    }
}
