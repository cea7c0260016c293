/*
 * Maps an NEAttributes object to its outer boundary point collection by casting the source and
 * returning that collection through its getter.
 */
package com.pelnenor.biometrics;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;

final class NEAttributes$OuterBoundaryPointCollection$ObjectToCollection implements NTypes.TargetTransform {

	@Override
	public Object transform(NObject source) {
		NEAttributes attributes = (NEAttributes) source;
		return attributes.getOuterBoundaryPoints();
	}

}
