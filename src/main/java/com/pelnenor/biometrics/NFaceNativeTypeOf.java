/*
 * Reports the native face type through NFace.NFaceTypeOf, passed to NTypeMap when NFace loads.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NFaceNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference type) {
		return NFace.NFaceTypeOf(type);
	}

}
