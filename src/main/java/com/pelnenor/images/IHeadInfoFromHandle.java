/*
 * Lets the type map wrap a native handle as IHeadInfo, passing false for takeOwnership.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

final class IHeadInfoFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new IHeadInfo(handle, false);
	}

}
