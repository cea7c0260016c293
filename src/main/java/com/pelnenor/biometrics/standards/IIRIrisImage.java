/*
 * Wraps a native iris image record from the biometrics library and exposes its fields as Java
 * properties. Each accessor allocates a JNA by-reference holder, calls the matching native
 * function on this object's handle, passes the status code to NResult.check, and only then reads
 * and converts the output. Unsigned 16-bit fields travel as Java short and come back as int in
 * 0..65534, with the all-ones pattern surfaced as -1. Rotation fields store raw units and convert
 * them to radians. Quality blocks are reached through a nested collection whose operations are
 * routed to the native quality block functions.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Instances either own a freshly created native record (public constructor) or wrap an existing
 * handle without owning it (the registered factory); every getter and setter goes through
 * getHandle(), so all state lives on the native side.
 */
public final class IIRIrisImage extends NObject {

	static {
		// Binds every native method declared in this class to NBiometrics.NATIVE_LIBRARY via JNA
		// direct mapping; this must run before any native call below.
		Native.register(IIRIrisImage.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how the runtime learns this class's native type and how it builds a Java
		// wrapper from a bare handle, passing along the related classes listed after the factory.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference phType) {
				// Delegates to the same native type query that nativeTypeOf uses.
				return IirIrisImageTypeOf(phType);
			}
		}, IIRIrisImage.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles handed back by the library are wrapped with hasOwnership false, so this
				// wrapper does not take ownership of them.
				return new IIRIrisImage(handle, false);
			}
		}, IIRecord.class, IIRCaptureDeviceTechnology.class, IIRImageKind.class, IIRPreviousCompression.class, BDIFQualityBlock.class, BDIFTypes.class, NImage.class);
	}

	/**
	 * Created once per instance and bound to this image; getQualityBlocks returns this same object
	 * on every call, so changes made through it act on the native record directly.
	 */
	private QualityBlockCollection qualityBlocks = new QualityBlockCollection(this);

	/**
	 * A null standard or version fails with a NullPointerException in create before any native
	 * object exists.
	 */
	public IIRIrisImage(BDIFStandard standard, NVersion version) {
		this(create(standard, version), true);
	}

	/**
	 * Shared by the public constructor (owning) and the registered factory (non-owning);
	 * hasOwnership decides whether this wrapper takes over the handle.
	 */
	private IIRIrisImage(HNObject handle, boolean hasOwnership) {
		super(handle, hasOwnership);
	}

	/**
	 * Creates the native record for the given standard and version and returns its handle; the
	 * caller wraps it with ownership.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version) {
		HNObjectByReference phIIRIrisImage = new HNObjectByReference();
		// The version is passed as its short encoding from NVersion.getValue(); the handle is read
		// only after the status check.
		NResult.check(IirIrisImageCreateEx(standard.getValue(), version.getValue(), phIIRIrisImage));
		return phIIRIrisImage.getValue();
	}

	/**
	 * Unlike most natives here, the quality block functions and the type query are
	 * package-visible; QualityBlockCollection calls them through the outer class. A null index
	 * pointer means the caller does not need the new position.
	 */
	static native int IirIrisImageAddQualityBlock(HNObject iirIrisImage, BDIFQualityBlockData value, IntByReference index);

	static native int IirIrisImageClearQualityBlocks(HNObject iirIrisImage);

	/**
	 * The only native that creates a record; every other function here acts on an existing handle.
	 */
	private static native int IirIrisImageCreateEx(int standard, short version, HNObjectByReference phIIRIrisImage);

	private static native int IirIrisImageGetCaptureDateAndTimeEx(HNObject iirIrisImage, BDIFCaptureDateTimeData pValue);

	private static native int IirIrisImageGetCaptureDeviceTechnology(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetCaptureDeviceTypeId(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetCaptureDeviceVendorId(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetImageDataN(HNObject iirIrisImage, HNObjectByReference phValue);

	private static native int IirIrisImageGetImageFormat(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetImageHeight(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetImageNumber(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetImageType(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetImageWidth(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIntensityDepth(HNObject iirIrisImage, ByteByReference pValue);

	private static native int IirIrisImageGetIrisCenterLargestX(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterLargestY(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterSmallestX(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisCenterSmallestY(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisDiameterLargest(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisDiameterSmallest(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetIrisHorzOrientation(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetIrisVertOrientation(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetPosition(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetPreviousCompression(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetQuality(HNObject iirIrisImage, ByteByReference pValue);

	static native int IirIrisImageGetQualityBlock(HNObject iirIrisImage, int index, BDIFQualityBlockData value);

	static native int IirIrisImageGetQualityBlockCapacity(HNObject iirIrisImage, IntByReference pValue);

	static native int IirIrisImageGetQualityBlockCount(HNObject iirIrisImage, IntByReference pValue);

	static native int IirIrisImageGetQualityBlocks(HNObject iirIrisImage, PointerByReference ppValue, IntByReference pCount);

	private static native int IirIrisImageGetRange(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetRotationAngleEx(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetRotationAngleUncertainty(HNObject iirIrisImage, ShortByReference pValue);

	private static native int IirIrisImageGetStandard(HNObject iirIrisImage, IntByReference pValue);

	private static native int IirIrisImageGetVersion(HNObject iirIrisImage, ShortByReference pValue);

	static native int IirIrisImageInsertQualityBlock(HNObject iirIrisImage, int index, BDIFQualityBlockData value);

	static native int IirIrisImageRemoveQualityBlockAt(HNObject iirIrisImage, int index);

	private static native int IirIrisImageSetCaptureDateAndTimeEx(HNObject iirIrisImage, BDIFCaptureDateTimeData value);

	private static native int IirIrisImageSetCaptureDeviceTechnology(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetCaptureDeviceTypeId(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetCaptureDeviceVendorId(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetImage(HNObject iirIrisImage, int index, HNObject hImage);

	private static native int IirIrisImageSetImageDataN(HNObject iirIrisImage, HNObject hValue);

	private static native int IirIrisImageSetImageFormat(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetImageHeight(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetImageType(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetImageWidth(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIntensityDepth(HNObject iirIrisImage, byte value);

	private static native int IirIrisImageSetIrisCenterLargestX(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisCenterLargestY(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisCenterSmallestX(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisCenterSmallestY(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisDiameterLargest(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisDiameterSmallest(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetIrisHorzOrientation(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetIrisVertOrientation(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetPosition(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetPreviousCompression(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetQuality(HNObject iirIrisImage, byte value);

	static native int IirIrisImageSetQualityBlock(HNObject iirIrisImage, int index, BDIFQualityBlockData value);

	static native int IirIrisImageSetQualityBlockCapacity(HNObject iirIrisImage, int value);

	private static native int IirIrisImageSetRange(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetRotationAngleEx(HNObject iirIrisImage, short value);

	private static native int IirIrisImageSetRotationAngleUncertainty(HNObject iirIrisImage, short value);

	/**
	 * Fills hImage with a new image handle built from the record's image at imageIndex.
	 */
	private static native int IirIrisImageToNImage(HNObject iirIrisImage, int imageIndex, HNObjectByReference hImage);

	static native int IirIrisImageTypeOf(HNObjectByReference phType);

	/**
	 * Returns the native type descriptor for this class; the returned NType takes over the
	 * reference obtained from the library.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(IirIrisImageTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			// If fromHandle throws, handle is still non-null and the finally block below releases
			// it, so the reference is not leaked.
			NType type = NType.fromHandle(handle, true, true, NType.class);
			// the new object owns the handle now, so it must not be released here
			handle = null;
			return type;
		} finally {
			// Reached on both paths; after a successful wrap handle was cleared above, so only a
			// failed wrap releases anything here.
			unref(handle);
		}
	}
	
	/**
	 * The native call fills a temporary structure, which is converted to a BDIFCaptureDateTime
	 * before being disposed.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BDIFCaptureDateTimeData pValue = new BDIFCaptureDateTimeData();
		try {
			NResult.check(IirIrisImageGetCaptureDateAndTimeEx(getHandle(), pValue));
			// Conversion must happen inside the try, before dispose runs in the finally block.
			return pValue.getObject();
		} finally {
			// Disposes the temporary structure whether the native call succeeded or failed.
			pValue.dispose();
		}
	}

	/**
	 * Enum getters like this map the native int through the enum's get method; what an unknown
	 * code maps to depends on that method.
	 */
	public IIRCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTechnology(getHandle(), pValue));
		return IIRCaptureDeviceTechnology.get(pValue.getValue());
	}

	/**
	 * Widens the native unsigned 16-bit value to int. Example: a short of -2 (0xFFFE) becomes
	 * 65534, while -1 (0xFFFF) is kept as -1, so 65535 is never returned.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceTypeId(getHandle(), pValue));
		short value = pValue.getValue();
		// Same decoding as every other 16-bit getter in this class: short -1 stays -1, anything
		// else is masked with 0xFFFF, giving -1..65534.
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public int getCaptureDeviceVendorId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetCaptureDeviceVendorId(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Returns the encoded image data as a new NBuffer that owns the reference returned by the
	 * library, using the same release-on-failure pattern as nativeTypeOf.
	 */
	public NBuffer getImageData() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(IirIrisImageGetImageDataN(getHandle(), phValue));
		HNObject handle = phValue.getValue();
		try {
			// handle is cleared right after a successful wrap so the finally block does not
			// release a reference the buffer now owns.
			NBuffer buffer = NBuffer.fromHandle(handle, true, true, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			// Runs only with a live handle when NBuffer.fromHandle threw.
			unref(handle);
		}
	}

	public IIRImageFormat getImageFormat() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageFormat(getHandle(), pValue));
		return IIRImageFormat.get(pValue.getValue());
	}

	/**
	 * Reads back whatever setImageHeight stored; since that setter has no range check, only the
	 * low 16 bits of the value it was given survive.
	 */
	public int getImageHeight() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetImageHeight(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Returned as a plain int with no unsigned conversion, unlike the 16-bit fields.
	 */
	public int getImageNumber() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageNumber(getHandle(), pValue));
		return pValue.getValue();
	}

	public IIRImageKind getImageType() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetImageType(getHandle(), pValue));
		return IIRImageKind.get(pValue.getValue());
	}

	public int getImageWidth() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetImageWidth(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Returned as a signed Java byte; native byte values of 128 and above appear negative here.
	 */
	public byte getIntensityDepth() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(IirIrisImageGetIntensityDepth(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getIrisCenterLargestX() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestX(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public int getIrisCenterLargestY() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterLargestY(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public int getIrisCenterSmallestX() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestX(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public int getIrisCenterSmallestY() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisCenterSmallestY(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public int getIrisDiameterSmallest() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterSmallest(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public BDIFIrisOrientation getIrisHorzOrientation() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetIrisHorzOrientation(getHandle(), pValue));
		return BDIFIrisOrientation.get(pValue.getValue());
	}

	public BDIFIrisOrientation getIrisVertOrientation() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetIrisVertOrientation(getHandle(), pValue));
		return BDIFIrisOrientation.get(pValue.getValue());
	}

	/**
	 * Reads the largest iris diameter through IirIrisImageGetIrisDiameterLargest, using the same
	 * -1 / 0..65534 decoding as the other 16-bit getters.
	 */
	public int getLargestIrisDiameter() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetIrisDiameterLargest(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Narrows the owner to IIRecord; an owner of any other type would make this cast throw
	 * ClassCastException, while a null owner is returned as null.
	 */
	@Override
	public final IIRecord getOwner() {
		return (IIRecord) super.getOwner();
	}

	public BDIFEyePosition getPosition() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetPosition(getHandle(), pValue));
		return BDIFEyePosition.get(pValue.getValue());
	}

	public IIRPreviousCompression getPreviousCompression() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetPreviousCompression(getHandle(), pValue));
		return IIRPreviousCompression.get(pValue.getValue());
	}

	public byte getQuality() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(IirIrisImageGetQuality(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Returns the collection created with this object rather than a snapshot, so reads always
	 * reflect the current native blocks.
	 */
	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	public int getRange() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRange(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Converts the raw angle to radians, with -1 (not set) becoming NaN. Example: raw 16384 gives
	 * 16384 * PI / 32768 = PI/2; raw 65534 gives just under 2*PI.
	 */
	public double getRotationAngle() {
		int rawValue = getRotationAngleRaw();
		// A full turn of 2*PI spans 65536 raw units, so each raw step is PI/32768 radians.
		return rawValue == -1 ? Double.NaN : (rawValue * Math.PI) / 32768.0;
	}

	/**
	 * Raw rotation units in 0..65534, or -1 when the native field holds the all-ones value.
	 */
	public int getRotationAngleRaw() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleEx(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	/**
	 * Uses half the angle's scale: raw 32768 gives 32768 * PI / 65536 = PI/2, and -1 gives NaN.
	 */
	public double getRotationAngleUncertainty() {
		int rawValue = getRotationAngleUncertaintyRaw();
		// Here PI spans 65536 raw units, so the uncertainty covers 0 up to just under PI.
		return rawValue == -1 ? Double.NaN : (rawValue * Math.PI) / 65536.0;
	}

	public int getRotationAngleUncertaintyRaw() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetRotationAngleUncertainty(getHandle(), pValue));
		short value = pValue.getValue();
		return value == -1 ? -1 : value & 0xFFFF;
	}

	public BDIFStandard getStandard() {
		IntByReference pValue = new IntByReference();
		NResult.check(IirIrisImageGetStandard(getHandle(), pValue));
		return BDIFStandard.get(pValue.getValue());
	}

	/**
	 * Rebuilds the version from its native short encoding, the same form passed to create.
	 */
	public NVersion getVersion() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(IirIrisImageGetVersion(getHandle(), pValue));
		return new NVersion(pValue.getValue());
	}

	/**
	 * Copies the value into a temporary native structure for the call and disposes it afterwards,
	 * even when the check fails.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData valueRef = new BDIFCaptureDateTimeData();
		try {
			valueRef.setObject(value);
			NResult.check(IirIrisImageSetCaptureDateAndTimeEx(getHandle(), valueRef));
		} finally {
			valueRef.dispose();
		}
	}

	public void setCaptureDeviceTechnology(IIRCaptureDeviceTechnology value) {
		NResult.check(IirIrisImageSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Valid inputs are -1 through 65534; -1 is sent as the all-ones short, and 65535 is rejected
	 * because it would share that pattern and read back as -1.
	 */
	public void setCaptureDeviceTypeId(int value) {
		// Example: 65534 passes and is cast to short -2, which the getter masks back to 65534.
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceTypeId(getHandle(), (short)value));
	}

	public void setCaptureDeviceVendorId(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetCaptureDeviceVendorId(getHandle(), (short)value));
	}

	/**
	 * An explicit null check gives a clear NullPointerException before getHandle() is
	 * dereferenced.
	 */
	public void setImageData(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(IirIrisImageSetImageDataN(getHandle(), value.getHandle()));
	}

	public void setImageFormat(IIRImageFormat value) {
		NResult.check(IirIrisImageSetImageFormat(getHandle(), value.getValue()));
	}

	/**
	 * No range check: the cast keeps only the low 16 bits, e.g. 70000 is stored as 4464, and 65535
	 * reads back as -1.
	 */
	public void setImageHeight(int value) {
		NResult.check(IirIrisImageSetImageHeight(getHandle(), (short)value));
	}

	public void setImageType(IIRImageKind value) {
		NResult.check(IirIrisImageSetImageType(getHandle(), value.getValue()));
	}

	/**
	 * Same truncating cast as setImageHeight; width values outside -1..65534 do not read back
	 * unchanged.
	 */
	public void setImageWidth(int value) {
		NResult.check(IirIrisImageSetImageWidth(getHandle(), (short)value));
	}

	public void setIntensityDepth(byte value) {
		NResult.check(IirIrisImageSetIntensityDepth(getHandle(), value));
	}

	public void setIrisCenterLargestX(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestX(getHandle(), (short)value));
	}

	public void setIrisCenterLargestY(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterLargestY(getHandle(), (short)value));
	}

	public void setIrisCenterSmallestX(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestX(getHandle(), (short)value));
	}

	public void setIrisCenterSmallestY(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisCenterSmallestY(getHandle(), (short)value));
	}

	public void setIrisDiameterSmallest(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterSmallest(getHandle(), (short)value));
	}

	public void setIrisHorzOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisHorzOrientation(getHandle(), value.getValue()));
	}

	public void setIrisVertOrientation(BDIFIrisOrientation value) {
		NResult.check(IirIrisImageSetIrisVertOrientation(getHandle(), value.getValue()));
	}

	public void setLargestIrisDiameter(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetIrisDiameterLargest(getHandle(), (short)value));
	}

	/**
	 * Stores the image at index 0.
	 */
	public void setNImage(NImage value) {
		setNImage(value, 0);
	}

	/**
	 * The index selects which native image slot receives the image; a null value fails at
	 * value.getHandle() with NullPointerException.
	 */
	public void setNImage(NImage value, int index) {
		NResult.check(IirIrisImageSetImage(getHandle(), index, value.getHandle()));
	}

	public void setPosition(BDIFEyePosition value) {
		NResult.check(IirIrisImageSetPosition(getHandle(), value.getValue()));
	}

	public void setPreviousCompression(IIRPreviousCompression value) {
		NResult.check(IirIrisImageSetPreviousCompression(getHandle(), value.getValue()));
	}

	public void setQuality(byte value) {
		NResult.check(IirIrisImageSetQuality(getHandle(), value));
	}

	/**
	 * Like the width and height setters, the range is not checked and the cast truncates to 16
	 * bits.
	 */
	public void setRange(int value) {
		NResult.check(IirIrisImageSetRange(getHandle(), (short)value));
	}

	/**
	 * NaN clears the angle to -1; any other value is wrapped into [0, 2*PI) and scaled to raw
	 * units by rounding.
	 */
	public void setRotationAngle(double value) {
		if (Double.isNaN(value)) {
			setRotationAngleRaw(-1);
		} else {
			// Subtracts whole turns so negative and oversized angles land in [0, 2*PI). Example:
			// -PI/2 gives floor(-0.25) = -1, so -PI/2 + 2*PI = 3*PI/2.
			value = value - (Math.floor(value / (2 * Math.PI)) * (2 * Math.PI));
			// Continuing the example, 32768 * 1.5 rounds to raw 49152, which the getter turns back
			// into 3*PI/2.
			setRotationAngleRaw((int)Math.round((32768 * value) / Math.PI));
		}
	}

	/**
	 * Accepts -1 (not set) or 0..65534; larger values throw instead of being truncated.
	 */
	public void setRotationAngleRaw(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleEx(getHandle(), (short)value));
	}

	/**
	 * Inputs outside [0, PI), and NaN, are stored as -1 (not set) rather than rejected.
	 */
	public void setRotationAngleUncertainty(double value) {
		// The NaN test is needed because NaN compares false against both bounds and would
		// otherwise reach the scaling branch.
		if (value < 0 || value >= Math.PI || Double.isNaN(value)) {
			setRotationAngleUncertaintyRaw(-1);
		} else {
			// Example: PI/4 becomes 65536 * (PI/4) / PI = 16384 raw units, which
			// getRotationAngleUncertainty maps back to PI/4.
			value *= 65536.0;
			value /= Math.PI;
			setRotationAngleUncertaintyRaw((int)Math.round(value));
		}
	}

	public void setRotationAngleUncertaintyRaw(int value) {
		if (value < -1 || value >= 65535) {
			throw new IllegalArgumentException("value is out of range");
		}
		NResult.check(IirIrisImageSetRotationAngleUncertainty(getHandle(), (short)value));
	}

	/**
	 * Converts the image at index 0.
	 */
	public NImage toNImage() {
		return toNImage(0);
	}

	/**
	 * Asks the library to build an NImage for the given image index and wraps the returned handle,
	 * releasing it if wrapping fails.
	 */
	public NImage toNImage(int index) {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(IirIrisImageToNImage(getHandle(), index, phValue));
		HNObject handle = phValue.getValue();
		try {
			// Uses the two-argument fromHandle, unlike getImageData and nativeTypeOf, which pass
			// explicit flags.
			NImage image = fromHandle(handle, NImage.class);
			handle = null;
			return image;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Adapts the generic structure collection to this image's quality blocks. Each supported
	 * operation forwards the owning object's handle and a BDIFQualityBlockData structure to one
	 * native function; change notification, filling a preallocated array, object transforms and
	 * range removal throw UnsupportedOperationException.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected QualityBlockCollection(IIRIrisImage irisImage) {
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, irisImage);
		}

		/**
		 * Change notifications are not supported for this collection; registering a listener
		 * throws.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject object, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject object, int index, BDIFQualityBlockData value) {
			return IIRIrisImage.IirIrisImageInsertQualityBlock(object, index, value);
		}

		/**
		 * Appends without reporting the position, by passing null for the index output.
		 */
		@Override
		protected int addNative(HNObject object, BDIFQualityBlockData value) {
			return IIRIrisImage.IirIrisImageAddQualityBlock(object, value, null);
		}

		/**
		 * Appends and writes the new block's position into pIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject object, BDIFQualityBlockData value, IntByReference pIndex) {
			return IIRIrisImage.IirIrisImageAddQualityBlock(object, value, pIndex);
		}

		@Override
		protected int clearNative(HNObject object) {
			return IIRIrisImage.IirIrisImageClearQualityBlocks(object);
		}

		/**
		 * Reading into a caller-sized array is unsupported; the full list is read through
		 * getAllOutNative, where the library supplies both the array and the count.
		 */
		@Override
		protected int getAllNative(HNObject object, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject object, PointerByReference pValues, IntByReference pCount) {
			return IIRIrisImage.IirIrisImageGetQualityBlocks(object, pValues, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject object, IntByReference pValue) {
			return IIRIrisImage.IirIrisImageGetQualityBlockCapacity(object, pValue);
		}

		@Override
		protected int getNative(HNObject object, int index, BDIFQualityBlockData value) {
			return IIRIrisImage.IirIrisImageGetQualityBlock(object, index, value);
		}

		/**
		 * No object-to-collection transform is provided; calling this throws.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject object, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject object, int index) {
			return IIRIrisImage.IirIrisImageRemoveQualityBlockAt(object, index);
		}

		/**
		 * Range removal is unsupported; blocks can only be removed one index at a time through
		 * removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject object, int startIndex, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject object, int value) {
			return IIRIrisImage.IirIrisImageSetQualityBlockCapacity(object, value);
		}

		@Override
		protected int setNative(HNObject object, int index, BDIFQualityBlockData value) {
			return IIRIrisImage.IirIrisImageSetQualityBlock(object, index, value);
		}

		/**
		 * The element count comes from the native record on each call rather than from a cached
		 * Java value.
		 */
		@Override
		protected int sizeNative(HNObject object, IntByReference pCount) {
			return IIRIrisImage.IirIrisImageGetQualityBlockCount(object, pCount);
		}
	}

}
