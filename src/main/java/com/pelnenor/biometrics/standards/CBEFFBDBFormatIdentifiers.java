package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Common Biometric Exchange Formats Framework (CBEFF) biometric data block format identifiers.
 */
public final class CBEFFBDBFormatIdentifiers {

	/**
	 * <p>
	 * International Organization for Standardization, Subcommittee 27, IT Security Techniques -
	 * Biometric Reference Template Certificate.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_27_IT_SECURITY_TECHNIQUES_BIOMETRIC_REFERENCE_TEMPLATE_CERTIFICATE = 1;

	/**
	 * <p>
	 * ID3 Semiconductors Compact Card Extension
	 * </p>
	 */
	public static final short ID3_SEMICONDUCTORS_COMPACT_CARD_EXTENSION = 1;

	/**
	 * <p>
	 * Federal Office for Information Security, TR BioMetrics.XML Face 1.0
	 * </p>
	 */
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FACE_1_0 = 1;

	/**
	 * <p>
	 * Federal Office for Information Security, TR BioMetrics.XML Finger 1.0
	 * </p>
	 */
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FINGER_1_0 = 2;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Finger image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_IMAGE = 0x0401;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Face image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FACE_IMAGE = 0x0501;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Iris image, rectilinear.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_RECTILINEAR = 0x0601;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Iris image, polar.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_POLAR = 0x0602;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign raw data (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_N = 0x0701;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign raw data (X).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_X = 0x0702;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign common feature
	 * data (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_N = 0x0703;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign common feature
	 * data (X).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_X = 0x0704;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign raw and common
	 * feature data (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_N = 0x0705;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Signature/sign raw and common
	 * feature data (X).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_X = 0x0706;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Biometric fusion data.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_BIOMETRIC_FUSION_DATA = (short)0x0901;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Finger minutiae (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_N = 0x0201;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Finger minutiae (X).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_X = 0x0202;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Finger minutiae (U).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_U = 0x0203;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Finger pattern (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_PATTERN_N = 0x0301;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Hand geometry (N).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_N = 0x0801;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Hand geometry (X).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_X = 0x0802;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: BMP image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_BMP_IMAGE = (short)0x8002;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Graphics Interchange Format
	 * (GIF89a) image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_GIF89A_IMAGE = (short)0x8006;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: JPEG 2000 image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG2000_IMAGE = (short)0x8004;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: JPEG image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG_IMAGE = (short)0x8003;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: PNG image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_PNG_IMAGE = (short)0x8007;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Tagged Image File Format (TIF or
	 * TIFF) image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_TIFF_IMAGE = (short)0x8005;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: WAV audio.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_WAV_AUDIO = (short)0x8008;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: MPEG media.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG_MEDIA = (short)0x8009;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Wavelet Scalar Quantization
	 * (WSQ) image.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_WSQ_IMAGE = (short)0x8001;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: MPEG-1 Part 3 media.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG1_PART_3_MEDIA = (short)0x800A;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: Audio Video Interleave (AVI).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_AVI_MEDIA = (short)0x800B;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: VRML 3D object data.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_VRML_3D_OBJECT_DATA = (short)0x800C;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: EBTS.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_EBTS = (short)0x8019;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-4 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_4_RECORD = (short)0x800D;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-10 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_10_RECORD = (short)0x800E;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-13 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_13_RECORD = (short)0x800F;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-14 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_14_RECORD = (short)0x8010;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-15 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_15_RECORD = (short)0x8011;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2000, Type-16 Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_16_RECORD = (short)0x8012;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: FBI EFTS, Generic Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_GENERIC_FBI_EFTS_RECORD = (short)0x8014;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-200X Record
	 * Collection for Tenprint Capture.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_200X_RECORD_COLLECTION_FOR_TENPRINT_CAPTURE = (short)0x8013;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2007, Type-10
	 * Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_10_RECORD = (short)0x8016;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2007, Type-14
	 * Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_14_RECORD = (short)0x8017;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: NIST ITL 1-2007, Type-17
	 * Format.
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_17_RECORD = (short)0x8018;

	/**
	 * <p>
	 * International Committee for Information Technology Standards, M1 (Biometrics) Interpretation: National Information Exchange
	 * Model (NIEM).
	 * </p>
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_NIEM = (short)0x8015;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Finger pattern skeletal data record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_RECORD = 0x0011;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Normal Card - Skeletal data.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_NORMAL = 0x0012;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Compact Card - Skeletal data.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_COMPACT = 0x0013;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Quantized co-sinusoidal triplet.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_QUANTIZED_CO_SINUSOIDAL_TRIPLET = 0x000A;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Discrete Fourier transform.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_DISCRETE_FOURIER_TRANSFORM = 0x000C;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Gabor Filter.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_GABOR_FILTER = 0x000D;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Finger minutiae, N Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_N = 0x0001;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Finger minutiae, X Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_X = 0x0002;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Signature Sign Time Series Full.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_FULL = 0x000E;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Signature Sign Time Series Compact.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPACT = 0x000F;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Iris Image - Rectilinear.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_RECTILINEAR = 0x0009;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Iris Image - Polar.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_POLAR = 0x000B;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Hand Geometry Silhouette.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_HAND_GEOMETRY_SILHOUETTE = 0x0018;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Face Image.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FACE_IMAGE = 0x0008;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Finger Image.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_IMAGE = 0x0007;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Normal Card - N Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_N = 0x0004;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Normal Card - V Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V = 0x0003;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Normal Card - R NH.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_R_NH = 0x001C;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Normal Card - V NH.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V_NH = 0x001B;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Compact Card - N Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_N = 0x0006;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Compact Card - V Record.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V = 0x0005;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Compact Card - R H.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_R_H = 0x001A;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Compact Card - V H.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V_H = 0x0019;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Finger Minutiae Record Format.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_FORMAT = 0x001D;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Signature Sign Time Series Compression.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPRESSION = 0x001E;

	/**
	 * <p>
	 * ISO/IEC JTC 1 SC 37 (Biometrics): Vascular Image Data.
	 * </p>
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_VASCULAR_IMAGE_DATA = 0x0014;

	/**
	 * <p>
	 * Biologica Sistemas, Format ISO 19794-2 biounistation.
	 * </p>
	 */
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_2_BIOUNISTATION = 0x0002;

	/**
	 * <p>
	 * Biologica Sistemas, Format ISO 19794-4 biounistation.
	 * </p>
	 */
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_4_BIOUNISTATION = 0x0004;

	/**
	 * <p>
	 * Biologica Sistemas, Format ISO 19794-5 biounistation.
	 * </p>
	 */
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_5_BIOUNISTATION = 0x0005;

	/**
	 * <p>
	 * NTemplate
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NTEMPLATE = 0;

	/**
	 * <p>
	 * NFTemplate
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NFTEMPLATE = 0x200;

	/**
	 * <p>
	 * NLTemplate
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NLTEMPLATE = 0x400;

	/**
	 * <p>
	 * NSTemplate
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NSTEMPLATE = 0x800;

	/**
	 * <p>
	 * NETemplate
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NETEMPLATE = 0x600;

	/**
	 * <p>
	 * NF record 1
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NFRECORD_1 = 0x100;

	/**
	 * <p>
	 * NF record 2
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NFRECORD_2 = 0x101;

	/**
	 * <p>
	 * NF record 3
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NFRECORD_3 = 0x102;

	/**
	 * <p>
	 * NL record 1
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NLRECORD_1 = 0x300;

	/**
	 * <p>
	 * NL record 2
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NLRECORD_2 = 0x301;

	/**
	 * <p>
	 * NL record 3
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NLRECORD_3 = 0x302;

	/**
	 * <p>
	 * NS record 1
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NSRECORD_1 = 0x700;

	/**
	 * <p>
	 * NE record 1
	 * </p>
	 */
	public static final short NEUROTECHNOLOGIJA_NERECORD_1 = 0x500;

	/**
	 * The short constants above are compile-time constants. The compiler inlines them, so reading
	 * one neither initializes this class nor loads the native library. Only nativeTypeOf or other
	 * non-constant access runs the static block. Values of 0x8000 and up need the (short) cast
	 * because those int literals exceed the short range. For example, 0x8002 (32770) is stored as
	 * -32766, and x & 0xFFFF recovers 32770. Values repeat across groups: 1 appears three times
	 * and 0x0002 twice. A value alone therefore does not identify one constant, and a switch with
	 * two such constants as case labels will not compile. This native function is package-private
	 * and is shared by the registration below and by nativeTypeOf.
	 */
	static native int CbeffBdbFormatIdentifiersTypeOf(HNObjectByReference type);

	static {
		// Registration sits in the static initializer so the native method is bound before the
		// type mapping or nativeTypeOf can call it. The initializer's place in the file after the
		// constants changes nothing, since class initialization runs it before any static method.
		Native.register(CBEFFBDBFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		// This maps only this class to its native type function.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return CbeffBdbFormatIdentifiersTypeOf(type);
			}

		}, CBEFFBDBFormatIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		// A failing result code is checked before the handle is read from ref.
		NResult.check(CbeffBdbFormatIdentifiersTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			// fromHandle takes over the handle on success. If it throws, value is still set, and
			// the finally block releases it.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// the handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			// On the success path, value is null at this point, so nothing is released twice.
			NObject.unref(value);
		}
	}
}
