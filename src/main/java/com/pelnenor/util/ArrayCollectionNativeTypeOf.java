/*
 * Forwards the type out-reference to NArrayCollection's native NArrayCollectionTypeOf call and
 * returns its integer status code.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class ArrayCollectionNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference hType) {
		return NArrayCollection.NArrayCollectionTypeOf(hType);
	}

}
