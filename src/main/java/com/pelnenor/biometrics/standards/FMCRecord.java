/*
 * Wraps a native record of minutiae, cores, deltas and neighbor data, held behind an HNObject
 * handle, and exposes its properties, conversions and element lists through JNA calls bound in the
 * static initializer. Each public constructor hands its arguments to a private static create
 * overload. That overload calls one of the native FMCRecordCreate* functions and passes the new
 * handle to the package-private handle constructor. Minutiae, cores and deltas are read and edited
 * through nested collection classes, and each operation that does not throw
 * UnsupportedOperationException goes to a native function on the owner's handle. Per-minutia
 * neighbor data is reached through two fixed-size array collections layered on the minutia
 * collection, and these support only reads and writes of single slots. Each native call returns an
 * int status, which NResult.check turns into an exception.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * Apart from the five collection views, all state lives in the native object; getters such as
 * getStandard, getVersion and getImpressionType query it on each call rather than caching a value.
 */
public class FMCRecord extends NObject implements Cloneable {

	static {
		// Binds the native methods declared in this class to the biometrics library through JNA
		// direct mapping, so it has to run before any of them is called.
		Native.register(FMCRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with NTypeMap. The typeOf callback asks the native side for the
		// type handle, and the fromHandle factory wraps a native-supplied handle as an FMCRecord
		// with incRef false, whereas the public constructors pass true. The trailing classes are
		// further arguments to the same registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeReference) {
				return FMCRecordTypeOf(typeReference);
			}
		}, FMCRecord.class,  new FromHandle() {
			@Override
			public NObject fromHandle(HNObject pRecord) {
				return new FMCRecord(pRecord, false);
			}
		}, BDIFTypes.class, FMRMinutia.class, FMRCore.class, FMRDelta.class, NFRecord.class);
	}

	/**
	 * Bit flags given as the int flags argument and combined with bitwise OR. They are blank
	 * finals assigned in the static block below rather than constant expressions, so they are not
	 * compile-time constants and cannot serve as switch case labels.
	 */
	public static final int FLAG_SKIP_CORES;
	public static final int FLAG_SKIP_DELTAS;
	public static final int FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS;
	public static final int FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS;
	public static final int FLAG_SKIP_RIDGE_COUNTS;
	public static final int FLAG_SKIP_SINGULAR_POINTS;
	public static final int FLAG_SKIP_IMPRESSION_TYPE;
	public static final int FLAG_SKIP_VENDOR_DATA;
	public static final int FLAG_SKIP_STANDARD_EXTENDED_DATA;
	public static final int FLAG_SKIP_ALL_EXTENDED_DATA;
	public static final int FLAG_USE_BIOMETRIC_DATA_TEMPLATE;
	public static final int FLAG_USE_STANDARD_BIOMETRIC_DATA_OBJECTS;

	/**
	 * Paired lower and upper bounds for the enroll and verify cases, set below to 16..60 and
	 * 12..60, so only the minimums differ.
	 */
	public static final int DEFAULT_MIN_ENROLL_MC;
	public static final int DEFAULT_MIN_VERIFY_MC;
	public static final int DEFAULT_MAX_ENROLL_MC;
	public static final int DEFAULT_MAX_VERIFY_MC;

	/**
	 * Version values passed as the version argument of the constructors. VERSION_ISO_CURRENT is
	 * assigned the same NVersion instance as VERSION_ISO_30.
	 */
	public static final NVersion VERSION_ISO_20;
	public static final NVersion VERSION_ISO_30;
	public static final NVersion VERSION_ISO_CURRENT;

	static {
		FLAG_SKIP_CORES = 1 << 10;
		FLAG_SKIP_DELTAS = 1 << 11;
		FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS = 1 << 8;
		FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS = 1 << 9;
		// 256 | 512 = 768, the two neighbor ridge-count bits together.
		FLAG_SKIP_RIDGE_COUNTS = FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS | FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS;
		// 3 << 10 is 3072, which equals FLAG_SKIP_CORES (1024) | FLAG_SKIP_DELTAS (2048), so this
		// one flag sets both the core and delta skip bits.
		FLAG_SKIP_SINGULAR_POINTS = 3 << 10;
		FLAG_SKIP_IMPRESSION_TYPE = 1 << 12;
		FLAG_SKIP_VENDOR_DATA = 1 << 13;
		// 1024 | 2048 | 768 | 4096 = 7936, which is every skip bit except vendor data; adding
		// FLAG_SKIP_VENDOR_DATA (8192) on the next line gives 16128.
		FLAG_SKIP_STANDARD_EXTENDED_DATA = FLAG_SKIP_CORES | FLAG_SKIP_DELTAS | FLAG_SKIP_RIDGE_COUNTS | FLAG_SKIP_IMPRESSION_TYPE;
		FLAG_SKIP_ALL_EXTENDED_DATA = FLAG_SKIP_STANDARD_EXTENDED_DATA | FLAG_SKIP_VENDOR_DATA;
		// Bits 25 and 26 (33554432 and 67108864) lie above the skip bits, which span 256..8192, so
		// either can be OR'ed with any skip combination without overlap.
		FLAG_USE_BIOMETRIC_DATA_TEMPLATE = 1 << 25;
		FLAG_USE_STANDARD_BIOMETRIC_DATA_OBJECTS = 1 << 26;

		DEFAULT_MIN_ENROLL_MC = 16;
		DEFAULT_MAX_ENROLL_MC = 60;
		DEFAULT_MIN_VERIFY_MC = 12;
		DEFAULT_MAX_VERIFY_MC = 60;

		VERSION_ISO_20 = new NVersion(2, 0);
		VERSION_ISO_30 = new NVersion(3, 0);
		VERSION_ISO_CURRENT = VERSION_ISO_30;
	}

	/**
	 * Field initializers run after the superclass constructor returns, in textual order. The
	 * minutiae field must therefore stay declared before the two neighbor collections, which
	 * receive it as their parent; moved below them, it would still be null when they are built.
	 */
	private MinutiaCollection minutiae = new MinutiaCollection(this);

	private MinutiaFourNeighborsCollection minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);

	private MinutiaEightNeighborsCollection minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);

	private CoreCollection cores = new CoreCollection(this);

	private DeltaCollection deltas = new DeltaCollection(this);

	/**
	 * Core view over the native record. Indexed insert, set, get, remove, bulk read, capacity,
	 * count, clear and append-with-index map to FMCRecord*Core* natives. The plain add(item),
	 * range removal, bulk read into a caller array, the object-to-collection transform and change
	 * notification all throw UnsupportedOperationException.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		protected CoreCollection(FMCRecord owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		/**
		 * These three answers tell the base class which variants are backed here: getAllOutNative
		 * and addWithOutIndexNative are implemented, getAllNative is not.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData core, IntByReference index) {
			return FMCRecordAddCore(handle, core, index);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRCoreData item) {
			return FMCRecordInsertCore(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRCoreData item) {
			return FMCRecordSetCore(handle, index, item);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRCoreData item) {
			return FMCRecordGetCore(handle, index, item);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			return FMCRecordGetCores(handle, array, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> itemArray, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FMCRecordSetCoreCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FMCRecordGetCoreCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FMCRecordGetCoreCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearCores(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Same mapping as CoreCollection, but over FMRDeltaData and the FMCRecord*Delta* natives; the
	 * same operations are supported and the same ones throw.
	 */
	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		protected DeltaCollection(FMCRecord owner) {
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData delta, IntByReference index) {
			return FMCRecordAddDelta(handle, delta, index);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRDeltaData item) {
			return FMCRecordInsertDelta(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRDeltaData item) {
			return FMCRecordSetDelta(handle, index, item);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRDeltaData item) {
			return FMCRecordGetDelta(handle, index, item);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			return FMCRecordGetDeltas(handle, array, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> itemArray, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FMCRecordSetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FMCRecordGetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FMCRecordGetDeltaCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearDeltas(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Mirrors CoreCollection for FMRMinutiaData. It is also the parent of both neighbor
	 * collections, which address neighbors by an index into this list.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMCRecord owner) {
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData minutia, IntByReference index) {
			return FMCRecordAddMinutia(handle, minutia, index);
		}

		@Override
		protected int addNative(HNObject handle, FMRMinutiaData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRMinutiaData item) {
			return FMCRecordInsertMinutia(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRMinutiaData item) {
			return FMCRecordSetMinutia(handle, index, item);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRMinutiaData item) {
			return FMCRecordGetMinutia(handle, index, item);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			return FMCRecordGetMinutiae(handle, array, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> itemArray, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveMinutiaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FMCRecordSetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FMCRecordGetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return FMCRecordGetMinutiaCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecordClearMinutiae(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Two-level view in which the first index picks a minutia of the parent collection and the
	 * second picks one of its eight neighbor slots. Only single-slot get and set and the
	 * per-minutia bulk read reach native code; every structural change throws
	 * UnsupportedOperationException.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<
			BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaEightNeighborsCollection(FMCRecord owner, MinutiaCollection parent) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parent);
		}

		/**
		 * Answers without a native call and returns 0 as its status, so the per-minutia size is 8
		 * for any index.
		 */
		@Override
		protected int sizeNative(HNObject handle, int index, IntByReference size) {
			// Every minutia has exactly eight neighbor slots.
			size.setValue(8);
			return 0;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData neighbor, IntByReference neighborIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData item) {
			return FMCRecordSetMinutiaEightNeighbor(handle, minutiaIndex, neighborIndex, item);
		}

		@Override
		protected int getNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData item) {
			return FMCRecordGetMinutiaEightNeighbor(handle, minutiaIndex, neighborIndex, item);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaIndex, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int minutiaIndex, PointerByReference array, IntByReference count) {
			return FMCRecordGetMinutiaEightNeighbors(handle, minutiaIndex, array, count);
		}

		@Override
		protected int getAllNative(HNObject handle, int minutiaIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> itemArray, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaIndex, int neighborIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaIndex, int neighborIndex, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaIndex) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Same shape as the eight-neighbor collection, but with four slots per minutia and backed by
	 * the FourNeighbor natives; both use the same minutia collection as parent.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<
			BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaFourNeighborsCollection(FMCRecord owner, MinutiaCollection parent) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parent);
		}

		/**
		 * Fixed at 4 for every minutia index, so for minutia 0 the valid neighborIndex values are
		 * 0..3.
		 */
		@Override
		protected int sizeNative(HNObject handle, int index, IntByReference size) {
			// Every minutia has exactly four neighbor slots.
			size.setValue(4);
			return 0;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData neighbor, IntByReference neighborIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData neighbor) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData neighbor) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData item) {
			return FMCRecordSetMinutiaFourNeighbor(handle, minutiaIndex, neighborIndex, item);
		}

		@Override
		protected int getNative(HNObject handle, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData item) {
			return FMCRecordGetMinutiaFourNeighbor(handle, minutiaIndex, neighborIndex, item);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaIndex, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int minutiaIndex, PointerByReference array, IntByReference count) {
			return FMCRecordGetMinutiaFourNeighbors(handle, minutiaIndex, array, count);
		}

		@Override
		protected int getAllNative(HNObject handle, int minutiaIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> itemArray, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaIndex, int neighborIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaIndex, int neighborIndex, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaIndex) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Reads the native type handle, checks the status and wraps the handle as an NType. If
	 * wrapping throws, the handle is released before the exception is rethrown, so the native
	 * reference is not lost.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeReference = new HNObjectByReference();
		NResult.check(FMCRecordTypeOf(typeReference));
		HNObject type = typeReference.getValue();
		try {
			return fromHandle(type, true, true, NType.class);
		} catch (Throwable th) {
			unref(type);
			throw th;
		} finally {
			unref(null);
		}
	}

	/**
	 * Follows the same handle-to-NType steps as nativeTypeOf, for the minutia format type.
	 */
	public static NType fmcrMinutiaFormatNativeTypeOf() {
		HNObjectByReference typeReference = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(typeReference));
		HNObject type = typeReference.getValue();
		try {
			return fromHandle(type, true, true, NType.class);
		} catch (Throwable th) {
			unref(type);
			throw th;
		} finally {
			unref(null);
		}
	}

	/**
	 * A null nfRecord throws NullPointerException before any native call. A null standard, version
	 * or minutiaFormat also fails with NullPointerException, from its getValue call, before the
	 * native call. NTypes.getValue folds the order set into the single int that the native
	 * function takes.
	 */
	private static HNObject create(NFRecord nfRecord, BDIFStandard standard, NVersion version,
			FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaOrder, int flags) {
		if (nfRecord == null) throw new NullPointerException("nfRecord");
		HNObjectByReference recordReference = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromNFRecord(nfRecord.getHandle(), standard.getValue(), version.getValue(),
				minutiaFormat.getValue(), NTypes.getValue(minutiaOrder), flags, recordReference));
		return recordReference.getValue();
	}

	/**
	 * Converts an existing NFRecord with flags 0.
	 */
	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat,
			EnumSet<FMCRMinutiaOrder> minutiaOrder) {
		this(nfRecord, standard, version, minutiaFormat, minutiaOrder, 0);
	}

	/**
	 * The handle from create is wrapped with incRef true, as in each public constructor here.
	 */
	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat,
			EnumSet<FMCRMinutiaOrder> minutiaOrder, int flags) {
		this(create(nfRecord, standard, version, minutiaFormat, minutiaOrder, flags), true);
	}

	/**
	 * Creates a record from format settings alone, with no source record or buffer; its content is
	 * added through the collections.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		HNObjectByReference recordReference = new HNObjectByReference();
		NResult.check(FMCRecordCreate(standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, recordReference));
		return recordReference.getValue();
	}

	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(standard, version, minutiaFormat, 0);
	}

	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Builds a new native record from srcRecord under the given standard, version and format;
	 * srcRecord is passed only by its handle and remains a separate object.
	 */
	private static HNObject create(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		if (srcRecord == null) throw new NullPointerException("srcRecord");
		HNObjectByReference recordReference = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromFMCRecord(srcRecord.getHandle(), standard.getValue(), version.getValue(),
				minutiaFormat.getValue(), flags, recordReference));
		return recordReference.getValue();
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(srcRecord, standard, version, minutiaFormat, 0);
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(srcRecord, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Parses the record from an NBuffer, identified by its handle.
	 */
	private static HNObject create(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference recordReference = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(FMCRecordCreateFromMemoryN(buffer.getHandle(), standard.getValue(), version.getValue(),
				minutiaFormat.getValue(), flags, size, recordReference));
		return recordReference.getValue();
	}

	/**
	 * Delegates with flags 0 to the NBuffer constructor that takes flags.
	 */
	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(buffer, standard, version, minutiaFormat, 0);
	}

	/**
	 * Wraps an existing native handle. The public constructors call it with incRef true, and the
	 * NTypeMap factory calls it with false.
	 */
	FMCRecord(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Passes buffer.remaining() as the size, so the native reader sees the bytes from the current
	 * position to the limit.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference recordReference = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// The finally block runs whether or not NResult.check throws. For example, with position
		// 10 and 200 bytes reported consumed, the position becomes 210, which leaves any following
		// data ready for the next read.
		try {
			NResult.check(FMCRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), standard.getValue(), version.getValue(),
					minutiaFormat.getValue(), flags, size, recordReference));
			return recordReference.getValue();
		} finally {
			// Advance past the bytes consumed by the native reader.
			buffer.position(buffer.position() + size.getValue().intValue());
		}
	}

	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(buffer, standard, version, minutiaFormat, flags), true);
	}

	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(buffer, standard, version, minutiaFormat, 0);
	}

	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(buffer, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Native creators. Each returns a status and writes the new handle into record; version is the
	 * short taken from NVersion.getValue.
	 */
	private static native int FMCRecordCreate(int standard, short version, int minutiaFormat, int flags, HNObjectByReference record);
	private static native int FMCRecordCreateFromMemoryN(HNObject buffer, int standard, short version,
			int minutiaFormat, int flags, NativeSizeByReference offset, HNObjectByReference record);
	private static native int FMCRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int standard,
			short version, int minutiaFormat, int flags, NativeSizeByReference offset, HNObjectByReference record);
	private static native int FMCRecordCreateFromNFRecord(HNObject nfRecord, int standard, short version,
			int minutiaFormat, int minutiaOrder, int flags, HNObjectByReference record);
	private static native int FMCRecordCreateFromFMCRecord(HNObject srcRecord, int standard, short version,
			int minutiaFormat, int flags, HNObjectByReference record);

	/**
	 * Used by the NTypeMap callback in the static initializer and by nativeTypeOf.
	 */
	static native int FMCRecordTypeOf(HNObjectByReference typeReference);

	/**
	 * Converts with flags 0.
	 */
	public NFRecord toNFRecord() {
		return toNFRecord(0);
	}

	/**
	 * Returns a separate NFRecord built from the native result. If wrapping fails, its handle is
	 * released before the exception propagates.
	 */
	public NFRecord toNFRecord(int flags) {
		HNObjectByReference nfRecord = new HNObjectByReference();
		NResult.check(FMCRecordToNFRecord(getHandle(), flags, nfRecord));
		HNObject handle = nfRecord.getValue();
		try {
			return fromHandle(handle, NFRecord.class);
		} catch (Throwable th) {
			unref(handle);
			throw th;
		} finally {
			unref(null);
		}
	}

	private static native int FMCRecordToNFRecord(HNObject record, int flags, HNObjectByReference handle);

	/**
	 * Produces a BERTLV object under the given flags, following the same check, wrap and
	 * release-on-failure steps as toNFRecord.
	 */
	public BERTLV toBERTLV(int flags) {
		HNObjectByReference nfRecord = new HNObjectByReference();
		NResult.check(FMCRecordToBerTlv(getHandle(), flags, nfRecord));
		HNObject handle = nfRecord.getValue();
		try {
			return fromHandle(handle, BERTLV.class);
		} catch (Throwable th) {
			unref(handle);
			throw th;
		} finally {
			unref(null);
		}
	}

	private static native int FMCRecordToBerTlv(HNObject record, int flags, HNObjectByReference bertlvHandle);

	/**
	 * Returns the same CoreCollection instance on every call; its operations act on this record's
	 * native data directly.
	 */
	public CoreCollection getCores() {
		return cores;
	}

	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Queries the native int on each call and maps it to the enum through
	 * BDIFFPImpressionType.get.
	 */
	public BDIFFPImpressionType getImpressionType() {
		IntByReference impressionType = new IntByReference();
		NResult.check(FMCRecordGetImpressionType(getHandle(), impressionType));
		return BDIFFPImpressionType.get(impressionType.getValue());
	}

	private static native int FMCRecordGetImpressionType(HNObject record, IntByReference impressionType);

	public FMCRMinutiaFormat getMinutiaFormat() {
		IntByReference minutiaFormat = new IntByReference();
		NResult.check(FMCRecordGetMinutiaFormat(getHandle(), minutiaFormat));
		return FMCRMinutiaFormat.get(minutiaFormat.getValue());
	}

	/**
	 * Native type lookup used by fmcrMinutiaFormatNativeTypeOf.
	 */
	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference typeReference);

	private static native int FMCRecordGetMinutiaFormat(HNObject record, IntByReference minutiaFormat);

	/**
	 * Minutia view; it is also the parent of both neighbor collections returned below.
	 */
	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		return minutiaeEightNeighbors;
	}

	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		return minutiaeFourNeighbors;
	}

	public BDIFStandard getStandard() {
		IntByReference standard = new IntByReference();
		NResult.check(FMCRecordGetStandard(getHandle(), standard));
		return BDIFStandard.get(standard.getValue());
	}

	/**
	 * Wraps the native vendor data handle as a BERTLV, releasing the handle if wrapping fails, as
	 * the other handle-returning methods do.
	 */
	public BERTLV getVendorData() {
		HNObjectByReference vendorData = new HNObjectByReference();
		NResult.check(FMCRecordGetVendorData(getHandle(), vendorData));
		HNObject handle = vendorData.getValue();
		try {
			return fromHandle(handle, BERTLV.class);
		} catch (Throwable th) {
			unref(handle);
			throw th;
		} finally {
			unref(null);
		}
	}

	/**
	 * The native version arrives as a short and is rebuilt with the NVersion(short) constructor. A
	 * new object is made on each call, so an identity comparison with VERSION_ISO_30 is false.
	 */
	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		NResult.check(FMCRecordGetVersion(getHandle(), version));
		return new NVersion(version.getValue());
	}

	/**
	 * A null impressionType throws NullPointerException from getValue before the native call.
	 */
	public void setImpressionType(BDIFFPImpressionType impressionType) {
		NResult.check(FMCRecordSetImpressionType(getHandle(), impressionType.getValue()));
	}

	private static native int FMCRecordSetImpressionType(HNObject record, int impressionType);

	private static native int FMCRecordSetVendorData(HNObject record, HNObject vendorData);

	/**
	 * Only the handle of vendorData is passed; a null argument throws NullPointerException before
	 * the native call.
	 */
	public void setVendorData(BERTLV vendorData) {
		NResult.check(FMCRecordSetVendorData(getHandle(), vendorData.getHandle()));
	}

	private static native int FMCRecordSortMinutiae(HNObject record, int minutiaOrder);

	/**
	 * Reorders the native minutia list by the criteria in minutiaOrder, which NTypes.getValue
	 * folds into one int.
	 */
	public void sortMinutiae(EnumSet<FMCRMinutiaOrder> minutiaOrder) {
		NResult.check(FMCRecordSortMinutiae(getHandle(), NTypes.getValue(minutiaOrder)));
	}

	private static native int FMCRecordGetStandard(HNObject record, IntByReference standard);

	private native static int FMCRecordGetVendorData(HNObject pRecord, HNObjectByReference bertlvPRecord);

	private static native int FMCRecordGetVersion(HNObject record, ShortByReference version);

	/**
	 * Element natives used by the nested collections. Each takes the record handle first and
	 * returns a status code.
	 */
	native static int FMCRecordInsertCore(HNObject pRecord, int index, FMRCoreData core);

	native static int FMCRecordInsertDelta(HNObject pRecord, int index, FMRDeltaData delta);

	native static int FMCRecordInsertMinutia(HNObject pRecord, int index, FMRMinutiaData minutiae);

	native static int FMCRecordRemoveCoreAt(HNObject pRecord, int index);

	native static int FMCRecordRemoveDeltaAt(HNObject pRecord, int index);

	native static int FMCRecordRemoveMinutiaAt(HNObject pRecord, int index);

	/**
	 * Append variants, which return the position of the new element through index.
	 */
	native static int FMCRecordAddCore(HNObject pRecord, FMRCoreData core, IntByReference index);

	native static int FMCRecordAddDelta(HNObject pRecord, FMRDeltaData delta, IntByReference index);

	native static int FMCRecordAddMinutia(HNObject pRecord, FMRMinutiaData minutia, IntByReference index);

	native static int FMCRecordSetCore(HNObject pRecord, int index, FMRCoreData core);

	native static int FMCRecordSetDelta(HNObject pRecord, int index, FMRDeltaData delta);

	native static int FMCRecordSetMinutia(HNObject pRecord, int index, FMRMinutiaData minutia);

	native static int FMCRecordGetCore(HNObject pRecord, int index, FMRCoreData pC);

	native static int FMCRecordGetDelta(HNObject pRecord, int index, FMRDeltaData pD);

	native static int FMCRecordGetMinutia(HNObject pRecord, int index, FMRMinutiaData pM);

	/**
	 * Bulk reads, in which the native side sets the pointer to its element array and sets the
	 * count alongside it.
	 */
	native static int FMCRecordGetCores(HNObject pRecord, PointerByReference pC, IntByReference piC);

	native static int FMCRecordGetDeltas(HNObject pRecord, PointerByReference pD, IntByReference piD);

	native static int FMCRecordGetMinutiae(HNObject pRecord, PointerByReference pM, IntByReference piM);

	native static int FMCRecordGetCoreCapacity(HNObject pRecord, IntByReference piC);

	native static int FMCRecordGetDeltaCapacity(HNObject pRecord, IntByReference piD);

	native static int FMCRecordGetMinutiaCapacity(HNObject pRecord, IntByReference piM);

	native static int FMCRecordGetCoreCount(HNObject pRecord, IntByReference piC);

	native static int FMCRecordGetDeltaCount(HNObject pRecord, IntByReference piD);

	native static int FMCRecordGetMinutiaCount(HNObject pRecord, IntByReference piM);

	/**
	 * Per-minutia neighbor bulk reads for MinutiaFourNeighborsCollection and
	 * MinutiaEightNeighborsCollection.
	 */
	native static int FMCRecordGetMinutiaFourNeighbors(HNObject pRecord, int minutiaIndex, PointerByReference neighbors, IntByReference piNb);

	native static int FMCRecordGetMinutiaEightNeighbors(HNObject pRecord, int minutiaIndex, PointerByReference neighbors, IntByReference piNb);

	native static int FMCRecordSetCoreCapacity(HNObject pRecord, int iC);

	native static int FMCRecordSetDeltaCapacity(HNObject pRecord, int iD);

	native static int FMCRecordSetMinutiaCapacity(HNObject pRecord, int iM);

	native static int FMCRecordClearCores(HNObject pRecord);

	native static int FMCRecordClearDeltas(HNObject pRecord);

	native static int FMCRecordClearMinutiae(HNObject pRecord);

	/**
	 * Single-slot neighbor access, where minutiaIndex selects the minutia, nbIndex the slot, and
	 * pN is filled or read in place.
	 */
	static native int FMCRecordGetMinutiaFourNeighbor(HNObject pRecord, int minutiaIndex, int nbIndex, BDIFFPMinutiaNeighborData pN);

	static native int FMCRecordGetMinutiaEightNeighbor(HNObject pRecord, int minutiaIndex, int nbIndex, BDIFFPMinutiaNeighborData pN);

	static native int FMCRecordSetMinutiaFourNeighbor(HNObject pRecord, int minutiaIndex, int nbIndex, BDIFFPMinutiaNeighborData pN);

	static native int FMCRecordSetMinutiaEightNeighbor(HNObject pRecord, int minutiaIndex, int nbIndex, BDIFFPMinutiaNeighborData pN);

}
