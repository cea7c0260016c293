package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANCharset;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANCharset}: int index at 0, then the name and version
 * string handles at Pointer.SIZE and 2 * Pointer.SIZE.
 */
public final class ANCharsetData extends NStructure<ANCharset> {

	static {
		Native.register(ANCharsetData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANCharsetCreateN(int index, HNString name, HNString version, ANCharsetData value);
	private static native int ANCharsetDispose(Pointer pValue);

	public ANCharsetData() {
		// The index is padded to pointer size, so the two handles stay pointer-aligned.
		super(Pointer.SIZE * 3);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(ANCharsetDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANCharset doGetObject() {
		return new ANCharset(getInt(0), NTypes.toString(new HNString(getPointer(Pointer.SIZE))), NTypes.toString(new HNString(getPointer(Pointer.SIZE * 2))));
	}

	/**
	 * The native create call fills this struct. The temporary string wrappers are disposed
	 * afterwards in either case.
	 */
	@Override
	protected void doSetObject(ANCharset value) {
		NStringWrapper name = new NStringWrapper(value.name);
		try {
			NStringWrapper version = new NStringWrapper(value.version);
			try {
				NResult.check(ANCharsetCreateN(value.index, name.getHandle(), version.getHandle(), this));
			} finally {
				version.dispose();
			}
		} finally {
			name.dispose();
		}
	}

}
