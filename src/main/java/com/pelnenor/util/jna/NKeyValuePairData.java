package com.pelnenor.util.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

/**
 * A key and a value: the key value handle at offset 0 and the value handle at offset
 * Pointer.SIZE. Both are owned by the structure.
 */
public final class NKeyValuePairData extends NStructure<Map.Entry<Object, Object>> {

	/**
	 * Releases the key and the value of the pair at data, then clears both slots.
	 */
	public static void dispose(Pointer data) {
		HNObject key = new HNObject(data.getPointer(0));
		HNObject value = new HNObject(data.getPointer(Pointer.SIZE));
		data.setPointer(0, null);
		data.setPointer(Pointer.SIZE, null);
		try {
			NObject.unref(key);
		} finally {
			NObject.unref(value);
		}
	}

	public NKeyValuePairData() {
		super(Pointer.SIZE + Pointer.SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<Object, Object> doGetObject() {
		Object key = NNameValuePairData.toObject(new HNObject(getPointer(0)));
		Object value = NNameValuePairData.toObject(new HNObject(getPointer(Pointer.SIZE)));
		return new AbstractMap.SimpleEntry<Object, Object>(key, value);
	}

	@Override
	protected void doSetObject(Map.Entry<Object, Object> object) {
		NValue key = NValue.fromObject(object.getKey());
		try {
			NValue value = NValue.fromObject(object.getValue());
			try {
				// The structure keeps a reference of its own to each; the temporary wrappers drop
				// theirs.
				if (key != null) {
					NObject.ref(key.getHandle());
				}
				if (value != null) {
					NObject.ref(value.getHandle());
				}
				setPointer(0, key == null ? null : key.getHandle().getPointer());
				setPointer(Pointer.SIZE, value == null ? null : value.getHandle().getPointer());
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			if (key != null) {
				key.dispose();
			}
		}
	}

}
