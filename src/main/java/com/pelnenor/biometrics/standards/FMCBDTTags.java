/*
 * Holds six deprecated integer tag values, 0x90 through 0x95, one per named kind of data; the
 * private constructor prevents instances.
 */
package com.pelnenor.biometrics.standards;

@Deprecated
public final class FMCBDTTags {

	private FMCBDTTags() {
	}

	public static final int FINGER_MINUTIAE_DATA = 0x90;
	public static final int RIDGE_COUNT_DATA = 0x91;
	public static final int CORE_POINT_DATA = 0x92;
	public static final int DELTA_POINT_DATA = 0x93;
	public static final int CELL_QUALITY_DATA = 0x94;
	public static final int IMPRESSION_TYPE = 0x95;

}
