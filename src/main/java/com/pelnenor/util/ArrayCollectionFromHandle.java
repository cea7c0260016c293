/*
 * Turns a native object handle into an NArrayCollection wrapper, passing false as the byRef flag.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class ArrayCollectionFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject hObject) {
		return new NArrayCollection(hObject, false);
	}

}
