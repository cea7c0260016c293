/*
 * Drives a fingerprint enrollment and verification engine in the native library. None of its
 * native functions take an engine handle, so users, thresholds and cancellation act on state kept
 * inside the library rather than in this object. Construction calls the native initialize with a
 * storage path, and dispose calls the native uninitialize. Enroll and verify return small inner
 * result objects that pair an NFFVStatus with a user or a score. UserCollection exposes the stored
 * users by index and id through the same handle-less calls.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFFV extends NAbstractDisposable {

	static {
		// Any Throwable from binding the natives or registering the types is rethrown as
		// ExceptionInInitializerError, so class loading fails.
		try {
			Native.register(NFFV.class, NBiometricClient.NATIVE_LIBRARY);
			NTypeMap.add(new NFFVNativeTypeOf(), NFFV.class, NFFVUser.class, NFFVStatus.class);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	/** Maximum number of users in the user collection. */
	public static final int MAX_USER_COUNT = Integer.MAX_VALUE;

	private static native int NffvInitializeExN(HNString storagePath);
	private static native int NffvEnrollEx(int option, IntByReference status, HNObjectByReference hUser);
	private static native int NffvVerify(HNObject hUser, int option, IntByReference status, IntByReference score);
	/**
	 * These package-visible functions are called from UserCollection. They take no engine handle,
	 * so the collection's own handle argument is ignored when forwarding.
	 */
	static native int NffvClearUsers();
	static native int NffvRemoveUser(int userId);
	static native int NffvGetUserByIdEx(int userId, HNObjectByReference hUser);
	static native int NffvGetUserCount(IntByReference count);
	static native int NffvGetUserIndexById(int userId, IntByReference index);
	static native int NffvGetUserEx(int index, HNObjectByReference hUser);
	static native int NffvTypeOf(HNObjectByReference hType);

	private static native int NffvCancel();
	private static native int NffvUninitialize();
	private static native int NffvSetQualityThreshold(byte value);
	private static native int NffvGetQualityThreshold(ByteByReference value);
	private static native int NffvSetMatchingThreshold(int value);
	private static native int NffvGetMatchingThreshold(IntByReference value);


	/**
	 * Created once in the constructor, and only after initialization passed the check.
	 */
	private final UserCollection users;

	/**
	 * @param storagePath where any necessary data is stored
	 */
	public NFFV(String storagePath) {
		NStringWrapper nStoragePath = new NStringWrapper(storagePath);
		try {
			// If this check fails, the constructor exits before users is assigned, and the
			// temporary path string is still disposed by the finally block.
			NResult.check(NffvInitializeExN(nStoragePath.getHandle()));
		} finally {
			nStoragePath.dispose();
		}
		users = new UserCollection();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NffvTypeOf(hType));
		HNObject handle = hType.getValue();
		// Cleared only after fromHandle returns, so a throwing wrap leads the finally block to
		// unref the type handle.
		boolean release = true;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			release = false;
			return type;
		} finally {
			if (release) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Cancels ongoing enrollment, if any.
	 */
	public void cancel() {
		NResult.check(NffvCancel());
	}

	@Override
	protected void dispose(boolean disposing) {
		// The disposing flag is not consulted; the native engine is uninitialized on either path.
		NResult.check(NffvUninitialize());
	}

	/**
	 * Starts enrollment of a new user.
	 * @param option enrollment option
	 * @return enrollment result
	 */
	public EnrollmentResult enroll(int option) {
		HNObjectByReference hUser = new HNObjectByReference();
		IntByReference status = new IntByReference();
		// The returned handle is read only after the result code passes NResult.check.
		NResult.check(NffvEnrollEx(option, status, hUser));
		HNObject handle = hUser.getValue();
		try {
			NFFVUser resultUser = NObject.fromHandle(handle, true, true, NFFVUser.class);
			// Once resultUser holds the handle, clearing the local means the finally block no
			// longer passes that handle to unref. If fromHandle throws, the original handle is
			// unreferenced instead.
			handle = null;
			// The raw status is mapped through NFFVStatus.get; its constants carry values such as
			// 1 for TEMPLATE_CREATED and 100 for QUALITY_CHECK_FAILED.
			return new EnrollmentResult(resultUser, NFFVStatus.get(status.getValue()));
		} finally {
			NObject.unref(handle);
		}
	}

	public int getMatchingThreshold() {
		IntByReference matchingThreshold = new IntByReference();
		NResult.check(NffvGetMatchingThreshold(matchingThreshold));
		return matchingThreshold.getValue();
	}

	/**
	 * The threshold is a Java byte in the range -128 to 127, so a raw byte of 200 reads back as
	 * -56.
	 */
	public byte getQualityThreshold() {
		ByteByReference qualityThreshold = new ByteByReference();
		NResult.check(NffvGetQualityThreshold(qualityThreshold));
		return qualityThreshold.getValue();
	}

	/**
	 * Gets user by user id
	 * @param userId user id to get
	 * @return user that corresponds to the specified id
	 */
	public NFFVUser getUserById(int userId) {
		HNObjectByReference hUser = new HNObjectByReference();
		NResult.check(NffvGetUserByIdEx(userId, hUser));
		HNObject handle = hUser.getValue();
		// The same release-flag pattern as nativeTypeOf: the user handle is unreferenced only if
		// wrapping it throws.
		boolean release = true;
		try {
			NFFVUser user = NObject.fromHandle(handle, true, true, NFFVUser.class);
			release = false;
			return user;
		} finally {
			if (release) {
				NObject.unref(handle);
			}
		}
	}

	public UserCollection getUsers() {
		// check() runs before the collection is handed out, and every call returns the same
		// instance built in the constructor.
		check();
		return users;
	}

	public void setMatchingThreshold(int value) {
		NResult.check(NffvSetMatchingThreshold(value));
	}

	public void setQualityThreshold(byte value) {
		NResult.check(NffvSetQualityThreshold(value));
	}

	/**
	 * Verifies the specified user.
	 * @param user user to verify
	 * @param option verification option
	 * @return verification result
	 */
	public VerificationResult verify(NFFVUser user, int option) {
		IntByReference status = new IntByReference();
		IntByReference score = new IntByReference();
		// A null user throws NullPointerException at getHandle before any native call is made.
		// Score and status are read only after the result code passes the check.
		NResult.check(NffvVerify(user.getHandle(), option, status, score));
		return new VerificationResult(score.getValue(), NFFVStatus.get(status.getValue()));
	}

	/**
	 * Enrollment result.
	 */
	public final class EnrollmentResult {

		private final NFFVStatus status;
		private final NFFVUser user;

		/**
		 * Being a non-static inner class, each result also holds a reference to the NFFV instance
		 * that created it.
		 */
		EnrollmentResult(NFFVUser user, NFFVStatus status) {
			this.user = user;
			this.status = status;
		}

		public NFFVStatus getStatus() {
			return status;
		}

		public NFFVUser getUser() {
			return user;
		}

	}

	/**
	 * Collection of raw users
	 */
	public final class UserCollection extends NObjectCollection<NFFVUser> {

		/**
		 * The collection handle passed to the base class is null. The overrides that work ignore h
		 * and call handle-less engine functions; the rest throw UnsupportedOperationException.
		 */
		UserCollection() {
			super(NFFVUser.class, null);
		}

		@Override
		protected int addCollectionChangedNative(HNObject h, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject h, int handle, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject h, HNObject item, IntByReference pAddedIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject h) {
			// Clears every user stored in the engine, since the call carries no collection handle.
			return NFFV.NffvClearUsers();
		}

		public boolean contains(int userId) {
			// True unless indexOf returns -1: for example, an index of 0 gives true and -1 gives
			// false.
			return indexOf(userId) != -1;
		}

		@Override
		protected int getAllNative(HNObject h, NObjectArray<NFFVUser> objects, int objectCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject h, PointerByReference objects, IntByReference actualObjectCount) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Gets user by user id
		 * @param userId user id to get
		 * @return user that corresponds to the specified id
		 */
		public NFFVUser getById(int userId) {
			// Performs the same lookup as NFFV.getUserById, unreferencing the returned handle only
			// if wrapping it throws.
			HNObjectByReference hUser = new HNObjectByReference();
			NResult.check(NffvGetUserByIdEx(userId, hUser));
			HNObject handle = hUser.getValue();
			boolean release = true;
			try {
				NFFVUser user = NObject.fromHandle(handle, true, true, NFFVUser.class);
				release = false;
				return user;
			} finally {
				if (release) {
					NObject.unref(handle);
				}
			}
		}

		@Override
		protected int getCapacityNative(HNObject h, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject h, int handle, HNObjectByReference itemHandle) {
			// The int argument is forwarded as the position passed to NffvGetUserEx.
			return NFFV.NffvGetUserEx(handle, itemHandle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Gets user index by user id
		 * @param userId user id to get index
		 * @return corresponding index for specified user id
		 */
		public int indexOf(int userId) {
			// The index is read only after the result code passes NResult.check.
			IntByReference index = new IntByReference();
			NResult.check(NffvGetUserIndexById(userId, index));
			return index.getValue();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject h, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject h, int handle) {
			// The int argument is forwarded as the user id to NffvRemoveUser.
			return NFFV.NffvRemoveUser(handle);
		}

		@Override
		protected int removeRangeNative(HNObject h, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject h, HNObject item, IntByReference pRemovedIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject h, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject h, int handle, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject h, IntByReference size) {
			// The size is the engine's user count, written straight into the caller's size
			// reference.
			return NFFV.NffvGetUserCount(size);
		}

	}

	/**
	 * Verification result.
	 */
	public final class VerificationResult {

		private final int score;
		private final NFFVStatus status;

		/**
		 * Pairs the raw native score with the mapped status; no comparison with the matching
		 * threshold is made here.
		 */
		VerificationResult(int score, NFFVStatus status) {
			this.score = score;
			this.status = status;
		}

		public int getScore() {
			return score;
		}

		public NFFVStatus getStatus() {
			return status;
		}
	}
}
