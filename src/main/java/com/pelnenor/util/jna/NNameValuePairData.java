package com.pelnenor.util.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

/**
 * A name and a value: the name string handle at offset 0 and the value handle at offset
 * Pointer.SIZE. Both are owned by the structure.
 */
public final class NNameValuePairData extends NStructure<Map.Entry<String, Object>> {

	/**
	 * Frees the name and releases the value of the pair at data, then clears both slots.
	 */
	public static void dispose(Pointer data) {
		HNString name = new HNString(data.getPointer(0));
		HNObject value = new HNObject(data.getPointer(Pointer.SIZE));
		data.setPointer(0, null);
		data.setPointer(Pointer.SIZE, null);
		try {
			if (!HNString.NULL.equals(name)) {
				NTypes.free(name);
			}
		} finally {
			NObject.unref(value);
		}
	}

	public NNameValuePairData() {
		super(Pointer.SIZE + Pointer.SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<String, Object> doGetObject() {
		String name = NTypes.toString(new HNString(getPointer(0)));
		return new AbstractMap.SimpleEntry<String, Object>(name, NNameValuePairData.toObject(new HNObject(getPointer(Pointer.SIZE))));
	}

	@Override
	protected void doSetObject(Map.Entry<String, Object> object) {
		NValue value = NValue.fromObject(object.getValue());
		try {
			HNString name = NTypes.toNativeString(object.getKey());
			// The structure keeps a reference of its own; the temporary wrapper drops its one.
			if (value != null) {
				NObject.ref(value.getHandle());
			}
			setPointer(0, name.getPointer());
			setPointer(Pointer.SIZE, value == null ? null : value.getHandle().getPointer());
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * Converts a value handle that the caller keeps: the temporary wrapper takes and drops a
	 * reference of its own.
	 */
	static Object toObject(HNObject handle) {
		if (HNObject.NULL.equals(handle)) {
			return null;
		}
		NValue value = NObject.fromHandle(handle, false, false, NValue.class);
		try {
			return NValue.toObject(value);
		} finally {
			value.dispose();
		}
	}

}
