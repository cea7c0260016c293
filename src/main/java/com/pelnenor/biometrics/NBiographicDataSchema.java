/*
 * Wraps a native biographic data schema: an ordered list of elements, each with a name, a database
 * column and a database type. A schema comes from the public constructor, which creates an empty
 * native schema, or from parse and tryParse, which build one from a schema string and an optional
 * buffer column name. The element list is reached through getElements, whose ElementCollection
 * sends each collection operation to the matching native function on the schema's handle. Elements
 * cross into native code as NBiographicDataElementData structures. Operations with no native
 * counterpart throw UnsupportedOperationException.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Represents biographic data schema.
 */
public final class NBiographicDataSchema extends NObject {

	static {
		Native.register(NBiographicDataSchema.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type lookup, a factory that wraps native handles as this class, and
		// the element and database-type classes this one depends on.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nt) {
				return NBiographicDataSchemaTypeOf(nt);
			}
		}, NBiographicDataSchema.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for addRef, so the wrapper takes over the handle's
				// existing reference instead of adding one.
				return new NBiographicDataSchema(handle, false);
			}
		}, NBiographicDataElement.class, NDBType.class); 
	}

	/**
	 * Encapsulates a collection of <code>NBiographicDataElement</code> objects.
	 */
	public static final class ElementCollection extends NStructureCollection<NBiographicDataElement, NBiographicDataElementData> {

		/**
		 * The owning schema is passed to the base class, and every native override below receives
		 * a handle argument.
		 */
		ElementCollection(NBiographicDataSchema owner) {
			super(NBiographicDataElement.class, NBiographicDataElementData.class, owner);
		}

		@Override
		protected int addNative(HNObject handle, int index, NBiographicDataElementData value) {
			// Inserts at the given index, whereas the override below appends and reports the new
			// position through its index out-parameter.
			return NBiographicDataSchemaInsertElement(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NBiographicDataElementData value, IntByReference index) {
			return NBiographicDataSchemaAddElement(handle, value, index);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Reports that the append path with an index out-parameter is available.
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Collection-changed notifications are not available for schema elements; registering
			// or removing a listener throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NBiographicDataElementData value) {
			// Appending without returning an index is not offered, because the index-returning
			// append above covers that case.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NBiographicDataSchemaClearElements(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NBiographicDataElement, NBiographicDataElementData> items, int count) {
			// Filling a caller-supplied array is not offered; reading all elements goes through
			// getAllOutNative, which returns a natively allocated array and its count.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NBiographicDataSchemaGetElements(handle, items, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NBiographicDataSchemaGetElementCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, NBiographicDataElementData item) {
			return NBiographicDataSchemaGetElement(handle, index, item);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NBiographicDataSchemaRemoveElementAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Removing a range is not offered; elements can be removed only one index at a time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NBiographicDataSchemaSetElementCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, NBiographicDataElementData value) {
			return NBiographicDataSchemaSetElement(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NBiographicDataSchemaGetElementCount(handle, size);
		}
	}

	/**
	 * Created once, when the field initializers run after the super constructor, so every
	 * getElements call returns this same collection.
	 */
	private final ElementCollection elements = new ElementCollection(this);

	/**
	 * Used by the registered factory and by fromHandle to wrap an existing native schema.
	 */
	NBiographicDataSchema(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	private static native int NBiographicDataSchemaCreate(HNObjectByReference handle);
	static native int NBiographicDataSchemaClearElements(HNObject handle);
	static native int NBiographicDataSchemaAddElement(HNObject handle, NBiographicDataElementData value, IntByReference index);
	static native int NBiographicDataSchemaGetElements(HNObject handle, PointerByReference items, IntByReference count);
	static native int NBiographicDataSchemaGetElementCapacity(HNObject handle, IntByReference capacity);
	static native int NBiographicDataSchemaGetElementCount(HNObject handle, IntByReference count);
	static native int NBiographicDataSchemaInsertElement(HNObject handle, int index, NBiographicDataElementData value);
	static native int NBiographicDataSchemaRemoveElementAt(HNObject handle, int index);
	static native int NBiographicDataSchemaGetElement(HNObject handle, int index, NBiographicDataElementData item);
	static native int NBiographicDataSchemaSetElement(HNObject handle, int index, NBiographicDataElementData value);
	static native int NBiographicDataSchemaSetElementCapacity(HNObject handle, int capacity);
	static native int NBiographicDataSchemaTypeOf(HNObjectByReference nt);
	private static native int NBiographicDataSchemaParseN(HNString value, HNString bufferColumnName, HNObjectByReference schema);
	private static native int NBiographicDataSchemaTryParseN(HNString value, HNString bufferColumnName, HNObjectByReference schema, BooleanByReference success);

	/**
	 * Initialize new instance.
	 */
	public NBiographicDataSchema() {
		// The native schema is created inside the super call, because the handle must exist before
		// NObject is constructed.
		super(create(), true);
	}

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		int result = NBiographicDataSchemaCreate(handle);
		// A failing result throws here, so create never returns a handle for a schema that was not
		// created.
		NResult.check(result);
		return handle.getValue();
	}

	/**
	 * Gets the native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nt = new HNObjectByReference();
		int result = NBiographicDataSchemaTypeOf(nt);
		NResult.check(result);
		HNObject temp = nt.getValue();
		try {
			NType type = fromHandle(temp, true, true, NType.class);
			temp = null;
			return type;
		} finally {
			unref(temp);
		}
	}

	/**
	 * Parses a schema string and generates a new biographic data schema
	 * @param value Value of schema
	 * @return Generated biographic data schema
	 * @see NBiographicDataSchema
	 */
	public static NBiographicDataSchema parse(String value) {
		// Delegates with a null buffer column name.
		return parse(value, null);
	}

	/**
	 * Parses a schema string and generates a new biographic data schema
	 * @param value Value of schema
	 * @param bufferColumnName Name of the buffer column.
	 * @return Generated biographic data schema
	 * @see NBiographicDataSchema
	 */
	public static NBiographicDataSchema parse(String value, String bufferColumnName) {
		// Each string wrapper sits in its own try/finally, so both are disposed (the buffer column
		// name first, then the value) even when parsing throws.
		NStringWrapper valuePtr = new NStringWrapper(value);
		try {
			NStringWrapper bufferColumnNamePtr = new NStringWrapper(bufferColumnName);
			try {
				HNObjectByReference schema = new HNObjectByReference();
				int result = NBiographicDataSchemaParseN(valuePtr.getHandle(), bufferColumnNamePtr.getHandle(), schema);
				NResult.check(result);
				HNObject temp = schema.getValue();
				try {
					// Clearing temp after the wrap hands the reference to the returned schema; if
					// fromHandle throws, temp stays set and finally unrefs it.
					NBiographicDataSchema parsed = fromHandle(temp, NBiographicDataSchema.class);
					temp = null;
					return parsed;
				} finally {
					unref(temp);
				}
			} finally {
				bufferColumnNamePtr.dispose();
			}
		} finally {
			valuePtr.dispose();
		}
	}

	/**
	 * Parses a schema string and generates a new biographic data schema
	 * @param value Value of schema
	 * @param bufferColumnName Name of the buffer column.
	 * @return Generated biographic data schema, or <code>null</code> if parsing did not succeed.
	 * @see NBiographicDataSchema
	 */
	public static NBiographicDataSchema tryParse(String value, String bufferColumnName) {
		NStringWrapper valuePtr = new NStringWrapper(value);
		try {
			NStringWrapper bufferColumnNamePtr = new NStringWrapper(bufferColumnName);
			try {
				BooleanByReference success = new BooleanByReference();
				HNObjectByReference schema = new HNObjectByReference();

				// The result code is checked for call failures, while a string that does not parse
				// is reported through the success flag.
				int result = NBiographicDataSchemaTryParseN(valuePtr.getHandle(), bufferColumnNamePtr.getHandle(), schema, success);
				NResult.check(result);
				HNObject temp = schema.getValue();
				try {
					if (success.getValue()) {
						NBiographicDataSchema parsed = fromHandle(temp, NBiographicDataSchema.class);
						temp = null;
						return parsed;
					} else {
						// When success is false, null is returned and the finally block passes the
						// returned handle to unref.
						return null;
					}
				} finally {
					unref(temp);
				}
			} finally {
				bufferColumnNamePtr.dispose();
			}
		} finally {
			valuePtr.dispose();
		}
	}

	/**
	 * Returns the live collection: changes made through it act directly on the native schema.
	 */
	public ElementCollection getElements() {
		return elements;
	}
}
