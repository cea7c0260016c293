/*
 * Wraps one native finger view record behind an HNObject handle and exposes its fields as Java
 * properties. A static initializer binds every static native method declared here through JNA and
 * registers the class with NTypeMap, so native handles of this type can be turned into wrappers.
 * Scalar getters hand a by-reference holder to a native call, pass the returned status to
 * NResult.check, and only then convert the holder's value. Setters validate, narrow and forward.
 * The repeated entries (certification blocks, quality blocks, finger segments, annotations and
 * vendor extended data) are reached through five nested collection objects created once per
 * wrapper. Those objects call back into the package-private natives at the end of this class.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

public final class FIRFingerView extends NObject {

	public static final int MAX_FINGER_SEGMENT_COUNT = 4;
	public static final int MAX_ANNOTATION_COUNT = 4;
	public static final int MAX_VENDOR_EXTENDED_DATA_COUNT = 65279;

	static {
		// JNA direct mapping binds each static native method below to the same-named function in
		// the library that NBiometrics.NATIVE_LIBRARY names. It runs once at class initialization.
		// Because the nested collections call these natives as FIRFingerView statics, their first
		// call also triggers this initialization.
		Native.register(FIRFingerView.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the type map. The first callback reports the native type
		// through FirFingerViewTypeOf, the second builds a Java wrapper for a raw handle, and the
		// trailing class literals are registered alongside them.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePointer) {
				return FirFingerViewTypeOf(typePointer);
			}
		}, FIRFingerView.class,
				new NObject.FromHandle() {

					@Override
					public NObject fromHandle(HNObject handle) {
						// Wrappers built from an existing handle pass takeOwnership false. The
						// public constructor instead passes true for the handle it creates.
						return new FIRFingerView(handle, false);
					}

				}, FIRFingerViewSegment.class, BDIFTypes.class, NImage.class);
	}

	/**
	 * Asks the native side for this type's descriptor and wraps it as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typePointer = new HNObjectByReference();
		// The status is checked before the out parameter is read, so a failing lookup stops here
		// with nothing wrapped and nothing to release.
		NResult.check(FirFingerViewTypeOf(typePointer));
		HNObject typeHandle = typePointer.getValue();
		try {
			NType type = fromHandle(typeHandle, true, true, NType.class);
			// the wrapper now owns the handle; release it only on failure
			typeHandle = null;
			return type;
		} finally {
			unref(typeHandle);
		}
	}

	/**
	 * Each field holds one collection per repeated element kind. All five are assigned only in the
	 * constructor, and their getters return the field directly, so a given view always hands out
	 * the same collection instances.
	 */
	private FIRFingerView$CertificationBlockCollection certificationBlocks;
	private FIRFingerView$QualityBlockCollection qualityBlocks;
	private FIRFingerView$FingerSegmentCollection fingerSegments;
	private FIRFingerView$AnnotationCollection annotations;
	private FIRFingerView$VendorExtendedDataCollection vendorExtendedData;

	/**
	 * Shared by the handle factory and the public constructor. All five collections are built here
	 * with this view as their owner, so they exist before the wrapper is returned to anyone.
	 */
	FIRFingerView(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);

		certificationBlocks = new FIRFingerView$CertificationBlockCollection(this);
		qualityBlocks = new FIRFingerView$QualityBlockCollection(this);
		fingerSegments = new FIRFingerView$FingerSegmentCollection(this);
		annotations = new FIRFingerView$AnnotationCollection(this);
		vendorExtendedData = new FIRFingerView$VendorExtendedDataCollection(this);
	}

	/**
	 * Creates a fresh native finger view for the given standard and version, and the wrapper takes
	 * ownership of that handle.
	 */
	public FIRFingerView(BDIFStandard standard, NVersion version) {
		this(create(standard, version), true);
	}

	/**
	 * The standard goes in as its int code and the version as the value NVersion.getValue gives,
	 * matching FirFingerViewCreate's int and short parameters. A null argument throws
	 * NullPointerException before the native is reached.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version) {
		HNObjectByReference fingerViewPointer = new HNObjectByReference();
		NResult.check(FirFingerViewCreate(standard.getValue(), version.getValue(), fingerViewPointer));
		return fingerViewPointer.getValue();
	}

	public FIRFingerView$AnnotationCollection getAnnotations() {
		return annotations;
	}

	/**
	 * The native fills a BDIFCaptureDateTimeData structure, which getObject converts to the
	 * returned value. The structure is disposed in finally, so it is released whether the call
	 * succeeds or throws.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			NResult.check(FirFingerViewGetCaptureDateAndTime(getHandle(), data));
			return data.getObject();
		} finally {
			data.dispose();
		}
	}

	/**
	 * The native reports an int code, and BDIFFPCaptureDeviceTechnology.get maps it to the enum
	 * constant.
	 */
	public BDIFFPCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTechnology(getHandle(), value));
		return BDIFFPCaptureDeviceTechnology.get(value.getValue());
	}

	/**
	 * Native 16-bit fields arrive in a signed Java short, so masking with 0xFFFF reads them as
	 * unsigned. For example, a stored 0xFFFF comes back as 65535 rather than -1, and 0x8000 as
	 * 32768 rather than -32768. Every other short-based getter here uses the same mask except
	 * getVersion.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTypeId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getCaptureDeviceVendorId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceVendorId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public FIRFingerView$CertificationBlockCollection getCertificationBlocks() {
		return certificationBlocks;
	}

	/**
	 * The native writes a string handle, which is converted to a Java String and then freed in
	 * finally. The native string is therefore released even if the conversion throws.
	 */
	public final String getComment() {
		HNStringByReference comment = new HNStringByReference();
		NResult.check(FirFingerViewGetComment(getHandle(), comment));
		try {
			return NTypes.toString(comment.getValue());
		} finally {
			NTypes.free(comment.getValue());
		}
	}

	public FIRFingerView$FingerSegmentCollection getFingerSegments() {
		return fingerSegments;
	}

	public int getHorzImageResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzImageResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getHorzLineLength() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzLineLength(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getHorzScanResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetHorzScanResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public FIRImageCompressionAlgorithm getImageCompressionAlgorithm() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetImageCompressionAlgorithm(getHandle(), value));
		return FIRImageCompressionAlgorithm.get(value.getValue());
	}

	/**
	 * Returns the encoded image data as an NBuffer wrapping the handle the native writes out. The
	 * handle is released only if wrapping fails, as in nativeTypeOf.
	 */
	public NBuffer getImageData() {
		HNObjectByReference imageData = new HNObjectByReference();
		NResult.check(FirFingerViewGetImageDataN(getHandle(), imageData));
		HNObject handle = imageData.getValue();
		try {
			NBuffer buffer = fromHandle(handle, true, true, NBuffer.class);
			// the wrapper now owns the handle; release it only on failure
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Byte results are returned without masking, unlike the 16-bit getters, so a stored 200 comes
	 * back as -56. A caller that wants 0..255 must apply & 0xFF itself.
	 */
	public byte getImageQuality() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetImageQuality(getHandle(), value));
		return value.getValue();
	}

	public BDIFFPImpressionType getImpressionType() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetImpressionType(getHandle(), value));
		return BDIFFPImpressionType.get(value.getValue());
	}

	/**
	 * Narrows the base owner to FIRecord. An owner of another type makes the cast throw
	 * ClassCastException, and a null owner is returned as null.
	 */
	@Override
	public final FIRecord getOwner() {
		return (FIRecord) super.getOwner();
	}

	/**
	 * Returns the raw signed byte, unmasked like getImageQuality.
	 */
	public byte getPixelDepth() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetPixelDepth(getHandle(), value));
		return value.getValue();
	}

	public BDIFFPPosition getPosition() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetPosition(getHandle(), value));
		return BDIFFPPosition.get(value.getValue());
	}

	public FIRFingerView$QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	public BDIFScaleUnits getScaleUnits() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetScaleUnits(getHandle(), value));
		return BDIFScaleUnits.get(value.getValue());
	}

	/**
	 * The segmentation identifiers use the same unsigned 16-bit read as the capture device IDs.
	 */
	public int getSegmentationAlgorithmId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationAlgorithmId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getSegmentationFingerImageQualityAlgorithmId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationFingerImageQualityAlgorithmId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getSegmentationFingerImageQualityAlgorithmOwnerId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationFingerImageQualityAlgorithmOwnerId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getSegmentationOwnerId() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetSegmentationOwnerId(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Returns the raw signed byte, so scores above 127 read as negative.
	 */
	public byte getSegmentationQualityScore() {
		ByteByReference value = new ByteByReference();
		NResult.check(FirFingerViewGetSegmentationQualityScore(getHandle(), value));
		return value.getValue();
	}

	public BDIFFPSegmentationStatus getSegmentationStatus() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetSegmentationStatus(getHandle(), value));
		return BDIFFPSegmentationStatus.get(value.getValue());
	}

	/**
	 * The standard is fixed when the view is created; it can be read back, but this class offers
	 * no setter for it.
	 */
	public BDIFStandard getStandard() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetStandard(getHandle(), value));
		return BDIFStandard.get(value.getValue());
	}

	public FIRFingerView$VendorExtendedDataCollection getVendorExtendedData() {
		return vendorExtendedData;
	}

	/**
	 * The raw short is handed to NVersion as is, without the 0xFFFF mask used by the other 16-bit
	 * getters.
	 */
	public NVersion getVersion() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVersion(getHandle(), value));
		return new NVersion(value.getValue());
	}

	public int getVertImageResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertImageResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getVertLineLength() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertLineLength(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getVertScanResolution() {
		ShortByReference value = new ShortByReference();
		NResult.check(FirFingerViewGetVertScanResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * The view number comes back as a full int, with no masking.
	 */
	public int getViewNumber() {
		IntByReference value = new IntByReference();
		NResult.check(FirFingerViewGetViewNumber(getHandle(), value));
		return value.getValue();
	}

	/**
	 * setObject copies value into a structure that lives only for this call. dispose runs in
	 * finally, so the structure is released even when setObject or the native call throws.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			data.setObject(value);
			NResult.check(FirFingerViewSetCaptureDateAndTime(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	/**
	 * Enum setters send value.getValue(), so passing null throws NullPointerException before any
	 * native call. The same holds for every enum-typed setter below.
	 */
	public void setCaptureDeviceTechnology(BDIFFPCaptureDeviceTechnology value) {
		NResult.check(FirFingerViewSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Accepts 0..65535 and narrows to a short, which keeps the low 16 bits. For example, 40000 is
	 * sent as (short) -25536, the same bit pattern that the 0xFFFF mask in getCaptureDeviceTypeId
	 * turns back into 40000. Values outside the range throw IllegalArgumentException before the
	 * native is called. Each other int-to-short setter here checks the same range.
	 */
	public void setCaptureDeviceTypeId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	public void setCaptureDeviceVendorId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	/**
	 * Wraps value in an NStringWrapper so the native receives a string handle. The wrapper is
	 * disposed in finally whether or not the native call succeeds.
	 */
	public final void setComment(String value) {
		NStringWrapper comment = new NStringWrapper(value);
		try {
			NResult.check(FirFingerViewSetCommentN(getHandle(), comment.getHandle()));
		} finally {
			comment.dispose();
		}
	}

	/**
	 * The horizontal and vertical resolution and line-length setters all share the 0..65535 check
	 * and short narrowing shown in setCaptureDeviceTypeId.
	 */
	public void setHorzImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzImageResolution(getHandle(), (short) value));
	}

	public void setHorzLineLength(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzLineLength(getHandle(), (short) value));
	}

	public void setHorzScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzScanResolution(getHandle(), (short) value));
	}

	/**
	 * Shorthand for setImage(image, 0).
	 */
	public void setImage(NImage image) {
		setImage(image, 0);
	}

	/**
	 * Only a null image is rejected on the Java side; index reaches the native unchecked.
	 */
	public void setImage(NImage image, int index) {
		if (image == null)
			throw new NullPointerException("image");
		NResult.check(FirFingerViewSetImage(getHandle(), index, image.getHandle()));
	}

	public void setImageCompressionAlgorithm(FIRImageCompressionAlgorithm value) {
		NResult.check(FirFingerViewSetImageCompressionAlgorithm(getHandle(), value.getValue()));
	}

	/**
	 * A null buffer is rejected with NullPointerException before its handle would be read.
	 */
	public void setImageData(NBuffer value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(FirFingerViewSetImageDataN(getHandle(), value.getHandle()));
	}

	/**
	 * The byte is passed through unchanged, so a Java -1 reaches the native as the bit pattern
	 * 0xFF.
	 */
	public void setImageQuality(byte value) {
		NResult.check(FirFingerViewSetImageQuality(getHandle(), value));
	}

	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FirFingerViewSetImpressionType(getHandle(), value.getValue()));
	}

	public void setPixelDepth(byte value) {
		NResult.check(FirFingerViewSetPixelDepth(getHandle(), value));
	}

	public void setPosition(BDIFFPPosition value) {
		NResult.check(FirFingerViewSetPosition(getHandle(), value.getValue()));
	}

	public void setScaleUnits(BDIFScaleUnits value) {
		NResult.check(FirFingerViewSetScaleUnits(getHandle(), value.getValue()));
	}

	public void setSegmentationAlgorithmId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationAlgorithmId(getHandle(), (short) value));
	}

	public void setSegmentationFingerImageQualityAlgorithmId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationFingerImageQualityAlgorithmId(getHandle(), (short) value));
	}

	public void setSegmentationFingerImageQualityAlgorithmOwnerId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationFingerImageQualityAlgorithmOwnerId(getHandle(), (short) value));
	}

	public void setSegmentationOwnerId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetSegmentationOwnerId(getHandle(), (short) value));
	}

	/**
	 * Like setImageQuality, this forwards the signed byte with no range check.
	 */
	public void setSegmentationQualityScore(byte value) {
		NResult.check(FirFingerViewSetSegmentationQualityScore(getHandle(), value));
	}

	public void setSegmentationStatus(BDIFFPSegmentationStatus value) {
		NResult.check(FirFingerViewSetSegmentationStatus(getHandle(), value.getValue()));
	}

	public void setVertImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertImageResolution(getHandle(), (short) value));
	}

	public void setVertLineLength(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertLineLength(getHandle(), (short) value));
	}

	public void setVertScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertScanResolution(getHandle(), (short) value));
	}

	/**
	 * Shorthand for toNImage(0).
	 */
	public NImage toNImage() {
		return toNImage(0);
	}

	/**
	 * Converts the image at index into a new NImage. Unlike nativeTypeOf and getImageData, this
	 * calls fromHandle without the two boolean arguments.
	 */
	public NImage toNImage(int index) {
		HNObjectByReference imagePointer = new HNObjectByReference();
		NResult.check(FirFingerViewToNImage(getHandle(), index, imagePointer));
		HNObject imageHandle = imagePointer.getValue();
		try {
			NImage image = fromHandle(imageHandle, NImage.class);
			// the wrapper now owns the handle; release it only on failure
			imageHandle = null;
			return image;
		} finally {
			unref(imageHandle);
		}
	}

	/**
	 * These are the native entry points bound by the static initializer, and each one returns an
	 * int status code. The package-private ones are called by the nested collection classes, and
	 * the private ones only by this class.
	 */
	static native int FirFingerViewAddAnnotation(HNObject handle, BDIFFPAnnotationData annotation, IntByReference index);

	static native int FirFingerViewAddCertificationBlock(HNObject handle, BDIFCertificationBlockData certificationBlock, IntByReference index);

	static native int FirFingerViewAddFingerSegment(HNObject handle, HNObject fingerSegment, IntByReference index);

	static native int FirFingerViewAddQualityBlock(HNObject handle, BDIFQualityBlockData qualityBlock, IntByReference index);

	static native int FirFingerViewAddVendorExtendedData(HNObject handle, BDIFFPExtendedDataData vendorExtendedData, IntByReference index);

	static native int FirFingerViewClearAnnotations(HNObject handle);

	static native int FirFingerViewClearCertificationBlocks(HNObject handle);

	static native int FirFingerViewClearFingerSegments(HNObject handle);

	static native int FirFingerViewClearQualityBlocks(HNObject handle);

	static native int FirFingerViewClearVendorExtendedData(HNObject handle);

	/**
	 * Only create calls this native; the version travels as a short.
	 */
	private static native int FirFingerViewCreate(int standard, short version, HNObjectByReference fingerViewPointer);

	static native int FirFingerViewGetAnnotation(HNObject handle, int index, BDIFFPAnnotationData value);

	static native int FirFingerViewGetAnnotationCapacity(HNObject handle, IntByReference value);

	static native int FirFingerViewGetAnnotationCount(HNObject handle, IntByReference value);

	/**
	 * Writes a pointer to all annotations and their count. AnnotationCollection.getAllOutNative
	 * forwards here, and the other plural Get natives below have the same shape.
	 */
	static native int FirFingerViewGetAnnotations(HNObject handle, PointerByReference annotationsPointer, IntByReference annotationsCount);

	private static native int FirFingerViewGetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData value);

	private static native int FirFingerViewGetCaptureDeviceTechnology(HNObject handle, IntByReference value);

	private static native int FirFingerViewGetCaptureDeviceTypeId(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetCaptureDeviceVendorId(HNObject handle, ShortByReference value);

	static native int FirFingerViewGetCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData value);

	static native int FirFingerViewGetCertificationBlockCapacity(HNObject handle, IntByReference value);

	static native int FirFingerViewGetCertificationBlockCount(HNObject handle, IntByReference value);

	static native int FirFingerViewGetCertificationBlocks(HNObject handle, PointerByReference certificationBlocksPointer, IntByReference certificationBlocksCount);

	private static native int FirFingerViewGetComment(HNObject handle, HNStringByReference value);

	/**
	 * Finger segments are native objects, so the element comes back as a handle in an
	 * HNObjectByReference rather than in a filled structure.
	 */
	static native int FirFingerViewGetFingerSegment(HNObject handle, int index, HNObjectByReference value);

	static native int FirFingerViewGetFingerSegmentCapacity(HNObject handle, IntByReference value);

	static native int FirFingerViewGetFingerSegmentCount(HNObject handle, IntByReference value);

	static native int FirFingerViewGetFingerSegments(HNObject handle, PointerByReference segmentsPointer, IntByReference segmentsCount);

	private static native int FirFingerViewGetHorzImageResolution(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetHorzLineLength(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetHorzScanResolution(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetImageCompressionAlgorithm(HNObject handle, IntByReference value);

	/**
	 * Image data moves as an object handle, which matches the NBuffer used by getImageData and
	 * setImageData.
	 */
	private static native int FirFingerViewGetImageDataN(HNObject handle, HNObjectByReference value);
	private static native int FirFingerViewGetImageQuality(HNObject handle, ByteByReference value);

	private static native int FirFingerViewGetImpressionType(HNObject handle, IntByReference value);

	private static native int FirFingerViewGetPixelDepth(HNObject handle, ByteByReference value);

	private static native int FirFingerViewGetPosition(HNObject fingerViewHandle, IntByReference position);

	static native int FirFingerViewGetQualityBlock(HNObject handle, int index, BDIFQualityBlockData value);

	static native int FirFingerViewGetQualityBlockCapacity(HNObject handle, IntByReference value);

	static native int FirFingerViewGetQualityBlockCount(HNObject handle, IntByReference value);

	static native int FirFingerViewGetQualityBlocks(HNObject handle, PointerByReference qualityBlocksPointer, IntByReference qualityBlocksCount);

	private static native int FirFingerViewGetScaleUnits(HNObject handle, IntByReference value);

	private static native int FirFingerViewGetSegmentationAlgorithmId(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetSegmentationFingerImageQualityAlgorithmId(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetSegmentationFingerImageQualityAlgorithmOwnerId(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetSegmentationOwnerId(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetSegmentationQualityScore(HNObject handle, ByteByReference value);

	private static native int FirFingerViewGetSegmentationStatus(HNObject handle, IntByReference value);

	private static native int FirFingerViewGetStandard(HNObject handle, IntByReference value);

	static native int FirFingerViewGetVendorExtendedData(HNObject handle, int index, BDIFFPExtendedDataData value);

	static native int FirFingerViewGetVendorExtendedDataCapacity(HNObject handle, IntByReference value);

	static native int FirFingerViewGetVendorExtendedDataCount(HNObject handle, IntByReference value);

	static native int FirFingerViewGetVendorExtendedDatas(HNObject handle, PointerByReference vendorExtendedDatasPointer, IntByReference vendorExtendedDatasCount);

	private static native int FirFingerViewGetVersion(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetVertImageResolution(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetVertLineLength(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetVertScanResolution(HNObject handle, ShortByReference value);

	private static native int FirFingerViewGetViewNumber(HNObject handle, IntByReference value);

	static native int FirFingerViewInsertAnnotation(HNObject handle, int index, BDIFFPAnnotationData annotation);

	static native int FirFingerViewInsertCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData certificationBlock);

	static native int FirFingerViewInsertFingerSegment(HNObject handle, int index, HNObject fingerSegment);

	static native int FirFingerViewInsertQualityBlock(HNObject handle, int index, BDIFQualityBlockData qualityBlock);

	static native int FirFingerViewInsertVendorExtendedData(HNObject handle, int index, BDIFFPExtendedDataData vendorExtendedData);

	static native int FirFingerViewRemoveAnnotationAt(HNObject handle, int index);

	static native int FirFingerViewRemoveCertificationBlockAt(HNObject handle, int index);

	static native int FirFingerViewRemoveFingerSegmentAt(HNObject handle, int index);

	static native int FirFingerViewRemoveQualityBlockAt(HNObject handle, int index);

	static native int FirFingerViewRemoveVendorExtendedDataAt(HNObject handle, int index);

	static native int FirFingerViewSetAnnotation(HNObject handle, int index, BDIFFPAnnotationData value);

	/**
	 * Capacity setters take the new capacity by value, while their getters return it through
	 * IntByReference.
	 */
	static native int FirFingerViewSetAnnotationCapacity(HNObject handle, int value);

	private static native int FirFingerViewSetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData value);

	private static native int FirFingerViewSetCaptureDeviceTechnology(HNObject handle, int value);

	private static native int FirFingerViewSetCaptureDeviceTypeId(HNObject handle, short value);

	private static native int FirFingerViewSetCaptureDeviceVendorId(HNObject handle, short value);

	static native int FirFingerViewSetCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData value);

	static native int FirFingerViewSetCertificationBlockCapacity(HNObject handle, int value);

	private static native int FirFingerViewSetCommentN(HNObject handle, HNString value);

	static native int FirFingerViewSetFingerSegment(HNObject handle, int index, HNObject value);

	static native int FirFingerViewSetFingerSegmentCapacity(HNObject handle, int value);

	private static native int FirFingerViewSetHorzImageResolution(HNObject handle, short value);

	private static native int FirFingerViewSetHorzLineLength(HNObject handle, short value);

	private static native int FirFingerViewSetHorzScanResolution(HNObject handle, short value);

	/**
	 * Takes the image's handle together with a caller-supplied index.
	 */
	private static native int FirFingerViewSetImage(HNObject handle, int index, HNObject image);

	private static native int FirFingerViewSetImageCompressionAlgorithm(HNObject handle, int value);

	private static native int FirFingerViewSetImageDataN(HNObject handle, HNObject value);
	private static native int FirFingerViewSetImageQuality(HNObject handle, byte value);

	private static native int FirFingerViewSetImpressionType(HNObject handle, int value);

	private static native int FirFingerViewSetPixelDepth(HNObject handle, byte value);

	private static native int FirFingerViewSetPosition(HNObject handle, int value);

	static native int FirFingerViewSetQualityBlock(HNObject handle, int index, BDIFQualityBlockData value);

	static native int FirFingerViewSetQualityBlockCapacity(HNObject handle, int value);

	private static native int FirFingerViewSetScaleUnits(HNObject handle, int value);

	private static native int FirFingerViewSetSegmentationAlgorithmId(HNObject handle, short value);

	private static native int FirFingerViewSetSegmentationFingerImageQualityAlgorithmId(HNObject handle, short value);

	private static native int FirFingerViewSetSegmentationFingerImageQualityAlgorithmOwnerId(HNObject handle, short value);

	private static native int FirFingerViewSetSegmentationOwnerId(HNObject handle, short value);

	private static native int FirFingerViewSetSegmentationQualityScore(HNObject handle, byte value);

	private static native int FirFingerViewSetSegmentationStatus(HNObject handle, int value);

	static native int FirFingerViewSetVendorExtendedData(HNObject handle, int index, BDIFFPExtendedDataData value);

	static native int FirFingerViewSetVendorExtendedDataCapacity(HNObject handle, int value);

	private static native int FirFingerViewSetVertImageResolution(HNObject handle, short value);

	private static native int FirFingerViewSetVertLineLength(HNObject handle, short value);

	private static native int FirFingerViewSetVertScanResolution(HNObject handle, short value);

	/**
	 * Writes the handle of the converted image into the out parameter that toNImage wraps.
	 */
	private static native int FirFingerViewToNImage(HNObject handle, int index, HNObjectByReference image);
	/**
	 * Called both by the NTypeMap callback in the static initializer and by nativeTypeOf. Like
	 * FirFingerViewCreate, it needs no existing view handle.
	 */
	static native int FirFingerViewTypeOf(HNObjectByReference typePointer);
}
