package com.pelnenor.lang;

/**
 * A value type stored natively as a 64-bit integer.
 */
public interface NLongType {

	long getValue();

}
