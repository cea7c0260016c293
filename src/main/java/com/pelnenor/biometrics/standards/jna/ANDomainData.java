package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDomain;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANDomain}: the name and version string handles at 0 and
 * Pointer.SIZE.
 */
public final class ANDomainData extends NStructure<ANDomain> {

	static {
		Native.register(ANDomainData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANDomainCreateN(HNString name, HNString version, ANDomainData value);
	private static native int ANDomainDispose(Pointer pValue);

	public ANDomainData() {
		super(Pointer.SIZE * 2);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(ANDomainDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANDomain doGetObject() {
		return new ANDomain(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Pointer.SIZE))));
	}

	/**
	 * The native create call fills this struct. The temporary string wrappers are disposed
	 * afterwards in either case.
	 */
	@Override
	protected void doSetObject(ANDomain value) {
		NStringWrapper name = new NStringWrapper(value.name);
		try {
			NStringWrapper version = new NStringWrapper(value.version);
			try {
				NResult.check(ANDomainCreateN(name.getHandle(), version.getHandle(), this));
			} finally {
				version.dispose();
			}
		} finally {
			name.dispose();
		}
	}

}
