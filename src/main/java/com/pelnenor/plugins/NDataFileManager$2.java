package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

/**
 * Wraps a handle without adding a reference, so the new wrapper keeps the reference it is handed.
 */
final class NDataFileManager$2 implements NObject.FromHandle
{
	@Override
	public NObject fromHandle(HNObject handle)
	{
		return new NDataFileManager(handle, false);

	}
}
