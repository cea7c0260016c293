/*
 * Maps a face object to its NLAttributes collection; any object that is not an NFace fails the
 * cast.
 */
package com.pelnenor.biometrics;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes.TargetTransform;

final class NFaceObjectToCollection implements TargetTransform {

	@Override
	public Object transform(NObject object) {
		return ((NFace) object).getObjects();
	}

}
