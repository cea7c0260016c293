package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;

/**
 * Base of the native objects that are a part (a collection or a dictionary) of another object
 * and are handed out as their own Java object.
 */
public abstract class NObjectPart extends NObject {

	protected NObjectPart(HNObject handle, boolean ref) {
		super(handle, ref);
	}

}
