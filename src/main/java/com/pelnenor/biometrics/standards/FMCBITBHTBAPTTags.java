/*
 * Holds three deprecated integer tag values, 0x81 through 0x83; with no declared constructor, the
 * class gets Java's default public one.
 */
package com.pelnenor.biometrics.standards;

@Deprecated
public final class FMCBITBHTBAPTTags {

	@Deprecated
	public static final int NUMBER_OF_MINUTIAE = 0x81;
	@Deprecated
	public static final int MINUTIAE_ORDER = 0x82;
	@Deprecated
	public static final int FEATURE_HANDLING_INDICATOR = 0x83;

}
