package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.io.IOException;

/**
 * Static-only bridge to the native licensing calls. Each public method wraps its Java strings as
 * native handles and calls one native function. It then checks the result code and releases the
 * handles before returning or throwing.
 */
public final class NLicense {

	static {
		// Registration must finish before any native method below is called, so it runs in the
		// class initializer. The type map entry binds both NLicense and NLicenseInfo to
		// NLicenseTypeOf.
		Native.register(NLicense.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			
			public int typeOf(HNObjectByReference pType) {
				return NLicenseTypeOf(pType);
			}
		}, NLicense.class, NLicenseInfo.class);
	}

	/**
	 * No instances are created; all members are static.
	 */
	private NLicense() {
	}

	private static native int NLicenseActivateOnlineN(HNString license, HNStringByReference pResponse);

	private static native int NLicenseAddN(HNString license);

	private static native int NLicenseDeactivateOnlineN(HNString deactivationId, HNString licenseServiceAddress);

	private static native int NLicenseDeactivateOnlineWithIdN(HNString deactivationId, HNString licenseServiceAddress);

	private static native int NLicenseGenerateDeactivationIdForLicenseN(HNString comment, HNString license, HNStringByReference pDeactivationID);

	private static native int NLicenseGenerateDeactivationIdN(HNString comment, HNString deactivationId, HNStringByReference pResponse);

	private static native int NLicenseGenerateIdN(HNString comment, HNString licenseServiceAddress, HNStringByReference pResponse);

	private static native int NLicenseGetLicenseInfoOnlineN(HNString licenseServiceAddress, HNObjectByReference pResponse);

	private static native int NLicenseGetObtainedLicenseInfoForComponentN(HNString component, HNObjectByReference pResponse);

	private static native int NLicenseGetObtainedLicenseInfoN(HNString component, HNObjectByReference pResponse);

	private static native int NLicenseIsComponentActivatedN(HNString component, BooleanByReference pResult);

	private static native int NLicenseObtainComponentsN(HNString address, HNString port, HNString components, BooleanByReference pResult);

	private static native int NLicenseObtainN(HNString address, HNString port, HNString components, BooleanByReference pResult);

	private static native int NLicenseReleaseComponentsN(HNString components);

	private static native int NLicenseReleaseN(HNString components);

	/**
	 * Used by the type-map callback registered above and by nativeTypeOf.
	 */
	static native int NLicenseTypeOf(HNObjectByReference pType);

	/**
	 * Activates specified license online.
	 *
	 * @param acquisitionActivationId Activation ID for the license.
	 * @return Activation identifier.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String activateOnline(String acquisitionActivationId) throws IOException {
		// Created outside the try so the finally block can free whatever native string it holds,
		// whether the call succeeded or threw.
		HNStringByReference active = new HNStringByReference();
		NStringWrapper activationString = new NStringWrapper(acquisitionActivationId);
		try {
			// The result code is checked before the out value is read, so a failed call never
			// reaches the conversion below.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseActivateOnlineN(activationString.getHandle(), active))));
			// The native string is copied into a Java String here, before the finally block frees
			// it. The returned value therefore does not depend on native memory.
			return NTypes.toString(active.getValue());
		} finally {
			activationString.dispose();
			// Frees the native result on both paths. On success this runs only after the return
			// value has been converted.
			NTypes.free(active.getValue());
		}
	}

	/**
	 * Adds specified licenses on machine.
	 *
	 * @param licenses Comma- or space-separated list of licenses to add.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void add(String licenses) throws IOException {
		NStringWrapper acquisitionlicenses = new NStringWrapper(licenses);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseAddN(acquisitionlicenses.getHandle()))));
		} finally {
			acquisitionlicenses.dispose();
		}
	}

	/**
	 * Deactivates specified license online.
	 *
	 * @param licenseServiceAddress Network address of a license deactivation service.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void deactivateOnline(String licenseServiceAddress) throws IOException {
		// Same as the two-argument form with a null comment.
		deactivateOnline(null, licenseServiceAddress);
	}

	/**
	 * Deactivates specified license online.
	 *
	 * @param comment
	 *          Comment to use in deactivation.
	 * @param licenseServiceAddress
	 *          Network address of a license deactivation service.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void deactivateOnline(String comment, String licenseServiceAddress) throws IOException {
		// Each wrapper has its own try/finally, so a wrapper created earlier is still disposed if
		// a later constructor or the native call throws. Disposal runs in reverse order of
		// creation.
		NStringWrapper customComment = new NStringWrapper(comment);
		try {
			NStringWrapper licenseServerAddress = new NStringWrapper(licenseServiceAddress);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseDeactivateOnlineN(customComment.getHandle(), licenseServerAddress.getHandle()))));
			} finally {
				licenseServerAddress.dispose();
			}
		} finally {
			customComment.dispose();
		}
	}

	/**
	 * Deactivates specified license online by deactivation ID.
	 *
	 * @param comment Comment to use in deactivation.
	 * @param deactivationId Deactivation ID of the license to deactivate.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void deactivateOnlineWithID(String comment, String deactivationId) throws IOException {
		NStringWrapper customComment = new NStringWrapper(comment);
		try {
			NStringWrapper deactivationID = new NStringWrapper(deactivationId);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseDeactivateOnlineWithIdN(customComment.getHandle(), deactivationID.getHandle()))));
			} finally {
				deactivationID.dispose();
			}
		} finally {
			customComment.dispose();
		}
	}

	/**
	 * Generates deactivation ID for specified license. Deactivation ID should be used in {@link #deactivateOnlineWithID(String, String) deactivateOnlineWithID} method.
	 *
	 * @param licenses Comma- or space-separated list of licenses to include in the deactivation ID.
	 * @return License deactivation ID.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateDeactivationID(String licenses) throws IOException {
		// Same as the two-argument form with no custom client information.
		return generateDeactivationID(null, licenses);
	}

	/**
	 * Generates deactivation ID for specified license. Deactivation ID should be used in {@link #deactivateOnlineWithID(String, String) deactivateOnlineWithID} method.
	 *
	 * @param customClientInfo Custom client information to include in the deactivation ID. Can be <code>null</code>.
	 * @param licenses Comma- or space-separated list of licenses to include in the deactivation ID.
	 * @return License deactivation ID.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateDeactivationID(String customClientInfo, String licenses) throws IOException {
		HNStringByReference deactivationid = new HNStringByReference();
		NStringWrapper customClientINFO = new NStringWrapper(customClientInfo);
		try {
			NStringWrapper licenseSs = new NStringWrapper(licenses);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateDeactivationIdN(customClientINFO.getHandle(), licenseSs.getHandle(), deactivationid))));
				return NTypes.toString(deactivationid.getValue());
			} finally {
				licenseSs.dispose();
			}
		} finally {
			customClientINFO.dispose();
			// Frees the native result even when the call threw. On success this runs after the
			// return value has been copied.
			NTypes.free(deactivationid.getValue());
		}
	}

	/**
	 * Generates deactivation ID for specified license. Deactivation ID should be used in {@link #deactivateOnlineWithID(String, String) deactivateOnlineWithID} method.
	 *
	 * @param licenses Comma- or space-separated list of licenses to include in the deactivation ID.
	 * @return License deactivation ID.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateDeactivationIDForLicense(String licenses) throws IOException {
		// Same as the two-argument form with a null comment.
		return generateDeactivationIDForLicense(null, licenses);
	}

	/**
	 * Generates deactivation ID for specified license. Deactivation ID should be used in {@link #deactivateOnlineWithID(String, String) deactivateOnlineWithID} method.
	 *
	 * @param comment Custom client information to include in the deactivation ID. Can be <code>null</code>.
	 * @param licenses Comma- or space-separated list of licenses to include in the deactivation ID.
	 * @return License deactivation ID.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateDeactivationIDForLicense(String comment, String licenses) throws IOException {
		HNStringByReference deactivationid = new HNStringByReference();
		NStringWrapper commeNT = new NStringWrapper(comment);
		try {
			NStringWrapper activationLicenses = new NStringWrapper(licenses);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateDeactivationIdForLicenseN(commeNT.getHandle(), activationLicenses.getHandle(), deactivationid))));
				return NTypes.toString(deactivationid.getValue());
			} finally {
				activationLicenses.dispose();
			}
		} finally {
			commeNT.dispose();
			NTypes.free(deactivationid.getValue());
		}
	}

	/**
	 * Generates comment that is used to create activation ID which is used for activating the Online Licensing.
	 *
	 * @param customComment Custom client information to include in the activation ID. Can be <code>null</code>.
	 * @param licenses Comma- or space-separated list of licenses to include in the activation ID.
	 * @return Comment that can be used to activate licenses.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateID(String customComment, String licenses) throws IOException {
		// Created before the first wrapper so the outermost finally can free the native result on
		// every path.
		HNStringByReference acivationID = new HNStringByReference();
		NStringWrapper customCommenT = new NStringWrapper(customComment);
		try {
			NStringWrapper activationLicenses = new NStringWrapper(licenses);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGenerateIdN(customCommenT.getHandle(), activationLicenses.getHandle(), acivationID))));
				return NTypes.toString(acivationID.getValue());
			} finally {
				activationLicenses.dispose();
			}
		} finally {
			customCommenT.dispose();
			NTypes.free(acivationID.getValue());
		}
	}

	/**
	 * Generates comment that is used to create activation ID which is used for activating the Online Licensing.
	 *
	 * @param licenses Comma- or space-separated list of licenses to include in the activation ID.
	 * @return Comment that can be used to activate licenses.
	 * @throws IOException If an I/O error occurred.
	 */
	public static String generateID(String licenses) throws IOException {
		// Same as the two-argument form with a null custom comment.
		return generateID(null, licenses);
	}

	/**
	 * Retrieves online registered licenses information.
	 *
	 * @param licenseServiceAddress Network address of a license info service
	 * @return Licenses information.
	 * @throws IOException If an I/O error occurred.
	 */
	public static NLicenseInfo getLicenseInfoOnline(String licenseServiceAddress) throws IOException {
		HNObjectByReference response = new HNObjectByReference();
		NStringWrapper address = new NStringWrapper(licenseServiceAddress);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetLicenseInfoOnlineN(address.getHandle(), response))));
			// From here until it is wrapped, this method is responsible for the native object
			// reference.
			HNObject hValue = response.getValue();
			try {
				NLicenseInfo value = NObject.fromHandle(hValue, NLicenseInfo.class);
				// Ownership passed to the wrapper, so nothing is released on success
				hValue = null;
				return value;
			} finally {
				// hValue is null here after a successful wrap, so the reference is released only
				// when wrapping threw.
				NObject.unref(hValue);
			}
		} finally {
			address.dispose();
		}
	}

	/**
	 * Gets obtained license information for a component.
	 *
	 * @param component Component for which to get obtained license information.
	 * @return Obtained license information.
	 * @throws IOException If an I/O error occurred.
	 */
	public static NLicenseInfo getObtainedLicenseInfo(String component) throws IOException {
		HNObjectByReference response = new HNObjectByReference();
		NStringWrapper componentString = new NStringWrapper(component);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetObtainedLicenseInfoN(componentString.getHandle(), response))));
			// Same ownership hand-off as in getLicenseInfoOnline: the reference is released only
			// if wrapping fails.
			HNObject hValue = response.getValue();
			try {
				NLicenseInfo value = NObject.fromHandle(hValue, NLicenseInfo.class);
				hValue = null;
				return value;
			} finally {
				NObject.unref(hValue);
			}
		} finally {
			componentString.dispose();
		}
	}

	/**
	 * Gets obtained license information for a component.
	 *
	 * @return Obtained license information for a component.
	 * @throws IOException If an I/O error occurred.
	 */
	public static NLicenseInfo getObtainedLicenseInfoForComponent(String component) throws IOException {
		HNObjectByReference response = new HNObjectByReference();
		NStringWrapper componentString = new NStringWrapper(component);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseGetObtainedLicenseInfoForComponentN(componentString.getHandle(), response))));
			// Same ownership hand-off as in getLicenseInfoOnline: the reference is released only
			// if wrapping fails.
			HNObject hValue = response.getValue();
			try {
				NLicenseInfo value = NObject.fromHandle(hValue, NLicenseInfo.class);
				hValue = null;
				return value;
			} finally {
				NObject.unref(hValue);
			}
		} finally {
			componentString.dispose();
		}
	}

	/**
	 * Checks if Neurotechnology component is activated, i.e. obtained from remote licensing service and ready to use.
	 *
	 * @param component Component to check.
	 * @return If the Neurotechnology component is activated.
	 * @throws IOException If an I/O error occurred.
	 */
	public static boolean isComponentActivated(String component) throws IOException {
		BooleanByReference result = new BooleanByReference();
		NStringWrapper componentString = new NStringWrapper(component);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseIsComponentActivatedN(componentString.getHandle(), result))));
			// The flag is read only after the result code has passed the checks.
			return result.getValue();
		} finally {
			componentString.dispose();
		}
	}

	/**
	 * @return Type instance associated with this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// Only NResult.check is applied here, which matches this method declaring no IOException.
		NResult.check(NLicenseTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			// Once wrapped, hValue is cleared so the finally block unrefs the type handle only on
			// failure.
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Obtains specified licenses from the specified licensing service.
	 *
	 * @param licenseServiceAddress IP address or hostname of the licensing service
	 * @param licenseServicePort Port number of the licensing service
	 * @param licenses Comma- or space-separated list of licenses to obtain
	 * @return If connection to licensing service was successful.
	 * @throws IOException If an I/O error occurred.
	 */
	public static boolean obtain(String licenseServiceAddress, int licenseServicePort, String licenses) throws IOException {
		// The port is passed on as decimal text; for example, 5000 becomes "5000".
		return obtain(licenseServiceAddress, String.valueOf(licenseServicePort), licenses);
	}

	/**
	 * Obtains specified licenses from the specified licensing service.
	 *
	 * @param licenseServiceAddress IP address or hostname of the licensing service
	 * @param licenseServicePort Port number of the licensing service
	 * @param licenses Comma- or space-separated list of licenses to obtain
	 * @return If connection to licensing service was successful.
	 * @throws IOException If an I/O error occurred.
	 */
	public static boolean obtain(String licenseServiceAddress, String licenseServicePort, String licenses) throws IOException {
		BooleanByReference resultString = new BooleanByReference();
		// erVerString carries the service address and componentsString carries the port, in the
		// order the native call takes them.
		NStringWrapper erVerString = new NStringWrapper(licenseServiceAddress);
		try {
			NStringWrapper componentsString = new NStringWrapper(licenseServicePort);
			try {
				NStringWrapper activationLicenses = new NStringWrapper(licenses);
				try {
					// The boolean result is read only after the result code has passed the checks.
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseObtainN(erVerString.getHandle(), componentsString.getHandle(), activationLicenses.getHandle(), resultString))));
					return resultString.getValue();
				} finally {
					activationLicenses.dispose();
				}
			} finally {
				componentsString.dispose();
			}
		} finally {
			erVerString.dispose();
		}
	}

	/**
	 * Obtains specified components from the specified licensing service.
	 *
	 * @param erverString IP address or hostname of the licensing service
	 * @param componentsString Port number of the licensing service
	 * @param components Comma- or space-separated list of components to obtain
	 * @return If connection to licensing service was successful.
	 * @throws IOException If an I/O error occurred.
	 */
	public static boolean obtainComponents(String erverString, int componentsString, String components) throws IOException {
		// componentsString is the port number here and is sent as decimal text; for example, 5000
		// becomes "5000".
		return obtainComponents(erverString, String.valueOf(componentsString), components);
	}

	/**
	 * Obtains specified components from the specified licensing service.
	 *
	 * @param erverString IP address or hostname of the licensing service
	 * @param componentsString Port number of the licensing service
	 * @param components Comma- or space-separated list of components to obtain
	 * @return If connection to licensing service was successful.
	 * @throws IOException If an I/O error occurred.
	 */
	public static boolean obtainComponents(String erverString, String componentsString, String components) throws IOException {
		BooleanByReference success = new BooleanByReference();
		NStringWrapper erver = new NStringWrapper(erverString);
		try {
			// port wraps componentsString, which holds the port, not a component list.
			NStringWrapper port = new NStringWrapper(componentsString);
			try {
				NStringWrapper componentSs = new NStringWrapper(components);
				try {
					NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseObtainComponentsN(erver.getHandle(), port.getHandle(), componentSs.getHandle(), success))));
					return success.getValue();
				} finally {
					componentSs.dispose();
				}
			} finally {
				port.dispose();
			}
		} finally {
			erver.dispose();
		}
	}

	/**
	 * Releases specified licenses on machine.
	 *
	 * @param components Comma- or space-separated list of licenses to release.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void release(String components) throws IOException {
		NStringWrapper componentsString = new NStringWrapper(components);
		try {
			// Calls NLicenseReleaseN, a different native entry point from the one
			// releaseComponents uses.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseReleaseN(componentsString.getHandle()))));
		} finally {
			componentsString.dispose();
		}
	}

	/**
	 * Releases specified components from the licensing service.
	 *
	 * @param components Comma- or space-separated list of components to release.
	 * @throws IOException If an I/O error occurred.
	 */
	public static void releaseComponents(String components) throws IOException {
		NStringWrapper componentsString = new NStringWrapper(components);
		try {
			// Calls NLicenseReleaseComponentsN, a different native entry point from the one
			// release uses.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicenseReleaseComponentsN(componentsString.getHandle()))));
		} finally {
			componentsString.dispose();
		}
	}

}
