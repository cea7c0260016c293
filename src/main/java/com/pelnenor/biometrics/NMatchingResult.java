package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Contains information about a match between {@link NSubject subjects}.
 */
public final class NMatchingResult extends NObject {

	static {
		// Binds the native methods declared in this class to the biometrics library. The static
		// initializer runs this before any of them can be called.
		Native.register(NMatchingResult.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type lookup and a handle factory, so generic code can wrap a handle
		// of this native type as NMatchingResult. The trailing classes are passed along with the
		// same registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return NMatchingResultTypeOf(type);
			}
		}, NMatchingResult.class, new NObject.FromHandle() {
			// The factory passes false, so wrapping an existing handle does not add a reference to
			// it.
			public NMatchingResult fromHandle(HNObject handle) {
				return new NMatchingResult(handle, false);
			}
		}, NSubject.class, NMatchingDetails.class, NBiometricConnection.class);
	}

	/**
	 * incRef says whether this wrapper takes an extra reference on the handle it is given.
	 */
	NMatchingResult(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NMatchingResultGetConnection(HNObject handle, HNObjectByReference connection);

	private static native int NMatchingResultGetId(HNObject handle, HNStringByReference id);

	private static native int NMatchingResultGetMatchingDetails(HNObject handle, HNObjectByReference matchingDetails);

	private static native int NMatchingResultGetMatchingDetailsBuffer(HNObject handle, HNObjectByReference buffer);

	private static native int NMatchingResultGetScore(HNObject handle, IntByReference score);

	private static native int NMatchingResultGetSubject(HNObject handle, HNObjectByReference subject);

	static native int NMatchingResultTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf()
	{
		final HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMatchingResultTypeOf(type));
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

	/**
	 * Returns {@link NBiometricConnection connection} on which this matching was executed.
	 *
	 * @return {@link NBiometricConnection connection} on which this matching was executed.
	 */
	public NBiometricConnection getConnection() {
		final HNObjectByReference connection = new HNObjectByReference();
		NResult.check(NMatchingResultGetConnection(getHandle(), connection));
		HNObject handle = connection.getValue();
		try
		{
			NBiometricConnection result = fromHandle(handle, true, true, NBiometricConnection.class);
			// The returned wrapper now holds the handle. Clearing it stops the finally block from
			// releasing it, so it is only released when fromHandle throws.
			handle = null;
			return result;
		}
		finally
		{
			unref(handle);
		}
	}

	/**
	 * Returns {@link NSubject subject} Id to which it was matched.
	 * @return {@link NSubject subject} Id to which it was matched.
	 */
	public String getId() {
		final HNStringByReference id = new HNStringByReference();
		NResult.check(NMatchingResultGetId(getHandle(), id));
		// The return expression is evaluated before finally runs. The native string is therefore
		// copied into a Java String before it is freed, and it is still freed if the conversion
		// throws.
		try {
			return NTypes.toString(id.getValue());
		} finally {
			NTypes.free(id.getValue());
		}
	}

	/**
	 * Returns details about the match.
	 *
	 * @return {@link NMatchingDetails} object with details about the match.
	 */
	public NMatchingDetails getMatchingDetails() {
		final HNObjectByReference matchingDetails = new HNObjectByReference();
		NResult.check(NMatchingResultGetMatchingDetails(getHandle(), matchingDetails));
		HNObject handle = matchingDetails.getValue();
		try
		{
			NMatchingDetails result = fromHandle(handle, true, true, NMatchingDetails.class);
			handle = null;
			return result;
		}
		finally
		{
			unref(handle);
		}
	}

	/**
	 * Returns {@link NBuffer} object containing details about the match.
	 *
	 * @return {@link NBuffer} object containing details about the match.
	 */
	public NBuffer getMatchingDetailsBuffer() {
		final HNObjectByReference buffer = new HNObjectByReference();
		NResult.check(NMatchingResultGetMatchingDetailsBuffer(getHandle(), buffer));
		HNObject handle = buffer.getValue();
		try
		{
			NBuffer result = fromHandle(handle, true, true, NBuffer.class);
			handle = null;
			return result;
		}
		finally
		{
			unref(handle);
		}
	}

	/**
	 * Gets {@link NSubject subject} that holds this matching result.
	 * @return {@link NSubject subject} that holds this matching result.
	 */
	@Override
	public final NSubject getOwner() {
		// The owner must be an NSubject. Any other owner type throws ClassCastException, and a
		// null owner is returned as null.
		return (NSubject) super.getOwner();
	}

	/**
	 * Returns score received in matching two {@link NSubject subjects}.
	 * @return Score received in matching two {@link NSubject subjects}.
	 */
	public int getScore() {
		IntByReference score = new IntByReference();
		NResult.check(NMatchingResultGetScore(getHandle(), score));
		return score.getValue();
	}

	/**
	 * Gets {@link NSubject subject} to which matching was made.
	 * @return {@link NSubject subject} to which matching was made.
	 */
	public NSubject getSubject() {
		final HNObjectByReference subject = new HNObjectByReference();
		NResult.check(NMatchingResultGetSubject(getHandle(), subject));
		HNObject handle = subject.getValue();
		try
		{
			NSubject result = fromHandle(handle, true, true, NSubject.class);
			handle = null;
			return result;
		}
		finally
		{
			unref(handle);
		}
	}
}
