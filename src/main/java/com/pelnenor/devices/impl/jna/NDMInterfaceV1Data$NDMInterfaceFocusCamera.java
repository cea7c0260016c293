package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native callback; its implementation forwards only the third pointer, not state.
 */
interface NDMInterfaceV1Data$NDMInterfaceFocusCamera extends NCallback {
	int invoke(Pointer instance, IntByReference state, Pointer context);
}
