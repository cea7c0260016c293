/*
 * Wraps a native constructed BER-TLV data object and exposes its nested data objects as a Java
 * collection. Loading the class binds its native functions and registers a type lookup and a
 * factory, so native handles of this type can be turned into ConstructedBERTLV instances. Each
 * instance builds one DataObjectCollection around itself. That collection forwards the index-based
 * add, insert, get, set, remove, clear, capacity and count hooks of NObjectCollection to the
 * matching native functions. It also adds tag-based lookups that call the native side through the
 * owner's handle.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * ConstructedBERTLV represents a &lt;b&gt;Constructed BER-TLV Data Object&lt;/b&gt;
 */
public final class ConstructedBERTLV extends BERTLV {

	static {
		// This JNA direct mapping binds the static native methods of this class to the media
		// library. It runs during class initialization, which Java guarantees happens before any
		// of those static methods is first called.
		Native.register(ConstructedBERTLV.class, NMedia.NATIVE_LIBRARY);

		// Registers how to ask the native side for this type and how to wrap a handle of it. The
		// factory builds the wrapper with handleOwner set to false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return ConstructedBerTlvTypeOf(hType);
			}
		}, ConstructedBERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ConstructedBERTLV(handle, false);
			}
		});
	}

	/**
	 * Created once per instance in the constructor, so getDataObjects returns the same collection
	 * on every call.
	 */
	private DataObjectCollection dataObjects;

	ConstructedBERTLV(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
		dataObjects = new DataObjectCollection(this);
	}

	static native int ConstructedBerTlvAddDataObjectEx2(HNObject hDO, HNObject handle, IntByReference pIndex);
	static native int ConstructedBerTlvClearDataObjects(HNObject hDO);
	static native int ConstructedBerTlvFindDataObjectEx(HNObject hDO, int tag, HNObjectByReference pBerTlv);
	static native int ConstructedBerTlvFindDataObjectIndex(HNObject hDO, int tag, IntByReference pIndex);
	static native int ConstructedBerTlvGetDataObjectCapacity(HNObject hDO, IntByReference pCapacity);
	static native int ConstructedBerTlvGetDataObjectCount(HNObject hDO, IntByReference pCount);
	static native int ConstructedBerTlvGetDataObjectEx(HNObject hDO, int index, HNObjectByReference pBerTlv);
	static native int ConstructedBerTlvInsertDataObject(HNObject hDO, int index, HNObject hBerTlv);
	static native int ConstructedBerTlvRemoveDataObject(HNObject hDO, int index);
	static native int ConstructedBerTlvSetDataObject(HNObject hDO, int index, HNObject hBerTlv);
	static native int ConstructedBerTlvSetDataObjectCapacity(HNObject hDO, int capacity);
	static native int ConstructedBerTlvTypeOf(HNObjectByReference pType);

	/**
	 * Returns &lt;b&gt;N&lt;/b&gt; type used by this object.
	 *
	 * @return &lt;b&gt;N&lt;/b&gt; type used by this object.
	 */
	public static NType nativeTypeOf() {
		// The native call writes the type handle into this out-reference, and the status is
		// checked before the handle is read.
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ConstructedBerTlvTypeOf(hType));
		NType type = null;
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Clearing the local after a successful wrap means the finally block passes the raw
			// handle to unref only when fromHandle threw before a wrapper took it.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * Returns collection of data objects.
	 *
	 * @return Collection of data objects.
	 */
	public DataObjectCollection getDataObjects() {
		return dataObjects;
	}

	/**
	 * Typed as the BERTLV base so that any subtype, such as PrimitiveBERTLV or another
	 * ConstructedBERTLV, can be stored and returned; the owner is the enclosing constructed
	 * object.
	 */
	public static final class DataObjectCollection extends NObjectCollection<BERTLV> {

		DataObjectCollection(ConstructedBERTLV owner) {
			super(BERTLV.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hItem) {
			// Index-based add is served by the native insert call at the given position.
			return ConstructedBerTlvInsertDataObject(handle, index, hItem);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hItem, IntByReference index) {
			// Adding without an index lets the native side choose the position and report it back
			// through the out-reference.
			return ConstructedBerTlvAddDataObjectEx2(handle, hItem, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ConstructedBerTlvClearDataObjects(handle);
		}

		/**
		 * Returns <code>true</code> if this collection contains a data object with the
		 * specified tag.
		 *
		 * @param tag Tag to check
		 * @return <code>true</code> if this collection contains a data object with the
		 *         specified tag; otherwise, <code>false</code>
		 */
		public boolean contains(int tag) {
			// Relies on indexOf giving -1 for an absent tag; for example, a tag not present yields
			// -1 and therefore false.
			return indexOf(tag) != -1;
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<BERTLV> hItems, int arraySize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pHItems, IntByReference pArraySize) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns BER-TLV data object with specified tag.
		 *
		 * @param tag Tag to find data object
		 * @return BER-TLV data object with specified tag.
		 */
		public BERTLV getByTag(int tag) {
			BERTLV dataObject = null;
			HNObjectByReference hDO = new HNObjectByReference();
			// Searches by tag through the owner's handle rather than a hook parameter; the found
			// object arrives in an out-reference after the status check.
			NResult.check(ConstructedBerTlvFindDataObjectEx(owner.getHandle(), tag, hDO));
			HNObject handle = hDO.getValue();
			try {
				dataObject = NObject.fromHandle(handle, true, true, BERTLV.class);
				// This is the same handoff as nativeTypeOf: once the handle is wrapped, the local
				// is cleared, so finally unrefs it only if wrapping failed.
				handle = null;
			} finally {
				NObject.unref(handle);
			}
			return dataObject;
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return ConstructedBerTlvGetDataObjectCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return ConstructedBerTlvGetDataObjectEx(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Searches for a data object with specified tag and returns the index if found.
		 *
		 * @param tag Tag to find data object
		 * @return Index of found data object or -1 if not found.
		 */
		public int indexOf(int tag) {
			IntByReference index = new IntByReference();
			// Like getByTag, this queries through the owner's handle. The native call writes the
			// position, or -1 when the tag is absent per the documented contract, into the
			// out-reference.
			NResult.check(ConstructedBerTlvFindDataObjectIndex(owner.getHandle(), tag, index));
			return index.getValue();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ConstructedBerTlvRemoveDataObject(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hItem, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return ConstructedBerTlvSetDataObjectCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hItem) {
			return ConstructedBerTlvSetDataObject(handle, index, hItem);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ConstructedBerTlvGetDataObjectCount(handle, size);
		}
	}
}
