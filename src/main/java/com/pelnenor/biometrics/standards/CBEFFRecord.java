/*
 * Wraps a native CBEFF record handle as a Java object whose state lives in the native library.
 * Each public constructor calls a create helper that builds the native record and returns its
 * handle, which the private constructor takes with ownership. Each getter and setter calls a
 * JNA-registered native function on getHandle() and passes the returned status to NResult.check.
 * Optional fields come back as a value plus a specified flag, which the getters map to null, and
 * many setters send a null reference for a null argument. Child records are reached through the
 * records collection, which calls the package-private native functions declared here.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;
import java.util.EnumSet;

public final class CBEFFRecord extends NExpandableObject {

	/**
	 * Patron format codes passed as patronFormat to the constructors and create helpers, and
	 * compared against what getPatronFormat returns.
	 */
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_TLV_ENCODED = android.R.attr.allowClearUserData;
	public static final int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_A = 1769473;
	public static final int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_B = 1769474;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BYTE_ORIENTED = android.R.attr.icon;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_PRESENCE_BYTE_ORIENTED = android.R.attr.name;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX = android.R.attr.permission;
	public static final int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX_WITH_ADD_ELEM = android.R.attr.permissionGroup;
	public static final int PATRON_FORMAT_NIST_D = 983041;

	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_ALGORITHM_REFERENCE = "AlgorithmReference";
	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_ALGORITHM_PARAMETERS = "BiometricAlgorithmParameters";
	public static final String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_REFERENCE_DATA_QUALIFIER = "ReferenceDataQualifier";

	/**
	 * Bit flags for the flags argument of the create helpers. Each sits in its own bit (0x10000,
	 * 0x20000, 0x40000, 0x100000), so they can be OR-ed together; for example 0x10000 | 0x40000
	 * gives 0x50000.
	 */
	public static final int FLAG_TLV_USE_FOR_ON_CARD_MATCHING = 0x10000;
	public static final int FLAG_TLV_ALLOW_NON_BER_TLV_BDB_DATA = 0x20000;
	public static final int FLAG_USE_CONFIGURATION_DATA = 0x40000;
	public static final int FLAG_SKIP_DEFAULT_VALUES = 0x00100000;

	public static final String ADDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_CONFIGURATION_DATA = "ConfigurationData";

	static {
		// Binds every native method declared in this class to the biometrics library. Class
		// initialization runs this before any constructor or static method, so no native call can
		// precede the binding.
		Native.register(CBEFFRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the type map: a callback that asks the library for the native
		// type, a factory that wraps an existing handle, and the related enum and value classes
		// listed after the factory.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pValue) {
				return CbeffRecordTypeOf(pValue);
			}

		}, CBEFFRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// takeOwnership is false here, unlike the public constructors, so a record wrapped
				// by this factory does not take over the handle it is given.
				return new CBEFFRecord(handle, false);
			}

		}, CBEFFIntegrityOptions.class, CBEFFBiometricType.class, CBEFFBiometricSubType.class, CBEFFPurpose.class, CBEFFProcessedLevel.class, CBEFFTimeInterval.class);
	}

	/**
	 * Fetches the native type descriptor for CBEFF records and wraps it as an NType through the
	 * generic fromHandle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(CbeffRecordTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			// After a successful wrap, handle has been cleared, so unref gets null. If fromHandle
			// throws, unref gets the original handle, so a handle no NType took over is still
			// released.
			unref(handle);
		}
	}

	/**
	 * One collection per record, built during field initialization with this record as parent.
	 * getRecords returns this same instance every time.
	 */
	private final CBEFFRecord$RecordCollection records = new CBEFFRecord$RecordCollection(this);

	/**
	 * Every public constructor follows the same path: a static create helper returns a fresh
	 * native handle, and the private constructor receives it with takeOwnership true.
	 */
	public CBEFFRecord(int patronFormat) {
		this(create(patronFormat), true);
	}

	/**
	 * Goes through CbeffRecordCreateFromDataNEx with the options value and flags 0. This differs
	 * from CBEFFRecord(NBuffer, int), which goes through CbeffRecordCreateFromMemoryNEx and takes
	 * no options.
	 */
	public CBEFFRecord(int patronFormat, NBuffer data, int options) {
		this(create(patronFormat, data, options, 0), true);
	}

	public CBEFFRecord(int patronFormat, NBuffer data, int options, int flags) {
		this(create(patronFormat, data, options, flags), true);
	}

	/**
	 * Has no flags overload because the native ANRecord create function takes no flags parameter.
	 */
	public CBEFFRecord(ANRecord anRecord, int patronFormat) {
		this(create(anRecord, patronFormat), true);
	}

	/**
	 * Overloads without a flags parameter pass 0 for flags, here and in the other two-argument
	 * constructors.
	 */
	public CBEFFRecord(ANTemplate anTemplate, int patronFormat) {
		this(create(anTemplate, patronFormat, 0), true);
	}

	public CBEFFRecord(ANTemplate anTemplate, int patronFormat, int flags) {
		this(create(anTemplate, patronFormat, flags), true);
	}

	public CBEFFRecord(FCRecord fcRecord, int patronFormat) {
		this(create(fcRecord, patronFormat, 0), true);
	}

	public CBEFFRecord(FCRecord fcRecord, int patronFormat, int flags) {
		this(create(fcRecord, patronFormat, flags), true);
	}

	public CBEFFRecord(FIRecord fiRecord, int patronFormat) {
		this(create(fiRecord, patronFormat, 0), true);
	}

	public CBEFFRecord(FIRecord fiRecord, int patronFormat, int flags) {
		this(create(fiRecord, patronFormat, flags), true);
	}

	public CBEFFRecord(FMCRecord fmcRecord, int patronFormat) {
		this(create(fmcRecord, patronFormat, 0), true);
	}

	public CBEFFRecord(FMCRecord fmcRecord, int patronFormat, int flags) {
		this(create(fmcRecord, patronFormat, flags), true);
	}

	public CBEFFRecord(FMRecord fmRecord, int patronFormat) {
		this(create(fmRecord, patronFormat, 0), true);
	}

	public CBEFFRecord(FMRecord fmRecord, int patronFormat, int flags) {
		this(create(fmRecord, patronFormat, flags), true);
	}

	public CBEFFRecord(IIRecord iiRecord, int patronFormat) {
		this(create(iiRecord, patronFormat, 0), true);
	}

	public CBEFFRecord(IIRecord iiRecord, int patronFormat, int flags) {
		this(create(iiRecord, patronFormat, flags), true);
	}

	public CBEFFRecord(NBuffer buffer, int patronFormat) {
		this(create(buffer, patronFormat, 0), true);
	}

	public CBEFFRecord(NBuffer buffer, int patronFormat, int flags) {
		this(create(buffer, patronFormat, flags), true);
	}

	public CBEFFRecord(NStream stream, int patronFormat) {
		this(create(stream, patronFormat, 0), true);
	}

	public CBEFFRecord(NStream stream, int patronFormat, int flags) {
		this(create(stream, patronFormat, flags), true);
	}

	/**
	 * Shared target of all public constructors (with takeOwnership true) and of the registered
	 * FromHandle factory (with takeOwnership false).
	 */
	private CBEFFRecord(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Package-private, unlike most natives here, because CBEFFRecord$RecordCollection calls it.
	 * The same holds for the clear, get, count, get-all, remove-at and set record functions.
	 */
	static native int CbeffRecordAddRecord(HNObject handle, HNObject record, IntByReference pIndex);
	static native int CbeffRecordClearRecords(HNObject handle);
	/**
	 * Every native returns a status code that callers pass to NResult.check. Created or fetched
	 * objects come back through the ByReference out parameters.
	 */
	private static native int CbeffRecordCreate(int patronFormat, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromANRecord(HNObject hRecord, int patronFormat, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromANTemplateEx(HNObject hTemplate, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromDataNEx(int patronFormat, HNObject hData, int options, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromFCRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromFIRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromFMCRecord(HNObject hRecord, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromFMRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromIIRecordEx(HNObject hRecord, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromMemoryNEx(HNObject hBuffer, int patronFormat, int flags, NativeSizeByReference pSize, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordCreateFromStreamEx(HNObject hStream, int patronFormat, int flags, HNObjectByReference phCbeffRecord);
	private static native int CbeffRecordGetBdbBuffer(HNObject handle, HNObjectByReference phValue);
	/**
	 * Natives with a pfSpecified out parameter report whether the optional field is present. The
	 * Java getters return null when it is false and ignore the value.
	 */
	private static native int CbeffRecordGetBdbCreationDate(HNObject handle, LongByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetBdbFormat(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetBdbIndex(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetBdbValidityPeriod(HNObject handle, CBEFFTimeIntervalData pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetBiometricSubType(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetBiometricType(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetBirCreationDate(HNObject handle, LongByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetBirIndex(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetBirValidityPeriod(HNObject handle, CBEFFTimeIntervalData pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetCaptureDevice(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetCbeffVersion(HNObject handle, ByteByReference pValue);
	private static native int CbeffRecordGetChallengeResponse(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetComparisonAlgorithm(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetCompressionAlgorithm(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetCreator(HNObject handle, HNStringByReference phValue);
	private static native int CbeffRecordGetEncryption(HNObject handle, BooleanByReference pValue);
	private static native int CbeffRecordGetFascnBuffer(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetFeatureExtractionAlgorithm(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetIntegrity(HNObject handle, BooleanByReference pValue);
	private static native int CbeffRecordGetIntegrityOptions(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetPatronFormat(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetPatronHeaderVersion(HNObject handle, ByteByReference pValue);
	private static native int CbeffRecordGetPayload(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetProcessedLevel(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetProduct(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetPurpose(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordGetQuality(HNObject handle, ByteByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordGetQualityAlgorithm(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	static native int CbeffRecordGetRecord(HNObject handle, int index, HNObjectByReference phValue);
	static native int CbeffRecordGetRecordCount(HNObject handle, IntByReference pValue);
	static native int CbeffRecordGetRecords(HNObject handle, PointerByReference parhValues, IntByReference pCount);
	private static native int CbeffRecordGetSbBuffer(HNObject handle, HNObjectByReference phValue);
	private static native int CbeffRecordGetSbFormat(HNObject handle, IntByReference pValue, BooleanByReference pfSpecified);
	private static native int CbeffRecordInsertRecord(HNObject handle, int index, HNObject hValue);
	static native int CbeffRecordRemoveRecordAt(HNObject handle, int index);
	private static native int CbeffRecordSetBdbBuffer(HNObject handle, HNObject hValue);
	/**
	 * Setters that take a ByReference pointer receive null from the Java side when the caller
	 * passes null, so an unset value and a concrete value travel through the same parameter.
	 */
	private static native int CbeffRecordSetBdbCreationDate(HNObject handle, LongByReference pValue);
	private static native int CbeffRecordSetBdbFormat(HNObject handle, int value);
	private static native int CbeffRecordSetBdbIndex(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetBdbValidityPeriod(HNObject handle, CBEFFTimeIntervalData pValue);
	private static native int CbeffRecordSetBiometricSubType(HNObject handle, int value);
	private static native int CbeffRecordSetBiometricType(HNObject handle, int value);
	private static native int CbeffRecordSetBirCreationDate(HNObject handle, LongByReference pValue);
	private static native int CbeffRecordSetBirIndex(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetBirValidityPeriod(HNObject handle, CBEFFTimeIntervalData pValue);
	private static native int CbeffRecordSetCaptureDevice(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetChallengeResponse(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetComparisonAlgorithm(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetCompressionAlgorithm(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetCreator(HNObject handle, HNString hValue);
	private static native int CbeffRecordSetEncryption(HNObject handle, boolean value);
	private static native int CbeffRecordSetFascnBuffer(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetFeatureExtractionAlgorithm(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetIntegrity(HNObject handle, boolean value);
	private static native int CbeffRecordSetIntegrityOptions(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetPayload(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetProcessedLevel(HNObject handle, int value);
	private static native int CbeffRecordSetProduct(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordSetPurpose(HNObject handle, int value);
	private static native int CbeffRecordSetQuality(HNObject handle, ByteByReference pValue);
	private static native int CbeffRecordSetQualityAlgorithm(HNObject handle, IntByReference pValue);
	static native int CbeffRecordSetRecord(HNObject handle, int index, HNObject hValue);
	private static native int CbeffRecordSetSbBuffer(HNObject handle, HNObject hValue);
	private static native int CbeffRecordSetSbFormat(HNObject handle, IntByReference pValue);
	private static native int CbeffRecordToBerTlv(HNObject handle, int options, HNObjectByReference phTlv);
	static native int CbeffRecordTypeOf(HNObjectByReference phValue);

	/**
	 * Creates an empty native record in the given patron format. The handle left in the out
	 * reference is returned to the caller, which takes ownership.
	 */
	private static HNObject create(int patronFormat) {
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreate(patronFormat, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(int patronFormat, NBuffer data, int options, int flags) {
		// Rejects null with the parameter's role in the message before data.getHandle() would be
		// dereferenced. The other create helpers do the same for their source object.
		if (data == null) throw new NullPointerException("buffer");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromDataNEx(patronFormat, data.getHandle(), options, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	/**
	 * Converts an existing ANRecord into a CBEFF record. The source is read only through its
	 * handle, and the new record gets its own handle.
	 */
	private static HNObject create(ANRecord anRecord, int patronFormat) {
		if (anRecord == null) throw new NullPointerException("anRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromANRecord(anRecord.getHandle(), patronFormat, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(ANTemplate anTemplate, int patronFormat, int flags) {
		if (anTemplate == null) throw new NullPointerException("anTemplate");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromANTemplateEx(anTemplate.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(FCRecord fcRecord, int patronFormat, int flags) {
		if (fcRecord == null) throw new NullPointerException("fcRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFCRecordEx(fcRecord.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(FIRecord fiRecord, int patronFormat, int flags) {
		if (fiRecord == null) throw new NullPointerException("fiRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFIRecordEx(fiRecord.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(FMCRecord fmcRecord, int patronFormat, int flags) {
		if (fmcRecord == null) throw new NullPointerException("fmcRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFMCRecord(fmcRecord.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(FMRecord fmRecord, int patronFormat, int flags) {
		if (fmRecord == null) throw new NullPointerException("fmRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFMRecordEx(fmRecord.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	private static HNObject create(IIRecord iiRecord, int patronFormat, int flags) {
		if (iiRecord == null) throw new NullPointerException("iiRecord");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromIIRecordEx(iiRecord.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	/**
	 * Builds the record from serialized bytes in data through CbeffRecordCreateFromMemoryNEx,
	 * passing patronFormat and flags unchanged.
	 */
	private static HNObject create(NBuffer data, int patronFormat, int flags) {
		if (data == null) throw new NullPointerException("buffer");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NativeSizeByReference phResponse = new NativeSizeByReference();
		NResult.check(CbeffRecordCreateFromMemoryNEx(data.getHandle(), patronFormat, flags, phResponse, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	/**
	 * Same as the buffer variant, but the native side reads the record from a stream handle.
	 */
	private static HNObject create(NStream stream, int patronFormat, int flags) {
		if (stream == null) throw new NullPointerException("stream");
		HNObjectByReference phCbeffRecord = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromStreamEx(stream.getHandle(), patronFormat, flags, phCbeffRecord));
		return phCbeffRecord.getValue();
	}

	/**
	 * Wraps the returned handle as an NBuffer. handle is then cleared, so the finally block gives
	 * unref the handle only when fromHandle threw and nothing else holds it.
	 */
	public NBuffer getBdbBuffer() {
		HNObjectByReference phBdb = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbBuffer(getHandle(), phBdb));
		HNObject handle = phBdb.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns null when the native side reports no date. Otherwise the native long is converted
	 * with NTypes.toDate, which setBdbCreationDate reverses with NTypes.toNativeDate.
	 */
	public Date getBdbCreationDate() {
		LongByReference date = new LongByReference();
		BooleanByReference pfDateSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetBdbCreationDate(getHandle(), date, pfDateSpecified));
		return pfDateSpecified.getValue() ? NTypes.toDate(date.getValue(), false) : null;
	}

	/**
	 * Plain int with no specified flag, so it always yields a value once the native call succeeds.
	 */
	public int getBdbFormat() {
		IntByReference patronFormat = new IntByReference();
		NResult.check(CbeffRecordGetBdbFormat(getHandle(), patronFormat));
		return patronFormat.getValue();
	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	public NBuffer getBdbIndex() {
		HNObjectByReference phIndex = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbIndex(getHandle(), phIndex));
		HNObject handle = phIndex.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The return expression, including data.getObject(), is evaluated before the finally block
	 * disposes data. The interval is therefore read while the native structure is still valid, and
	 * data is released on both success and failure.
	 */
	public CBEFFTimeInterval getBdbValidityPeriod() {
		CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pfValidityPeriodSpecified = new BooleanByReference();
			NResult.check(CbeffRecordGetBdbValidityPeriod(getHandle(), data, pfValidityPeriodSpecified));
			return pfValidityPeriodSpecified.getValue() ? data.getObject() : null;
		} finally {
			data.dispose();
		}
	}

	/**
	 * The raw int code goes through CBEFFBiometricSubType.get. There is no specified flag, so this
	 * field is treated as always present.
	 */
	public CBEFFBiometricSubType getBiometricSubType() {
		IntByReference value = new IntByReference();
		NResult.check(CbeffRecordGetBiometricSubType(getHandle(), value));
		return CBEFFBiometricSubType.get(value.getValue());
	}

	/**
	 * CBEFFBiometricType.getSet expands the single int into an EnumSet; setBiometricType packs a
	 * set back with NTypes.getValue.
	 */
	public EnumSet<CBEFFBiometricType> getBiometricType() {
		IntByReference value = new IntByReference();
		NResult.check(CbeffRecordGetBiometricType(getHandle(), value));
		return CBEFFBiometricType.getSet(value.getValue());
	}

	/**
	 * Same null-when-unspecified conversion as getBdbCreationDate, applied to the record-level
	 * date.
	 */
	public Date getBirCreationDate() {
		LongByReference date = new LongByReference();
		BooleanByReference pfDateSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetBirCreationDate(getHandle(), date, pfDateSpecified));
		return pfDateSpecified.getValue() ? NTypes.toDate(date.getValue(), false) : null;

	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	public NBuffer getBirIndex() {
		HNObjectByReference phIndex = new HNObjectByReference();
		NResult.check(CbeffRecordGetBirIndex(getHandle(), phIndex));
		HNObject handle = phIndex.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same read-before-dispose order as getBdbValidityPeriod, for the record-level interval.
	 */
	public CBEFFTimeInterval getBirValidityPeriod() {
		CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pfValidityPeriodSpecified = new BooleanByReference();
			NResult.check(CbeffRecordGetBirValidityPeriod(getHandle(), data, pfValidityPeriodSpecified));
			return pfValidityPeriodSpecified.getValue() ? data.getObject() : null;
		} finally {
			data.dispose();
		}
	}

	/**
	 * Returns a boxed Integer so that null can mean "not specified". The int is boxed only on the
	 * specified branch.
	 */
	public Integer getCaptureDevice() {
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetCaptureDevice(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * Reads the byte as unsigned. A stored 0xFF becomes 255 rather than -1, and 0x80 becomes 128,
	 * which is why the result is widened to short.
	 */
	public short getCbeffVersion() {
		ByteByReference cbeffVersion = new ByteByReference();
		NResult.check(CbeffRecordGetCbeffVersion(getHandle(), cbeffVersion));
		return (short)(cbeffVersion.getValue() & 0xFF);
	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	public NBuffer getChallengeResponse() {
		HNObjectByReference phChallengeResponse = new HNObjectByReference();
		NResult.check(CbeffRecordGetChallengeResponse(getHandle(), phChallengeResponse));
		HNObject handle = phChallengeResponse.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getComparisonAlgorithm()
	{
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetComparisonAlgorithm(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getCompressionAlgorithm()
	{
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetCompressionAlgorithm(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * The native string is converted to a Java String as the return value, and only then freed in
	 * the finally block. The free also runs if the conversion throws.
	 */
	public String getCreator() {
		HNStringByReference creator = new HNStringByReference();
		NResult.check(CbeffRecordGetCreator(getHandle(), creator));
		try {
			return NTypes.toString(creator.getValue());
		} finally {
			NTypes.free(creator.getValue());
		}
	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	@Deprecated
	public NBuffer getFascnBuffer() {
		HNObjectByReference phFascn = new HNObjectByReference();
		NResult.check(CbeffRecordGetFascnBuffer(getHandle(), phFascn));
		HNObject handle = phFascn.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getFeatureExtractionAlgorithm() {
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetFeatureExtractionAlgorithm(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * Returns null when not specified. Otherwise the int code goes through
	 * CBEFFIntegrityOptions.get.
	 */
	public CBEFFIntegrityOptions getIntegrityOptions() {
		IntByReference value = new IntByReference();
		BooleanByReference pfIntegrityOptionsSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrityOptions(getHandle(), value, pfIntegrityOptionsSpecified));
		return pfIntegrityOptionsSpecified.getValue() ? CBEFFIntegrityOptions.get(value.getValue()) : null;
	}

	/**
	 * Narrows the inherited owner to CBEFFRecord. An owner of any other type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public CBEFFRecord getOwner() {
		return (CBEFFRecord) super.getOwner();
	}

	public int getPatronFormat() {
		IntByReference value = new IntByReference();
		NResult.check(CbeffRecordGetPatronFormat(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Unsigned read as in getCbeffVersion; a byte of 0xC8 yields 200.
	 */
	public short getPatronHeaderVersion() {
		ByteByReference patronHeaderVersion = new ByteByReference();
		NResult.check(CbeffRecordGetPatronHeaderVersion(getHandle(), patronHeaderVersion));
		return (short)(patronHeaderVersion.getValue() & 0xFF);
	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	public NBuffer getPayLoad() {
		HNObjectByReference phPayload = new HNObjectByReference();
		NResult.check(CbeffRecordGetPayload(getHandle(), phPayload));
		HNObject handle = phPayload.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Always present: the code goes through CBEFFProcessedLevel.get with no specified flag.
	 */
	public CBEFFProcessedLevel getProcessedLevel() {
		IntByReference value = new IntByReference();
		NResult.check(CbeffRecordGetProcessedLevel(getHandle(), value));
		return CBEFFProcessedLevel.get(value.getValue());
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getProduct()
	{
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetProduct(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * Always present: the code goes through CBEFFPurpose.get with no specified flag.
	 */
	public CBEFFPurpose getPurpose() {
		IntByReference value = new IntByReference();
		NResult.check(CbeffRecordGetPurpose(getHandle(), value));
		return CBEFFPurpose.get(value.getValue());
	}

	/**
	 * Null when unspecified. Otherwise the byte is read unsigned, so a stored 0xC8 comes back as
	 * 200, not -56, matching the range setQuality accepts.
	 */
	public Short getQuality()
	{
		ByteByReference quality = new ByteByReference();
		BooleanByReference pfQualitySpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetQuality(getHandle(), quality, pfQualitySpecified));
		return pfQualitySpecified.getValue() ? (short)(quality.getValue() & 0xFF) : null;
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getQualityAlgorithm() {
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetQualityAlgorithm(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	/**
	 * Returns the live collection rather than a snapshot. Adds, removes and sets made through it
	 * go straight to the native record through the CbeffRecord* record functions.
	 */
	public CBEFFRecord$RecordCollection getRecords() {
		return records;
	}

	/**
	 * Same wrap-then-release-on-failure handling as getBdbBuffer.
	 */
	public NBuffer getSbBuffer() {
		HNObjectByReference phSb = new HNObjectByReference();
		NResult.check(CbeffRecordGetSbBuffer(getHandle(), phSb));
		HNObject handle = phSb.getValue();
		try {
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same specified-flag-to-null mapping as getCaptureDevice.
	 */
	public Integer getSbFormat() {
		IntByReference value = new IntByReference();
		BooleanByReference pfSpecified = new BooleanByReference();
		NResult.check(CbeffRecordGetSbFormat(getHandle(), value, pfSpecified));
		return pfSpecified.getValue() ? value.getValue() : null;
	}

	public boolean isEncryption() {
		BooleanByReference encryption = new BooleanByReference();
		NResult.check(CbeffRecordGetEncryption(getHandle(), encryption));
		return encryption.getValue();
	}

	public boolean isIntegrity() {
		BooleanByReference integrity = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrity(getHandle(), integrity));
		return integrity.getValue();
	}

	/**
	 * This buffer setter, like those for the BDB index, BIR index, challenge response, FASC-N,
	 * payload and SB, throws NullPointerException for null before any native call, so a null value
	 * never reaches the library.
	 */
	public void setBdbBuffer(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * For null, a null pointer is sent instead of a date reference. Otherwise the Date is
	 * converted to the native long with NTypes.toNativeDate.
	 */
	public void setBdbCreationDate(Date value) {
		LongByReference pValue = value == null ? null : new LongByReference(NTypes.toNativeDate(value, false));
		NResult.check(CbeffRecordSetBdbCreationDate(getHandle(), pValue));
	}

	public void setBdbFormat(int value) {
		NResult.check(CbeffRecordSetBdbFormat(getHandle(), value));
	}

	public void setBdbIndex(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbIndex(getHandle(), value.getHandle()));
	}

	/**
	 * A null interval is passed as a null structure pointer. Otherwise the value is written into a
	 * temporary CBEFFTimeIntervalData, which is disposed after the native call whether the call
	 * succeeds or throws.
	 */
	public void setBdbValidityPeriod(CBEFFTimeInterval value) {
		if (value == null) {
			NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
			try {
				pValue.setObject(value);

				NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), pValue));
			} finally {
				pValue.dispose();
			}
		}
	}

	/**
	 * Null is rejected before the native call; only the enum's int code reaches the library.
	 */
	public void setBiometricSubType(CBEFFBiometricSubType value) {
		if (value == null) throw new NullPointerException("biometricSubType");
		NResult.check(CbeffRecordSetBiometricSubType(getHandle(), value.getValue()));
	}

	/**
	 * NTypes.getValue packs the set into the single int the native setter takes, the reverse of
	 * getBiometricType.
	 */
	public void setBiometricType(EnumSet<CBEFFBiometricType> value) {
		if (value == null) throw new NullPointerException("biometricType");
		NResult.check(CbeffRecordSetBiometricType(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Same null-pointer-or-converted-date handling as setBdbCreationDate.
	 */
	public void setBirCreationDate(Date value) {
		LongByReference pValue = value == null ? null : new LongByReference(NTypes.toNativeDate(value, false));
		NResult.check(CbeffRecordSetBirCreationDate(getHandle(), pValue));
	}

	public void setBirIndex(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBirIndex(getHandle(), value.getHandle()));
	}

	/**
	 * Same temporary-structure handling as setBdbValidityPeriod, for the record-level interval.
	 */
	public void setBirValidityPeriod(CBEFFTimeInterval value) {
		if (value == null) {
			NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData pValue = new CBEFFTimeIntervalData();
			try {
				pValue.setObject(value);

				NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), pValue));
			} finally {
				pValue.dispose();
			}
		}
	}

	/**
	 * For null, a null pointer is sent for the optional field. Otherwise the value is unboxed into
	 * a new IntByReference. The other Integer setters follow the same pattern.
	 */
	public void setCaptureDevice(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetCaptureDevice(getHandle(), pValue));
	}

	public void setChallengeResponse(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetChallengeResponse(getHandle(), value.getHandle()));
	}

	public void setComparisonAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetComparisonAlgorithm(getHandle(), pValue));
	}

	public void setCompressionAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetCompressionAlgorithm(getHandle(), pValue));
	}

	/**
	 * The Java string is wrapped in a native string only for the duration of the call. The wrapper
	 * is disposed in the finally block, even when NResult.check throws.
	 */
	public void setCreator(String value) {
		NStringWrapper creator = new NStringWrapper(value);
		try {
			NResult.check(CbeffRecordSetCreator(getHandle(), creator.getHandle()));
		} finally {
			creator.dispose();
		}
	}

	public void setEncryption(boolean value) {
		NResult.check(CbeffRecordSetEncryption(getHandle(), value));
	}

	public void setFascnBuffer(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetFascnBuffer(getHandle(), value.getHandle()));
	}

	public void setFeatureExtractionAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetFeatureExtractionAlgorithm(getHandle(), pValue));
	}

	public void setIntegrity(boolean value) {
		NResult.check(CbeffRecordSetIntegrity(getHandle(), value));
	}

	/**
	 * For null, a null pointer is sent. Otherwise the enum's int code is passed by reference,
	 * mirroring getIntegrityOptions.
	 */
	public void setIntegrityOptions(CBEFFIntegrityOptions value) {
		IntByReference pValue = value == null ? null : new IntByReference(value.getValue());
		NResult.check(CbeffRecordSetIntegrityOptions(getHandle(), pValue));
	}

	public void setPayLoad(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetPayload(getHandle(), value.getHandle()));
	}

	/**
	 * No explicit null check, so a null value throws NullPointerException at value.getValue()
	 * before the native call. setPurpose behaves the same way.
	 */
	public void setProcessedLevel(CBEFFProcessedLevel value) {
		NResult.check(CbeffRecordSetProcessedLevel(getHandle(), value.getValue()));
	}

	public void setProduct(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetProduct(getHandle(), pValue));
	}

	public void setPurpose(CBEFFPurpose value) {
		NResult.check(CbeffRecordSetPurpose(getHandle(), value.getValue()));
	}

	/**
	 * Values outside 0..255 are rejected before the narrowing cast. Within range, the (byte) cast
	 * keeps the low 8 bits, so 200 is sent as -56 (0xC8) and getQuality reads it back as 200. For
	 * null, a null pointer is sent.
	 */
	public void setQuality(Short value) {
		if (value != null && (value < 0 || value > 255)) {
			throw new IllegalArgumentException("quality must be in range [0..255].");
		}
		ByteByReference pValue = value == null ? null : new ByteByReference((byte)value.shortValue());
		NResult.check(CbeffRecordSetQuality(getHandle(), pValue));
	}

	public void setQualityAlgorithm(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetQualityAlgorithm(getHandle(), pValue));
	}

	public void setSbBuffer(NBuffer value) {
		if (value == null) throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetSbBuffer(getHandle(), value.getHandle()));
	}

	public void setSbFormat(Integer value) {
		IntByReference pValue = value == null ? null : new IntByReference(value);
		NResult.check(CbeffRecordSetSbFormat(getHandle(), pValue));
	}

	/**
	 * Uses options 0.
	 */
	public BERTLV toBERTLV() {
		return toBERTLV(0);
	}

	/**
	 * Encodes the record as BER-TLV in the library and wraps the resulting handle. If fromHandle
	 * throws, value is still set and is given to unref in the finally block.
	 */
	public BERTLV toBERTLV(int options) {
		HNObjectByReference phTlv = new HNObjectByReference();
		NResult.check(CbeffRecordToBerTlv(getHandle(), options, phTlv));
		HNObject value = phTlv.getValue();
		try {
			BERTLV tlv = fromHandle(value, BERTLV.class);
			value = null;
			return tlv;
		} finally {
			unref(value);
		}
	}

}
