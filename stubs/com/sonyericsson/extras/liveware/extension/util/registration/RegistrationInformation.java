/*
 * Stand-in for the watch SDK's RegistrationInformation, which no registry serves: what an
 * extension registers with the host, and which host displays it supports.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.os.Bundle;

public abstract class RegistrationInformation {

    /** The values of the registration reply to the host. */
    public abstract Bundle getExtensionRegistrationConfiguration();

    public abstract boolean isDisplaySizeSupported(int width, int height);
}
