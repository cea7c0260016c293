package com.pelnenor.plugins;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Supplies the native type of NDataFile to the type map.
 */
final class NDataFile$1 implements NCore.NativeTypeOf
{
	@Override
	public int typeOf(HNObjectByReference hType)
	{
		return NDataFile.NDataFileTypeOf(hType);

	}
}
