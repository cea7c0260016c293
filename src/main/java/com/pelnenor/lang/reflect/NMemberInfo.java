/*
 * Base wrapper for native member descriptors, giving every subclass its attributes, declaring type
 * and name. Each comes from a native call that fills an out-reference and is checked by
 * NResult.check. The static block binds those calls and registers the class with NTypeMap, listing
 * the member subclasses alongside it.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public class NMemberInfo extends NObject {

	static {
		Native.register(NMemberInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NMemberInfoTypeOf(typeRef);
			}
		}, NMemberInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemberInfo(handle, false);
			}
		}, NEnumConstantInfo.class, NConstantInfo.class, NMethodInfo.class, NPropertyInfo.class,
				NEventInfo.class, NObjectPartInfo.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NMemberInfoTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The wrapper owns the handle now; only release it on failure
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Protected, so only subclasses such as NMethodInfo and NEventInfo, and code in this package,
	 * can wrap a handle through it.
	 */
	protected NMemberInfo(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * The native call fills a single int, which NAttribute.getSet converts into the returned set.
	 * The getters here are final, so subclasses cannot change them.
	 */
	public final EnumSet<NAttribute> getAttributes() {
		IntByReference attrsRef = new IntByReference();
		NResult.check(NMemberInfoGetAttributes(getHandle(), attrsRef));
		return NAttribute.getSet(attrsRef.getValue());
	}

	public final NType getDeclaringType() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NMemberInfoGetDeclaringType(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			// Wrapped without the two extra flags that nativeTypeOf passes, using the same
			// null-after-wrap hand-off before unref in finally.
			NType type = fromHandle(handle, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native string is freed in finally after it is copied to a Java String, so it is released
	 * even if the conversion throws.
	 */
	public final String getName() {
		HNStringByReference nameRef = new HNStringByReference();
		NResult.check(NMemberInfoGetName(getHandle(), nameRef));
		HNString name = nameRef.getValue();
		try {
			return NTypes.toString(name);
		} finally {
			NTypes.free(name);
		}
	}

	private static native int NMemberInfoGetAttributes(HNObject handle, IntByReference attrsRef);

	private static native int NMemberInfoGetDeclaringType(HNObject handle, HNObjectByReference typeRef);

	private static native int NMemberInfoGetName(HNObject handle, HNStringByReference nameRef);

	static native int NMemberInfoTypeOf(HNObjectByReference typeRef);
}
