/*
 * Wraps a native biometric client object on top of NBiometricEngine, adding capture, capture
 * device selection, database connections and a collection of remote connections. A static
 * initializer loads the native library, binds the native declarations in this class to it and
 * registers a factory so that handles of this native type are wrapped as NBiometricClient. Most
 * public methods forward to a native function with getHandle(), check the result code with
 * NResult.check and convert the out-values: ints become enums or EnumSets, and handles become
 * wrappers whose raw handle is unref'd only if wrapping throws. A few settings instead go by name
 * through the inherited getProperty and setProperty.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiographicDataSchema;
import com.pelnenor.biometrics.NBiometric;
import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.devices.NDevices;
import com.pelnenor.devices.NFScanner;
import com.pelnenor.devices.NIrisScanner;
import com.pelnenor.devices.NMicrophone;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

public final class NBiometricClient extends NBiometricEngine {

	/**
	 * Library name passed to NativeLibrary.getInstance in the static initializer, together with
	 * NTypes.API_OPTIONS.
	 */
	public static final String DLL_NAME = "NBiometricClient";
	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the devices native library is loaded before this one.
			NDevices.NATIVE_LIBRARY.getClass();
			// Native.register on the next line binds every static native method declared in this
			// class to this library, so each native call below depends on this block having
			// finished.
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NBiometricClient.class, NATIVE_LIBRARY);
			// Registers the native type lookup and a handle factory for NBiometricClient, so
			// generic handle-wrapping code can produce this class; NBiometricConnection and
			// NDeviceManager are passed along in the same registration.
			NTypeMap.add(new NCore.NativeTypeOf() {

				@Override
				public int typeOf(HNObjectByReference handle) {
					return NBiometricClientTypeOf(handle);
				}
			}, NBiometricClient.class, new NObject.FromHandle() {

				@Override
				public NObject fromHandle(HNObject handle) {
					// Wraps a handle that already exists; takeOwnership is false here, unlike the
					// public constructor.
					return new NBiometricClient(handle, false);
				}
			}, NBiometricConnection.class, NDeviceManager.class);
		} catch (Throwable e) {
			// Any failure, including a library that cannot be loaded, becomes
			// ExceptionInInitializerError, so the class fails to initialize and later uses of it
			// raise NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * One collection per client, created with this client as owner; getRemoteConnections returns
	 * this same instance every time, and its native hooks act on this client's remote connection
	 * list.
	 */
	private final NBiometricClient$RemoteConnectionCollection remoteConnections = new NBiometricClient$RemoteConnectionCollection(this);

	/**
	 * Creates a fresh native client and takes ownership of its handle, whereas the registered
	 * factory uses the package-private constructor with takeOwnership false.
	 */
	public NBiometricClient() {
		this(create(), true);
	}

	NBiometricClient(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Runs before the superclass constructor through this(create(), true); the handle is read from
	 * the out-reference only after the result code has passed NResult.check.
	 */
	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricClientCreate(handle));
		return handle.getValue();
	}

	private static native int NBiometricClientAddCurrentBiometricCompleted(HNObject instance, HNCallback callback);
	private static native int NBiometricClientAddCurrentSubjectCompleted(HNObject instance, HNCallback callback);
	private static native int NBiometricClientCancel(HNObject instance);
	private static native int NBiometricClientCapture(HNObject instance, HNObject subject, IntByReference status);
	private static native int NBiometricClientCaptureAsync(HNObject instance, HNObject subject, HNObjectByReference initiationStatus);
	private static native int NBiometricClientCaptureBiometric(HNObject instance, HNObject biometric, IntByReference status);
	private static native int NBiometricClientCaptureBiometricAsync(HNObject instance, HNObject biometric, HNObjectByReference initiationStatus);
	/**
	 * Package-private so NBiometricClient$RemoteConnectionCollection can call these; like the
	 * private ones, each returns a result code and writes its outputs through by-reference
	 * arguments.
	 */
	static native int NBiometricClientAddRemoteConnection(HNObject instance, HNObject connection, IntByReference index);
	static native int NBiometricClientAddRemoteConnectionToClusterN(HNObject instance, HNString address, int port, int timeout, HNObjectByReference result);
	static native int NBiometricClientClearRemoteConnections(HNObject instance);
	private static native int NBiometricClientCreate(HNObjectByReference result);
	private static native int NBiometricClientForce(HNObject instance);
	private static native int NBiometricClientForceStart(HNObject instance);
	private static native int NBiometricClientGetBiometricTypes(HNObject instance, IntByReference types);
	private static native int NBiometricClientGetCurrentBiometric(HNObject instance, HNObjectByReference biometric);
	private static native int NBiometricClientGetCurrentSubject(HNObject instance, HNObjectByReference subject);
	private static native int NBiometricClientGetDatabaseConnection(HNObject instance, HNObjectByReference databaseConnection);
	private static native int NBiometricClientGetDeviceManager(HNObject instance, HNObjectByReference deviceManager);
	private static native int NBiometricClientGetFaceCaptureDevice(HNObject instance, HNObjectByReference faceCaptureDevice);
	private static native int NBiometricClientGetFingerScanner(HNObject instance, HNObjectByReference fingerScanner);
	private static native int NBiometricClientGetIrisScanner(HNObject instance, HNObjectByReference irisScanner);
	private static native int NBiometricClientGetLocalOperations(HNObject instance, IntByReference operations);
	private static native int NBiometricClientGetPalmScanner(HNObject instance, HNObjectByReference PalmScanner);
	static native int NBiometricClientGetRemoteConnection(HNObject instance, int index, HNObjectByReference remoteConnection);
	static native int NBiometricClientGetRemoteConnectionCapacity(HNObject instance, IntByReference result);
	static native int NBiometricClientGetRemoteConnectionCount(HNObject instance, IntByReference result);
	static native int NBiometricClientGetRemoteConnections(HNObject instance, PointerByReference results, IntByReference count);
	private static native int NBiometricClientGetUseDeviceManager(HNObject instance, BooleanByReference value);
	private static native int NBiometricClientGetVoiceCaptureDevice(HNObject instance, HNObjectByReference voiceCaptureDevice);
	static native int NBiometricClientInsertRemoteConnection(HNObject instance, int index, HNObject remoteConnection);
	private static native int NBiometricClientModuleOf(HNObjectByReference value);
	private static native int NBiometricClientRemoveCurrentBiometricCompleted(HNObject instance, HNCallback callback);
	private static native int NBiometricClientRemoveCurrentSubjectCompleted(HNObject instance, HNCallback callback);
	static native int NBiometricClientRemoveRemoteConnectionAt(HNObject instance, int index);
	private static native int NBiometricClientRepeat(HNObject instance);
	private static native int NBiometricClientSetBiometricTypes(HNObject instance, int value);
	private static native int NBiometricClientSetDatabaseConnection(HNObject instance, HNObject databaseConnection);
	private static native int NBiometricClientSetDatabaseConnectionToOdbcN(HNObject instance, HNString dsn, HNString connectionString, HNObjectByReference result);
	private static native int NBiometricClientSetDatabaseConnectionToSQLiteN(HNObject instance, HNString dbSource, HNObjectByReference result);
	private static native int NBiometricClientSetFaceCaptureDevice(HNObject instance, HNObject faceCaptureDevice);
	private static native int NBiometricClientSetFingerScanner(HNObject instance, HNObject fingerScanner);
	private static native int NBiometricClientSetIrisScanner(HNObject instance, HNObject irisScanner);
	private static native int NBiometricClientSetLocalOperations(HNObject instance, int value);
	private static native int NBiometricClientSetPalmScanner(HNObject instance, HNObject palmScanner);
	static native int NBiometricClientSetRemoteConnection(HNObject instance, int index, HNObject remoteConnection);
	static native int NBiometricClientSetRemoteConnectionCapacity(HNObject instance, int capacity);
	private static native int NBiometricClientSetUseDeviceManager(HNObject instance, boolean value);
	private static native int NBiometricClientSetVoiceCaptureDevice(HNObject instance, HNObject voiceCaptureDevice);
	private static native int NBiometricClientSkip(HNObject instance);
	static native int NBiometricClientTypeOf(HNObjectByReference type);

	/**
	 * Builds a native callback from stateChangedCallback, this client and the listener, and
	 * registers it for completion of the current biometric. The callback is freed in finally
	 * whether or not registration succeeded.
	 */
	public void addCurrentBiometricCompletedListener(ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Same steps as the biometric variant, registered for completion of the current subject
	 * instead.
	 */
	public void addCurrentSubjectCompletedListener(ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * cancel, force, forceStart, repeat and skip each pass only the client handle, check the
	 * result and return nothing.
	 */
	public void cancel() {
		NResult.check(NBiometricClientCancel(getHandle()));
	}

	/**
	 * Blocking capture of one biometric: null is rejected with the parameter name before any
	 * native call, and the native int status is mapped through NBiometricStatus.get.
	 */
	public NBiometricStatus capture(NBiometric biometric) {
		if (biometric == null) throw new NullPointerException("biometric");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCaptureBiometric(getHandle(), biometric.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Same as the biometric overload, but captures a whole subject through the native subject
	 * capture function.
	 */
	public NBiometricStatus capture(NSubject subject) {
		if (subject == null) throw new NullPointerException("subject");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCapture(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Starts an asynchronous capture and hands the operation handle, the attachment and the
	 * handler to NCompletionHandler.register; nothing is returned to the caller.
	 */
	public final <A> void capture(NBiometric biometric, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (biometric == null) throw new NullPointerException("biometric");
		HNObjectByReference asyncOperation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), asyncOperation));
		HNObject handle = asyncOperation.getValue();
		try {
			NCompletionHandler.register(handle, attachment, handler);
			// Registration now holds the handle, so finally receives null; if register throws, the
			// handle is unref'd instead.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Subject overload of the callback form, taking the same steps with the native subject capture
	 * function.
	 */
	public final <A> void capture(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) throw new NullPointerException("subject");
		HNObjectByReference asyncOperation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), asyncOperation));
		HNObject handle = asyncOperation.getValue();
		try {
			NCompletionHandler.register(handle, attachment, handler);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Future-style variant: the operation handle is wrapped in an NAsyncOperation typed to
	 * NBiometricStatus, which the caller keeps instead of supplying a handler.
	 */
	public NAsyncOperation<NBiometricStatus> captureAsync(NBiometric biometric) {
		if (biometric == null) throw new NullPointerException("biometric");
		HNObjectByReference asyncOperation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), asyncOperation));
		HNObject handle = asyncOperation.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.<NBiometricStatus>fromHandle(handle);
			handle = null;
			return operation;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Subject overload of captureAsync with the same handle ownership steps.
	 */
	public NAsyncOperation<NBiometricStatus> captureAsync(NSubject subject) {
		if (subject == null) throw new NullPointerException("subject");
		HNObjectByReference asyncOperation = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), asyncOperation));
		HNObject handle = asyncOperation.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.<NBiometricStatus>fromHandle(handle);
			handle = null;
			return operation;
		} finally {
			NObject.unref(handle);
		}
	}

	public void force() {
		NResult.check(NBiometricClientForce(getHandle()));
	}

	public void forceStart() {
		NResult.check(NBiometricClientForceStart(getHandle()));
	}

	/**
	 * The native side returns a bit set as an int; NBiometricType.getSet expands it into an
	 * EnumSet, the reverse of NTypes.getValue in setBiometricTypes.
	 */
	public EnumSet<NBiometricType> getBiometricTypes() {
		IntByReference types = new IntByReference();
		NResult.check(NBiometricClientGetBiometricTypes(getHandle(), types));
		return NBiometricType.getSet(types.getValue());
	}

	/**
	 * Wraps the handle with fromHandle(handle, true, true, ...) and then nulls the local, so
	 * finally unrefs it only when wrapping threw. The subject, database, device, module and type
	 * getters below follow the same steps.
	 */
	public NBiometric getCurrentBiometric() {
		HNObjectByReference biometric = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentBiometric(getHandle(), biometric));
		HNObject handle = biometric.getValue();
		try {
			NBiometric result = NObject.fromHandle(handle, true, true, NBiometric.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Read by name through the inherited property mechanism; the Integer result is unboxed into
	 * int, so a null property value would throw NullPointerException here.
	 */
	public int getCurrentBiometricCompletedTimeout() {
		return getProperty("CurrentBiometricCompletedTimeout", Integer.class);
	}

	public NSubject getCurrentSubject() {
		HNObjectByReference subject = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentSubject(getHandle(), subject));
		HNObject handle = subject.getValue();
		try
		{
			NSubject result = NObject.fromHandle(handle, true, true, NSubject.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public NBiographicDataSchema getCustomDataSchema() {
		return getProperty("CustomDataSchema", NBiographicDataSchema.class);
	}

	public NDatabaseBiometricConnection getDatabaseConnection() {
		HNObjectByReference databaseConnection = new HNObjectByReference();
		NResult.check(NBiometricClientGetDatabaseConnection(getHandle(), databaseConnection));
		HNObject handle = databaseConnection.getValue();
		try
		{
			NDatabaseBiometricConnection result = NObject.fromHandle(handle, true, true, NDatabaseBiometricConnection.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public NDeviceManager getDeviceManager() {
		HNObjectByReference deviceManager = new HNObjectByReference();
		NResult.check(NBiometricClientGetDeviceManager(getHandle(), deviceManager));
		HNObject handle = deviceManager.getValue();
		try {
			NDeviceManager result = NObject.fromHandle(handle, true, true, NDeviceManager.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public NCamera getFaceCaptureDevice() {
		HNObjectByReference faceCaptureDevice = new HNObjectByReference();
		NResult.check(NBiometricClientGetFaceCaptureDevice(getHandle(), faceCaptureDevice));
		HNObject handle = faceCaptureDevice.getValue();
		try {
			NCamera result = NObject.fromHandle(handle, true, true, NCamera.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public NFScanner getFingerScanner() {
		HNObjectByReference fingerScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetFingerScanner(getHandle(), fingerScanner));
		HNObject handle = fingerScanner.getValue();
		try {
			NFScanner result = NObject.fromHandle(handle, true, true, NFScanner.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public NIrisScanner getIrisScanner() {
		HNObjectByReference irisScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetIrisScanner(getHandle(), irisScanner));
		HNObject handle = irisScanner.getValue();
		try {
			NIrisScanner result = NObject.fromHandle(handle, true, true, NIrisScanner.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Same bit set conversion as getBiometricTypes, using NBiometricOperation.getSet.
	 */
	public EnumSet<NBiometricOperation> getLocalOperations() {
		IntByReference operations = new IntByReference();
		NResult.check(NBiometricClientGetLocalOperations(getHandle(), operations));
		return NBiometricOperation.getSet(operations.getValue());
	}

	/**
	 * Returns an NFScanner, the same wrapper type as getFingerScanner, but reads it through the
	 * native palm scanner getter.
	 */
	public NFScanner getPalmScanner() {
		HNObjectByReference palmScanner = new HNObjectByReference();
		NResult.check(NBiometricClientGetPalmScanner(getHandle(), palmScanner));
		HNObject handle = palmScanner.getValue();
		try {
			NFScanner result = NObject.fromHandle(handle, true, true, NFScanner.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Returns the field created at construction; no native call is made.
	 */
	public NBiometricClient$RemoteConnectionCollection getRemoteConnections() {
		return remoteConnections;
	}

	public NMicrophone getVoiceCaptureDevice() {
		HNObjectByReference voiceCaptureDevice = new HNObjectByReference();
		NResult.check(NBiometricClientGetVoiceCaptureDevice(getHandle(), voiceCaptureDevice));
		HNObject handle = voiceCaptureDevice.getValue();
		try {
			NMicrophone result = NObject.fromHandle(handle, true, true, NMicrophone.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The property name carries a Fingers. prefix; the Boolean is unboxed in the same way as the
	 * timeout getter.
	 */
	public boolean isFingersCheckForDuplicatesWhenCapturing() {
		return getProperty("Fingers.CheckForDuplicatesWhenCapturing", Boolean.class);
	}

	/**
	 * Read directly from native code through a BooleanByReference rather than by property name.
	 */
	public boolean isUseDeviceManager() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NBiometricClientGetUseDeviceManager(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Builds a new callback from the same three inputs the add method used and passes it to the
	 * native remove call; the callback is freed in finally.
	 */
	public void removeCurrentBiometricCompletedListener(ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Subject counterpart of removeCurrentBiometricCompletedListener.
	 */
	public void removeCurrentSubjectCompletedListener(ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void repeat() {
		NResult.check(NBiometricClientRepeat(getHandle()));
	}

	/**
	 * Null is rejected before conversion; NTypes.getValue packs the set into the int form that the
	 * native setter takes.
	 */
	public void setBiometricTypes(EnumSet<NBiometricType> value) {
		if (value == null) throw new NullPointerException();
		NResult.check(NBiometricClientSetBiometricTypes(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Writes the named property that getCurrentBiometricCompletedTimeout reads.
	 */
	public void setCurrentBiometricCompletedTimeout(int value) {
		setProperty("CurrentBiometricCompletedTimeout", value);
	}

	public void setCustomDataSchema(NBiographicDataSchema value) {
		setProperty("CustomDataSchema", value);
	}

	/**
	 * toHandle converts the wrapper into the raw handle that the native setter expects.
	 */
	public void setDatabaseConnection(NDatabaseBiometricConnection databaseConnection) {
		NResult.check(NBiometricClientSetDatabaseConnection(getHandle(), toHandle(databaseConnection)));
	}

	/**
	 * Wraps both strings before the native call. The nested try blocks dispose them in reverse
	 * order, and if creating the second wrapper throws, the first is still disposed. The handle
	 * written by the native call is wrapped as NOdbcBiometricConnection.
	 */
	public NOdbcBiometricConnection setDatabaseConnectionToOdbc(String dsn, String connectionString) {
		NStringWrapper _dsn = new NStringWrapper(dsn);
		try {
			NStringWrapper _connectionString = new NStringWrapper(connectionString);
			try {
				HNObjectByReference result = new HNObjectByReference();
				NResult.check(NBiometricClientSetDatabaseConnectionToOdbcN(getHandle(), _dsn.getHandle(), _connectionString.getHandle(), result));
				HNObject handle = result.getValue();
				try {
					NOdbcBiometricConnection connection = NObject.fromHandle(handle, true, true, NOdbcBiometricConnection.class);
					handle = null;
					return connection;
				} finally {
					NObject.unref(handle);
				}
			} finally {
				_connectionString.dispose();
			}
		} finally {
			_dsn.dispose();
		}
	}

	/**
	 * Single-string variant of the ODBC setter: one native string, disposed in the outer finally,
	 * and the resulting handle wrapped as NSQLiteBiometricConnection.
	 */
	public NSQLiteBiometricConnection setDatabaseConnectionToSQLite(String dbSource) {
		NStringWrapper _dbSource = new NStringWrapper(dbSource);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NBiometricClientSetDatabaseConnectionToSQLiteN(getHandle(), _dbSource.getHandle(), result));
			HNObject handle = result.getValue();
			try {
				NSQLiteBiometricConnection connection = NObject.fromHandle(handle, true, true, NSQLiteBiometricConnection.class);
				handle = null;
				return connection;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			_dbSource.dispose();
		}
	}

	public void setFaceCaptureDevice(NCamera faceCaptureDevice) {
		NResult.check(NBiometricClientSetFaceCaptureDevice(getHandle(), toHandle(faceCaptureDevice)));
	}

	public void setFingerScanner(NFScanner fingerScanner) {
		NResult.check(NBiometricClientSetFingerScanner(getHandle(), toHandle(fingerScanner)));
	}

	/**
	 * Writes the same named property that isFingersCheckForDuplicatesWhenCapturing reads.
	 */
	public void setFingersCheckForDuplicatesWhenCapturing(boolean enabled) {
		setProperty("Fingers.CheckForDuplicatesWhenCapturing", enabled);
	}

	public void setIrisScanner(NIrisScanner irisScanner) {
		NResult.check(NBiometricClientSetIrisScanner(getHandle(), toHandle(irisScanner)));
	}

	/**
	 * Same null rule and int packing as setBiometricTypes.
	 */
	public void setLocalOperations(EnumSet<NBiometricOperation> value) {
		if (value == null) throw new NullPointerException();
		NResult.check(NBiometricClientSetLocalOperations(getHandle(), NTypes.getValue(value)));
	}

	public void setPalmScanner(NFScanner palmScanner) {
		NResult.check(NBiometricClientSetPalmScanner(getHandle(), toHandle(palmScanner)));
	}

	public void setUseDeviceManager(boolean value) {
		NResult.check(NBiometricClientSetUseDeviceManager(getHandle(), value));
	}

	public void setVoiceCaptureDevice(NMicrophone voiceCaptureDevice) {
		NResult.check(NBiometricClientSetVoiceCaptureDevice(getHandle(), toHandle(voiceCaptureDevice)));
	}

	public void skip() {
		NResult.check(NBiometricClientSkip(getHandle()));
	}

	/**
	 * Static, so it needs no client instance; wraps the module handle from the native call with
	 * the same ownership steps as the instance getters.
	 */
	public static NModule nativeModuleOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricClientModuleOf(value));
		HNObject handle = value.getValue();
		try {
			NModule module = NObject.fromHandle(handle, true, true, NModule.class);
			handle = null;
			return module;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Static counterpart for the native type, using the same NBiometricClientTypeOf function that
	 * the static initializer registers for type lookup.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NBiometricClientTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}
}
