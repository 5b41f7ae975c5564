/*
 * Stand-in for the watch SDK's ControlViewGroup, which no registry serves: the type of a
 * control's layout; nothing here calls a member of it.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

public class ControlViewGroup {
}
