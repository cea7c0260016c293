package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Contains all details of a {@link NSubject} to {@link NSubject} matching.
 *
 */
public final class NSMatchingDetails extends NXMatchingDetails {

	static {
		// Binds the native type function and registers NSMatchingDetails with its type lookup and
		// handle factory.
		Native.register(NSMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return NSMatchingDetailsTypeOf(type);
			}
		}, NSMatchingDetails.class, new NObject.FromHandle() {
			public NSMatchingDetails fromHandle(HNObject handle) {
				// Wraps an existing handle without adding a reference.
				return new NSMatchingDetails(handle, false);
			}
		});
	}

	/**
	 * incRef says whether this wrapper takes an extra reference on the handle.
	 */
	NSMatchingDetails(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int NSMatchingDetailsTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf()
	{
		final HNObjectByReference type = new HNObjectByReference();
		NResult.check(NSMatchingDetailsTypeOf(type));
		HNObject handle = type.getValue();
		try
		{
			NType result = fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the wrapper, so it is only released on failure
			handle = null;
			return result;
		}
		finally
		{
			unref(handle);
		}
	}

}
