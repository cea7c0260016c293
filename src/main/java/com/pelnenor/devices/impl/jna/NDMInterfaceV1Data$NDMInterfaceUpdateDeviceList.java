package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;

/**
 * Takes no arguments; only the int result comes back.
 */
interface NDMInterfaceV1Data$NDMInterfaceUpdateDeviceList extends NCallback {
int invoke();
}
