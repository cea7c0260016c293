/*
 * Wraps a native plugin module object. The static block binds the native functions and registers
 * the class with the type map, and each accessor passes the object's handle to one native call and
 * checks the returned status. String getters receive a native string through an out parameter,
 * convert it and then free it. String setters wrap the Java string in a native string that they
 * dispose afterwards. Interface version ranges are read with two calls, one for the count and one
 * to fill the array.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NIntTypeArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NPluginModule extends NModule {

	static {
		// Binds the native methods declared in this class to the shared native library, which must
		// happen before any of them is called.
		Native.register(NPluginModule.class, NCore.NATIVE_LIBRARY);
		// Pairs this class's native type lookup with a factory that wraps an existing handle,
		// passing incRef as false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NPluginModuleTypeOf(hType);
			}
		}, NPluginModule.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPluginModule(handle, false);
			}
		});
	}

	public NPluginModule() {
		// Creates a new native module through create() and hands the handle to the base class with
		// incRef as true.
		this(create(), true);
	}

	NPluginModule(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NPluginModuleCreate(HNObjectByReference phModule);

	private static native int NPluginModuleGetIncompatiblePluginsN(HNObject hModule, HNStringByReference phIncompatiblePlugins);

	private static native int NPluginModuleGetInterfaceTypeN(HNObject hModule, HNStringByReference phInterfaceType);

	private static native int NPluginModuleGetInterfaceVersions(HNObject hModule, NIntTypeArray<NVersionRange> pRanges, int containerCount);

	private static native int NPluginModuleGetPluginNameN(HNObject hModule, HNStringByReference phPluginName);

	private static native int NPluginModuleGetPriority(HNObject hModule, IntByReference pPriority);

	private static native int NPluginModuleSetIncompatiblePluginsN(HNObject hModule, HNString phIncompatiblePlugins);

	private static native int NPluginModuleSetInterfaceTypeN(HNObject hModule, HNString phInterfaceType);

	private static native int NPluginModuleSetPluginNameN(HNObject hModule, HNString phPluginName);

	private static native int NPluginModuleSetPriority(HNObject hModule, int priority);

	static native int NPluginModuleTypeOf(HNObjectByReference phType);

	private static HNObject create() {
		HNObjectByReference hModule = new HNObjectByReference();
		NResult.check(NPluginModuleCreate(hModule));
		return hModule.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NPluginModuleTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// on success the handle is kept by the returned type
			value = null;
			return type;
		} finally {
			// After a successful wrap value is null, so the handle reaches unref only when
			// fromHandle threw.
			unref(value);
		}
	}

	/**
	 * The native call returns a string handle in the out parameter, and the finally block frees it
	 * even when conversion throws; getInterfaceType and getPluginName follow the same steps.
	 */
	public String getIncompatiblePlugins() {
		HNStringByReference phIncompatiblePlugins = new HNStringByReference();
		NResult.check(NPluginModuleGetIncompatiblePluginsN(getHandle(), phIncompatiblePlugins));
		try {
			return NTypes.toString(phIncompatiblePlugins.getValue());
		} finally {
			NTypes.free(phIncompatiblePlugins.getValue());
		}
	}

	public String getInterfaceType() {
		HNStringByReference phInterfaceType = new HNStringByReference();
		NResult.check(NPluginModuleGetInterfaceTypeN(getHandle(), phInterfaceType));
		try {
			return NTypes.toString(phInterfaceType.getValue());
		} finally {
			NTypes.free(phInterfaceType.getValue());
		}
	}

	public NVersionRange[] getInterfaceVersions() {
		// The first call, with a null array and zero capacity, returns the number of ranges, which
		// sizes the array; for example a result of 3 allocates three slots.
		NIntTypeArray<NVersionRange> ranges = new NIntTypeArray<NVersionRange>(NVersionRange.class, NResult.check(NPluginModuleGetInterfaceVersions(getHandle(), null, 0)));
		try {
			// The second call fills the array, and its returned count decides how many ranges are
			// converted; the array's native memory is disposed afterwards either way.
			return ranges.getObjectArray(NResult.check(NPluginModuleGetInterfaceVersions(getHandle(), ranges, ranges.length())));
		} finally {
			ranges.dispose();
		}
	}

	public String getPluginName() {
		HNStringByReference phPluginName = new HNStringByReference();
		NResult.check(NPluginModuleGetPluginNameN(getHandle(), phPluginName));
		try {
			return NTypes.toString(phPluginName.getValue());
		} finally {
			NTypes.free(phPluginName.getValue());
		}

	}

	public int getPriority() {
		IntByReference pPriority = new IntByReference();
		NResult.check(NPluginModuleGetPriority(getHandle(), pPriority));
		return pPriority.getValue();
	}

	/**
	 * The Java string is wrapped in a native string only for this call and disposed in finally
	 * even if the call fails; setInterfaceType and setPluginName do the same.
	 */
	public void setIncompatiblePlugins(String value) {
		NStringWrapper phIncompatiblePlugins = new NStringWrapper(value);
		try {
			NResult.check(NPluginModuleSetIncompatiblePluginsN(getHandle(), phIncompatiblePlugins.getHandle()));
		} finally {
			phIncompatiblePlugins.dispose();
		}
	}

	public void setInterfaceType(String value) {
		NStringWrapper phInterfaceType = new NStringWrapper(value);
		try {
			NResult.check(NPluginModuleSetInterfaceTypeN(getHandle(), phInterfaceType.getHandle()));
		} finally {
			phInterfaceType.dispose();
		}
	}

	public void setPluginName(String value) {
		NStringWrapper phPluginName = new NStringWrapper(value);
		try {
			NResult.check(NPluginModuleSetPluginNameN(getHandle(), phPluginName.getHandle()));
		} finally {
			phPluginName.dispose();
		}
	}

	public void setPriority(int priority) {
		NResult.check(NPluginModuleSetPriority(getHandle(), priority));
	}

}
