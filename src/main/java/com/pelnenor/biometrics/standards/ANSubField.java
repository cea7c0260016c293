/*
 * Wraps a native sub-field object through JNA direct-mapped calls, exposing its string items as a
 * list-like collection and its whole value as one Java string. The static initializer binds the
 * native functions and registers this class in NTypeMap, so native handles of this type are
 * wrapped as ANSubField. Each native call returns an int status that is passed to NResult.check,
 * and every string handle that is allocated for a call is released once the call is done.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANSubField extends NObject {

	/**
	 * Built with this object, so the collection's native calls act on this sub-field's handle for
	 * its whole lifetime.
	 */
	private ItemCollection items = new ItemCollection(this);

	/**
	 * fromHandle passes incRef false, so a handle arriving from the type map is wrapped without an
	 * extra reference.
	 */
	ANSubField(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static {
		// Must run before any native method of this class is called; the static block guarantees
		// this on class load.
		Native.register(ANSubField.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return ANSubFieldTypeOf(typeRef);
			}
		}, ANSubField.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANSubField(handle, false);
			}
		}, ANField.class);
	}

	static native int ANSubFieldGetItemCount(HNObject handle, IntByReference count);

	static native int ANSubFieldTypeOf(HNObjectByReference type);

	static native int ANSubFieldGetItemN(HNObject handle, int i, HNStringByReference valuePtr);

	static native int ANSubFieldAddItemN(HNObject handle, HNString item, IntByReference time);

	static native int ANSubFieldInsertItemN(HNObject handle, int i, HNString item);

	static native int ANSubFieldSetItemN(HNObject handle, int i, HNString item);

	static native int ANSubFieldRemoveItem(HNObject handle, int i);

	static native int ANSubFieldRemoveItemRange(HNObject handle, int index, int count);

	static native int ANSubFieldGetItemCapacity(HNObject handle, IntByReference capacity);

	static native int ANSubFieldSetItemCapacity(HNObject handle, int capacity);

	private static native int ANSubFieldSetValueN(HNObject handle, HNString value);

	private static native int ANSubFieldGetValueN(HNObject handle, HNStringByReference value);

	/**
	 * Routes StringCollection operations to the sub-field's item natives. Operations with no
	 * native counterpart throw UnsupportedOperationException: clear, bulk reads, change callbacks,
	 * remove-by-value and the two-argument addNative.
	 */
	public static final class ItemCollection extends StringCollection {
		ItemCollection(ANSubField handle) {
			super(handle);
		}

		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNString value) {
			return ANSubFieldSetItemN(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return ANSubFieldGetItemCount(handle, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference result) {
			return ANSubFieldGetItemN(handle, index, result);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, HNString value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * A positional add is mapped to the native insert at that index, not to an append.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNString value) {
			return ANSubFieldInsertItemN(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNString value, IntByReference index) {
			// The native writes the new item's index into the same IntByReference, which its
			// declaration calls time.
			return ANSubFieldAddItemN(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray value, int valueSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference value, IntByReference valueSize) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return ANSubFieldGetItemCapacity(handle, capacity);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANSubFieldRemoveItem(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return ANSubFieldRemoveItemRange(handle, index, count);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNString value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return ANSubFieldSetItemCapacity(handle, capacity);
		}
	}

	/**
	 * Gets native type.
	 * 
	 * @return native type
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		// The status is checked before the handle is read, so a failed lookup never reaches the
		// wrap or unref steps.
		NResult.check(ANSubFieldTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// Ownership passed to the returned object; only release on failure
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	@Override
	public final ANField getOwner() {
		// The owner is cast to ANField, so an owner of any other type raises ClassCastException.
		return (ANField) super.getOwner();
	}

	public ItemCollection getItems() {
		return items;
	}

	/**
	 * The native allocates a string handle. It is converted to a Java string and then freed in
	 * finally, even if the conversion throws. If the status check fails, the exception is raised
	 * before the try block, so nothing is freed.
	 */
	public String getValue() {
		HNStringByReference nValue = new HNStringByReference();
		NResult.check(ANSubFieldGetValueN(getHandle(), nValue));
		try {
			return NTypes.toString(nValue.getValue());
		} finally {
			NTypes.free(nValue.getValue());
		}
	}

	/**
	 * The wrapper creates a native copy of value for the call and is disposed afterwards, whether
	 * or not the status check throws.
	 */
	public void setValue(String value) {
		NStringWrapper nValue = new NStringWrapper(value);
		try {
			NResult.check(ANSubFieldSetValueN(getHandle(), nValue.getHandle()));
		} finally {
			nValue.dispose();
		}
	}

}
