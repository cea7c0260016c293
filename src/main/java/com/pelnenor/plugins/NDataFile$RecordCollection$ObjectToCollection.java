/*
 * Transform that casts an NObject to NDataFile and returns that file's record collection.
 */
package com.pelnenor.plugins;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;

final class NDataFile$RecordCollection$ObjectToCollection implements NTypes.TargetTransform
{
	public NDataFile$RecordCollection$ObjectToCollection()
	{
	}

	@Override
	public Object transform(NObject object)
	{
		return ((NDataFile)object).getRecords();
	}
}
