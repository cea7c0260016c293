/*
 * Asks owner.intrf for a microphone sound sample, passing pSamples on raw, and returns the buffer
 * to native code as a handle in phSoundBuffer, or null when no buffer comes back.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataGetMicrophoneSoundSample implements NDMInterfaceV1Data.NDMInterfaceGetMicrophoneSoundSample {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetMicrophoneSoundSample(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, HNObjectByReference phSoundBuffer, Pointer pSamples) {
		try {
			NSoundBuffer soundBuffer = owner.intrf.getMicrophoneSoundSample(pContext, pSamples);
			try {
				HNObject hSoundBuffer = (soundBuffer == null) ? null : soundBuffer.getHandle();
				if (soundBuffer != null) {
					// This extra reference belongs to the native caller, apart from the one the
					// Java wrapper gives up when it is disposed in finally.
					NObject.ref(hSoundBuffer);
				}
				try {
					phSoundBuffer.setValue(hSoundBuffer);
				} catch (Throwable th) {
					// If storing the handle throws, the extra reference is released again before
					// rethrowing, so the caller only keeps it after a successful store.
					NObject.unref(hSoundBuffer);
					throw th;
				}
			} finally {
				if (soundBuffer != null) {
					soundBuffer.dispose();
				}
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
