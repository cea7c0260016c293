package com.pelnenor.media;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Supplies the native type of NVideoInterlaceMode to the type map on demand.
 */
final class NVideoInterlaceMode$1 implements NCore.NativeTypeOf
{
	@Override
	public int typeOf(HNObjectByReference hType)
	{
		return NVideoInterlaceMode.NVideoInterlaceModeTypeOf(hType);

	}
}
