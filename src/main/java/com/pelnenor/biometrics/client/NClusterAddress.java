package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.client.jna.NClusterAddressData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Plain holder of one cluster server address with public mutable fields. The static block
 * registers it with NClusterAddressData as a structure mapping, keyed by the type that
 * NClusterAddressTypeOf reports.
 */
public final class NClusterAddress {

    public String host;

    public int port;

    public int adminPort;

    static {
        // This binds the native methods declared in this class to the client library. It sits in
        // the static initializer so that it runs before any of them can be called.
        Native.register(NClusterAddress.class, NBiometricClient.NATIVE_LIBRARY);
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference typeResult) {
                return NClusterAddressTypeOf(typeResult);
            }
        }, NClusterAddress.class, NClusterAddressData.class);
    }

    /**
     * Creates new instance of object.
     */
    public NClusterAddress() {
        // A default address has no host and zero for both ports.
        this(null, 0, 0);
    }

    /**
     * Creates new instance of object.
     * 
     * @param host
     *            Cluster host address or DNS name.
     * @param port
     *            TCP port of cluster server that receives biometric requests.
     * @param adminPort
     *            TCP port of cluster server that receives administration
     *            requests.
     */
    public NClusterAddress(String host, int port, int adminPort) {
        this.host = host;
        this.port = port;
        this.adminPort = adminPort;
    }

    static native int NClusterAddressTypeOf(HNObjectByReference typeResult);

    /**
     * Gets native type of NClusterAddress.
     *
     * @return native type
     */
    public static NType nativeTypeOf() {
        HNObjectByReference typeResult = new HNObjectByReference();
        NResult.check(NClusterAddressTypeOf(typeResult));
        final HNObject hType = typeResult.getValue();
        // The flag starts true, so it stays set if fromHandle throws.
        boolean error = true;
        try {
            NType type = NObject.fromHandle(hType, true, true, NType.class);
            error = false;
            return type;
        } finally {
            // The handle is released only when wrapping it failed
            NObject.unref(error ? hType : null);
        }
    }
}
