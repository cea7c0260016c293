package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * An expandable class extends the very definition of a class to a wider meaning.
 * Expandable classes make use of <b>NPropertyBag</b>) when used in serialization.
 * In other words: if a class is expandable, it makes use of <b>NPropertyBag</b> class
 * when it is being serialized.
 */
public class NExpandableObject extends NObject implements Cloneable {

	static {
		// Binds the native methods and registers this class for its native type, so handles of
		// that type are wrapped as NExpandableObject.
		Native.register(NExpandableObject.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NExpandableObjectTypeOf(ref);
			}
		}, NExpandableObject.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// With incRef false, the new wrapper adopts the handle's existing reference rather
				// than adding one.
				return new NExpandableObject(handle, false);
			}
		}, NPropertyBag.class);
	}

	protected NExpandableObject(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Returns the object <b>NType</b> (always type-id).
	 * @return The object type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(NExpandableObjectTypeOf(typePtr));
		HNObject typeHndl = typePtr.getValue();
		try {
			NType type = fromHandle(typeHndl, true, true, NType.class);
			// the returned object now owns the handle
			typeHndl = null;
			return type;
		} finally {
			// Runs with a non-null handle only if fromHandle threw, so the reference is not
			// leaked.
			unref(typeHndl);
		}
	}

	/**
	 * Gets a reference to the bag, which explicitly stores the properties for the
	 * serialization of expandable object classes.
	 * @return A pointer to the internal <b>NPropertyBag</b>.
	 */
	public NPropertyBag getProperties() {
		// The bag wrapper takes over the returned reference. If wrapping fails, the reference is
		// released in the finally block.
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NExpandableObjectGetProperties(getHandle(), ref));
		HNObject refHndl = ref.getValue();
		try {
			NPropertyBag bag = fromHandle(refHndl, true, true, NPropertyBag.class);
			// the returned object now owns the handle
			refHndl = null;
			return bag;
		} finally {
			unref(refHndl);
		}
	}

	// ============================================================
	// N* native methods
	// ============================================================

	static native int NExpandableObjectTypeOf(HNObjectByReference typePtr);

	private static native int NExpandableObjectGetProperties(HNObject hExpObj, HNObjectByReference hNPRef);
}
