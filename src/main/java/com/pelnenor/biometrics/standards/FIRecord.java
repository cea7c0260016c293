/*
 * Wraps a native finger image record whose data lives behind a handle owned by this object. Every
 * public constructor first calls a static create overload that builds the native record, then
 * passes the handle to the private constructor, which stores it with hasReference true and
 * attaches the finger-view collection. A record can be built for a given standard and version,
 * converted from another record, built from an NImage with capture parameters, or parsed from an
 * NBuffer or a ByteBuffer. Each getter and setter passes the handle to a native function and feeds
 * its result code to NResult.check, which throws on failure. Resolutions are unsigned 16-bit
 * values, so setters range-check them and getters mask them.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FIRecord extends NObject implements Cloneable {

	public static final int FLAG_PROCESS_FIRST_FINGER_ONLY = 0x100;
	/**
	 * Refers to the later constant through the class name because a simple-name forward reference
	 * is illegal here; both operands are compile-time constants, so the value is 0x1000 | 0x100 =
	 * 0x1100.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_ONLY = FIRecord.FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY | FLAG_PROCESS_FIRST_FINGER_ONLY;
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY = 0x1000;

	public static final NVersion VERSION_ISO_10 = new NVersion(1, 0);
	/**
	 * Has the same major and minor numbers as VERSION_ISO_10; the standard passed alongside a
	 * version tells them apart.
	 */
	public static final NVersion VERSION_ANSI_10 = new NVersion(1, 0);
	public static final NVersion VERSION_ISO_20 = new NVersion(2, 0);
	public static final NVersion VERSION_ANSI_25 = new NVersion(2, 5);

	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_20;
	public static final NVersion VERSION_ANSI_CURRENT = VERSION_ANSI_25;
	@Deprecated
	public static final int MAX_FINGER_COUNT = 255; // LEGACY
	public static final int MAX_FINGER_COUNT_V20 = 42;
    public static final int MAX_FINGER_COUNT_V25 = MAX_FINGER_COUNT_V20;
	public static final int MAX_FINGER_COUNT_V10 = MAX_FINGER_COUNT;
	@Deprecated
    public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER = 16; // LEGACY
    public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V20 = 16;
    public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V25 = MAX_FINGER_VIEW_COUNT_PER_FINGER_V20;
    /**
     * Takes the value of MAX_FINGER_COUNT, so it is 255.
     */
    public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER_V10 = MAX_FINGER_COUNT;
    @Deprecated
	public static final int MAX_FINGER_VIEW_COUNT = 65025; // LEGACY
	/**
	 * 42 fingers times 16 views per finger gives 672.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V20 = MAX_FINGER_COUNT_V20 * MAX_FINGER_VIEW_COUNT_PER_FINGER_V20;
    /**
     * Uses the same operands as the V20 limit, so it is also 42 * 16 = 672.
     */
    public static final int MAX_FINGER_VIEW_COUNT_V25 = MAX_FINGER_COUNT_V25 * MAX_FINGER_VIEW_COUNT_PER_FINGER_V25;
    /**
     * 255 * 255 = 65025, the same value as the deprecated MAX_FINGER_VIEW_COUNT.
     */
    public static final int MAXFINGERVIEWCOUNTV10 = MAX_FINGER_COUNT_V10 * MAX_FINGER_VIEW_COUNT_PER_FINGER_V10;

	static {
		// Binds every native method of this class to the biometrics library through JNA direct
		// mapping; because this runs in the static initializer, it completes before any
		// constructor or static method can make a native call.
		Native.register(FIRecord.class, NBiometrics.NATIVE_LIBRARY);
        // Registers how native type handles map to FIRecord, so native objects of that type can be
        // wrapped as this class; FIRImageCompressionAlgorithm registers its own type.
        NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference recordPtr) {
				// The native function writes the handle of the record's native type into recordPtr
				// and returns a result code.
				return FIRecordTypeOf(recordPtr);
			}
		}, FIRecord.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				// Used when a native FIRecord handle must be wrapped as a Java object; it passes
				// false for hasReference, whereas the public constructors pass true.
				return new FIRecord(handle, false);
			}
		}, FIRImageCompressionAlgorithm.class);
	}

	/**
	 * Package-private, like the other finger-view functions and FIRecordTypeOf, so
	 * FIRecord$FingerViewCollection can call it; the remaining bindings are private. Each binding
	 * returns a result code and writes any output through its ByReference argument.
	 */
	static native int FIRecordAddFingerView(HNObject hFIRecord, HNObject hFingerView, IntByReference index);

	static native int FIRecordClearFingerViews(HNObject hFIRecord);

	private static native int FIRecordCreateEx(int standard, short version, int flags, HNObjectByReference phObject);

	private static native int FIRecordCreateFromFIRecordEx(HNObject hFIRecord, int flags, int standard, short version, HNObjectByReference phObject);

	private static native int FIRecordCreateFromMemory(ByteBuffer memory, NativeSize size, int flags, int standard, NativeSizeByReference bytesRead, HNObjectByReference phObject);

	private static native int FIRecordCreateFromMemoryN(HNObject hBuffer, int flags, int standard, NativeSizeByReference bytesRead, HNObjectByReference phObject);

	private static native int FIRecordCreateFromNImageEx(HNObject hImage, short captureDeviceID, int scaleUnits,
			short horzScanResolution, short vertScanResolution, byte pixelDepth, int compressionAlgorithm,
			int acquisitionSource, int CBEFFProductId, int standard, short version, HNObjectByReference phObject);

	private static native int FIRecordGetCaptureDeviceId(HNObject hFIRecord, ShortByReference deviceId);

	private static native int FIRecordGetCbeffProductId(HNObject hFIRecord, IntByReference CBEFFProductId);

	private static native int FIRecordGetCertificationFlag(HNObject hFIRecord, BooleanByReference certfied);

	static native int FIRecordGetFingerView(HNObject hFIRecord, int index, HNObjectByReference hFingerView);

	static native int FIRecordGetFingerViewCapacity(HNObject hFIRecord, IntByReference capacity);

	static native int FIRecordGetFingerViewCount(HNObject hFIRecord, IntByReference count);

	private static native int FIRecordGetHorzImageResolution(HNObject hFIRecord, ShortByReference horzImageResolution);

	private static native int FIRecordGetHorzScanResolution(HNObject hFIRecord, ShortByReference horzScanResolution);

	private static native int FIRecordGetImageAcquisitionLevel(HNObject hFIRecord, ShortByReference imageAcquisitionLevel);

	private static native int FIRecordGetImageCompressionAlgorithm(HNObject hFIRecord, IntByReference compressionAlgorithm);

	private static native int FIRecordGetPixelDepth(HNObject hFIRecord, ByteByReference pixelDepth);

	private static native int FIRecordGetScaleUnits(HNObject hFIRecord, IntByReference scaleUnits);

	private static native int FIRecordGetStandard(HNObject hFIRecord, IntByReference standard);

	private static native int FIRecordGetVersion(HNObject hFIRecord, ShortByReference version);

	private static native int FIRecordGetVertImageResolution(HNObject hFIRecord, ShortByReference vertImageResolution);

	private static native int FIRecordGetVertScanResolution(HNObject hFIRecord, ShortByReference vertScanResolution);

	static native int FIRecordRemoveFingerViewAt(HNObject hFIRecord, int index);

	private static native int FIRecordSetCaptureDeviceId(HNObject hFIRecord, short captureDeviceId);

	private static native int FIRecordSetCbeffProductId(HNObject hFIRecord, int CBEFFProductId);

	private static native int FIRecordSetCertificationFlag(HNObject hFIRecord, boolean certfied);

	static native int FIRecordSetFingerViewCapacity(HNObject hFIRecord, int capacity);

	private static native int FIRecordSetHorzImageResolution(HNObject hFIRecord, short horzImageResolution);

	private static native int FIRecordSetHorzScanResolution(HNObject hFIRecord, short horzScanResolution);

	private static native int FIRecordSetImageAcquisitionLevel(HNObject hFIRecord, short imageAcquisitionLevel);

	private static native int FIRecordSetImageCompressionAlgorithm(HNObject hFIRecord, int compressionAlgorithm);

	private static native int FIRecordSetPixelDepth(HNObject hFIRecord, byte pixelDepth);

	private static native int FIRecordSetScaleUnits(HNObject hFIRecord, int scaleUnits);

	private static native int FIRecordSetVertImageResolution(HNObject hFIRecord, short vertImageResolution);

	private static native int FIRecordSetVertScanResolution(HNObject hFIRecord, short vertScanResolution);

	static native int FIRecordTypeOf(HNObjectByReference phType);

	/**
	 * Builds an empty native record; standard and version are dereferenced without a null check,
	 * so a null argument raises NullPointerException from getValue.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, int flags) {
		HNObjectByReference phRecord = new HNObjectByReference();
    	NResult.check(FIRecordCreateEx(standard.getValue(), version.getValue(), flags, phRecord));
    	// The returned handle is owned by the caller, which is the FIRecord constructor that
    	// passes it on with hasReference true.
    	return phRecord.getValue();
	}

	/**
	 * Converts srcRecord into a new native record of the given standard and version; srcRecord
	 * keeps its own handle, and the result is a separate record.
	 */
	private static HNObject create(FIRecord srcRecord, int flags, BDIFStandard standard, NVersion version) {
		if (srcRecord == null) {
			throw new NullPointerException("srcRecord");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
    	NResult.check(FIRecordCreateFromFIRecordEx(srcRecord.getHandle(), flags, standard.getValue(), version.getValue(), phRecord));
    	return phRecord.getValue();
	}

	/**
	 * The resolutions arrive as int and are checked against 0..65535 before they are narrowed to
	 * short; without the check, 70000 would wrap to 4464 and reach the native call silently.
	 */
	private static HNObject create(NImage nImage, short captureDeviceId, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm compressionAlgorithm, BDIFFPPosition acquisitionSource, int CBEFFProductId, BDIFStandard standard, NVersion version) {
		if (nImage == null) {
			throw new NullPointerException("nImage");
		}
		if (horzScanResolution < 0) {
			throw new IllegalArgumentException("horzScanResolution is less than zero");
		} else if (horzScanResolution > 65535) {
			throw new IllegalArgumentException("horzScanResolution is greater than maximal allowed value");
		}
		if (vertScanResolution < 0) {
			throw new IllegalArgumentException("vertScanResolution is less than zero");
		} else if (vertScanResolution > 65535) {
			throw new IllegalArgumentException("vertScanResolution is greater than maximal allowed value");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
    	// Values from 32768 to 65535 become negative shorts here, for example 65535 becomes -1,
    	// and the getters mask them back to 65535. scaleUnits, compressionAlgorithm,
    	// acquisitionSource and standard are dereferenced, so none of them may be null.
    	NResult.check(FIRecordCreateFromNImageEx(nImage.getHandle(), captureDeviceId, scaleUnits.getValue(), (short) horzScanResolution, (short) vertScanResolution, pixelDepth, compressionAlgorithm.getValue(), acquisitionSource.getValue(), CBEFFProductId, standard.getValue(), version.getValue(), phRecord));
    	return phRecord.getValue();
	}

	private static HNObject create(NBuffer buffer, int flags, BDIFStandard standard) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NativeSizeByReference pBytesRead = new NativeSizeByReference();
    	// Parses the record from the native buffer's contents using the given parse flags.
    	NResult.check(FIRecordCreateFromMemoryN(buffer.getHandle(), flags, standard.getValue(), pBytesRead, phRecord));
    	return phRecord.getValue();
	}

	/**
	 * Parses from the buffer's current position over its remaining bytes with the parse flags
	 * fixed at 0.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NativeSizeByReference pBytesRead = new NativeSizeByReference();
		try {
			// The size passed is remaining(), so for position 10 and limit 510 the parser may read
			// at most 500 bytes.
			NResult.check(FIRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, standard.getValue(), pBytesRead, phRecord));
			return phRecord.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pBytesRead.getValue().intValue());
		}
	}

	/**
	 * Created once, in the private constructor, so getFingerViews always returns the same
	 * collection for this wrapper.
	 */
	private FIRecord$FingerViewCollection fingerViews;

	public FIRecord(BDIFStandard standard, NVersion version) {
		// Uses 0 for the flags.
		this(create(standard, version, 0), true);
	}

	public FIRecord(BDIFStandard standard, NVersion version, int flags) {
		this(create(standard, version, flags), true);
	}

	public FIRecord(FIRecord srcRecord, int flags, BDIFStandard newStandard, NVersion newVersion) {
		this(create(srcRecord, flags, newStandard, newVersion), true);
	}

	public FIRecord(FIRecord srcRecord, BDIFStandard newStandard, NVersion newVersion) {
		// Uses 0 for the flags.
		this(create(srcRecord, 0, newStandard, newVersion), true);
	}

	/**
	 * Constructs FIR record from image.
	 * @param nImage source image
	 * @param captureDeviceId Capture Device ID
	 * @param scaleUnits Resolution Scale Units
	 * @param horzScanResolution horizontal scanned image resolution
	 * @param vertScanResolution vertical scanned image resolution
	 * @param pixelDepth image pixel depth
	 * @param compressionAlgorithm compression algorithm
	 * @param acquisitionSource Image Acquisition Source
	 * @param cbeffProductId CBEFF Product Identifier
	 * @param standard BDIF standard
	 * @param version Standard version
	 * @throws NullPointerException if <code>nImage</code> is <code>null</code>
	 * @throws IllegalArgumentException if <code>horzScanResolution</code> or <code>vertScanResolution</code> is less
	 * than zero or greater than 65535
	 */
	public FIRecord(NImage nImage, short captureDeviceId, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm compressionAlgorithm, BDIFFPPosition acquisitionSource, int cbeffProductId, BDIFStandard standard, NVersion version) {
		this(create(nImage, captureDeviceId, scaleUnits, horzScanResolution, vertScanResolution, pixelDepth, compressionAlgorithm, acquisitionSource, cbeffProductId, standard, version), true);
	}

	/**
	 * Constructs FIR record from image.
	 * @param nImage source image
	 * @param captureDeviceId Capture Device ID
	 * @param scaleUnits Resolution Scale Units
	 * @param horzScanResolution horizontal scanned image resolution
	 * @param vertScanResolution vertical scanned image resolution
	 * @param pixelDepth image pixel depth
	 * @param compressionAlgorithm compression algorithm
	 * @param acquisitionSource Image Acquisition Source
	 * @param standard BDIF standard
	 * @param version Standard version
	 * @throws NullPointerException if <code>nImage</code> is <code>null</code>
	 * @throws IllegalArgumentException if <code>horzScanResolution</code> or <code>vertScanResolution</code> is less
	 * than zero or greater than 65535
	 */
	public FIRecord(NImage nImage, short captureDeviceId, BDIFScaleUnits scaleUnits, int horzScanResolution, int vertScanResolution, byte pixelDepth, FIRImageCompressionAlgorithm compressionAlgorithm, BDIFFPPosition acquisitionSource, BDIFStandard standard, NVersion version) {
		// Uses 0 as the CBEFF product id.
		this(create(nImage, captureDeviceId, scaleUnits, horzScanResolution, vertScanResolution, pixelDepth, compressionAlgorithm, acquisitionSource, 0, standard, version), true);
	}

	/**
	 * Constructor for importing buffer data.
	 * @param buffer containing data to import
	 * @param flags Combinations of parse flags
	 * @param standard Indicates used bdif standard.
	 */
	public FIRecord(NBuffer buffer, int flags, BDIFStandard standard) {
		this(create(buffer, flags, standard), true);
	}

	/**
	 * Constructor for importing buffer data.
	 * @param buffer containing data to import
	 * @param standard Indicates used bdif standard.
	 */
	public FIRecord(NBuffer buffer, BDIFStandard standard) {
		// Uses 0 for the parse flags.
		this(create(buffer, 0, standard), true);
	}

	/**
	 * The single constructor that stores the handle; every public constructor ends here.
	 */
	private FIRecord(HNObject handle, boolean hasReference) {
		super(handle, hasReference);
		// Runs after super has stored the handle, so the collection's native hooks have a record
		// to act on.
		fingerViews = new FIRecord$FingerViewCollection(this);
	}

	/**
	 * Advances the buffer's position past the parsed record; if the record used 300 bytes starting
	 * at position 10, the position becomes 310, so a caller can parse a following record from the
	 * same buffer.
	 */
	public FIRecord(ByteBuffer buffer, BDIFStandard standard) {
		this(create(buffer, standard), true);
	}

	/**
	 * Returns the NType that describes native FIRecord objects.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
    	NResult.check(FIRecordTypeOf(pType));
    	NType type;
    	HNObject handle = pType.getValue();
    	try {
    		// If fromHandle throws, handle still holds the raw type handle, and the finally block
    		// releases it.
    		type = fromHandle(handle, true, true, NType.class);
    		// ownership passed to the created type
    		handle = null;
    	} finally {
    		// After a successful fromHandle, handle was set to null, so the reference now owned by
    		// the NType is not released here.
    		unref(handle);
    	}
    	return type;
	}

	public int getCBEFFProductId() {
		IntByReference value = new IntByReference();
    	NResult.check(FIRecordGetCbeffProductId(getHandle(), value));
    	return value.getValue();
	}

	public short getCaptureDeviceId() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetCaptureDeviceId(getHandle(), value));
    	return value.getValue();
	}

	public FIRecord$FingerViewCollection getFingerViews() {
		return fingerViews;
	}

	public int getHorzImageResolution() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetHorzImageResolution(getHandle(), value));
    	// The native field is an unsigned 16 bit value that Java reads as a signed short; masking
    	// with 0xFFFF turns -1 back into 65535 and leaves 500 as 500.
    	return (int) value.getValue() & 0xFFFF;
	}

	public int getHorzScanResolution() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetHorzScanResolution(getHandle(), value));
    	return (int) value.getValue() & 0xFFFF;
	}

	public short getImageAcquisitionLevel() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetImageAcquisitionLevel(getHandle(), value));
    	return value.getValue();
	}

	public FIRImageCompressionAlgorithm getImageCompressionAlgorithm() {
		IntByReference value = new IntByReference();
    	NResult.check(FIRecordGetImageCompressionAlgorithm(getHandle(), value));
    	// Maps the native integer code to the FIRImageCompressionAlgorithm constant through its
    	// get lookup.
    	return FIRImageCompressionAlgorithm.get(value.getValue());
	}

	public byte getPixelDepth() {
		ByteByReference value = new ByteByReference();
    	NResult.check(FIRecordGetPixelDepth(getHandle(), value));
    	return value.getValue();
	}

	public BDIFScaleUnits getScaleUnits() {
		IntByReference value = new IntByReference();
    	NResult.check(FIRecordGetScaleUnits(getHandle(), value));
    	return BDIFScaleUnits.get(value.getValue());
	}

	public BDIFStandard getStandard() {
		IntByReference value = new IntByReference();
    	NResult.check(FIRecordGetStandard(getHandle(), value));
    	return BDIFStandard.get(value.getValue());
	}

	public NVersion getVersion() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetVersion(getHandle(), value));
    	// The version comes back packed into a single short, which the NVersion constructor
    	// unpacks.
    	return new NVersion(value.getValue());
	}

	public int getVertImageResolution() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetVertImageResolution(getHandle(), value));
    	// Same unsigned conversion as getHorzImageResolution.
    	return (int) value.getValue() & 0xFFFF;
	}

	public int getVertScanResolution() {
		ShortByReference value = new ShortByReference();
    	NResult.check(FIRecordGetVertScanResolution(getHandle(), value));
    	// Same unsigned conversion as getHorzImageResolution.
    	return (int) value.getValue() & 0xFFFF;
	}

	public boolean isCertificationFlag() {
		BooleanByReference value = new BooleanByReference();
    	NResult.check(FIRecordGetCertificationFlag(getHandle(), value));
    	return value.getValue();
	}

	public void setCBEFFProductId(int value) {
    	NResult.check(FIRecordSetCbeffProductId(getHandle(), value));
	}

	public void setCaptureDeviceId(short value) {
    	NResult.check(FIRecordSetCaptureDeviceId(getHandle(), value));
	}

	public void setCertificationFlag(boolean value) {
    	NResult.check(FIRecordSetCertificationFlag(getHandle(), value));
	}

	/**
	 * The range check keeps the narrowing cast below from wrapping; 65535 is accepted and stored
	 * as the short -1, and 65536 is rejected.
	 */
	public void setHorzImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FIRecordSetHorzImageResolution(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check as setHorzImageResolution, needed for the same narrowing cast.
	 */
	public void setHorzScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
    	NResult.check(FIRecordSetHorzScanResolution(getHandle(), (short) value));
	}

	public void setImageAcquisitionLevel(short value) {
    	NResult.check(FIRecordSetImageAcquisitionLevel(getHandle(), value));
	}

	public void setImageCompressionAlgorithm(FIRImageCompressionAlgorithm compressionAlgorithm) {
    	// compressionAlgorithm is dereferenced, so null raises NullPointerException before any
    	// native call.
    	NResult.check(FIRecordSetImageCompressionAlgorithm(getHandle(), compressionAlgorithm.getValue()));
	}

	public void setPixelDepth(byte value) {
    	NResult.check(FIRecordSetPixelDepth(getHandle(), value));
	}

	public void setScaleUnits(BDIFScaleUnits value) {
    	// A null value raises NullPointerException from getValue before any native call.
    	NResult.check(FIRecordSetScaleUnits(getHandle(), value.getValue()));
	}

	/**
	 * Same 0..65535 check as setHorzImageResolution.
	 */
	public void setVertImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
    	NResult.check(FIRecordSetVertImageResolution(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check as setHorzImageResolution.
	 */
	public void setVertScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
    	NResult.check(FIRecordSetVertScanResolution(getHandle(), (short) value));
	}

}
