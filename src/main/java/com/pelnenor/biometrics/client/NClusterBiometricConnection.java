/*
 * Wraps a native cluster connection object from the biometric client library, exposing its host,
 * ports, retry count and list of server addresses through JNA calls. Each of the three public
 * constructors gets a fresh native handle from one of the create helpers and passes it to the
 * superclass with incrementRef true. The static block binds the natives and registers a factory
 * that wraps handles handed back by the library with incrementRef false. Instance getters and
 * setters act on getHandle() and pass every native result code to NResult.check. The addresses
 * field routes list operations on the server addresses to the per-index native address functions.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.client.jna.NClusterAddressData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NClusterBiometricConnection extends NRemoteBiometricConnection {

	static {
		// Binds every native method declared in this class to the client library; running it in
		// the static initializer makes the binding happen before any native method can be called.
		Native.register(NClusterBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		// Registers the native type-of callback, this class and a handle-wrapping factory, so the
		// type map can resolve handles of this native type to this Java class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeResult) {
				return NClusterBiometricConnectionTypeOf(typeResult);
			}
		}, NClusterBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false, so no extra reference is added to a handle the type
				// map supplies.
				return new NClusterBiometricConnection(handle, false);
			}
		}, NClusterAddress.class);
	}

	/**
	 * One collection per connection, bound to this object; its overrides reach the native address
	 * list through the connection handle that is passed to them, and getAddresses returns this
	 * same instance on every call.
	 */
	private final AddressCollection addresses = new AddressCollection(this);

	/**
	 * Creates new instance of object.
	 */
	public NClusterBiometricConnection() {
		// create() runs as an argument expression before the superclass constructor, so the native
		// object exists before the Java wrapper is built.
		this(create(), true);
	}

	/**
	 * Creates new instance of object with specified address.
	 * 
	 * @param address
	 *            Address of cluster server.
	 */
	public NClusterBiometricConnection(NClusterAddress address) {
		// A null address is rejected inside create(address) with NullPointerException before any
		// native call is made.
		this(create(address), true);
	}

	/**
	 * Shared by the public constructors and by the type-map factory; only incrementRef differs
	 * between those paths.
	 */
	NClusterBiometricConnection(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Creates new instance of object with specified address.
	 * 
	 * @param host
	 *            Cluster host address or DNS name.
	 * @param port
	 *            TCP port of cluster server that receives biometric requests.
	 * @param adminPort
	 *            TCP port of cluster server that receives administration
	 *            requests.
	 */
	public NClusterBiometricConnection(String host, int port, int adminPort) {
		// The port values go to the native create call unchanged, with no range check on the Java
		// side.
		this(create(host, port, adminPort), true);
	}

	/**
	 * The package-visible address natives below back AddressCollection; like every native here,
	 * they return an int result code instead of throwing.
	 */
	static native int NClusterBiometricConnectionAddAddress(HNObject connection, NClusterAddressData address, IntByReference index);

	static native int NClusterBiometricConnectionClearAddresses(HNObject connection);

	private static native int NClusterBiometricConnectionCreate(HNObjectByReference hConnection);

	private static native int NClusterBiometricConnectionCreateWithAddress(NClusterAddressData address, HNObjectByReference hConnection);

	private static native int NClusterBiometricConnectionCreateWithHostN(HNString host, int port, int adminPort, HNObjectByReference hConnection);

	static native int NClusterBiometricConnectionGetAddress(HNObject connection, int itemIndex, NClusterAddressData selectedValue);

	static native int NClusterBiometricConnectionGetAddressCapacity(HNObject connection, IntByReference capacity);

	static native int NClusterBiometricConnectionGetAddressCount(HNObject connection, IntByReference count);

	static native int NClusterBiometricConnectionGetAddresses(HNObject connection, PointerByReference addressList, IntByReference count);

	private static native int NClusterBiometricConnectionGetAdminPort(HNObject connection, IntByReference adminPort);

	private static native int NClusterBiometricConnectionGetHost(HNObject connection, HNStringByReference host);

	private static native int NClusterBiometricConnectionGetPort(HNObject connection, IntByReference port);

	private static native int NClusterBiometricConnectionGetRetryCount(HNObject connection, IntByReference retryCount);

	static native int NClusterBiometricConnectionInsertAddress(HNObject connection, int index, NClusterAddressData address);

	static native int NClusterBiometricConnectionRemoveAddressAt(HNObject connection, int itemIndex);

	static native int NClusterBiometricConnectionSetAddress(HNObject connection, int itemIndex, NClusterAddressData selectedValue);

	static native int NClusterBiometricConnectionSetAddressCapacity(HNObject connection, int capacity);

	private static native int NClusterBiometricConnectionSetAdminPort(HNObject connection, int adminPort);

	private static native int NClusterBiometricConnectionSetHostN(HNObject connection, HNString host);

	private static native int NClusterBiometricConnectionSetPort(HNObject connection, int port);

	private static native int NClusterBiometricConnectionSetRetryCount(HNObject connection, int retryCount);

	static native int NClusterBiometricConnectionTypeOf(HNObjectByReference typeResult);

	/**
	 * The native function writes the new handle into the by-reference holder, which is read only
	 * after NResult.check has seen the result code.
	 */
	private static HNObject create() {
		HNObjectByReference hConnection = new HNObjectByReference();
		NResult.check(NClusterBiometricConnectionCreate(hConnection));
		return hConnection.getValue();
	}

	/**
	 * The address is copied into a temporary NClusterAddressData structure; the finally block
	 * disposes it whether or not the native create succeeds, so the structure lives only for the
	 * duration of that call.
	 */
	private static HNObject create(NClusterAddress address) {
		if (address == null) throw new NullPointerException("address");
		HNObjectByReference hConnection = new HNObjectByReference();
		NClusterAddressData data = new NClusterAddressData();
		try {
			data.setObject(address);
			NResult.check(NClusterBiometricConnectionCreateWithAddress(data, hConnection));
			return hConnection.getValue();
		} finally {
			data.dispose();
		}
	}

	/**
	 * The host string is wrapped for the native call and the wrapper is disposed in finally on
	 * both the success and failure paths.
	 */
	private static HNObject create(String host, int port, int adminPort) {
		HNObjectByReference hConnection = new HNObjectByReference();
		NStringWrapper hHost = new NStringWrapper(host);
		try {
			NResult.check(NClusterBiometricConnectionCreateWithHostN(hHost.getHandle(), port, adminPort, hConnection));
			return hConnection.getValue();
		} finally {
			hHost.dispose();
		}
	}

	/**
	 * Gets native type of NClusterBiometricConnection.
	 * 
	 * @return native type
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeResult = new HNObjectByReference();
		NResult.check(NClusterBiometricConnectionTypeOf(typeResult));
		final HNObject hType = typeResult.getValue();
		// error is cleared only after fromHandle returns, so any exception thrown while wrapping
		// leaves it true for the finally block.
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

	/**
	 * Gets collection of cluster servers.
	 * 
	 * @return Collection of cluster servers.
	 */
	public AddressCollection getAddresses() {
		// Returns the shared collection created with the object, not a snapshot, so changes made
		// through it act on this connection.
		return addresses;
	}

	/**
	 * Gets cluster server TCP administrative port.
	 * 
	 * @return Administrative port of cluster server.
	 */
	public int getAdminPort() {
		// The value is read from the holder only after the result code has been checked.
		IntByReference adminPort = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetAdminPort(getHandle(), adminPort));
		return adminPort.getValue();
	}

	/**
	 * Gets cluster server host address or name.
	 * 
	 * @return Cluster server host address or name.
	 */
	public String getHost() {
		HNStringByReference host = new HNStringByReference();
		NResult.check(NClusterBiometricConnectionGetHost(getHandle(), host));
		try {
			// The return value is computed before the finally block frees the native string, so
			// the Java String is built while the handle is still valid; the free also runs if
			// conversion throws.
			return NTypes.toString(host.getValue());
		} finally {
			NTypes.free(host.getValue());
		}
	}

	/**
	 * Gets port for cluster server.
	 * 
	 * @return The set port.
	 */
	public int getPort() {
		IntByReference port = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetPort(getHandle(), port));
		return port.getValue();
	}

	/**
	 * Gets number of times to retry connection to cluster.
	 * 
	 * @return Retry count.
	 */
	public int getRetryCount() {
		IntByReference retryCount = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetRetryCount(getHandle(), retryCount));
		return retryCount.getValue();
	}

	/**
	 * Sets cluster server TCP administrative port.
	 * 
	 * @see #getAdminPort()
	 * @param adminPort
	 *            Administrative port.
	 */
	public void setAdminPort(int adminPort) {
		// No range check is made here; any rejection comes back as the native result code.
		NResult.check(NClusterBiometricConnectionSetAdminPort(getHandle(), adminPort));
	}

	/**
	 * Sets cluster server host address or name.
	 * 
	 * @see #getHost()
	 * @param host
	 *            Cluster server host name.
	 */
	public void setHost(String host) {
		// The wrapper holds the native form of host only until the set call returns, then is
		// disposed in finally.
		NStringWrapper hHost = new NStringWrapper(host);
		try {
			NResult.check(NClusterBiometricConnectionSetHostN(getHandle(), hHost.getHandle()));
		} finally {
			hHost.dispose();
		}
	}

	/**
	 * Sets port number.
	 * 
	 * @see #getPort
	 * @param port
	 *            Port.
	 */
	public void setPort(int port) {
		NResult.check(NClusterBiometricConnectionSetPort(getHandle(), port));
	}

	/**
	 * Sets number of times to retry connection.
	 * 
	 * @see #getRetryCount
	 * @param retryCount
	 *            Retry count.
	 */
	public void setRetryCount(int retryCount) {
		NResult.check(NClusterBiometricConnectionSetRetryCount(getHandle(), retryCount));
	}

	/**
	 * Adapts NStructureCollection's native hooks to the connection's address functions. Appending
	 * goes through addWithOutIndexNative and insertion through the indexed addNative; the hooks
	 * for plain add, range removal, filling a caller array, the object-to-collection transform and
	 * change listeners throw UnsupportedOperationException.
	 */
	public static final class AddressCollection extends NStructureCollection<NClusterAddress, NClusterAddressData> {

		AddressCollection(NClusterBiometricConnection connection) {
			// Passes the element class, its native structure class and the owning connection to
			// the base collection.
			super(NClusterAddress.class, NClusterAddressData.class, connection);
		}

		@Override
		protected int addNative(HNObject connection, NClusterAddressData item) {
			// This hook has no native counterpart here; appending is done by
			// addWithOutIndexNative, which also reports the new element's index.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject connection) {
			return NClusterBiometricConnectionClearAddresses(connection);
		}

		@Override
		protected int getCapacityNative(HNObject connection, IntByReference value) {
			return NClusterBiometricConnectionGetAddressCapacity(connection, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject connection, int itemIndex) {
			return NClusterBiometricConnectionRemoveAddressAt(connection, itemIndex);
		}

		@Override
		protected int setCapacityNative(HNObject connection, int capacity) {
			return NClusterBiometricConnectionSetAddressCapacity(connection, capacity);
		}

		@Override
		protected int sizeNative(HNObject connection, IntByReference size) {
			return NClusterBiometricConnectionGetAddressCount(connection, size);
		}

		@Override
		protected int getNative(HNObject connection, int itemIndex, NClusterAddressData selectedValue) {
			return NClusterBiometricConnectionGetAddress(connection, itemIndex, selectedValue);
		}

		@Override
		protected int setNative(HNObject connection, int itemIndex, NClusterAddressData selectedValue) {
			return NClusterBiometricConnectionSetAddress(connection, itemIndex, selectedValue);
		}

		@Override
		protected int addNative(HNObject connection, int index, NClusterAddressData item) {
			return NClusterBiometricConnectionInsertAddress(connection, index, item);
		}

		@Override
		protected int removeRangeNative(HNObject connection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject connection, NStructureArray<NClusterAddress, NClusterAddressData> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject connection, PointerByReference array, IntByReference length) {
			return NClusterBiometricConnectionGetAddresses(connection, array, length);
		}

		@Override
		protected int addWithOutIndexNative(HNObject connection, NClusterAddressData item, IntByReference index) {
			return NClusterBiometricConnectionAddAddress(connection, item, index);
		}

		@Override
		protected int addCollectionChangedNative(HNObject connection, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject connection, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

	}
}
