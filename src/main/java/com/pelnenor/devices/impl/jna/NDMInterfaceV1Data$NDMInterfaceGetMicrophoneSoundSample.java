package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

/**
 * The sound sample comes back as a native object handle through phSoundSample.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetMicrophoneSoundSample extends NCallback {
int invoke(Pointer deviceHandle, HNObjectByReference phSoundSample, Pointer pOptions);
}
