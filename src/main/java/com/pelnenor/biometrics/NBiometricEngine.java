package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * {@code NBiometricEngine} is the main class responsible for data processing. This class has methods that incorporate
 * several biometric functions: enroll, extract templates out of the image/voice file, match extracted template to
 * previously stored etc. All {@code NBiometricEngine} methods may be called synchronously or asynchronously.
 * <p>
 * {@code NBiometricEngine} class requires initialization, that is, the initialization of the native objects: feature
 * detectors (in SDK terminology - extractors), matchers, liveness detectors and others. Extractors, for example, are
 * necessary to detect and extract features, such as fingerprints, iris, face, etc. Matching engine is responsible for
 * matching of one file to another. Usually initialization is done automatically upon the first call to
 * {@code NBiometricEngine} methods, which leads to observable delay upon the first method call. If, however,
 * {@code NBiometricEngine} requires fast start-up for the further calls, the initialization could be done with
 * {@link #initialize()} or {@link #initializeAsync()} methods.
 * <p>
 * After initialization the engine is ready to enroll users' templates to database or match templates against database.
 * Database may be either internal (a list in memory) or external.
 */
public class NBiometricEngine extends NObject {

	static {
		// Necessary for JNA to register methods with appropriate pelnenor shared library
		Native.register(NBiometricEngine.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the shared type map: the native type query, the Java class, a
		// factory that wraps raw handles, and the classes listed after it. Generic handles
		// returned by native calls become NBiometricEngine objects through this entry. Because it
		// sits in the static initializer, it runs before any instance method or the factory can be
		// reached.
		NTypeMap.add(
				new NCore.NativeTypeOf() {

					public int typeOf(HNObjectByReference type) {
						return NBiometricEngineTypeOf(type);
					}
				},
				NBiometricEngine.class,
				new FromHandle() {

					public NObject fromHandle(HNObject handle) {
						// The factory wraps a handle that already exists, and it passes false for
						// byRef. The public constructor passes true, and its doc says that
						// instance disposes the native resources in dispose().
						return new NBiometricEngine(handle, false);
					}
				},
				NSubject.class,
				NBiometricTask.class,
				NBiometricEngineTypes.class
				);
	}

	private static native int NBiometricEngineCreate(HNObjectByReference result);

	static native int NBiometricEngineTypeOf(HNObjectByReference result);

	private static native int NBiometricEnginePerformTask(HNObject engine, HNObject biometricTask);

	private static native int NBiometricEnginePerformTaskAsync(HNObject engine, HNObject biometricTask, HNObjectByReference asyncResult);

	private static native int NBiometricEngineCreateTask(HNObject engine, int operations, HNObject subject, HNObject gallery, HNObjectByReference result);

	private static native int NBiometricEngineInitialize(HNObject engine);

	private static native int NBiometricEngineInitializeAsync(HNObject engine, HNObjectByReference asyncResult);

	private static native int NBiometricEngineEnroll(HNObject engine, HNObject subject, boolean asCopy, IntByReference status);

	private static native int NBiometricEngineEnrollAsync(HNObject engine, HNObject subject, boolean asCopy, HNObjectByReference status);

	private static native int NBiometricEngineVerify(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineVerifyAsync(HNObject engine, HNObject subject, HNObjectByReference asyncResult);

	private static native int NBiometricEngineVerifyOffline(HNObject engine, HNObject subject, HNObject galleryTemplate, IntByReference status);

	private static native int NBiometricEngineVerifyOfflineAsync(HNObject engine, HNObject subject, HNObject galleryTemplate, HNObjectByReference asyncResult);

	private static native int NBiometricEngineIdentify(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineIdentifyAsync(HNObject engine, HNObject subject, HNObjectByReference asyncResult);

	private static native int NBiometricEngineClear(HNObject engine, IntByReference status);

	private static native int NBiometricEngineClearAsync(HNObject engine, HNObjectByReference asyncResult);

	private static native int NBiometricEngineGet(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineGetAsync(HNObject engine, HNObject subject, HNObjectByReference asyncResult);

	private static native int NBiometricEngineUpdate(HNObject engine, HNObject subject, IntByReference status);

	private static native int NBiometricEngineUpdateAsync(HNObject engine, HNObject subject, HNObjectByReference asyncResult);

	private static native int NBiometricEngineDelete(HNObject engine, HNString id, IntByReference status);

	private static native int NBiometricEngineDeleteAsync(HNObject engine, HNString id, HNObjectByReference asyncResult);

	private static native int NBiometricEngineList(HNObject engine, PointerByReference subjects, IntByReference count);

	private static native int NBiometricEngineListAsync(HNObject engine, HNObjectByReference asyncResult);

	private static native int NBiometricEngineListIds(HNObject engine, PointerByReference subjects, IntByReference count);

	private static native int NBiometricEngineListIdsAsync(HNObject engine, HNObjectByReference asyncResult);

	private static native int NBiometricEngineGetCount(HNObject engine, IntByReference result);

	private static native int NBiometricEngineGetCountAsync(HNObject engine, HNObjectByReference result);

	private static native int NBiometricEngineCreateTemplate(HNObject handle, HNObject subject, IntByReference result);

	private static native int NBiometricEngineCreateTemplateAsync(HNObject handle, HNObject subject, HNObjectByReference result);

	private static native int NBiometricEngineDetectFaces(HNObject engine, HNObject hImage, HNObjectByReference face);

	private static native int NBiometricEngineDetectFacesAsync(HNObject engine, HNObject hImage, HNObjectByReference asyncResult);

	/**
	 * Constructs a new instance of {@code NBiometricEngine} class. Constructed instance automatically disposes native
	 * resources in {@link #dispose()} method.
	 */
	public NBiometricEngine() {
		// create() runs before the superclass constructor. If the native create call reports
		// failure, NResult.check throws, construction stops, and no handle is stored.
		super(create(), true);
	}

	/**
	 * Constructs a new instance of {@code NBiometricEngine} class with a specified native handle to it. This constructor
	 * should only be used from {@link #fromHandle(NObject.FromHandle, HNObject, boolean)} method.
	 *
	 * @param handle - a native handle to an {@code NBiometricEngine} instance.
	 * @param byRef - indicates whether new instance is owner of {@code NBiometricEngine} instance represented by the
	 *            handle.
	 */
	protected NBiometricEngine(HNObject handle, boolean byRef) {
		super(handle, byRef);
	}

	/**
	 * Creates a new native engine and returns its handle for the superclass constructor to own.
	 */
	private static HNObject create() {
		HNObjectByReference result = new HNObjectByReference();
		// NResult.check throws on a failure code, so the out-parameter is read only after the
		// native call succeeded.
		NResult.check(NBiometricEngineCreate(result));
		return result.getValue();
	}

	/**
	 * Gets native type of {@code NBiometricEngine}.
	 *
	 * @return native type of {@code NBiometricEngine}.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		// The type handle comes back through an out-parameter and is wrapped as an NType below.
		NResult.check(NBiometricEngineTypeOf(result));
		HNObject value = result.getValue();
		// Ownership hand-off used throughout this class. Once fromHandle returns, the wrapper owns
		// the handle, and value is set to null so the finally block does not release it a second
		// time. If fromHandle throws, value still holds the handle and the finally block releases
		// it, so nothing leaks either way.
		try {
			NType type = fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	/**
	 * Clears internal database.
	 *
	 * @return result of operation. If database already has no elements it returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}.
	 * @throws NCoreException (-65 - -77)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #clearAsync()
	 */
	public final NBiometricStatus clear() {
		IntByReference status = new IntByReference();
		// Errors throw from NResult.check. Non-error outcomes come back through the status
		// out-parameter and are mapped by NBiometricStatus.get. Per the doc, clearing an already
		// empty database still yields OK.
		NResult.check(NBiometricEngineClear(getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Clears internal database. Asynchronously calls <code>handler</code>'s {@link CompletionHandler#completed(Object,
	 * Object)} method when operation completes.
	 *
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @see #clear()
	 * @see #clearAsync
	 */
	public final <A> void clear(A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		HNObjectByReference asyncResult = new HNObjectByReference();
		// The start call is checked right here on the caller's thread. A failure to start the
		// operation throws from this method and never reaches the handler.
		NResult.check(NBiometricEngineClearAsync(getHandle(), asyncResult));
		HNObject value = asyncResult.getValue();
		try {
			// After registration the completion machinery holds the operation handle, so value is
			// cleared to keep the finally block from releasing it. Per the doc, a null handler
			// just starts the operation.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Clears internal database.
	 *
	 * @see #clear()
	 * @see #clear(Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> clearAsync() {
		HNObjectByReference result = new HNObjectByReference();
		// Same native start as the callback overload. Here the operation handle is wrapped and
		// returned, and the caller decides how to wait on it.
		NResult.check(NBiometricEngineClearAsync(getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(handle);
			handle = null;
			return operation;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Creates a new instance of {@link NBiometricTask}.
	 *
	 * @param operations biometric operations that this task will perform.
	 * @param subject subject for which operation(s) will be performed.
	 * @return New instance of {@link NBiometricTask}.
	 * @throws NullPointerException If operations is null.
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #performTask(NBiometricTask)
	 * @see #performTask(NBiometricTask, Object, CompletionHandler)
	 * @see #performTaskAsync(NBiometricTask)
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject) {
		// Delegates with a null gallery template, so the three-argument overload has to accept
		// null there.
		return createTask(operations, subject, null);
	}

	/**
	 * Creates a new instance of {@link NBiometricTask}.
	 *
	 * @param operations biometric operations that this task will perform.
	 * @param subject subject for which operation(s) will be performed.
	 * @param galleryTemplate template from {@code subject} for which operation(s) will be performed.
	 * @return New instance of {@link NBiometricTask}.
	 * @throws NullPointerException If operations is null.
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #performTask(NBiometricTask)
	 * @see #performTask(NBiometricTask, Object, CompletionHandler)
	 * @see #performTaskAsync(NBiometricTask)
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject, NSubject galleryTemplate) {
		// Only operations is checked. subject and galleryTemplate go through NObject.toHandle
		// instead of a direct getHandle call, because galleryTemplate arrives as null from the
		// two-argument overload and calling getHandle on null would throw.
		if (operations == null) {
			throw new NullPointerException("operations");
		}
		HNObjectByReference result = new HNObjectByReference();
		// NTypes.getValue converts the operation set into the single int the native call takes. An
		// empty set is not rejected on the Java side.
		NResult.check(NBiometricEngineCreateTask(getHandle(), NTypes.getValue(operations), NObject.toHandle(subject), NObject.toHandle(galleryTemplate), result));
		HNObject handle = result.getValue();
		try {
			// The new task handle moves into the NBiometricTask wrapper. Clearing handle next
			// applies the hand-off described in nativeTypeOf.
			NBiometricTask task = fromHandle(handle, NBiometricTask.class);
			handle = null;
			return task;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Extracts {@link NTemplate template} out of {@link NSubject subject}. After this operation subject contains only
	 * template.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @return result of operation. If template was successfully extracted method returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}. If template could not be created method returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#BAD_OBJECT}.
	 * @throws NCoreException (-1, -50, -53 - -64, -86, -87)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @throws NullPointerException If subject is null.
	 * @see #createTemplateAsync(NSubject)
	 */
	public final NBiometricStatus createTemplate(NSubject subject) {
		// Null is rejected up front so the exception names the argument, instead of surfacing from
		// subject.getHandle(). The subject is changed in place: per the doc, it holds only the
		// template afterwards.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		NResult.check(NBiometricEngineCreateTemplate(getHandle(), subject.getHandle(), status));
		// A subject whose template cannot be built is reported as BAD_OBJECT status, not as an
		// exception.
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Extracts {@link NTemplate template} out of {@link NSubject subject} asynchronously. After this operation subject
	 * contains only template.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #createTemplate(NSubject)
	 * @see #createTemplateAsync(NSubject)
	 */
	public final <A> void createTemplate(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Same argument rule as the synchronous overload. Only the start happens on this thread,
		// and the resulting status goes to the handler.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference result = new HNObjectByReference();
		// A failure to start throws here. Extraction outcomes such as BAD_OBJECT arrive later
		// through the handler.
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), result));
		HNObject value = result.getValue();
		try {
			// Registration takes the operation handle, so value is cleared to keep the finally
			// block from releasing it.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Extracts {@link NTemplate template} out of {@link NSubject subject} asynchronously. After this operation subject
	 * contains only template.
	 *
	 * @param subject subject with the biometric data to build template from.
	 * @see #createTemplate(NSubject)
	 * @see #createTemplate(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> createTemplateAsync(NSubject subject) {
		// Same start call as the callback overload; the difference is that the handle is returned
		// wrapped as an NAsyncOperation.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), result));
		HNObject value = result.getValue();
		try {
			// The NAsyncOperation owns the handle from here on. If wrapping throws, the finally
			// block releases the handle instead.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Deletes subject/person from the internal database.
	 *
	 * @param subjectId ID of subject to be deleted from internal database.
	 * @return result of operation. If subject already was not in database it returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}.
	 * @throws NCoreException (-65 - -77)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #deleteAsync(String)
	 */
	public final NBiometricStatus delete(String subjectId) {
		IntByReference result = new IntByReference();
		// The Java id is wrapped in a native string handle for the length of the call. The finally
		// block disposes that wrapper whether the call returns a status or throws.
		NStringWrapper wrapper = new NStringWrapper(subjectId);
		try {
			NResult.check(NBiometricEngineDelete(getHandle(), wrapper.getHandle(), result));
			// Per the doc, deleting an id that is not in the database still yields OK, so OK does
			// not show that a record existed.
			return NBiometricStatus.get(result.getValue());
		} finally {
			wrapper.dispose();
		}
	}

	/**
	 * Deletes subject/person from the internal database. Asynchronously calls <code>handler</code>'s
	 * {@link CompletionHandler#completed(Object, Object)} method when operation completes.
	 *
	 * @param subjectId ID of subject to be deleted from internal database.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subjectId is null.
	 * @see #delete(String)
	 * @see #deleteAsync(String)
	 */
	public final <A> void delete(String subjectId, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// The callback overload rejects a null id before building the native string wrapper.
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		// The wrapper is disposed in the outer finally as soon as the start call returns. That can
		// be before the delete operation has completed.
		NStringWrapper wrapper = new NStringWrapper(subjectId);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), wrapper.getHandle(), result));
			HNObject value = result.getValue();
			try {
				// Inner hand-off of the operation handle. It is nested inside the wrapper's try so
				// the string wrapper is disposed even when registration throws.
				NCompletionHandler.register(value, userState, handler);
				value = null;
			} finally {
				unref(value);
			}
		} finally {
			wrapper.dispose();
		}
	}

	/**
	 * Deletes subject/person from the internal database.
	 *
	 * @param subjectId ID of subject to be deleted from internal database.
	 * @return result of operation. If subject already was not in database it returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}.
	 * @throws NullPointerException If subjectId is null.
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #delete(String, Object, CompletionHandler)
	 * @see #delete(String)
	 */
	public final NAsyncOperation<NBiometricStatus> deleteAsync(String subjectId) {
		// Same null rule as the callback overload, applied before any native resource is created.
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		// The wrapper lives only until the start call returns, and the outer finally disposes it
		// on every path.
		NStringWrapper wrapper = new NStringWrapper(subjectId);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), wrapper.getHandle(), result));
			HNObject value = result.getValue();
			try {
				// The inner try covers only the operation handle. The outer try covers the string
				// wrapper, so each resource has its own release path.
				NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
				value = null;
				return operation;
			} finally {
				unref(value);
			}
		} finally {
			wrapper.dispose();
		}
	}

	/**
	 * Detects faces on the image. After this operation image contains face objects.
	 *
	 * @param image image to detect faces on.
	 * @return Instance of {@code NFace} containing information about detected faces.
	 * @throws NCoreException {@linkplain NMajorCodes#BIOMETRICS BIOMETRICS} with no minor code see {@link NResult}.
	 * @see #detectFacesAsync(NImage)
	 */
	public final NFace detectFaces(NImage image) {
		// The image must be non-null. Per the doc, detected face objects are added to the image as
		// well as returned.
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference result = new HNObjectByReference();
		// Unlike the status-returning calls, the result here is an object handle: the NFace
		// created by the native side.
		NResult.check(NBiometricEngineDetectFaces(getHandle(), image.getHandle(), result));
		HNObject value = result.getValue();
		try {
			// The returned NFace owns the new handle. value is cleared next so the finally block
			// does not release it.
			NFace face = fromHandle(value, NFace.class);
			value = null;
			return face;
		} finally {
			unref(value);
		}
	}

	/**
	 * Detects faces on the image asynchronously. Calls <code>handler</code>'s {@link CompletionHandler#completed(Object,
	 * Object)} method when operation completes.
	 *
	 * @param image image to detect faces on.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NCoreException {@linkplain NMajorCodes#BIOMETRICS BIOMETRICS} with no minor code see {@link NResult}.
	 * @see #detectFaces(NImage)
	 * @see #detectFacesAsync(NImage)
	 */
	public final <A> void detectFaces(NImage image, A userState, CompletionHandler<NFace, ? super A> handler) {
		// Same argument check as the synchronous overload. The completion value passed to the
		// handler is an NFace, not a status.
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference result = new HNObjectByReference();
		// A failure to start detection throws here, before any handler is registered.
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), result));
		HNObject value = result.getValue();
		try {
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Detects faces on the image asynchronously.
	 *
	 * @param image image to detect faces on.
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @throws NCoreException {@linkplain NMajorCodes#BIOMETRICS BIOMETRICS} with no minor code see {@link NResult}.
	 * @see #detectFaces(NImage)
	 * @see #detectFaces(NImage, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NFace> detectFacesAsync(NImage image) {
		// Same start call as the callback overload; the caller receives the operation wrapped as
		// NAsyncOperation<NFace>.
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), result));
		HNObject value = result.getValue();
		try {
			NAsyncOperation<NFace> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @return result of operation.
	 *     <table summary="Return codes">
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#OK}</td><td>If subject was added to database.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#BAD_OBJECT}</td><td>If subject contains of some kind of bad template.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#DUPLICATE_ID}</td><td>If subject already was in database.</td></tr>
	 *     </table>
	 * @throws NullPointerException If subject is null.
	 * @throws NCoreException (-65 - -77)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #enrollAsync(NSubject)
	 */
	public final NBiometricStatus enroll(NSubject subject) {
		// The one-argument form always enrolls with asCopy false.
		return enroll(subject, false);
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @param asCopy if <code>true</code> subject is enrolled as a copy and id will remain the same.
	 * @return result of operation.
	 *     <table summary="Return codes">
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#OK}</td><td>If subject was added to database.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#BAD_OBJECT}</td><td>If subject contains of some kind of bad template.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#DUPLICATE_ID}</td><td>If subject already was in database.</td></tr>
	 *     </table>
	 * @throws NullPointerException If subject is null.
	 * @throws NCoreException (-65 - -77)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #enroll(NSubject, boolean, Object, CompletionHandler)
	 * @see #enrollAsync(NSubject, boolean)
	 */
	public final NBiometricStatus enroll(NSubject subject, boolean asCopy) {
		// Per the doc, the subject must already hold an extracted template. Without one,
		// ERROR_BAD_ARGUMENT is raised through NResult.check rather than returned as a status.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		// Outcomes such as DUPLICATE_ID and BAD_OBJECT come back as status values. Callers must
		// inspect the returned status, because a missing exception does not mean the subject was
		// added.
		NResult.check(NBiometricEngineEnroll(getHandle(), subject.getHandle(), asCopy, status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #enroll(NSubject)
	 * @see #enrollAsync(NSubject)
	 */
	public final <A> void enroll(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Delegates with asCopy false, mirroring enroll(NSubject).
		enroll(subject, false, userState, handler);
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject the subject with the biometric data to build template from.
	 * @param asCopy if <code>true</code> subject is enrolled as a copy and id will remain the same.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #enroll(NSubject, boolean)
	 * @see #enrollAsync(NSubject, boolean)
	 */
	public final <A> void enroll(NSubject subject, boolean asCopy, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Checked before the native start so that a null subject fails on the caller's thread, not
		// later in the operation.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		// Despite its name, status receives the operation handle here, not a status code. The
		// status reaches the handler on completion.
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), asCopy, status));
		HNObject value = status.getValue();
		try {
			// The registered handler now holds the operation handle, and clearing value stops the
			// finally block from releasing it.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject subject with the biometric data to build template from.
	 * @see #enroll(NSubject)
	 * @see #enroll(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject) {
		// Delegates with asCopy false, mirroring enroll(NSubject).
		return enrollAsync(subject, false);
	}

	/**
	 * Enrolls subject/person to the internal database. Subject already has to have extracted template to the moment method is
	 * called. If no template was extracted {@link NResult#ERROR_BAD_ARGUMENT} error will occur.
	 *
	 * @param subject subject with the biometric data to build template from.
	 * @param asCopy if <code>true</code> subject is enrolled as a copy and id will remain the same.
	 * @see #enroll(NSubject, boolean, Object, CompletionHandler)
	 * @see #enroll(NSubject, boolean)
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject, boolean asCopy) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		// Again the out-parameter holds the operation handle; the status is read from the returned
		// operation.
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), asCopy, status));
		HNObject value = status.getValue();
		try {
			// The NAsyncOperation takes ownership; if wrapping throws, the finally block releases
			// the handle.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets subject/person from the internal database. After this operation subject is considered to be enrolled.
	 *
	 * @param subject the subject with ID of person previously enrolled in a database.
	 * @return result of operation.
	 *     <table summary="Return codes">
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#OK}</td><td>If requested person present in database at the moment method is called.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#ID_NOT_FOUND}</td><td>If requested person wasn't present in database at the moment method is called.</td></tr>
	 *     </table>
	 * @throws NullPointerException If subject is null.
	 * @see #getAsync(NSubject)
	 */
	public final NBiometricStatus get(NSubject subject) {
		// The subject supplies the id to look up and is filled in place. Per the doc, it counts as
		// enrolled afterwards. A missing id is reported as ID_NOT_FOUND status, not thrown.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		// Only native failures throw. Whether the person was present is carried by the status.
		NResult.check(NBiometricEngineGet(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Gets subject/person from the internal database. After this operation subject is considered to be enrolled.
	 *
	 * @param subject the subject with ID of person previously enrolled in a database.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #get(NSubject)
	 * @see #getAsync(NSubject)
	 */
	public final <A> void get(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		// The out-parameter is named status but receives the operation handle.
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// Hand-off of the operation handle to the registered handler, as in the other callback
			// overloads.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets subject/person from the internal database. After this operation subject is considered to be enrolled.
	 *
	 * @param subject the subject with ID of person previously enrolled in a database.
	 * @return result of operation.
	 *     <table summary="Return codes">
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#OK}</td><td>If requested person present in database at the moment method is called.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#ID_NOT_FOUND}</td><td>If requested person wasn't present in database at the moment method is called.</td></tr>
	 *     </table>
	 * @throws NullPointerException If subject is null.
	 * @see #get(NSubject)
	 * @see #get(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> getAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		// Out-parameter holds the operation handle; the lookup status comes from the returned
		// operation.
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// Ownership moves into the NAsyncOperation; the finally block releases the handle only
			// if wrapping failed.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets current value of {@code biographic data schema} property. Schema describes structure of biographic data fields. This
	 * structure is used to intelligently format biographic data in the user interface.
	 *
	 * @return current value of {@code biographic data schema} property.
	 * @see #setBiographicDataSchema(NBiographicDataSchema)
	 */
	public final NBiographicDataSchema getBiographicDataSchema() {
		// Property keys are plain strings resolved only by native code. Each getter and its setter
		// must use exactly the same key and the same Java class, or the pair will address
		// different properties.
		return getProperty("BiographicDataSchema", NBiographicDataSchema.class);
	}

	/**
	 * Gets current value of {@code biometric template format} property. Biometric template formats may have different structure
	 * and specific elements relevant for the target application.
	 *
	 * @return current value of {@code biometric template format} property.
	 * @see #setFingersTemplateSize(BiometricTemplateFormat)
	 */
	public final BiometricTemplateFormat getBiometricTemplateFormat() {
		// Reads the same key that setFingersTemplateSize(BiometricTemplateFormat) writes.
		return getProperty("BiometricTemplateFormat", BiometricTemplateFormat.class);
	}

	/**
	 * Gets the number of person records in database.
	 *
	 * @return the number of person records in database.
	 * @see #getCountAsync()
	 */
	public final int getCount() {
		final IntByReference count = new IntByReference();
		// The count is returned through an out-parameter and reflects the database at the moment
		// of the call.
		NResult.check(NBiometricEngineGetCount(getHandle(), count));
		return count.getValue();
	}

	/**
	 * Gets the number of person records in database. Asynchronously calls <code>handler</code>'s
	 * {@link CompletionHandler#completed(Object, Object)} method when operation completes.
	 *
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @see #getCount()
	 * @see #getCountAsync()
	 */
	public final <A> void getCount(A userState, CompletionHandler<Integer, ? super A> handler) {
		HNObjectByReference result = new HNObjectByReference();
		// A failure to start throws here. The count itself reaches the handler boxed as an
		// Integer.
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			// Registration takes the operation handle; value is cleared so it is not released
			// twice.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets the number of person records in database.
	 *
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @see #getCount()
	 * @see #getCount(Object, CompletionHandler)
	 */
	public final NAsyncOperation<Integer> getCountAsync() {
		HNObjectByReference result = new HNObjectByReference();
		// Same start call as the callback overload, returned as NAsyncOperation<Integer>.
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			NAsyncOperation<Integer> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets current value of background uniformity threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @return current value of background uniformity threshold.
	 * @see NFaceCaptureOptions#getBackgroundUniformityThreshold()
	 * @see #setFacesBackgroundUniformityThreshold(byte)
	 */
	public final byte getFacesBackgroundUniformityThreshold() {
		// Java byte is signed, but the documented range is 0..255. A stored threshold above 127
		// reads back negative: 200 comes back as -56, and value & 0xFF restores 200.
		return getProperty("Faces.BackgroundUniformityThreshold", Byte.class);
	}

	/**
	 * Gets current value of face detection confidence threshold. Larger values mean stricter face detection. <b>Currently this
	 * property is not used.</b>
	 * <p>
	 * Faces with confidences less than the given threshold are filtered out.
	 * </p>
	 * <p>Valid values: 0..37.</p>
	 *
	 * @return current value of face detection confidence threshold.
	 * @see NFaceCaptureOptions#getConfidenceThreshold()
	 * @see #setFacesConfidenceThreshold(byte)
	 */
	public final byte getFacesConfidenceThreshold() {
		// The documented range 0..37 fits a signed byte without wrapping.
		return getProperty("Faces.ConfidenceThreshold", Byte.class);
	}

	/**
	 * Gets current value of grayscale density threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @return current value of grayscale density threshold.
	 * @see NFaceCaptureOptions#getGrayscaleDensityThreshold()
	 * @see #setFacesGrayscaleDensityThreshold(byte)
	 */
	public final byte getFacesGrayscaleDensityThreshold() {
		// Same signed-byte rule as the background uniformity threshold: a stored 0..255 value
		// above 127 reads back negative, so mask with & 0xFF.
		return getProperty("Faces.GrayscaleDensityThreshold", Byte.class);
	}

	/**
	 * Gets current value of {@code face liveness blink timeout} property which determines how much time is given for a person to
	 * blink (in milliseconds).<br/>
	 *
	 * @return current value of {@code face liveness blink timeout} property.
	 */
	public final int getFacesLivenessBlinkTimeout() {
		// Per the doc, the timeout is in milliseconds and is held as an int.
		return getProperty("Faces.LivenessBlinkTimeout", Integer.class);
	}

	/**
	 * Gets current flag indicating whether {@code anti spoofing} property is enabled. If liveness check is enabled only live
	 * faces will be successfully match resulting in faking faces rejection (for example, photos or 3D masks).<br/>
	 *
	 * @return current value of {@code anti spoofing} property.
	 */
	public final NLivenessMode getFacesLivenessMode() {
		return getProperty("Faces.LivenessMode", NLivenessMode.class);
	}

	/**
	 * Gets current value of the liveness threshold/confidence property.
	 *
	 * @return the current value of the liveness threshold/confidence property.
	 */
	public final byte getFacesLivenessThreshold() {
		return getProperty("Faces.LivenessThreshold", Byte.class);
	}

	/**
	 * Gets current value of {@code face matching speed} property which allows to set matching speed to target application.
	 *
	 * @return current value of {@code face matching speed} property.
	 */
	public final NMatchingSpeed getFacesMatchingSpeed() {
		return getProperty("Faces.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Gets current value of maximal face roll. Values outside range are filtered out. The unit of measurement is degree.
	 * <p>Valid values: 0..90.</p>
	 *
	 * @return current value of maximal face roll.
	 * @see NFaceCaptureOptions#getMaximalRoll()
	 * @see #setFacesMaximalRoll(float)
	 */
	public final float getFacesMaximalRoll() {
		return getProperty("Faces.MaximalRoll", Float.class);
	}

	/**
	 * Gets current value of maximal face yaw. Values outside range are filtered out. The unit of measurement is degree.
	 * <p>Valid values: 0..30.</p>
	 *
	 * @return current value of maximal face yaw.
	 * @see NFaceCaptureOptions#getMaximalYaw()
	 * @see #setFacesMaximalYaw(float)
	 */
	public final float getFacesMaximalYaw() {
		return getProperty("Faces.MaximalYaw", Float.class);
	}

	/**
	 * Get current value of minimal inter-ocular distance. This defines the minimal allowed distance in pixels.
	 *
	 * @return current value of minimal inter-ocular distance.
	 * @see #setFacesMinimalInterOcularDistance(int)
	 */
	public final int getFacesMinimalInterOcularDistance() {
		return getProperty("Faces.MinimalInterOcularDistance", Integer.class);
	}

	/**
	 * Gets current value of face quality threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..100.</p>
	 *
	 * @return current value of face quality threshold.
	 * @see NFaceCaptureOptions#getQualityThreshold()
	 * @see #setFacesQualityThreshold(byte)
	 */
	public final byte getFacesQualityThreshold() {
		// The documented range 0..100 fits a signed byte, so this value never needs masking.
		return getProperty("Faces.QualityThreshold", Byte.class);
	}

	/**
	 * Gets current flag value of face recognition automatic emotion detection according to ISO/IEC 39794-5. If true then
	 * {@link com.pelnenor.images.NImageMetadataKey#FACE_EMOTION} metadata will be set to an instance of
	 * {@link NFAEmotion}.
	 * <p>Default value is <b>false</b></p>
	 *
	 * @return current flag value of face recognition automatic emotion detection according to ISO/IEC 39794-5.
	 * @see #setFacesRecognizeEmotion(boolean)
	 */
	public final boolean isFacesRecognizeEmotion() {
		return getProperty("Faces.RecognizeEmotion", Boolean.class);
	}

	/**
	 * Gets current value of face recognition expression according to ISO/IEC 39794-5.
	 *
	 * <p>
	 * If true then automatic face expression detection is handled by FAE library. If {@code CreateTemplate} or
	 * {@code EnrollTo*} function is called, then {@link com.pelnenor.images.NImageMetadataKey#FACE_IMAGE_DETAILS} is
	 * set to the expression image details. This can be either {@link NFAFrontalImageDetails} or
	 * {@link NFASmileImageDetails}, depending on {@link #isFacesRecognizeEmotion()} property.
	 * </p>
	 * <p>Default value is <b>false</b></p>
	 *
	 * @return current value of face recognition expression according to ISO/IEC 39794-5.
	 * @see #setFacesRecognizeExpression(boolean)
	 */
	public final boolean isFacesRecognizeExpression() {
		return getProperty("Faces.RecognizeExpression", Boolean.class);
	}

	/**
	 * Gets current value of face feature extraction sharpness threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @return current value of face feature extraction sharpness threshold.
	 * @see NFaceCaptureOptions#getSharpnessThreshold()
	 * @see #setFacesSharpnessThreshold(byte)
	 */
	public final byte getFacesSharpnessThreshold() {
		// Valid range is 0..255 in a signed byte. A stored 255 reads back as -1 and needs & 0xFF.
		return getProperty("Faces.SharpnessThreshold", Byte.class);
	}

	/**
	 * Gets current value of face template size. The size of face template depends on the size of photo resolution.
	 *
	 * @return current value of face template size.
	 * @see #setFacesTemplateSize(NTemplateSize)
	 */
	public final NTemplateSize getFacesTemplateSize() {
		return getProperty("Faces.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Gets current value of thumbnail image width.
	 * <p>Valid values: greater than 0.</p>
	 *
	 * @return current value of thumbnail image width.
	 * @see #setFacesThumbnailImageWidth(int)
	 */
	public final int getFacesThumbnailImageWidth() {
		return getProperty("Faces.ThumbnailImageWidth", Integer.class);
	}

	/**
	 * Gets current value of token image width. Depending on this value different size template can be extracted.
	 *
	 * @return current value of token image width.
	 * @see #setFacesTokenImageWidth(int)
	 */
	public final int getFacesTokenImageWidth() {
		return getProperty("Faces.TokenImageWidth", Integer.class);
	}

	/**
	 * Gets current value of token quality threshold.
	 *
	 * @return current value of token quality threshold.
	 * @see #setFacesTokenQualityThreshold(byte)
	 */
	public final byte getFacesTokenQualityThreshold() {
		return getProperty("Faces.TokenQualityThreshold", Byte.class);
	}

	/**
	 * {@code Finger} matching speed.
	 *
	 * @return {@link NMatchingSpeed} .
	 */
	public final NMatchingSpeed getFingersMatchingSpeed() {
		return getProperty("Fingers.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Maximal value of {@code finger} rotation in degrees, values outside range are filtered out.
	 *
	 * @return maximal value of {@code finger} rotation.
	 */
	public final float getFingersMaximalRotation() {
		return getProperty("Fingers.MaximalRotation", Float.class);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @return minimal quality of template to be created.
	 */
	public final byte getFingersQualityThreshold() {
		return getProperty("Fingers.QualityThreshold", Byte.class);
	}

	/**
	 * Gets/sets current value of {@code finger} template size. This determines how large the created template will be. The less the
	 * {@code finger template size} is, the faster matching will be. Although, it also depends from the size of photo/scan of
	 * {@code finger}.
	 *
	 * @return current size of {@code finger} template.
	 */
	public final NTemplateSize getFingersTemplateSize() {
		return getProperty("Fingers.TemplateSize", NTemplateSize.class);
	}

	/**
	 * {@code Iris} matching speed.
	 *
	 * @return {@link NMatchingSpeed} .
	 */
	public final NMatchingSpeed getIrisesMatchingSpeed() {
		return getProperty("Irises.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Maximal value of {@code iris} rotation in degrees, values outside range are filtered out.
	 *
	 * @return maximal value of {@code iris} rotation.
	 */
	public final float getIrisesMaximalRotation() {
		return getProperty("Irises.MaximalRotation", Float.class);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @return minimal quality of template to be created.
	 */
	public final byte getIrisesQualityThreshold() {
		return getProperty("Irises.QualityThreshold", Byte.class);
	}

	/**
	 * Gets/sets current value of {@code iris} template size. This determines how large the created template will be. The less the
	 * {@code iris template size} is, the faster matching will be. Although it also depends from the size of photo/scan of
	 * {@code iris}.
	 *
	 * @return current size of {@code iris} template.
	 */
	public final NTemplateSize getIrisesTemplateSize() {
		return getProperty("Irises.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Maximal result count of {@link NSubjects subjects} allowed for identification.
	 * <p> if result count is greater than this number error
	 * {@link NBiometricStatus#TOO_MANY_RESULTS_TO_SORT} will occur.
	 * <p>Valid values: 0 - 100*000*000.
	 *
	 * @return maximal result count of {@link NSubjects subjects} allowed for identification.
	 * @see #setMatchingMaximalResultCount(int)
	 */
	public final int getMatchingMaximalResultCount() {
		// Per the doc, valid values run from 0 to 100,000,000. When the result count exceeds this
		// limit, TOO_MANY_RESULTS_TO_SORT is reported.
		return getProperty("Matching.MaximalResultCount", Integer.class);
	}

	/**
	 * Gets current value of matching threshold.
	 * <p>
	 * Matching threshold - threshold used to enumerate matching results. If match score is less than given threshold no result will
	 * be published.
	 * <p>
	 * Valid values: Greater or equal to 0.
	 *
	 * @return current value of matching threshold.
	 */
	public final int getMatchingThreshold() {
		// Per the doc, matching scores below this threshold produce no result, and valid values
		// are 0 or more.
		return getProperty("Matching.Threshold", Integer.class);
	}

	/**
	 * Maximal number of threads the NBiometricEngine will use to perform operations asynchronously.
	 * <p>
	 * NOTE: Increasing the default value of 1 may be beneficial, however setting MaximalThreadCount
	 * may require internal reconfiguration of other NBiometricEngine properties.
	 * </p>
	 * If several MatchingWeights are used, each MatchingWeight property value should be divided by
	 * MaximalThreadCount and multiplied by number of used MatchingWeights.
	 * <p>Valid values: 1 - 100.</p>
	 *
	 * @return maximal number of threads the NBiometricEngine will use to perform operations asynchronously.
	 */
	public final int getMaximalThreadCount() {
		// Per the doc, valid values are 1..100 and the default is 1. Raising it may require
		// adjusting other engine properties.
		return getProperty("MaximalThreadCount", Integer.class);
	}

	/**
	 * {@code Palm} matching speed.
	 *
	 * @return {@link NMatchingSpeed} .
	 */
	public final NMatchingSpeed getPalmsMatchingSpeed() {
		return getProperty("Palms.MatchingSpeed", NMatchingSpeed.class);
	}

	/**
	 * Maximal value of {@code palm} rotation in degrees, values outside range are filtered out.
	 *
	 * @return maximal value of {@code palm} rotation.
	 */
	public final float getPalmsMaximalRotation() {
		return getProperty("Palms.MaximalRotation", Float.class);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @return minimal quality of template to be created.
	 */
	public final byte getPalmsQualityThreshold() {
		return getProperty("Palms.QualityThreshold", Byte.class);
	}

	/**
	 * Gets/sets current value of {@code palm} template size. This determines how large the created template will be. The less the
	 * {@code palm template size} is, the faster matching will be. Although it also depends from the size of photo/scan of {@code
	 * palm}.
	 *
	 * @return current size of {@code palm} template.
	 */
	public final NTemplateSize getPalmsTemplateSize() {
		return getProperty("Palms.TemplateSize", NTemplateSize.class);
	}

	/**
	 * Gets current value of number of attempts or seconds depending on Set property of {@code timeout} of actions.
	 * <p>Valid values: 0..86400000.</p>
	 *
	 * @return current value of number of attempts or seconds depending on Set property of {@code timeout} of actions.
	 */
	public final long getTimeout() {
		// The stored value goes through NTypes.toDuration on read, and setTimeout applies
		// NTypes.toNativeDuration on write. The two conversions must stay paired, or a value
		// written here will not read back the same.
		return NTypes.toDuration(getProperty("Timeout", Long.class));
	}

	/**
	 * Gets current value of maximal loaded voice file size.
	 *
	 * @return current value of maximal loaded voice file size.
	 */
	public final long getVoicesMaximalLoadedFileSize() {
		// Held as a long; the setter stores the value as given, with no conversion.
		return getProperty("Voices.MaximalLoadedFileSize", Long.class);
	}

	/**
	 * Identifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. During operation for
	 * every match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @return result of operation. If operation was successful completed method returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}.
	 * @throws NullPointerException If subject is null.
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #identifyAsync(NSubject)
	 */
	public final NBiometricStatus identify(NSubject subject) {
		// Per the doc, each match found is appended to the subject's MatchingResults. The returned
		// status describes the whole operation.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		// Running out of matches is not an exception; only native failures throw from
		// NResult.check.
		NResult.check(NBiometricEngineIdentify(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Identifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. During operation for
	 * every match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection. Asynchronously calls <code>handler</code>'s
	 * {@link CompletionHandler#completed(Object, Object)} method when operation completes.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #identify(NSubject)
	 * @see #identifyAsync(NSubject)
	 */
	public final <A> void identify(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// The probe subject is checked before starting. The matching results are added to this
		// same subject when the operation runs.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// The out-parameter receives the operation handle, not a status code.
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// The handler now owns the operation handle, so the local reference is cleared before
			// the finally block runs.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Identifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. During operation for
	 * every match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @throws NullPointerException If subject is null.
	 * @see #identify(NSubject)
	 * @see #identify(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> identifyAsync(NSubject subject) {
		// Same checks and start call as the callback overload; the operation is returned for the
		// caller to await.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// The NAsyncOperation owns the handle from here; the finally block releases it only if
			// this line throws.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Transfers engine to Ready state. This will initialize extractors, matchers, etc.
	 *
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #initializeAsync()
	 */
	public final void initialize() {
		// Optional. Per the class doc, the engine initializes itself on first use, and calling
		// this moves that delay to a point the caller chooses. Failures throw from NResult.check.
		NResult.check(NBiometricEngineInitialize(getHandle()));
	}

	/**
	 * Transfers engine to Ready state asynchronously. This will initialize extractors, matchers, etc.
	 *
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #initialize()
	 */
	public final NAsyncOperation<Void> initializeAsync() {
		HNObjectByReference result = new HNObjectByReference();
		// A failure to start initialization throws here. Completion carries no value, hence
		// NAsyncOperation<Void>.
		NResult.check(NBiometricEngineInitializeAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			// Standard hand-off: the operation wrapper owns the handle, and value is cleared next.
			NAsyncOperation<Void> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets current flag value of creating a thumbnail image for face object.
	 *
	 * @return current flag value of creating a thumbnail image for face object.
	 * @see #setFacesCreateThumbnailImage(boolean)
	 */
	public final boolean isFacesCreateThumbnailImage() {
		return getProperty("Faces.CreateThumbnailImage", Boolean.class);
	}

	/**
	 * Gets current flag value of detecting positions of all possible face features. <b>Currently this property is not used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @return current flag value of detecting positions of all possible face features.
	 * @see NFaceCaptureOptions#isDetectAllFeaturePoints()
	 * @see #setFacesDetectAllFeaturePoints(boolean)
	 */
	public final boolean isFacesDetectAllFeaturePoints() {
		return getProperty("Faces.DetectAllFeaturePoints", Boolean.class);
	}

	/**
	 * Gets current flag value of detecting base face features positions.
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @return current flag value of detecting base face features positions.
	 * @see NFaceCaptureOptions#isDetectBaseFeaturePoints()
	 * @see #setFacesDetectBaseFeaturePoints(boolean)
	 */
	public final boolean isFacesDetectBaseFeaturePoints() {
		return getProperty("Faces.DetectBaseFeaturePoints", Boolean.class);
	}

	/**
	 * Gets current flag value of detecting different face properties. <b>Currently this property is not used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @return current flag value of detecting different face properties.
	 * @see NFaceCaptureOptions#isDetectProperties()
	 * @see #setFacesDetectProperties(boolean)
	 */
	public final boolean isFacesDetectProperties() {
		return getProperty("Faces.DetectProperties", Boolean.class);
	}

	/**
	 * Gets current flag value of automatic age determination and saving into face object.
	 * <i> This property is not supported for liveness check, i.e. face must not be found.</i> <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @return current flag value of automatic age determination and saving into face object.
	 * @see #setFacesDetermineAge(boolean)
	 */
	public final boolean isFacesDetermineAge() {
		return getProperty("Faces.DetermineAge", Boolean.class);
	}

	/**
	 * Gets current flag value of automatic gender determination and saving into face object.
	 * <i> This property is not supported for liveness check, i.e. face must not be found.</i> <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @return current flag value of automatic gender determination and saving into face object.
	 * @see #setFacesDetermineGender(boolean)
	 */
	public final boolean isFacesDetermineGender() {
		return getProperty("Faces.DetermineGender", Boolean.class);
	}

	/**
	 * Gets current flag value indicating whether face liveness check is used.
	 *
	 * @return current flag value indicating whether face liveness check is used.
	 * @see #setFacesUseLivenessCheck(boolean)
	 */
	@Deprecated
	public final boolean isFacesUseLivenessCheck() {
		return getProperty("Faces.UseLivenessCheck", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating NFIQ for fingers.
	 * </p>
	 *
	 * @return current flag value of calculating NFIQ for fingers.
	 * @see #setFingersCalculateNFIQ(boolean)
	 */
	public final boolean isFingersCalculateNFIQ() {
		// The key is spelled "Fingers.CalculateNfiq", unlike the method name. The setter uses the
		// same spelling, and both must change together.
		return getProperty("Fingers.CalculateNfiq", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of pattern class determination.
	 * </p>
	 * <p>
	 * Enabling pattern class calculation requires more computational resources and slows down the overall finger
	 * process.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 *
	 * @return current flag value of pattern class determination.
	 * @see #setFingersDeterminePatternClass(boolean)
	 * @see NFMinutia#getPatternClass()
	 */
	public final boolean isFingersDeterminePatternClass() {
		return getProperty("Fingers.DeterminePatternClass", Boolean.class);
	}

	/**
	 * <p>
	 * Gets a value indicating whether fast feature extraction technology is used.
	 * </p>
	 * <p>
	 * Fast feature extraction technology speeds up minutiae extraction, but features are not extracted thoroughly and
	 * matching accuracy might be lowered. For maximal accuracy when matching probe (live scan) to gallery (rolled,
	 * card scan). This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 *
	 * @return a value indicating whether fast feature extraction technology is used for fingers.
	 * @see #setFingersFastExtraction(boolean)
	 */
	public final boolean isFingersFastExtraction() {
		return getProperty("Fingers.FastExtraction", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating binarized image for fingers.
	 * </p>
	 *
	 * @return current flag value of calculating binarized image for fingers.
	 * @see #setFingersReturnBinarizedImage(boolean)
	 */
	public final boolean isFingersReturnBinarizedImage() {
		return getProperty("Fingers.ReturnBinarizedImage", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating processed image for fingers.
	 * </p>
	 * <p>
	 * If image passed contains raw image data from a fingerprint reader, it will be processed to get cleaned binarized
	 * image.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 * <p>
	 * Note that as soon as processed image appears on the output, it is marked as processed (see
	 * {@link NFinger#isProcessed()}). Further processing (including {@code CreateTemplate}) of such finger will not
	 * work (no minutiae will be extracted) and may cause an error.
	 * </p>
	 *
	 * @return current flag value of calculating processed image for fingers.
	 * @see #setFingersReturnProcessedImage(boolean)
	 */
	@Deprecated
	public final boolean isFingersReturnProcessedImage() {
		return getProperty("Fingers.ReturnProcessedImage", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating ridge skeleton image for fingers.
	 * </p>
	 *
	 * @return current flag value of calculating ridge skeleton image for fingers.
	 * @see #setFingersReturnRidgeSkeletonImage(boolean)
	 */
	public final boolean isFingersReturnRidgeSkeletonImage() {
		return getProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class);
	}

	/**
	 * Gets a value indicating whether fast feature extraction technology is used.
	 *
	 * @return a value indicating whether fast feature extraction technology is used for irises.
	 * @see #setIrisesFastExtraction(boolean)
	 */
	public final boolean isIrisesFastExtraction() {
		return getProperty("Irises.FastExtraction", Boolean.class);
	}

	/**
	 * Gets current flag value of enabling matching of only first result.
	 * <p>If enabled matching process stops only if first result is found.</p>
	 *
	 * @return current flag value of enabling matching of only first result.
	 * @see #setMatchingFirstResultOnly(boolean)
	 */
	public final boolean isMatchingFirstResultOnly() {
		return getProperty("Matching.FirstResultOnly", Boolean.class);
	}

	/**
	 * Gets current flag of determining whether matching results will contain details. Set this property to <code>true</code> (by
	 * default), if you need matching results to contain details (like fingerprint matching details).
	 * <p> Matching details are needed when you want to show which minutiae were found on two fingerprints during match operation.
	 * Often matching details are needed by forensic software.
	 * </p>
	 * <p> Details can be saved with subject into database. Size of such database can be large.
	 * </p>
	 *
	 * @return current flag of determining whether matching results will contain details.
	 * @see #setMatchingWithDetails(boolean)
	 */
	public final boolean isMatchingWithDetails() {
		return getProperty("Matching.WithDetails", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating binarized image for palms.
	 * </p>
	 *
	 * @return current flag value of calculating binarized image for palms.
	 * @see #setPalmsReturnBinarizedImage(boolean)
	 */
	public final boolean isPalmsReturnBinarizedImage() {
		return getProperty("Palms.ReturnBinarizedImage", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating processed image for palms.
	 * </p>
	 * <p>
	 * If image passed contains raw image data from a palm reader, it will be processed to get cleaned binarized image.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 * <p>
	 * Note that as soon as processed image appears on the output, it is marked as processed (see
	 * {@link NFinger#isProcessed()}). Further processing (including {@code CreateTemplate}) of such palm will not
	 * work (no minutiae will be extracted) and may cause an error.
	 * </p>
	 *
	 * @return current flag value of calculating processed image for palms.
	 * @see #setPalmsReturnProcessedImage(boolean)
	 */
	@Deprecated
	public final boolean isPalmsReturnProcessedImage() {
		return getProperty("Palms.ReturnProcessedImage", Boolean.class);
	}

	/**
	 * <p>
	 * Gets current flag value of calculating ridge skeleton image for palms.
	 * </p>
	 *
	 * @return current flag value of calculating ridge skeleton image for palms.
	 * @see #setPalmsReturnRidgeSkeletonImage(boolean)
	 */
	public final boolean isPalmsReturnRidgeSkeletonImage() {
		return getProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class);
	}

	/**
	 * Details are not implemented yet
	 *
	 * @return current value of {@code voice extract text dependent features} property.
	 */
	public final boolean isVoicesExtractTextDependentFeatures() {
		return getProperty("Voices.ExtractTextDependentFeatures", Boolean.class);
	}

	/**
	 * Details are not implemented yet
	 *
	 * @return current value of {@code voice extract text independent features} property.
	 */
	public final boolean isVoicesExtractTextIndependentFeatures() {
		return getProperty("Voices.ExtractTextIndependentFeatures", Boolean.class);
	}

	/**
	 * Details are not implemented yet
	 *
	 * @return current flag indicating whether only unique phrases are used for verification.
	 */
	public final boolean isVoicesUniquePhrasesOnly() {
		return getProperty("Voices.UniquePhrasesOnly", Boolean.class);
	}

	/**
	 * Returns list of {@link NSubjects subjects} currently saved in database. Returned subjects contain only ids and no
	 * biometric data.
	 *
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @see #list()
	 * @see #listAsync()
	 */
	public final <A> void list(A userState, CompletionHandler<NSubject[], ? super A> handler) {
		HNObjectByReference result = new HNObjectByReference();
		// Starts listing on the native side. The resulting NSubject[] reaches the handler, not
		// this method.
		NResult.check(NBiometricEngineListAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			// Registration takes the operation handle; clearing value keeps the finally block from
			// releasing it.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Returns list of {@link NSubjects subjects} currently saved in database. Returned subjects contain only ids and no
	 * biometric data.
	 *
	 * @return array of subjects currently saved in database.
	 * @see #list(Object, CompletionHandler)
	 * @see #listAsync()
	 */
	public final NSubject[] list() {
		PointerByReference subjectArray = new PointerByReference();
		IntByReference arrayLength = new IntByReference();
		// The native call returns a raw array pointer plus a count instead of an object handle.
		// The code below takes ownership of that array.
		NResult.check(NBiometricEngineList(getHandle(), subjectArray, arrayLength));
		Pointer pointerValue = subjectArray.getValue();
		int intValue = arrayLength.getValue();
		try {
			// NObjectArray takes over both the native pointer and the count. Clearing them right
			// after means the outer finally releases the array only when this constructor threw.
			// In that case unrefArray still gets the live pointer and its real length.
			NObjectArray<NSubject> objectArray = new NObjectArray<NSubject>(NSubject.class, pointerValue, intValue);
			pointerValue = null;
			intValue = 0;
			try {
				// The inner finally disposes the array wrapper once the Java array has been built,
				// and also when getObjectArray throws. Only the NSubject objects are handed back;
				// per the doc they carry ids and no biometric data.
				return (NSubject[]) objectArray.getObjectArray();
			} finally {
				objectArray.dispose();
			}
		} finally {
			unrefArray(pointerValue, intValue);
		}
	}

	/**
	 * Returns list of {@link NSubjects subjects} currently saved in database. Returned subjects contain only ids and no
	 * biometric data.
	 *
	 * @see #list()
	 * @see #list(Object, CompletionHandler)
	 */
	public final NAsyncOperation<NSubject[]> listAsync() {
		HNObjectByReference result = new HNObjectByReference();
		// Same start call as the callback overload, returned wrapped as
		// NAsyncOperation<NSubject[]>.
		NResult.check(NBiometricEngineListAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			NAsyncOperation<NSubject[]> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets an array of ids of person's records currently saved in database. Returned subjects contain only ids and no
	 * biometric data.
	 *
	 * @return array of ids of subjects currently saved in database.
	 * @see #listIdsAsync()
	 */
	public final String[] listIds() {
		PointerByReference subjectIdArray = new PointerByReference();
		IntByReference arrayLength = new IntByReference();
		// Like list(), this returns a raw pointer and count, but the elements are strings. They
		// are released through NTypes.freeStringArray rather than unrefArray.
		NResult.check(NBiometricEngineListIds(getHandle(), subjectIdArray, arrayLength));
		Pointer pointerValue = subjectIdArray.getValue();
		int intValue = arrayLength.getValue();
		try {
			// StringArray takes over the pointer and count the same way NObjectArray does in
			// list(). After a successful hand-off the outer finally passes null and 0 to
			// freeStringArray.
			StringArray stringArray = new StringArray(pointerValue, intValue, true, true);
			pointerValue = null;
			intValue = 0;
			try {
				return stringArray.getObjectArray();
			} finally {
				stringArray.dispose();
			}
		} finally {
			// This reaches a live pointer only when the StringArray constructor threw. Otherwise
			// pointerValue and intValue were cleared above, and nothing is freed twice.
			NTypes.freeStringArray(pointerValue, intValue);
		}
	}

	/**
	 * Gets an array of ids of person records currently saved in database. Returned subjects contain only ids and no
	 * biometric data. Asynchronously calls <code>handler</code>'s {@link CompletionHandler#completed(Object, Object)}
	 * method when operation completes.
	 *
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @see #listIds()
	 * @see #listIdsAsync()
	 */
	public final <A> void listIds(A userState, CompletionHandler<String[], ? super A> handler) {
		HNObjectByReference result = new HNObjectByReference();
		// The resulting String[] reaches the handler once the operation completes.
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets an array of ids of person records currently saved in database. Returned subjects contain only ids and no
	 * biometric data.
	 *
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @see #listIds()
	 * @see #listIds(Object, CompletionHandler)
	 */
	public final NAsyncOperation<String[]> listIdsAsync() {
		HNObjectByReference result = new HNObjectByReference();
		// Same start call as the callback overload, returned as NAsyncOperation<String[]>.
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), result));
		HNObject value = result.getValue();
		try {
			NAsyncOperation<String[]> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Runs the task on the calling thread and returns nothing. Failures throw from NResult.check.
	 * The async overloads complete with the task itself, so its outcome is read from the task
	 * object.
	 */
	public final void performTask(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		// The task must come from this engine's createTask or an equivalent NBiometricTask. Only
		// its handle is passed down.
		NResult.check(NBiometricEnginePerformTask(getHandle(), biometricTask.getHandle()));
	}

	/**
	 * attachment plays the role that userState plays in the other callback overloads and is handed
	 * to the handler unchanged.
	 */
	public final <A> void performTask(NBiometricTask biometricTask, A attachment, CompletionHandler<NBiometricTask, ? super A> handler) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference result = new HNObjectByReference();
		// A failure to start throws here. The handler later receives the NBiometricTask itself as
		// the completion value.
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), result));
		HNObject value = result.getValue();
		try {
			// The handler now owns the operation handle, and value is cleared so the finally block
			// leaves it alone.
			NCompletionHandler.register(value, attachment, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Same start call as the callback overload; the returned operation completes with the task.
	 */
	public final NAsyncOperation<NBiometricTask> performTaskAsync(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), result));
		HNObject value = result.getValue();
		try {
			// The NAsyncOperation owns the handle; if wrapping throws, the finally block releases
			// it.
			NAsyncOperation<NBiometricTask> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Sets current value of {@code biographic data schema} property. Schema describes structure of biographic data fields. This
	 * structure is used to intelligently format biographic data in the user interface.
	 *
	 * @param schema value to set for {@code biographic data schema} property.
	 * @see #getBiographicDataSchema()
	 */
	public final void setBiographicDataSchema(NBiographicDataSchema schema) {
		setProperty("BiographicDataSchema", NBiographicDataSchema.class, schema);
	}

	/**
	 * Sets new value of background uniformity threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @param value value to set for background uniformity threshold.
	 * @see NFaceCaptureOptions#getBackgroundUniformityThreshold()
	 * @see NFaceCaptureOptions#setBackgroundUniformityThreshold(int)
	 * @see #getFacesBackgroundUniformityThreshold()
	 */
	public final void setFacesBackgroundUniformityThreshold(byte value) {
		// Callers holding an int from 0..255 must cast to byte. Values above 127 wrap, so 200 is
		// passed as (byte) 200, which is -56 in Java. The native side receives the same bit
		// pattern.
		setProperty("Faces.BackgroundUniformityThreshold", Byte.class, value);
	}

	/**
	 * Sets new value of face detection confidence threshold. Larger values mean stricter face detection. <b>Currently this
	 * property is not used.</b>
	 * <p>Valid values: 0..37.</p>
	 *
	 * @param value value to set for face detection confidence threshold.
	 * @see NFaceCaptureOptions#setConfidenceThreshold(int)
	 * @see #getFacesConfidenceThreshold()
	 */
	public final void setFacesConfidenceThreshold(byte value) {
		setProperty("Faces.ConfidenceThreshold", Byte.class, value);
	}

	/**
	 * <p>
	 * Sets flag value indicating whether the completed face object must be accompanied with thumbnail image.
	 * </p>
	 * <p>
	 * Default value is <b>true</b>
	 * </p>
	 *
	 * @param value value to set for the flag value indicating whether the completed face object must be accompanied with thumbnail
	 *            image.
	 * @see #isFacesCreateThumbnailImage()
	 */
	public final void setFacesCreateThumbnailImage(boolean value) {
		setProperty("Faces.CreateThumbnailImage", Boolean.class, value);
	}

	/**
	 * Sets new value of flag indicating whether all possible face features must be detected. <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @param value flag value indicating whether all possible face features must be detected.
	 * @see NFaceCaptureOptions#setDetectAllFeaturePoints(boolean)
	 * @see #isFacesDetectAllFeaturePoints()
	 */
	public final void setFacesDetectAllFeaturePoints(boolean value) {
		setProperty("Faces.DetectAllFeaturePoints", Boolean.class, value);
	}

	/**
	 * Sets new value of flag indicating whether base face features positions must be detected.
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @param value flag value indicating whether base face features positions must be detected.
	 * @see NFaceCaptureOptions#setDetectBaseFeaturePoints(boolean)
	 * @see #isFacesDetectBaseFeaturePoints()
	 */
	public final void setFacesDetectBaseFeaturePoints(boolean value) {
		setProperty("Faces.DetectBaseFeaturePoints", Boolean.class, value);
	}

	/**
	 * Sets new value of flag indicating whether different face properties must be detected. <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @param value flag value indicating whether different face properties must be detected.
	 * @see NFaceCaptureOptions#setDetectProperties(boolean)
	 * @see #isFacesDetectProperties()
	 */
	public final void setFacesDetectProperties(boolean value) {
		setProperty("Faces.DetectProperties", Boolean.class, value);
	}

	/**
	 * Sets new value of flag indicating whether age must be determined automatically.
	 * <i> This property is not supported for liveness check, i.e. face must not be found.</i> <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @param value flag value indicating whether age must be determined automatically.
	 * @see #isFacesDetermineAge()
	 */
	public final void setFacesDetermineAge(boolean value) {
		setProperty("Faces.DetermineAge", Boolean.class, value);
	}

	/**
	 * Sets new value of flag indicating whether gender must be determined automatically.
	 * <i> This property is not supported for liveness check, i.e. face must not be found.</i> <b>Currently this property is not
	 * used.</b>
	 * <p>Default value is <b>false</b>.</p>
	 *
	 * @param value flag value indicating whether gender must be determined automatically.
	 * @see #isFacesDetermineGender()
	 */
	public final void setFacesDetermineGender(boolean value) {
		setProperty("Faces.DetermineGender", Boolean.class, value);
	}

	/**
	 * Sets new value of grayscale density threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @param value value to set for grayscale density threshold.
	 * @see NFaceCaptureOptions#getGrayscaleDensityThreshold()
	 * @see NFaceCaptureOptions#setGrayscaleDensityThreshold(int)
	 * @see #getFacesGrayscaleDensityThreshold()
	 */
	public final void setFacesGrayscaleDensityThreshold(byte value) {
		// Values from 128 to 255 must be cast to byte and become negative Java bytes, for example
		// 180 becomes -76.
		setProperty("Faces.GrayscaleDensityThreshold", Byte.class, value);
	}

	/**
	 * <p>
	 * Sets {@code face liveness blink timeout} property. Time out determines how much time is given for a person to blink (in
	 * milliseconds).<br/>
	 * </p>
	 *
	 * @param timeout value to set for {@code face liveness blink timeout} property.
	 */
	public final void setFacesLivenessBlinkTimeout(int timeout) {
		// Per the doc, the value is in milliseconds.
		setProperty("Faces.LivenessBlinkTimeout", Integer.class, timeout);
	}

	/**
	 * Sets {@code anti spoofing} property. If liveness check is enabled only live faces will be successfully match resulting
	 * in faking faces rejection (for example, photos or 3D masks).<br/>
	 * Default value is <b>{@link NLivenessMode#NONE}</b>.
	 *
	 * @param value value to set for {@code anti spoofing} property.
	 */
	public final void setFacesLivenessMode(NLivenessMode value) {
		// Per the doc, the default is NLivenessMode.NONE, which means no liveness check unless a
		// mode is set.
		setProperty("Faces.LivenessMode", NLivenessMode.class, value);
	}

	/**
	 * Sets the value of the liveness threshold/confidence property.
	 *
	 * @param value value to set for the liveness threshold/confidence property.
	 */
	public final void setFacesLivenessThreshold(byte value) {
		setProperty("Faces.LivenessThreshold", Byte.class, value);
	}

	/**
	 * Sets {@code face matching speed} property which allows to set matching speed to target application.
	 *
	 * @param value value to set for {@code face matching speed} property.
	 */
	public final void setFacesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Faces.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Sets new value of maximal face roll. Values outside range are filtered out. The unit of measurement is degree.
	 * <p>Valid values: 0..90.</p>
	 *
	 * @param value value to set for maximal face roll.
	 * @see NFaceCaptureOptions#getMaximalRoll()
	 * @see NFaceCaptureOptions#setMaximalRoll(int)
	 * @see #getFacesMaximalRoll()
	 */
	public final void setFacesMaximalRoll(float value) {
		setProperty("Faces.MaximalRoll", Float.class, value);
	}

	/**
	 * Sets new value of maximal face yaw. Values outside range are filtered out. The unit of measurement is degree.
	 * <p>Valid values: 0..30.</p>
	 *
	 * @param value value to set for maximal face yaw.
	 * @see NFaceCaptureOptions#getMaximalYaw()
	 * @see NFaceCaptureOptions#setMaximalYaw(int)
	 * @see #getFacesMaximalYaw()
	 */
	public final void setFacesMaximalYaw(float value) {
		setProperty("Faces.MaximalYaw", Float.class, value);
	}

	/**
	 * Set current value of minimal inter-ocular distance. This defines the minimal allowed distance in pixels.
	 *
	 * @param value value to set for minimal inter-ocular distance.
	 * @see #getFacesMinimalInterOcularDistance()
	 */
	public final void setFacesMinimalInterOcularDistance(int value) {
		setProperty("Faces.MinimalInterOcularDistance", Integer.class, value);
	}

	/**
	 * Sets new value of face quality threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..100.</p>
	 *
	 * @param value value to set for face quality threshold.
	 * @see NFaceCaptureOptions#getQualityThreshold()
	 * @see NFaceCaptureOptions#setQualityThreshold(int)
	 * @see #getFacesQualityThreshold()
	 */
	public final void setFacesQualityThreshold(byte value) {
		setProperty("Faces.QualityThreshold", Byte.class, value);
	}

	/**
	 * Sets new flag value of face recognition automatic emotion detection according to ISO/IEC 39794-5. If true then
	 * {@link com.pelnenor.images.NImageMetadataKey#FACE_EMOTION} metadata will be set to an instance of
	 * {@link NFAEmotion}.
	 * <p>Default value is <b>false</b></p>
	 *
	 * @param value value to set for face recognition automatic emotion detection according to ISO/IEC 39794-5.
	 * @see #isFacesRecognizeEmotion()
	 */
	public final void setFacesRecognizeEmotion(boolean value) {
		setProperty("Faces.RecognizeEmotion", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets new value of face recognition expression according to ISO/IEC 39794-5.
	 * </p>
	 * <p>
	 * If true then automatic face expression detection is handled by FAE library. If {@code CreateTemplate} or
	 * {@code EnrollTo*} function is called, then {@link com.pelnenor.images.NImageMetadataKey#FACE_IMAGE_DETAILS} is
	 * set to the expression image details. This can be either {@link NFAFrontalImageDetails} or
	 * {@link NFASmileImageDetails}, depending on {@link #isFacesRecognizeEmotion()} property.
	 * </p>
	 * <p>Default value is <b>false</b></p>
	 *
	 * @param value value to set for face recognition expression according to ISO/IEC 39794-5.
	 * @see #isFacesRecognizeExpression()
	 */
	public final void setFacesRecognizeExpression(boolean value) {
		setProperty("Faces.RecognizeExpression", Boolean.class, value);
	}

	/**
	 * Sets new value of face feature extraction sharpness threshold. Larger values mean stricter face detection.
	 * <p>Valid values: 0..255.</p>
	 *
	 * @param value value to set for face feature extraction sharpness threshold.
	 * @see NFaceCaptureOptions#getSharpnessThreshold()
	 * @see NFaceCaptureOptions#setSharpnessThreshold(int)
	 * @see #getFacesSharpnessThreshold()
	 */
	public final void setFacesSharpnessThreshold(byte value) {
		// As with the other 0..255 thresholds, a value over 127 has to be cast and is negative on
		// the Java side.
		setProperty("Faces.SharpnessThreshold", Byte.class, value);
	}

	/**
	 * Sets new value of face template size. The size of face template depends on the size of photo resolution.
	 *
	 * @param value value to set for face template size.
	 * @see #getFacesTemplateSize()
	 */
	public final void setFacesTemplateSize(NTemplateSize value) {
		setProperty("Faces.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Sets new value of thumbnail image width.
	 * <p>Valid values: greater than 0.</p>
	 *
	 * @param width value to set for thumbnail image width.
	 * @see #getFacesThumbnailImageWidth()
	 */
	public final void setFacesThumbnailImageWidth(int width) {
		// Per the doc, the width must be greater than 0.
		setProperty("Faces.ThumbnailImageWidth", Integer.class, width);
	}

	/**
	 * Sets new value of token image width. Depending on this value different size template can be extracted.
	 *
	 * @param width value to set for token image width.
	 * @see #getFacesTokenImageWidth()
	 */
	public final void setFacesTokenImageWidth(int width) {
		setProperty("Faces.TokenImageWidth", Integer.class, width);
	}

	/**
	 * Sets new value of token quality threshold.
	 *
	 * @param value value to set for token quality threshold.
	 * @see #getFacesTokenQualityThreshold()
	 */
	public final void setFacesTokenQualityThreshold(byte value) {
		setProperty("Faces.TokenQualityThreshold", Byte.class, value);
	}

	/**
	 * Sets new flag value indicating whether face liveness check is used.
	 *
	 * @param value flag value indicating whether face liveness check is used.
	 * @see #isFacesUseLivenessCheck()
	 */
	@Deprecated
	public final void setFacesUseLivenessCheck(boolean value) {
		setProperty("Faces.UseLivenessCheck", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating NFIQ for fingers.
	 * </p>
	 *
	 * @param value value to set for calculating NFIQ for fingers.
	 * @see #isFingersCalculateNFIQ()
	 */
	public final void setFingersCalculateNFIQ(boolean value) {
		// Must use the same "Fingers.CalculateNfiq" spelling as the getter.
		setProperty("Fingers.CalculateNfiq", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of pattern class determination.
	 * </p>
	 * <p>
	 * Enabling pattern class calculation requires more computational resources and slows down the overall finger
	 * process.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 *
	 * @param value value to set for pattern class determination.
	 * @see #isFingersDeterminePatternClass()
	 * @see NFMinutia#getPatternClass()
	 */
	public final void setFingersDeterminePatternClass(boolean value) {
		setProperty("Fingers.DeterminePatternClass", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets a value indicating whether fast feature extraction technology is used.
	 * </p>
	 * <p>
	 * Fast feature extraction technology speeds up minutiae extraction, but features are not extracted thoroughly and
	 * matching accuracy might be lowered. For maximal accuracy when matching probe (live scan) to gallery (rolled,
	 * card scan). This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 *
	 * @param value value to set for indicating whether fast feature extraction technology is used.
	 * @see #isFingersFastExtraction()
	 */
	public final void setFingersFastExtraction(boolean value) {
		setProperty("Fingers.FastExtraction", Boolean.class, value);
	}

	/**
	 * {@code Finger} matching speed.
	 *
	 * @param value {@link NMatchingSpeed}.
	 * @see #getFingersMatchingSpeed()
	 */
	public final void setFingersMatchingSpeed(NMatchingSpeed value) {
		setProperty("Fingers.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Maximal value of {@code finger} rotation in degrees, values outside range are filtered out.
	 *
	 * @param value value to set for maximal value of {@code finger} rotation in degrees.
	 * @see #getFingersMaximalRotation()
	 */
	public final void setFingersMaximalRotation(float value) {
		setProperty("Fingers.MaximalRotation", Float.class, value);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @param value value to set for minimal quality of template to be created.
	 * @see #getFingersQualityThreshold()
	 */
	public final void setFingersQualityThreshold(byte value) {
		setProperty("Fingers.QualityThreshold", Byte.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating binarized image for fingers.
	 * </p>
	 *
	 * @param value value to set for calculating binarized image for fingers.
	 * @see #isFingersReturnBinarizedImage()
	 */
	public final void setFingersReturnBinarizedImage(boolean value) {
		setProperty("Fingers.ReturnBinarizedImage", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating processed image for fingers.
	 * </p>
	 * <p>
	 * If image passed contains raw image data from a fingerprint reader, it will be processed to get cleaned binarized
	 * image.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 * <p>
	 * Note that as soon as processed image appears on the output, it is marked as processed (see
	 * {@link NFinger#isProcessed()}). Further processing (including {@code CreateTemplate}) of such finger will not
	 * work (no minutiae will be extracted) and may cause an error.
	 * </p>
	 *
	 * @param value value to set for calculating processed image for fingers.
	 * @see #isFingersReturnProcessedImage()
	 */
	@Deprecated
	public final void setFingersReturnProcessedImage(boolean value) {
		setProperty("Fingers.ReturnProcessedImage", Boolean.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating ridge skeleton image for fingers.
	 * </p>
	 *
	 * @param value value to set for calculating ridge skeleton image for fingers.
	 * @see #isFingersReturnRidgeSkeletonImage()
	 */
	public final void setFingersReturnRidgeSkeletonImage(boolean value) {
		setProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class, value);
	}

	/**
	 * Sets new value of {@code biometric template format} property. Biometric template formats may have different structure and
	 * specific elements relevant for the target application.
	 *
	 * @param value {@link BiometricTemplateFormat} value to set for {@code biometric template format} property.
	 * @see #getBiometricTemplateFormat()
	 */
	public final void setFingersTemplateSize(BiometricTemplateFormat value) {
		// This overload writes the "BiometricTemplateFormat" key, the same key
		// getBiometricTemplateFormat reads. It does not touch "Fingers.TemplateSize". The argument
		// type picks between the two setFingersTemplateSize overloads, so a bare null argument
		// does not compile: it matches both, and the call needs a cast.
		setProperty("BiometricTemplateFormat", BiometricTemplateFormat.class, value);
	}

	/**
	 * Sets/gets current value of {@code finger} template size. This determines how large the created template will be. The less the
	 * {@code finger template size} is, the faster matching will be. Although, it also depends from the size of photo/scan of {@code
	 * finger}.
	 *
	 * @param value value to set for {@code finger} template size.
	 * @see #getFingersTemplateSize()
	 */
	public final void setFingersTemplateSize(NTemplateSize value) {
		// Writes "Fingers.TemplateSize". The BiometricTemplateFormat overload above writes a
		// different key.
		setProperty("Fingers.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Sets value indicating whether fast feature extraction technology is used.
	 *
	 * @param value value to set for value indicating whether fast feature extraction technology is used.
	 * @see #isIrisesFastExtraction()
	 */
	public final void setIrisesFastExtraction(boolean value) {
		setProperty("Irises.FastExtraction", Boolean.class, value);
	}

	/**
	 * {@code Iris} matching speed.
	 *
	 * @param value {@link NMatchingSpeed}.
	 * @see #getIrisesMatchingSpeed()
	 */
	public final void setIrisesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Irises.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Maximal value of {@code iris} rotation in degrees, values outside range are filtered out.
	 *
	 * @param value value to set for iris maximal rotation.
	 * @see #getIrisesMaximalRotation()
	 */
	public final void setIrisesMaximalRotation(float value) {
		setProperty("Irises.MaximalRotation", Float.class, value);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @param value {@code byte} value to set for minimal quality of template to be created.
	 * @see #getIrisesQualityThreshold()
	 */
	public final void setIrisesQualityThreshold(byte value) {
		setProperty("Irises.QualityThreshold", Byte.class, value);
	}

	/**
	 * Sets current value of {@code iris} template size. This determines how large the created template will be. The less the
	 * {@code iris template size} is, the faster matching will be. Although it also depends from the size of photo/scan of
	 * {@code iris}.
	 *
	 * @param value value to set for current value of {@code iris} template size.
	 * @see #getIrisesTemplateSize()
	 */
	public final void setIrisesTemplateSize(NTemplateSize value) {
		setProperty("Irises.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Gets or sets flag to enable matching of only first result.
	 * <p>If enabled matching process stops only if first result is found.</p>
	 *
	 * @param value value to set for flag to enable matching of only first result.
	 * @see #isMatchingFirstResultOnly()
	 */
	public final void setMatchingFirstResultOnly(boolean value) {
		setProperty("Matching.FirstResultOnly", Boolean.class, value);
	}

	/**
	 * Maximal result count of {@link NSubjects subjects} allowed for identification.
	 * <p> if result count is greater than this number error
	 * {@link NBiometricStatus#TOO_MANY_RESULTS_TO_SORT} will occur.
	 * <p>Valid values: 0 - 100*000*000.
	 *
	 * @param value value to set for maximal result count of {@link NSubjects subjects} allowed for identification.
	 * @see #getMatchingMaximalResultCount()
	 */
	public final void setMatchingMaximalResultCount(int value) {
		// Per the doc, valid values run from 0 to 100,000,000, and exceeding the limit yields
		// TOO_MANY_RESULTS_TO_SORT.
		setProperty("Matching.MaximalResultCount", Integer.class, value);
	}

	/**
	 * Sets matching threshold.
	 * <p>
	 * Matching threshold - threshold used to enumerate matching results. If match score is less than given threshold no result will
	 * be published.
	 * <p>
	 * Valid values: Greater or equal to 0.
	 *
	 * @param value {@code int} value to set for matching threshold.
	 * @see #getMatchingThreshold()
	 */
	public final void setMatchingThreshold(int value) {
		// Per the doc, the value must be 0 or greater, and scores below it produce no result.
		setProperty("Matching.Threshold", Integer.class, value);
	}

	/**
	 * Sets flag to determine whether matching results will contain details. Set this property to <code>true</code> (by
	 * default), if you need matching results to contain details (like fingerprint matching details).
	 * <p> Matching details are needed when you want to show which minutiae were found on two fingerprints during match operation.
	 * Often matching details are needed by forensic software.
	 * </p>
	 * <p> Details can be saved with subject into database. Size of such database can be large.
	 * </p>
	 *
	 * @param value flag determining whether matching results will contain details.
	 * @see #isMatchingWithDetails()
	 */
	public final void setMatchingWithDetails(boolean value) {
		setProperty("Matching.WithDetails", Boolean.class, value);
	}

	/**
	 * Sets maximal number of threads the NBiometricEngine will use to perform operations asynchronously.
	 * <p>
	 * NOTE: Increasing the default value of 1 may be beneficial, however setting MaximalThreadCount
	 * may require internal reconfiguration of other NBiometricEngine properties.
	 * </p>
	 * If several MatchingWeights are used, each MatchingWeight property value should be divided by
	 * MaximalThreadCount and multiplied by number of used MatchingWeights.
	 * <p>Valid values: 1 - 100.</p>
	 *
	 * @param value {@code int} value to set for maximal number of threads the NBiometricEngine will use to perform operations
	 *            asynchronously.
	 * @see #getMaximalThreadCount()
	 */
	public final void setMaximalThreadCount(int value) {
		// Per the doc, valid values are 1..100, and changing the count may require retuning other
		// engine properties.
		setProperty("MaximalThreadCount", Integer.class, value);
	}

	/**
	 * {@code Palm} matching speed.
	 *
	 * @param value {@link NMatchingSpeed}.
	 * @see #getPalmsMatchingSpeed()
	 */
	public final void setPalmsMatchingSpeed(NMatchingSpeed value) {
		setProperty("Palms.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Maximal value of {@code palm} rotation in degrees, values outside range are filtered out.
	 *
	 * @param value value to set for palm maximal rotation.
	 * @see #getPalmsMaximalRotation()
	 */
	public final void setPalmsMaximalRotation(float value) {
		setProperty("Palms.MaximalRotation", Float.class, value);
	}

	/**
	 * Minimal quality of template to be created.
	 *
	 * @param value {@code byte} value to set for minimal quality of template to be created.
	 * @see #getPalmsQualityThreshold()
	 */
	public final void setPalmsQualityThreshold(byte value) {
		setProperty("Palms.QualityThreshold", Byte.class, value);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating binarized image for palms.
	 * </p>
	 *
	 * @param enable value to set for calculating binarized image for palms.
	 * @see #isPalmsReturnBinarizedImage()
	 */
	public final void setPalmsReturnBinarizedImage(boolean enable) {
		setProperty("Palms.ReturnBinarizedImage", Boolean.class, enable);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating processed image for palms.
	 * </p>
	 * <p>
	 * If image passed contains raw image data from a palm reader, it will be processed to get cleaned binarized image.
	 * </p>
	 * <p>
	 * This property is relevant for {@link NBiometricOperation#CREATE_TEMPLATE create template operation}.
	 * </p>
	 * <p>
	 * Note that as soon as processed image appears on the output, it is marked as processed (see
	 * {@link NFinger#isProcessed()}). Further processing (including {@code CreateTemplate}) of such palm will not
	 * work (no minutiae will be extracted) and may cause an error.
	 * </p>
	 *
	 * @param enable value to set for calculating processed image for palms.
	 * @see #isPalmsReturnProcessedImage()
	 */
	@Deprecated
	public final void setPalmsReturnProcessedImage(boolean enable) {
		setProperty("Palms.ReturnProcessedImage", Boolean.class, enable);
	}

	/**
	 * <p>
	 * Sets new flag value of calculating ridge skeleton image for palms.
	 * </p>
	 *
	 * @param enable value to set for calculating ridge skeleton image for palms.
	 * @see #isPalmsReturnRidgeSkeletonImage()
	 */
	public final void setPalmsReturnRidgeSkeletonImage(boolean enable) {
		setProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class, enable);
	}

	/**
	 * Sets/gets current value of {@code palm} template size. This determines how large the created template will be. The less the
	 * {@code palm template size} is, the faster matching will be. Although it also depends from the size of photo/scan of {@code
	 * palm}.
	 *
	 * @param value value to set for {@code palm} template size.
	 * @see #getPalmsTemplateSize()
	 */
	public final void setPalmsTemplateSize(NTemplateSize value) {
		setProperty("Palms.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Sets new value of number of attempts or seconds depending on Set property of {@code timeout} of actions.
	 * <p>Valid values: 0..86400000.</p>
	 *
	 * @param value value to set for number of attempts or seconds depending on Set property of {@code timeout} of actions.
	 * @see #getTimeout()
	 */
	public final void setTimeout(long value) {
		// Converted with toNativeDuration before storing. getTimeout reverses it with toDuration,
		// so changing one side alone breaks the round trip.
		setProperty("Timeout", Long.class, NTypes.toNativeDuration(value));
	}

	/**
	 * Details are not implemented
	 *
	 * @param value value to set for {@code voice extract text dependent features} property.
	 * @see #isVoicesExtractTextDependentFeatures()
	 */
	public final void setVoicesExtractTextDependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextDependentFeatures", Boolean.class, value);
	}

	/**
	 * Details are not implemented
	 *
	 * @param value value to set for {@code voice extract text independent features} property.
	 * @see #isVoicesExtractTextIndependentFeatures()
	 */
	public final void setVoicesExtractTextIndependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextIndependentFeatures", Boolean.class, value);
	}

	/**
	 * Sets maximal loaded voice file size.
	 *
	 * @param value value to set for maximal loaded voice file size.
	 * @see #getVoicesMaximalLoadedFileSize()
	 */
	public final void setVoicesMaximalLoadedFileSize(long value) {
		setProperty("Voices.MaximalLoadedFileSize", Long.class, value);
	}

	/**
	 * Details are not implemented
	 *
	 * @param value flag indicating whether only unique phrases are used for verification.
	 * @see #isVoicesUniquePhrasesOnly()
	 */
	public final void setVoicesUniquePhrasesOnly(boolean value) {
		setProperty("Voices.UniquePhrasesOnly", Boolean.class, value);
	}

	/**
	 * Updates {@link NSubject subject} in the internal database.
	 *
	 * @param subject the subject with the biometric data to update.
	 * @return result of operation.
	 *     <table summary="Return codes">
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#OK}</td><td>If subject was successfully updated.</td></tr>
	 *       <tr><td>{@link com.pelnenor.biometrics.NBiometricStatus#BAD_OBJECT}</td><td>If subject contains of some kind of bad template.</td></tr>
	 *       <tr><td>{@code NBiometricStatus#INTERNAL_ERROR}</td>
	 *           <td>If internal database already contains subject with the same Id and method failed to generate a new Id.</td>
	 *       </tr>
	 *     </table>
	 * @throws NullPointerException If subject is null.
	 * @throws NCoreException (-65 - -77)
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #updateAsync(NSubject)
	 */
	public final NBiometricStatus update(NSubject subject) {
		// Per the doc, INTERNAL_ERROR is returned when an id clash cannot be resolved by
		// generating a new id. Like BAD_OBJECT, it arrives as a status, not an exception.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		// Only native failures throw here; update outcomes are carried by the returned status.
		NResult.check(NBiometricEngineUpdate(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Updates {@link NSubject subject} in the internal database. Asynchronously calls <code>handler</code>'s
	 * {@link CompletionHandler#completed(Object, Object)} method when operation completes.
	 *
	 * @param subject the subject with the biometric data to update.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #update(NSubject)
	 * @see #updateAsync(NSubject)
	 */
	public final <A> void update(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		// The out-parameter receives the operation handle; the update status reaches the handler.
		HNObjectByReference status = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// Registration takes over the operation handle, so the local is cleared before the
			// finally block.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Updates {@link NSubject subject} in the internal database.
	 *
	 * @param subject the subject with the biometric data to update.
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @throws NullPointerException If subject is null.
	 * @see #update(NSubject)
	 * @see #update(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> updateAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// Same start call as the callback overload, returned as NAsyncOperation<NBiometricStatus>.
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// The operation wrapper owns the handle; the finally block releases it only if this
			// line throws.
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Verifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. During operation for
	 * every match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @return result of operation. If subject was successfully verified returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}. If there is no match found method returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#MATCH_NOT_FOUND}.
	 * @throws NullPointerException If subject is null
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #verify(NSubject, NSubject)
	 * @see #verify(NSubject, Object, CompletionHandler)
	 * @see #verifyAsync(NSubject)
	 */
	public final NBiometricStatus verify(NSubject subject) {
		// Per the doc, a failed match is reported as MATCH_NOT_FOUND status, and matches are
		// appended to the subject's MatchingResults.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference status = new IntByReference();
		NResult.check(NBiometricEngineVerify(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Verifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @param galleryTemplate {@link NSubject subject} containing only template.
	 * @return result of operation. If subject was successfully verified returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#OK}. If there is no match found method returns
	 *         {@link com.pelnenor.biometrics.NBiometricStatus#MATCH_NOT_FOUND}.
	 * @throws NullPointerException If subject or galleryTemplate is null
	 * @throws NCoreException With major code {@link com.pelnenor.util.NMajorCodes#BIOMETRICS} other errors code can be
	 *             thrown.
	 * @see #verify(NSubject)
	 * @see #verify(NSubject, Object, CompletionHandler)
	 * @see #verifyAsync(NSubject)
	 */
	public final NBiometricStatus verify(NSubject subject, NSubject galleryTemplate) {
		// Both subjects must be non-null. This overload calls the VerifyOffline native with an
		// explicit gallery template.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (galleryTemplate == null) {
			throw new NullPointerException("otherSubject");
		}
		IntByReference status = new IntByReference();
		// The probe and the gallery template are passed as separate handles. The outcome is a
		// status, and only native failures throw.
		NResult.check(NBiometricEngineVerifyOffline(getHandle(), subject.getHandle(), galleryTemplate.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Callback form of verify(NSubject, NSubject): it uses the same VerifyOffline native and the
	 * same two null checks.
	 */
	public final <A> void verify(NSubject subject, NSubject galleryTemplate, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (galleryTemplate == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// The out-parameter receives the operation handle for the offline verification.
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), galleryTemplate.getHandle(), status));
		HNObject value = status.getValue();
		try {
			// Hand-off of the operation handle to the registered handler, as elsewhere in this
			// class.
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Verifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. After verification for every
	 * match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection. Asynchronously calls <code>handler</code>'s
	 * {@link CompletionHandler#completed(Object, Object)} method when operation completes.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @param userState given user state object will be passed to <code>handler</code> as additional state information.
	 * @param handler {@code CompletionHandler} which is called upon the completion of method call in separate thread or
	 *            {@code null} to just start asynchronous operation.
	 * @throws NullPointerException If subject is null.
	 * @see #verify(NSubject)
	 * @see #verify(NSubject, NSubject)
	 * @see #verifyAsync(NSubject)
	 */
	public final <A> void verify(NSubject subject, A userState, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Callback form of verify(NSubject). The probe is checked here, and matches are added to
		// it when the operation runs.
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// A failure to start throws on this thread; MATCH_NOT_FOUND and OK reach the handler.
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			NCompletionHandler.register(value, userState, handler);
			value = null;
		} finally {
			unref(value);
		}
	}

	/**
	 * Verifies {@link NSubjects subjects} from database in the supplied {@link NSubject subject}. After verification for every
	 * match (if any found) {@link NMatchingResult matching result} is added to the supplied subject's
	 * {@link NSubject#getMatchingResults() MatchingResults} collection.
	 *
	 * @param subject {@link NSubject subject} containing probe.
	 * @return {@link NAsyncOperation} representing asynchronous operation result.
	 * @throws NullPointerException If subject is null.
	 * @see #verify(NSubject)
	 * @see #verify(NSubject, NSubject)
	 * @see #verify(NSubject, Object, CompletionHandler)
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// Same start call as the callback overload; the operation is returned instead of being
		// registered.
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), status));
		HNObject value = status.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}

	/**
	 * Async form of verify(NSubject, NSubject). It uses the VerifyOffline native and requires both
	 * subjects.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject, NSubject galleryTemplate) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (galleryTemplate == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference status = new HNObjectByReference();
		// Starts offline verification; the returned operation completes with the verification
		// status.
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), galleryTemplate.getHandle(), status));
		HNObject value = status.getValue();
		try {
			NAsyncOperation<NBiometricStatus> operation = NAsyncOperation.fromHandle(value);
			value = null;
			return operation;
		} finally {
			unref(value);
		}
	}
}
