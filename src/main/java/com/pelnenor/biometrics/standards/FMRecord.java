package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFTemplate;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * A non-template container for storing and exchanging finger minutiae
 * (&lt;Nf&gt;) and related data.
 */
public final class FMRecord extends NObject implements Cloneable {

	/**
	 * Process only the first finger.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_ONLY = 0x00000100;
	/**
	 * Process only the first finger view of the first finger.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_ONLY = 0x00001000 | FLAG_PROCESS_FIRST_FINGER_ONLY;
	/**
	 * Process only the first finger view from each finger.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY = 0x00001000;

	/**
	 * The maximum number of fingers that can be stored in a
	 * <code>FMRecord</code> (version 2.0).
	 */
	public static final int MAX_FINGER_COUNT = 11;
	/**
	 * The maximum number of finger views that can be stored in a
	 * <code>FMRecord</code> (version 2.0).
	 */
	public static final int MAX_FINGER_VIEW_COUNT = 176;
	/**
	 * The maximum number of finger views per finger that can be stored in a
	 * <code>FMRecord</code>.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER = 16;
	/**
	 * The maximum number of fingers that can be stored in a
	 * <code>FMRecord</code> (version 3.0).
	 */
	public static final int MAX_FINGER_COUNT_V30 = 25;
	/**
	 * The maximum number of fingers that can be stored in a
	 * <code>FMRecord</code> (version 3.5).
	 */
	public static final int MAX_FINGER_COUNT_V35 = MAX_FINGER_COUNT_V30;
	/**
	 * The maximum number of finger views that can be stored in a
	 * <code>FMRecord</code> (version 3.0).
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V30 = MAX_FINGER_COUNT_V30 * 16;
	/**
	 * The maximum number of finger views that can be stored in a
	 * <code>FMRecord</code> (version 3.5).
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V35 = MAX_FINGER_COUNT_V35 * 16;
	/**
	 * ISO/IEC 19794-2 version 2.0.
	 */
	public static final NVersion VERSION_ISO_20 = new NVersion(2, 0);
	/**
	 * ANSI INCITS 378 version 2.0.
	 */
	public static final NVersion VERSION_ANSI_20 = new NVersion(2, 0);
	/**
	 * ISO/IEC 19794-2 version 3.0.
	 */
	public static final NVersion VERSION_ISO_30 = new NVersion(3, 0);
	/**
	 * ANSI INCITS 378 version 3.5.
	 */
	public static final NVersion VERSION_ANSI_35 = new NVersion(3, 5);
	/**
	 * Current version of ISO/IEC 19794-2 industry standard.
	 */
	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_30;
	/**
	 * Current version of ANSI INCITS 378 industry standard.
	 */
	public static final NVersion VERSION_ANSI_CURRENT = VERSION_ANSI_35;

	/**
	 * Created once per wrapper and bound to this record. Field initializers run after the
	 * superclass constructor, so the native handle already exists when the collection is built.
	 */
	private FingerViewCollection fingerViews = new FingerViewCollection(this);

	static {
		// Binds the static native methods below to the biometrics library. This must happen before
		// any of them is called, and the static initializer runs it on first use of the class.
		Native.register(FMRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how to look up this native type and how to wrap a handle of it, along with the
		// related classes listed at the end of the call.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return FMRecordTypeOf(type);
			}
		}, FMRecord.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle passed in from the native side without taking ownership, so
				// disposing this wrapper does not destroy that handle.
				return new FMRecord(handle, false);
			}
		}, FMRFingerView.class, FMRCaptureEquipmentCompliance.class, BDIFTypes.class, NFRecord.class);
	}

	/**
	 * Constructor.
	 *
	 * @param nfRecord
	 *            The finger template, which contains finger minutiae.
	 * @param index
	 *            The index of the template in the <code>NFRecord</code>.
	 * @param standard
	 *            The mandatory input parameter <code>BDIFStandard</code>.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(NFRecord nfRecord, int index, BDIFStandard standard, NVersion version) {
		// The native record is created before the superclass constructor runs, and the wrapper
		// takes ownership of it. Null arguments throw inside create, before any native object
		// exists.
		super(create(nfRecord, index, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param nfRecord
	 *            The finger template, which contains finger minutiae.
	 * @param standard
	 *            The mandatory input parameter <code>BDIFStandard</code>.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version) {
		// Same as the indexed form with index 0.
		super(create(nfRecord, 0, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param nfTemplate
	 *            The finger template, which contains finger minutiae.
	 * @param index
	 *            The index of the template in the <code>NFRecord</code>.
	 * @param standard
	 *            The mandatory input parameter <code>BDIFStandard</code>.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(NFTemplate nfTemplate, int index, BDIFStandard standard, NVersion version) {
		super(create(nfTemplate, index, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param nfTemplate
	 *            The finger template, which contains finger minutiae.
	 * @param standard
	 *            The mandatory input parameter <code>BDIFStandard</code>.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(NFTemplate nfTemplate, BDIFStandard standard, NVersion version) {
		super(create(nfTemplate, 0, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param standard
	 *            The standard of <code>FMRecord</code> that should have
	 *            content in the buffer.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(final BDIFStandard standard, NVersion version) {
		// Creates the record from standard and version alone, with creation flags 0.
		super(create(standard, version, 0), true);
	}

	/**
	 * Constructor.
	 *
	 * @param standard
	 *            The standard of <code>FMRecord</code> that should have
	 *            content in the buffer.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 * @param flags
	 *            A set of flags (currently reserved) to control the creation
	 *            behavior (currently reserved).
	 */
	public FMRecord(final BDIFStandard standard, NVersion version, int flags) {
		super(create(standard, version, flags), true);
	}

	/**
	 * Constructor.
	 *
	 * @param srcRecord
	 *            A source <code>FMRecord</code>.
	 * @param recordIdx
	 *            A record source index.
	 * @param standard
	 *            The mandatory parameter.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(FMRecord srcRecord, int recordIdx, BDIFStandard standard, NVersion version) {
		super(create(srcRecord, recordIdx, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param srcRecord
	 *            A source <code>FMRecord</code>.
	 * @param standard
	 *            The mandatory parameter.
	 * @param version
	 *            The mandatory parameter of the input <code>NVersion</code>.
	 */
	public FMRecord(FMRecord srcRecord, BDIFStandard standard, NVersion version) {
		super(create(srcRecord, 0, standard, version), true);
	}

	/**
	 * Constructor.
	 *
	 * @param buffer
	 *            The buffer, which contains <code>FMRecord</code> data.
	 * @param bufferIdx
	 *            The index of the first byte of the <code>FMRecord</code> in
	 *            the buffer.
	 * @param standard
	 *            The standard of <code>FMRecord</code> that should have
	 *            content in the buffer.
	 */
	public FMRecord(NBuffer buffer, int bufferIdx, BDIFStandard standard) {
		// bufferIdx reaches the native reader through its recordIdx parameter.
		super(create(buffer, bufferIdx, standard), true);
	}

	/**
	 * Constructor.
	 *
	 * @param buffer
	 *            The buffer, which contains <code>FMRecord</code> data.
	 * @param standard
	 *            The standard of <code>FMRecord</code> that should have
	 *            content in the buffer.
	 */
	public FMRecord(NBuffer buffer, BDIFStandard standard) {
		super(create(buffer, 0, standard), true);
	}

	/**
	 * Controlled handle constructor.
	 *
	 * @param handle The handle to be controlled.
	 * @param takeOwnership <c>true</c> to destroy handle
	 *                      when <see cref="M:NObject.Dispose"/> is called; otherwise, <c>false</c>.
	 */
	private FMRecord(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Constructor.
	 *
	 * @param buffer
	 *            The buffer, which contains <code>FMRecord</code> data.
	 * @param standard
	 *            The standard of <code>FMRecord</code> that should have
	 *            content in the buffer.
	 */
	public FMRecord(ByteBuffer buffer, BDIFStandard standard) {
		// Reads from the buffer's current position and advances the position past the consumed
		// bytes. See the matching create helper for the position rules.
		super(create(buffer, standard), true);
	}

	/**
	 * Native entry points. Each returns a status code, and every caller passes that code to
	 * NResult.check.
	 */
	static native int FMRecordAddFingerView(HNObject handle, HNObject fingerView, IntByReference index);

	static native int FMRecordClearFingerViews(HNObject handle);

	private static native int FMRecordCreateEx(int standard, short version, int flags, HNObjectByReference fmRecordHandle);

	private static native int FMRecordCreateFromFMRecordEx(HNObject srcRecord, int recordIdx, int standard, short version, HNObjectByReference fmRecordHandle);

	/**
	 * fmRecordSize receives the number of bytes the reader consumed. The ByteBuffer path uses it
	 * to move the buffer position.
	 */
	private static native int FMRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int recordIdx, int standard, NativeSizeByReference fmRecordSize, HNObjectByReference fmRecordHandle);

	private static native int FMRecordCreateFromMemoryN(HNObject handle, int recordIdx, int standard, NativeSizeByReference fmRecordSize, HNObjectByReference fmRecordHandle);

	private static native int FMRecordCreateFromNFRecordEx(HNObject nfRecord, int recordIndex, int standard, short version, HNObjectByReference fmRecordHandle);

	private static native int FMRecordCreateFromNFTemplateEx(HNObject nfTemplate, int recordIndex, int standard, short version, HNObjectByReference fmRecordHandle);

	private static native int FMRecordGetCaptureEquipmentCompliance(HNObject handle, IntByReference stateOfCompliance);

	private static native int FMRecordGetCaptureEquipmentId(HNObject handle, ShortByReference captureDevId);

	private static native int FMRecordGetCbeffProductId(HNObject handle, IntByReference productId);

	private static native int FMRecordGetCertificationFlag(HNObject handle, BooleanByReference certFlag);

	static native int FMRecordGetFingerView(HNObject handle, int index, HNObjectByReference fingerViewHandle);

	static native int FMRecordGetFingerViewCapacity(HNObject handle, IntByReference count);

	static native int FMRecordGetFingerViewCount(HNObject handle, IntByReference count);

	private static native int FMRecordGetResolutionX(HNObject handle, ShortByReference resolution);

	private static native int FMRecordGetResolutionY(HNObject handle, ShortByReference resolution);

	private static native int FMRecordGetSizeX(HNObject handle, ShortByReference size);

	private static native int FMRecordGetSizeY(HNObject handle, ShortByReference size);

	private static native int FMRecordGetStandard(HNObject handle, IntByReference standard);

	/**
	 * The version travels as a single short. The Java side converts it with NVersion.getValue()
	 * and the NVersion(short) constructor.
	 */
	private static native int FMRecordGetVersion(HNObject handle, ShortByReference version);

	static native int FMRecordRemoveFingerViewAt(HNObject handle, int index);

	private static native int FMRecordSetCaptureEquipmentCompliance(HNObject handle, int stateOfCompliance);

	private static native int FMRecordSetCaptureEquipmentId(HNObject handle, short captureDevId);

	private static native int FMRecordSetCbeffProductId(HNObject handle, int productId);

	private static native int FMRecordSetCertificationFlag(HNObject handle, boolean certFlag);

	static native int FMRecordSetFingerViewCapacity(HNObject handle, int count);

	private static native int FMRecordSetResolutionX(HNObject handle, short resolution);

	private static native int FMRecordSetResolutionY(HNObject handle, short resolution);

	private static native int FMRecordSetSizeX(HNObject handle, short size);

	private static native int FMRecordSetSizeY(HNObject handle, short size);

	private static native int FMRecordToNFTemplate(HNObject handle, int fvIndex, HNObjectByReference nfTemplateHandle);

	private static native int FMRecordToNTemplate(HNObject handle, int fvIndex, HNObjectByReference nTemplateHandle);

	static native int FMRecordTypeOf(HNObjectByReference type);

	/**
	 * Only nfRecord and version are null-checked here. A null standard throws NullPointerException
	 * when its value is read for the native call.
	 */
	private static HNObject create(NFRecord nfRecord, int index, BDIFStandard standard, NVersion version) {
		if (nfRecord == null) {
			throw new NullPointerException("nfRecord");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		// On a failing status, check throws, so no handle is returned for the constructor to wrap.
		NResult.check(FMRecordCreateFromNFRecordEx(nfRecord.getHandle(), index, standard.getValue(), version.getValue(), result));
		return result.getValue();
	}

	private static HNObject create(NFTemplate nfTemplate, int index, BDIFStandard standard, NVersion version) {
		if (nfTemplate == null) {
			throw new NullPointerException("nfTemplate");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(FMRecordCreateFromNFTemplateEx(nfTemplate.getHandle(), index, standard.getValue(), version.getValue(), result));
		return result.getValue();
	}

	/**
	 * There are no explicit null checks here. A null standard or version throws
	 * NullPointerException from its getValue call.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, int flags) {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(FMRecordCreateEx(standard.getValue(), version.getValue(), flags, result));
		return result.getValue();
	}

	private static HNObject create(FMRecord srcRecord, int recordIdx, BDIFStandard standard, NVersion version) {
		if (srcRecord == null) {
			throw new NullPointerException("srcRecord");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(FMRecordCreateFromFMRecordEx(srcRecord.getHandle(), recordIdx, standard.getValue(), version.getValue(), result));
		return result.getValue();
	}

	private static HNObject create(NBuffer buffer, int bufferIdx, BDIFStandard standard) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference fmrSize = new NativeSizeByReference();
		NResult.check(FMRecordCreateFromMemoryN(buffer.getHandle(), bufferIdx, standard.getValue(), fmrSize, result));
		return result.getValue();
	}

	private static HNObject create(ByteBuffer buffer, BDIFStandard standard) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference fmrSize = new NativeSizeByReference();
		// The finally block moves the position even when reading fails, using whatever size the
		// native call reported. For example, position 10 with 250 bytes consumed becomes 260. The
		// cast makes the call bind to Buffer.position(int) rather than the covariant ByteBuffer
		// override, so the compiled call also links on Java 8 runtimes.
		try {
			// The native reader gets remaining() as the size, so it never sees bytes past the
			// limit. The record index is 0, so this always reads the first record.
			NResult.check(FMRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, standard.getValue(), fmrSize, result));
		} finally {
			// Advance past the bytes consumed by the native reader
			((Buffer) buffer).position(buffer.position() + fmrSize.getValue().intValue());
		}
		return result.getValue();
	}

	/**
	 * Returns the type of this object.
	 *
	 * @return The type of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(FMRecordTypeOf(type));
		HNObject handle = type.getValue();
		// If wrapping throws, handle is still set and the finally block releases the native type
		// reference. After a successful wrap it is null there, so the reference held by the
		// returned NType is left alone.
		try {
			NType result = (NType) fromHandle(handle, true, true, NType.class);
			// Ownership passed to the wrapper, so it must not be released here
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns the CBEFF Biometric Organization identifier as a 32-bit integer.
	 *
	 * @return The CBEFF Biometric Organization identifier as a 32-bit integer.
	 */
	public int getCBEFFProductId() {
		IntByReference productId = new IntByReference();
		NResult.check(FMRecordGetCbeffProductId(getHandle(), productId));
		return productId.getValue();
	}

	/**
	 * Returns the <c>Set&lt;FMRCaptureEquipmentCompliance&gt;</c> from the <c>FMRecord</c>,
	 * which determines what level of compliance the biometric acquisition
	 * subsystem that captured the data.
	 *
	 * @return The <c>Set&lt;FMRCaptureEquipmentCompliance&gt;</c> from the <c>FMRecord</c>.
	 */
	public EnumSet<FMRCaptureEquipmentCompliance> getCaptureEquipmentCompliance() {
		IntByReference mask = new IntByReference();
		NResult.check(FMRecordGetCaptureEquipmentCompliance(getHandle(), mask));
		// The native side returns the compliance as one int. getSet turns that int into the enum
		// set, and setCaptureEquipmentCompliance converts in the other direction.
		return FMRCaptureEquipmentCompliance.getSet(mask.getValue());
	}

	/**
	 * Returns the <c>FMRecord</c> capture device identifier.
	 *
	 * @return The <c>FMRecord</c> capture device identifier.
	 */
	public short getCaptureEquipmentId() {
		ShortByReference captureDevId = new ShortByReference();
		NResult.check(FMRecordGetCaptureEquipmentId(getHandle(), captureDevId));
		// Returned as the raw short with no 0xFFFF mask, unlike the size and resolution getters,
		// so values above 0x7FFF read as negative.
		return captureDevId.getValue();
	}

	/**
	 * Returns a collection of finger views that contain finger minutiae.
	 *
	 * @return The collection of finger views that contain finger minutiae.
	 */
	public FingerViewCollection getFingerViews() {
		// Always returns the same instance, created together with this wrapper.
		return fingerViews;
	}

	/**
	 * Returns the horizontal scan resolution as the number of pixels per inch.
	 *
	 * @return The horizontal scan resolution as the number of pixels per inch.
	 */
	public int getResolutionX() {
		ShortByReference resolution = new ShortByReference();
		NResult.check(FMRecordGetResolutionX(getHandle(), resolution));
		// The native field is an unsigned 16-bit value held in a Java short. Masking with 0xFFFF
		// maps it to 0..65535; for example, a stored short of -1 reads as 65535.
		return resolution.getValue() & 0xFFFF;
	}

	/**
	 * Returns the vertical scan resolution as the number of pixels per inch.
	 *
	 * @return The vertical scan resolution as the number of pixels per inch.
	 */
	public int getResolutionY() {
		ShortByReference resolution = new ShortByReference();
		NResult.check(FMRecordGetResolutionY(getHandle(), resolution));
		// Same unsigned conversion as getResolutionX.
		return resolution.getValue() & 0xFFFF;
	}

	/**
	 * Returns an image width in pixels. If the value of the <see
	 * cref="FMRecord.SizeX"/> property is <c>0</c>, the image width is
	 * indefinite.
	 *
	 * @return The image width in pixels.
	 */
	public int getSizeX() {
		ShortByReference size = new ShortByReference();
		NResult.check(FMRecordGetSizeX(getHandle(), size));
		// Same unsigned conversion. A result of 0 means the width is indefinite.
		return size.getValue() & 0xFFFF;
	}

	/**
	 * Returns an image height in pixels. If the value of the <see
	 * cref="FMRecord.SizeY"/> property is <c>0</c>, the image height is
	 * indefinite.
	 *
	 * @return The image height in pixels.
	 */
	public int getSizeY() {
		ShortByReference size = new ShortByReference();
		NResult.check(FMRecordGetSizeY(getHandle(), size));
		// Same unsigned conversion. A result of 0 means the height is indefinite.
		return size.getValue() & 0xFFFF;
	}

	/**
	 * Returns the value of the standard.
	 *
	 * @return One of the values of the <c>BDIFStandard</c> enumeration.
	 */
	public BDIFStandard getStandard() {
		IntByReference standard = new IntByReference();
		NResult.check(FMRecordGetStandard(getHandle(), standard));
		// Maps the native int back to its BDIFStandard constant.
		return BDIFStandard.get(standard.getValue());
	}

	/**
	 * Returns the object of the <c>NVersion</c> structure.
	 *
	 * @return The object of the <c>NVersion</c> structure.
	 */
	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		NResult.check(FMRecordGetVersion(getHandle(), version));
		// Rebuilds the NVersion from the single short, the reverse of version.getValue() used at
		// creation.
		return new NVersion(version.getValue());
	}

	/**
	 * Returns the certification level of the finger data.
	 * <p>
	 * The information contained in a <c>FMRecord</c> may correspond to data
	 * that conforms to a certification level established by the organization
	 * named in the CBEFF product identifier. If the CBEFF product identifier
	 * certifies the data contained in the <c>FMRecord</c> at some certification
	 * level the certification flag shall be set. If the CBEFF product
	 * identifier value is not used, or if the organization has not certified
	 * the data at some certification level, the certification flag shall be
	 * cleared.
	 * </p>
	 *
	 * @return <c>true</c> if the certification flag set; otherwise, <c>false</c>.
	 */
	public boolean isCertificationFlag() {
		BooleanByReference certFlag = new BooleanByReference();
		NResult.check(FMRecordGetCertificationFlag(getHandle(), certFlag));
		return certFlag.getValue();
	}

	/**
	 * Sets the CBEFF Biometric Organization identifier.
	 *
	 * @param value
	 * The CBEFF Biometric Organization identifier.
	 */
	public void setCBEFFProductId(int value) {
		NResult.check(FMRecordSetCbeffProductId(getHandle(), value));
	}

	/**
	 * Sets information about the type of capture equipment and the compliance
	 * level of the capture equipment used to capture the biometric sample
	 * represented by the <c>FMRecord</c>.
	 *
	 * @param value
	 * The <c>EnumSet&lt;FMRCaptureEquipmentCompliance&gt;</c> to set.
	 */
	public void setCaptureEquipmentCompliance(EnumSet<FMRCaptureEquipmentCompliance> value) {
		// NTypes.getValue converts the set into the single int the native setter takes.
		NResult.check(FMRecordSetCaptureEquipmentCompliance(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Sets the identifier which identifies the capture device used for capture
	 * of the biometric sample for this <c>FMRecord</c>.
	 *
	 * @param value
	 * The identifier which identifies the capture device used for
	 * capture of the biometric sample for this <c>FMRecord</c>.
	 */
	public void setCaptureEquipmentId(short value) {
		// Passed as-is with no range check, since every short value is accepted here.
		NResult.check(FMRecordSetCaptureEquipmentId(getHandle(), value));
	}

	/**
	 * Sets the certification flag
	 *
	 * @param value
	 * The flag which indicates whether <c>NFIR</c> is certified at
	 * a certification level defined by the organization named in the
	 * CBEFF Biometric Organization ID (CBEFFProductId).
	 *
	 * The information contained in a <c>FMRecord</c> may correspond to data
	 * that conforms to a certification level established by the organization
	 * named in the CBEFF product identifier. If the CBEFFProductId certifies
	 * the data contained in the FMR at some certification level the
	 * certification flag should be set to <c>true</c>. If the CBEFFProductId
	 * value is not used, or if the organization named in the CBEFFProductId
	 * has not certified the data at some certification level, the
	 * certification flag should be set to <c>false</c>.
	 */
	public void setCertificationFlag(boolean value) {
		NResult.check(FMRecordSetCertificationFlag(getHandle(), value));
	}

	/**
	 * Sets the horizontal scan resolution as the number of pixels per inch.
	 *
	 * @param value
	 * The horizontal scan resolution in pixel per inch, from <c>0</c> to
	 * <c>65535</c>. If value is set to <c>0</c>, horizontal scan resolution
	 * is indefinite.
	 */
	public void setResolutionX(int value) {
		// The allowed range is the unsigned 16-bit span 0..65535, checked before the cast. Without
		// the check, the cast would silently wrap out-of-range values such as 70000 or -1.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		// The cast keeps the low 16 bits. 65535 is sent as short -1, and getResolutionX reads it
		// back as 65535.
		NResult.check(FMRecordSetResolutionX(getHandle(), (short) value));
	}

	/**
	 * Sets the vertical scan resolution as the number of pixels per inch.
	 *
	 * @param value
	 * The vertical scan resolution in pixel per inch, from <c>0</c> to
	 * <c>65535</c>. If value is set to <c>0</c>, vertical scan resolution
	 * is indefinite.
	 */
	public void setResolutionY(int value) {
		// Same 0..65535 range check and cast as setResolutionX.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetResolutionY(getHandle(), (short) value));
	}

	/**
	 * Sets the image width in pixels.
	 *
	 * @param value
	 * The image width in pixels. If <c>0</c>, width of the image is
	 * indefinite.
	 */
	public void setSizeX(int value) {
		// Same 0..65535 range check and cast as setResolutionX. A value of 0 marks the width as
		// indefinite.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeX(getHandle(), (short) value));
	}

	/**
	 * Sets the image height in pixels.
	 *
	 * @param value
	 * The image height in pixels. If <c>0</c> height of the image is
	 * indefinite.
	 */
	public void setSizeY(int value) {
		// Same 0..65535 range check and cast as setResolutionX. A value of 0 marks the height as
		// indefinite.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeY(getHandle(), (short) value));
	}

	/**
	 * Converts the first finger view from the instance to the <c>NFTemplate</c>.
	 *
	 * @return The first finger view of the instance converted to the <c>NFTemplate</c>.
	 */
	public NFTemplate toNFTemplate() {
		// Converts finger view 0, the first one.
		return toNFTemplate(0);
	}

	/**
	 * Converts the finger view at the given index to the <c>NFTemplate</c>.
	 *
	 * @param fvIndex The index of the finger view.
	 * @return The finger view of the instance converted to the <c>NFTemplate</c>.
	 */
	public NFTemplate toNFTemplate(int fvIndex) {
		HNObjectByReference nfTemplate = new HNObjectByReference();
		// On a failing status, check throws before any handle is wrapped.
		NResult.check(FMRecordToNFTemplate(getHandle(), fvIndex, nfTemplate));
		HNObject handle = nfTemplate.getValue();
		// handle is cleared once the NFTemplate wrapper owns it. The finally block releases it
		// only when fromHandle throws.
		try {
			NFTemplate result = (NFTemplate) fromHandle(handle, NFTemplate.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Converts the first finger view of this {@link FMRecord} to an {@link NTemplate} template.
	 *
	 * @return The {@link NTemplate} template.
	 */
	public NTemplate toNTemplate() {
		// Converts finger view 0, the first one.
		return toNTemplate(0);
	}

	/**
	 * Converts the finger view at the given index to an {@link NTemplate} template.
	 *
	 * @param fvIndex The index of the finger view.
	 * @return The {@link NTemplate} template.
	 */
	public NTemplate toNTemplate(int fvIndex) {
		HNObjectByReference nTemplate = new HNObjectByReference();
		NResult.check(FMRecordToNTemplate(getHandle(), fvIndex, nTemplate));
		HNObject handle = nTemplate.getValue();
		// Same ownership handoff as toNFTemplate: the handle is released in finally only when
		// wrapping throws.
		try {
			NTemplate result = (NTemplate) fromHandle(handle, NTemplate.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Collection of <c>FMRFingerView</c> objects.
	 */
	public static final class FingerViewCollection extends NObjectCollection<FMRFingerView> {

		/**
		 * Package-private, so only code in this package can create one; FMRecord creates it for
		 * its own record.
		 */
		FingerViewCollection(FMRecord fmRecord) {
			super(FMRFingerView.class, fmRecord);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			// No object-to-collection transform exists for this collection, so this throws
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Adding goes through addWithOutIndexNative, which appends and reports the new index.
			// Inserting at a chosen index through addNative throws.
			return true;
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<FMRFingerView> array, int count) {
			// Reading all views at once is not supported. Element access goes one index at a time
			// through getNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			// Bulk output of all views is not supported either.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject view) {
			// Replacing a view at an index is not supported and throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Removes every finger view from the native record.
			return FMRecord.FMRecordClearFingerViews(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			return FMRecord.FMRecordGetFingerViewCapacity(handle, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference view) {
			return FMRecord.FMRecordGetFingerView(handle, index, view);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return FMRecord.FMRecordGetFingerViewCount(handle, count);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject view) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int count) {
			// Capacity is kept by the native record. Setting it reserves room and does not change
			// the count.
			return FMRecord.FMRecordSetFingerViewCapacity(handle, count);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not supported, so registering a callback throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject view, IntByReference index) {
			// Appends the view and writes its position into index.
			return FMRecord.FMRecordAddFingerView(handle, view, index);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Removing a change callback throws for the same reason as adding one.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removal works by index only. Removing a range and removing by object both throw.
			return FMRecord.FMRecordRemoveFingerViewAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject view, IntByReference index) {
			throw new UnsupportedOperationException();
		}
	}
}
