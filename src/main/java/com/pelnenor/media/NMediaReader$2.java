package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

/**
 * Wraps a native handle as an NMediaReader, passing needRef as false.
 */
final class NMediaReader$2 implements NObject.FromHandle {

	NMediaReader$2() {
	}

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NMediaReader(handle, false);
	}
}
