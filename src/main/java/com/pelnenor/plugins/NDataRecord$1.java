package com.pelnenor.plugins;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Supplies the native type of NDataRecord to the type map.
 */
final class NDataRecord$1 implements NCore.NativeTypeOf
{
	@Override
	public int typeOf(HNObjectByReference hType)
	{
		return NDataRecord.NDataRecordTypeOf(hType);

	}
}
