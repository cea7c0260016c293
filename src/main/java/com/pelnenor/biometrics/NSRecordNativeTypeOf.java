/*
 * Exposes NSRecord's NSRecordTypeOf native call through the NativeTypeOf interface passed to
 * NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NSRecordNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference nType) {
		return NSRecord.NSRecordTypeOf(nType);
	}

}
