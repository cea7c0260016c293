package com.pelnenor.lang;

/**
 * An enum whose constants carry the integer value of the matching native constant.
 */
public interface NEnum {

	int getValue();

}
