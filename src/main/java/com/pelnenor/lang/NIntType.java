package com.pelnenor.lang;

/**
 * A value type stored natively as a 32-bit integer.
 */
public interface NIntType {

	int getValue();

}
