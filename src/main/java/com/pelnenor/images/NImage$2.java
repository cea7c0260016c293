package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

/**
 * Wraps an existing native handle as an NImage, with hasReference false.
 */
final class NImage$2 implements com.pelnenor.lang.NObject.FromHandle {
	@Override
	public NObject fromHandle(HNObject handle) {
		return new NImage(handle, false);
	}
}
