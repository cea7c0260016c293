package com.pelnenor.lang;

/**
 * A value type stored natively as an 8-bit integer.
 */
public interface NByteType {

	byte getValue();

}
