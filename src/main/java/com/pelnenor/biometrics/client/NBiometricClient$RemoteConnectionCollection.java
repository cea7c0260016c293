/*
 * Exposes a client's remote biometric connections as an NObjectCollection by routing each native
 * collection hook to the matching static native function on NBiometricClient with the handle the
 * base class supplies. addToCluster is the one extra method: it uses the owning client's handle
 * directly and returns a newly wrapped cluster connection. Change listeners, range removal,
 * removal by item, the array-filling getAll form and getObjectToCollection all throw
 * UnsupportedOperationException.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NBiometricClient$RemoteConnectionCollection extends NObjectCollection<NRemoteBiometricConnection> {

	/**
	 * Package-private; NBiometricClient builds one in its field initializer and passes itself as
	 * owner, which is what lets addToCluster reach the client's handle.
	 */
	NBiometricClient$RemoteConnectionCollection(NBiometricClient owner) {
		super(NRemoteBiometricConnection.class, owner);
	}

	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject handle, int value, HNObject item) {
		return NBiometricClient.NBiometricClientInsertRemoteConnection(handle, value, item);
	}

	/**
	 * Converts clusterIP to a native string and asks the owning client to add a cluster connection
	 * with the given port and timeout. It then wraps the returned handle. The native string is
	 * disposed in the outer finally even when the result check or the wrapping throws.
	 */
	public NClusterBiometricConnection addToCluster(String clusterIP, int port, int connectTimeout) {
		NStringWrapper _clusterIP = new NStringWrapper(clusterIP);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NBiometricClient.NBiometricClientAddRemoteConnectionToClusterN(owner.getHandle(), _clusterIP.getHandle(), port, connectTimeout, result));
			HNObject handle = result.getValue();
			try {
				NClusterBiometricConnection connection = NObject.fromHandle(handle, true, true, NClusterBiometricConnection.class);
				// Cleared once the wrapper owns the handle, so after success the inner finally
				// receives null; the raw handle is passed to unref only when fromHandle threw.
				handle = null;
				return connection;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			_clusterIP.dispose();
		}
	}

	@Override
	protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference outIndex) {
		return NBiometricClient.NBiometricClientAddRemoteConnection(handle, item, outIndex);
	}

	@Override
	protected int clearNative(HNObject handle) {
		return NBiometricClient.NBiometricClientClearRemoteConnections(handle);
	}

	@Override
	protected int getAllNative(HNObject handle, NObjectArray<NRemoteBiometricConnection> items, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
		return NBiometricClient.NBiometricClientGetRemoteConnections(handle, items, count);
	}

	@Override
	protected int getCapacityNative(HNObject handle, IntByReference capacity) {
		return NBiometricClient.NBiometricClientGetRemoteConnectionCapacity(handle, capacity);
	}

	@Override
	protected int getNative(HNObject handle, int index, HNObjectByReference result) {
		return NBiometricClient.NBiometricClientGetRemoteConnection(handle, index, result);
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject handle, int index) {
		return NBiometricClient.NBiometricClientRemoveRemoteConnectionAt(handle, index);
	}

	@Override
	protected int removeRangeNative(HNObject handle, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference outIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject handle, int capacity) {
		return NBiometricClient.NBiometricClientSetRemoteConnectionCapacity(handle, capacity);
	}

	@Override
	protected int setNative(HNObject handle, int index, HNObject item) {
		return NBiometricClient.NBiometricClientSetRemoteConnection(handle, index, item);
	}

	@Override
	protected int sizeNative(HNObject handle, IntByReference size) {
		return NBiometricClient.NBiometricClientGetRemoteConnectionCount(handle, size);
	}

	/**
	 * Returns true, pairing with getAllOutNative, which fills a native pointer and a count;
	 * getAllNative, the form that takes a caller-sized array, only throws.
	 */
	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}
}
