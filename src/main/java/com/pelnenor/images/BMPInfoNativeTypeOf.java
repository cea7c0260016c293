/*
 * Gives the type map access to the package-private native type query that BMPInfo declares.
 */
package com.pelnenor.images;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class BMPInfoNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference phType) {
		return BMPInfo.BmpInfoTypeOf(phType);
	}

}
