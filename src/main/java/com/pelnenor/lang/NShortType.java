package com.pelnenor.lang;

/**
 * A value type stored natively as a 16-bit integer.
 */
public interface NShortType {

	short getValue();

}
