/*
 * Converts a Java pair of strings to and from a native structure holding two string handles, the
 * name at offset 0 and the value one pointer width later. Reading wraps both handles and turns
 * them into Java strings. Writing builds temporary native strings and has the native create
 * routine fill this structure from them, then releases the temporaries.
 */
package com.pelnenor.util.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.AbstractMap;
import java.util.Map;

public final class NNameStringPairData extends NStructure<Map.Entry<String, String>> {

	private static native int NNameStringPairCreateN(HNString name, HNString value, NNameStringPairData outData);
	private static native int NNameStringPairDispose(Pointer data);

	static {
		// Binds the static native methods of this class to NCore.NATIVE_LIBRARY when the class
		// loads, so the binding exists before any of them can be called.
		Native.register(NNameStringPairData.class, NCore.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer data) {
		NResult.check(NNameStringPairDispose(data));
	}

	public NNameStringPairData() {
		super(Pointer.SIZE + Pointer.SIZE);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected Map.Entry<String, String> doGetObject() {
		return new AbstractMap.SimpleEntry<String, String>(NTypes.toString(new HNString(getPointer(0L))), NTypes.toString(new HNString(getPointer(Pointer.SIZE))));
	}

	@Override
	protected void doSetObject(Map.Entry<String, String> object) {
		Object name = object.getKey();
		Object value = object.getValue();
		// A null key or value is passed on as a null wrapper string. The nested finally blocks
		// dispose each wrapper even when the next wrapper or the native call fails.
		NStringWrapper hName = new NStringWrapper(name == null ? null : name.toString());
		try {
			NStringWrapper hValue = new NStringWrapper(value == null ? null : value.toString());
			try {
				NResult.check(NNameStringPairCreateN(hName.getHandle(), hValue.getHandle(), this));
			} finally {
				hValue.dispose();
			}
		} finally {
			hName.dispose();
		}
	}

}
