/*
 * Maps a CBEFFRecord passed in as a generic NObject to its child-record collection by casting it
 * and calling getRecords.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;

final class CBEFFRecord$RecordCollection$ObjectToCollection implements NTypes.TargetTransform {

	@Override
	public Object transform(NObject object) {
		return ((CBEFFRecord)object).getRecords();
	}
}
