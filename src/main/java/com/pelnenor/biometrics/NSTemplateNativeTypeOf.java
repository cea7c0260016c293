/*
 * Exposes NSTemplate's NSTemplateTypeOf native call through the NativeTypeOf interface that
 * NSTemplate registers with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NSTemplateNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference nType) {
		return NSTemplate.NSTemplateTypeOf(nType);
	}

}
