package com.pelnenor.lang.impl;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;

/**
 * Base of the modules implemented in Java. create() makes the native module; getModule() makes it
 * once and describes it with the name, version, copyright and component that the subclass gives.
 * The module version is the component's major and minor version with the module's own build and
 * revision.
 */
public abstract class NModuleImpl {

	static {
		Native.register(NModuleImpl.class, NCore.NATIVE_LIBRARY);
	}

	private NModule module;

	protected NModuleImpl() {
	}

	private static native int NModuleSetNameN(HNObject hModule, HNString hValue);

	private static native int NModuleSetVersion(HNObject hModule, int major, int minor, int build, int revision);

	private static native int NModuleSetCopyrightYearsN(HNObject hModule, HNString hValue);

	private static native int NModuleSetComponentNameN(HNObject hModule, HNString hValue);

	private static native int NModuleSetComponentCompanyN(HNObject hModule, HNString hValue);

	/**
	 * Makes the native module; called once, by the first getModule().
	 */
	protected abstract NModule create();

	protected abstract String getComponentCompany();

	protected abstract String getComponentName();

	protected abstract int getComponentVersionMajor();

	protected abstract int getComponentVersionMinor();

	protected abstract String getModuleCopyrightYears();

	protected abstract String getModuleName();

	protected abstract int getModuleVersionBuild();

	protected abstract int getModuleVersionRevision();

	/**
	 * Returns the module of this implementation, the same one on every call.
	 */
	public final synchronized NModule getModule() {
		if (module == null) {
			NModule newModule = create();
			boolean described = false;
			try {
				describe(newModule.getHandle());
				described = true;
			} finally {
				// A module that could not be described is not kept.
				if (!described) {
					newModule.dispose();
				}
			}
			module = newModule;
		}
		return module;
	}

	private void describe(HNObject hModule) {
		NStringWrapper hName = new NStringWrapper(getModuleName());
		try {
			NResult.check(NModuleSetNameN(hModule, hName.getHandle()));
		} finally {
			hName.dispose();
		}
		NResult.check(NModuleSetVersion(hModule, getComponentVersionMajor(), getComponentVersionMinor(), getModuleVersionBuild(), getModuleVersionRevision()));
		NStringWrapper hCopyrightYears = new NStringWrapper(getModuleCopyrightYears());
		try {
			NResult.check(NModuleSetCopyrightYearsN(hModule, hCopyrightYears.getHandle()));
		} finally {
			hCopyrightYears.dispose();
		}
		NStringWrapper hComponentName = new NStringWrapper(getComponentName());
		try {
			NResult.check(NModuleSetComponentNameN(hModule, hComponentName.getHandle()));
		} finally {
			hComponentName.dispose();
		}
		NStringWrapper hComponentCompany = new NStringWrapper(getComponentCompany());
		try {
			NResult.check(NModuleSetComponentCompanyN(hModule, hComponentCompany.getHandle()));
		} finally {
			hComponentCompany.dispose();
		}
	}

}
