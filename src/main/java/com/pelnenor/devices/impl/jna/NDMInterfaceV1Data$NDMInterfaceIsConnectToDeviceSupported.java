package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;

/**
 * Takes no device handle, so the answer is not tied to any one device.
 */
interface NDMInterfaceV1Data$NDMInterfaceIsConnectToDeviceSupported extends NCallback {
int invoke(BooleanByReference pSupported);
}
