package com.pelnenor.lang;

/**
 * An object that holds native resources and releases them in dispose.
 */
public interface NDisposable {

	void dispose();

}
