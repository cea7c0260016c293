/*
 * Wraps a native fingerprint record handle as an NObject. Each scalar getter makes one native call
 * into a ShortByReference, passes the status code to NResult.check and widens the result to int.
 * The five collection fields are built once per wrapper from this record, and their overridden
 * hooks forward to the static NFRecord natives with the handle they receive. The neighbor
 * collection also takes the minutia collection as its base, and its natives address neighbors by
 * minutia index. Hooks with no native behind them throw UnsupportedOperationException, including
 * both change-notification hooks of every collection.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFCoreData;
import com.pelnenor.biometrics.jna.NFDeltaData;
import com.pelnenor.biometrics.jna.NFDoubleCoreData;
import com.pelnenor.biometrics.jna.NFMinutiaData;
import com.pelnenor.biometrics.jna.NFMinutiaNeighborData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Fingerprint record: the size and resolution of the image it was extracted from, and live
 * collections of its minutiae, minutia neighbors, cores, deltas and double cores. Edits made
 * through the collections go straight to the native record.
 */
public class NFRecord extends NObject {

	static {
		// Reading NBiometrics.NATIVE_LIBRARY initializes NBiometrics, so a failed library load
		// there leaves this class unable to initialize as well.
		Native.register(NFRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type with a factory that wraps handles as NFRecord. NBiometricTypes
		// registers the enums and structures the record uses.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				// The int result of the native type query is handed back unchanged.
				return NFRecordTypeOf(typeRef);
			}
		}, NFRecord.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers made by this factory get takeOwnership false, which NObject receives
				// through the constructor below.
				return new NFRecord(handle, false);
			}
		}, NBiometricTypes.class);
	}

	static native int NFRecordTypeOf(HNObjectByReference typeRef);

	/**
	 * Each getter native writes a 16-bit field into the ShortByReference and returns a status
	 * code, which the getters pass to NResult.check.
	 */
	private static native int NFRecordGetWidth(HNObject handle, ShortByReference value);
	private static native int NFRecordGetHeight(HNObject handle, ShortByReference value);
	private static native int NFRecordGetHorzResolution(HNObject handle, ShortByReference value);
	private static native int NFRecordGetVertResolution(HNObject handle, ShortByReference value);

	/**
	 * The package-visible natives back the collections below.
	 */
	static native int NFRecordAddMinutia(HNObject handle, NFMinutiaData value, IntByReference index);
	static native int NFRecordClearMinutiae(HNObject handle);
	static native int NFRecordGetMinutia(HNObject handle, int index, NFMinutiaData value);
	/**
	 * Capacity is read and set apart from the count, and reaches the collection through
	 * getCapacityNative and setCapacityNative.
	 */
	static native int NFRecordGetMinutiaCapacity(HNObject handle, IntByReference capacity);
	static native int NFRecordGetMinutiaCount(HNObject handle, IntByReference count);
	/**
	 * Bulk read: values receives a pointer and count the number of items; getAllOutNative forwards
	 * here.
	 */
	static native int NFRecordGetMinutiae(HNObject handle, PointerByReference values, IntByReference count);
	/**
	 * Insert places the item at a caller-chosen index, while Add reports the index used through
	 * its IntByReference.
	 */
	static native int NFRecordInsertMinutia(HNObject handle, int index, NFMinutiaData value);
	static native int NFRecordRemoveMinutiaAt(HNObject handle, int index);
	static native int NFRecordSetMinutia(HNObject handle, int index, NFMinutiaData value);
	static native int NFRecordSetMinutiaCapacity(HNObject handle, int capacity);

	/**
	 * Core natives follow the same add, clear, get, capacity, count, bulk-read, insert, remove and
	 * set pattern as the minutia natives, with NFCoreData as the structure.
	 */
	static native int NFRecordAddCore(HNObject handle, NFCoreData value, IntByReference index);
	static native int NFRecordClearCores(HNObject handle);
	static native int NFRecordGetCore(HNObject handle, int index, NFCoreData value);
	static native int NFRecordGetCoreCapacity(HNObject handle, IntByReference capacity);
	static native int NFRecordGetCoreCount(HNObject handle, IntByReference count);
	static native int NFRecordGetCores(HNObject handle, PointerByReference values, IntByReference count);
	static native int NFRecordInsertCore(HNObject handle, int index, NFCoreData value);
	static native int NFRecordRemoveCoreAt(HNObject handle, int index);
	static native int NFRecordSetCore(HNObject handle, int index, NFCoreData value);
	static native int NFRecordSetCoreCapacity(HNObject handle, int capacity);

	/**
	 * Delta natives repeat that pattern with NFDeltaData.
	 */
	static native int NFRecordAddDelta(HNObject handle, NFDeltaData value, IntByReference index);
	static native int NFRecordClearDeltas(HNObject handle);
	static native int NFRecordGetDelta(HNObject handle, int index, NFDeltaData value);
	static native int NFRecordGetDeltaCapacity(HNObject handle, IntByReference capacity);
	static native int NFRecordGetDeltaCount(HNObject handle, IntByReference count);
	static native int NFRecordGetDeltas(HNObject handle, PointerByReference values, IntByReference count);
	static native int NFRecordInsertDelta(HNObject handle, int index, NFDeltaData value);
	static native int NFRecordRemoveDeltaAt(HNObject handle, int index);
	static native int NFRecordSetDelta(HNObject handle, int index, NFDeltaData value);
	static native int NFRecordSetDeltaCapacity(HNObject handle, int capacity);

	/**
	 * Double-core natives repeat it with NFDoubleCoreData.
	 */
	static native int NFRecordAddDoubleCore(HNObject handle, NFDoubleCoreData value, IntByReference index);
	static native int NFRecordClearDoubleCores(HNObject handle);
	static native int NFRecordGetDoubleCore(HNObject handle, int index, NFDoubleCoreData value);
	static native int NFRecordGetDoubleCoreCapacity(HNObject handle, IntByReference capacity);
	static native int NFRecordGetDoubleCoreCount(HNObject handle, IntByReference count);
	static native int NFRecordGetDoubleCores(HNObject handle, PointerByReference values, IntByReference count);
	static native int NFRecordInsertDoubleCore(HNObject handle, int index, NFDoubleCoreData value);
	static native int NFRecordRemoveDoubleCoreAt(HNObject handle, int index);
	static native int NFRecordSetDoubleCore(HNObject handle, int index, NFDoubleCoreData value);
	static native int NFRecordSetDoubleCoreCapacity(HNObject handle, int capacity);

	/**
	 * Neighbor natives take minutiaIndex first to pick whose neighbors are read or written; no
	 * add, insert, remove, clear or capacity native exists for them.
	 */
	static native int NFRecordGetMinutiaNeighborCount(HNObject handle, int minutiaIndex, IntByReference count);
	static native int NFRecordGetMinutiaNeighbor(HNObject handle, int minutiaIndex, int index, NFMinutiaNeighborData value);
	static native int NFRecordGetMinutiaNeighbors(HNObject handle, int minutiaIndex, PointerByReference values, IntByReference count);
	static native int NFRecordSetMinutiaNeighbor(HNObject handle, int minutiaIndex, int index, NFMinutiaNeighborData value);

	/**
	 * Field initializers run in textual order, so minutiae must stay above minutiaeNeighbors, which
	 * takes it as its base collection.
	 */
	private final MinutiaCollection minutiae = new MinutiaCollection(this);
	private final MinutiaNeighborCollection minutiaeNeighbors = new MinutiaNeighborCollection(this, minutiae);
	/**
	 * The other three collections depend only on this record, so their order among themselves does
	 * not matter.
	 */
	private final CoreCollection cores = new CoreCollection(this);
	private final DeltaCollection deltas = new DeltaCollection(this);
	private final DoubleCoreCollection doubleCores = new DoubleCoreCollection(this);

	/**
	 * takeOwnership is passed to NObject unchanged; the factory in the static block passes false.
	 */
	NFRecord(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * The native fields are unsigned 16-bit values, so width, height and the resolutions are masked
	 * into 0..65535.
	 */
	public final int getWidth() {
		// Example: a stored width of 40000 comes back as the short -25536, and -25536 & 0xFFFF
		// gives 40000 again.
		ShortByReference value = new ShortByReference();
		NResult.check(NFRecordGetWidth(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * A native height of 65535 reads as the short -1, which the mask turns back into 65535.
	 */
	public final int getHeight() {
		ShortByReference value = new ShortByReference();
		NResult.check(NFRecordGetHeight(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Pixels per inch.
	 */
	public final int getHorzResolution() {
		// A 500 ppi value is below 32768, so the short is already positive and the mask leaves it
		// at 500.
		ShortByReference value = new ShortByReference();
		NResult.check(NFRecordGetHorzResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Pixels per inch.
	 */
	public final int getVertResolution() {
		// Read from a separate native field than the horizontal resolution, so the two values may
		// differ.
		ShortByReference value = new ShortByReference();
		NResult.check(NFRecordGetVertResolution(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	/**
	 * Each collection getter returns the same live collection on every call.
	 */
	public final MinutiaCollection getMinutiae() {
		return minutiae;
	}

	/**
	 * Indexed like getMinutiae(): item i holds the neighbors of minutia i.
	 */
	public final MinutiaNeighborCollection getMinutiaeNeighbors() {
		// Neighbor slots are reached through this collection only by get, set and bulk read.
		return minutiaeNeighbors;
	}

	/**
	 * Cores, deltas and double cores are each edited through their own set of natives.
	 */
	public final CoreCollection getCores() {
		return cores;
	}

	public final DeltaCollection getDeltas() {
		return deltas;
	}

	public final DoubleCoreCollection getDoubleCores() {
		return doubleCores;
	}

	/**
	 * Binds NStructureCollection hooks to the minutia natives; NFMinutia is the item type callers
	 * see, and NFMinutiaData is the structure passed to native code.
	 */
	public static final class MinutiaCollection extends NStructureCollection<NFMinutia, NFMinutiaData> {

		MinutiaCollection(NFRecord owner) {
			// The owner is the NFRecord whose field initializer builds this collection.
			super(NFMinutia.class, NFMinutiaData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// True pairs with getAllOutNative, which has a native, while getAllNative throws.
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// True pairs with addWithOutIndexNative, which has a native, while the one-argument
			// addNative throws.
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is defined for minutiae, so this hook throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NFMinutiaData value, IntByReference index) {
			// index receives the position the new minutia was stored at.
			return NFRecordAddMinutia(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, NFMinutiaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFMinutiaData value) {
			// The indexed addNative inserts at index through the insert native rather than
			// appending.
			return NFRecordInsertMinutia(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFMinutiaData value) {
			// Overwrites the minutia at index in place.
			return NFRecordSetMinutia(handle, index, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFMinutiaData value) {
			// value is a structure owned by the caller that the native call fills.
			return NFRecordGetMinutia(handle, index, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			// values receives a pointer to the minutiae and count their number.
			return NFRecordGetMinutiae(handle, values, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFMinutia, NFMinutiaData> values, int count) {
			// Bulk reads into a caller array have no native; getAllOutNative covers bulk reads.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveMinutiaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// No range-removal native exists, so only single-index removal reaches native code.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Capacity is set through its own native, separate from the item count.
			return NFRecordSetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NFRecordGetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Size comes from the native count rather than a field kept in Java.
			return NFRecordGetMinutiaCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears minutiae only; cores, deltas and double cores each have their own clear
			// native.
			return NFRecordClearMinutiae(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notification has no native for minutiae; both callback hooks throw.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Same shape as MinutiaCollection, with each hook bound to the core natives and NFCoreData.
	 */
	public static final class CoreCollection extends NStructureCollection<NFCore, NFCoreData> {

		CoreCollection(NFRecord owner) {
			super(NFCore.class, NFCoreData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// True pairs with getAllOutNative, backed by the bulk-read native for cores.
			return true;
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
		protected int addWithOutIndexNative(HNObject handle, NFCoreData value, IntByReference index) {
			// index receives the position of the added core.
			return NFRecordAddCore(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, NFCoreData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFCoreData value) {
			// Inserts at index rather than appending.
			return NFRecordInsertCore(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFCoreData value) {
			return NFRecordSetCore(handle, index, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFCoreData value) {
			// Fills the caller's NFCoreData with the core at index.
			return NFRecordGetCore(handle, index, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return NFRecordGetCores(handle, values, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFCore, NFCoreData> values, int count) {
			// No native fills a caller array of cores, so this hook throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Cores are removed one index at a time; no range native exists.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Core capacity is set through its own native.
			return NFRecordSetCoreCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NFRecordGetCoreCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Core count, read from the native record.
			return NFRecordGetCoreCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears cores only.
			return NFRecordClearCores(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			// No change-notification native exists for cores.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Same shape as CoreCollection, bound to the delta natives and NFDeltaData.
	 */
	public static final class DeltaCollection extends NStructureCollection<NFDelta, NFDeltaData> {

		DeltaCollection(NFRecord owner) {
			super(NFDelta.class, NFDeltaData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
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
		protected int addWithOutIndexNative(HNObject handle, NFDeltaData value, IntByReference index) {
			// index receives the position of the added delta.
			return NFRecordAddDelta(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, NFDeltaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFDeltaData value) {
			// Inserts the delta at index.
			return NFRecordInsertDelta(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFDeltaData value) {
			return NFRecordSetDelta(handle, index, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFDeltaData value) {
			return NFRecordGetDelta(handle, index, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			// values receives a pointer to the deltas and count their number.
			return NFRecordGetDeltas(handle, values, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFDelta, NFDeltaData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// No range-removal native exists for deltas.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NFRecordSetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Delta capacity is read through its own native, apart from the count.
			return NFRecordGetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NFRecordGetDeltaCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears deltas only.
			return NFRecordClearDeltas(handle);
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
	 * Same shape again, bound to the double-core natives and NFDoubleCoreData.
	 */
	public static final class DoubleCoreCollection extends NStructureCollection<NFDoubleCore, NFDoubleCoreData> {

		DoubleCoreCollection(NFRecord owner) {
			super(NFDoubleCore.class, NFDoubleCoreData.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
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
		protected int addWithOutIndexNative(HNObject handle, NFDoubleCoreData value, IntByReference index) {
			// index receives the position of the added double core.
			return NFRecordAddDoubleCore(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, NFDoubleCoreData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFDoubleCoreData value) {
			// Inserts the double core at index.
			return NFRecordInsertDoubleCore(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFDoubleCoreData value) {
			return NFRecordSetDoubleCore(handle, index, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFDoubleCoreData value) {
			// Fills the caller's NFDoubleCoreData with the double core at index.
			return NFRecordGetDoubleCore(handle, index, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return NFRecordGetDoubleCores(handle, values, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFDoubleCore, NFDoubleCoreData> values, int count) {
			// No native fills a caller array of double cores.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveDoubleCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// No range-removal native exists for double cores.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Double-core capacity is set through its own native.
			return NFRecordSetDoubleCoreCapacity(handle, capacity);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NFRecordGetDoubleCoreCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Double-core count, read from the native record.
			return NFRecordGetDoubleCoreCount(handle, size);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears double cores only.
			return NFRecordClearDoubleCores(handle);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			// No change-notification native exists for double cores.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Each minutia has a fixed block of neighbor slots, so only get, set and bulk read map to
	 * native calls. Add, remove, capacity and clear all throw.
	 */
	public static final class MinutiaNeighborCollection extends NStructureArrayCollection<NFMinutiaNeighbor, NFMinutiaNeighborData, NFMinutia> {

		/**
		 * Every hook below takes a minutiaIndex that selects one minutia's neighbor slots.
		 */
		MinutiaNeighborCollection(NFRecord owner, MinutiaCollection minutiae) {
			super(NFMinutiaNeighbor.class, NFMinutiaNeighborData.class, owner, minutiae);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// True pairs with getAllOutNative, which reads all neighbors of one minutia.
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, int minutiaIndex, IntByReference size) {
			// Number of neighbor slots of the minutia at minutiaIndex.
			return NFRecordGetMinutiaNeighborCount(handle, minutiaIndex, size);
		}

		@Override
		protected int getNative(HNObject handle, int minutiaIndex, int index, NFMinutiaNeighborData value) {
			// Reads neighbor index of minutia minutiaIndex into value.
			return NFRecordGetMinutiaNeighbor(handle, minutiaIndex, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int minutiaIndex, int index, NFMinutiaNeighborData value) {
			// Writes one neighbor slot in place; this is the only hook that changes neighbors.
			return NFRecordSetMinutiaNeighbor(handle, minutiaIndex, index, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, int minutiaIndex, PointerByReference values, IntByReference count) {
			// values receives a pointer to the minutia's neighbors and count their number.
			return NFRecordGetMinutiaNeighbors(handle, minutiaIndex, values, count);
		}

		@Override
		protected int getAllNative(HNObject handle, int minutiaIndex, NStructureArray<NFMinutiaNeighbor, NFMinutiaNeighborData> values, int count) {
			// Bulk reads go through getAllOutNative; no native fills a caller array.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int minutiaIndex, NFMinutiaNeighborData value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, NFMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, int index, NFMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaIndex, IntByReference capacity) {
			// Neighbor slot counts come from sizeNative alone; capacity cannot be read or set
			// here.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaIndex) {
			// Clearing one minutia's neighbors has no native; minutiae themselves are cleared
			// through MinutiaCollection.
			throw new UnsupportedOperationException();
		}
	}

}
