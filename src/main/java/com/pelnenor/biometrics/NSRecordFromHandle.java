/*
 * Factory that wraps a given native handle in a new NSRecord, passing false as the second
 * argument.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class NSRecordFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NSRecord(handle, false);
	}
}
