/*
 * Adapts a native task's subject list to the generic NObjectCollection API. Each supported
 * operation (insert, append, clear, bulk read, indexed get and set, remove at index, capacity and
 * count) forwards the task handle and arguments to the matching static native function on
 * NBiometricTask and returns its integer status unchanged. Change notifications, range removal,
 * removal by item, the array-filling bulk read and the object-to-collection transform are not
 * supported and throw UnsupportedOperationException.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NBiometricTask$SubjectCollection extends NObjectCollection<NSubject> {

	/**
	 * Declares NSubject as the element type and passes the owning task to the base class;
	 * package-private, so only NBiometricTask creates the collection.
	 */
	NBiometricTask$SubjectCollection(NBiometricTask task) {
		super(NSubject.class, task);
	}

	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback collectionChanged) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject handle, int index, HNObject item) {
		return NBiometricTask.NBiometricTaskInsertSubject(handle, index, item);
	}

	@Override
	protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference insertionIndex) {
		// The native call reports where the subject landed through insertionIndex, the
		// out-parameter.
		return NBiometricTask.NBiometricTaskAddSubject(handle, item, insertionIndex);
	}

	@Override
	protected int clearNative(HNObject handle) {
		return NBiometricTask.NBiometricTaskClearSubjects(handle);
	}

	@Override
	protected int getAllNative(HNObject handle, NObjectArray<NSubject> items, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
		// The native side allocates the result array and fills both out-parameters; this is the
		// bulk path the collection actually supports.
		return NBiometricTask.NBiometricTaskGetSubjects(handle, items, count);
	}

	@Override
	protected int getCapacityNative(HNObject handle, IntByReference value) {
		return NBiometricTask.NBiometricTaskGetSubjectCapacity(handle, value);
	}

	@Override
	protected int getNative(HNObject handle, int index, HNObjectByReference item) {
		return NBiometricTask.NBiometricTaskGetSubject(handle, index, item);
	}

	@Override
	protected TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback collectionChanged) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject handle, int index) {
		return NBiometricTask.NBiometricTaskRemoveSubjectAt(handle, index);
	}

	@Override
	protected int removeRangeNative(HNObject handle, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference removedAtIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject handle, int value) {
		return NBiometricTask.NBiometricTaskSetSubjectCapacity(handle, value);
	}

	@Override
	protected int setNative(HNObject handle, int index, HNObject item) {
		return NBiometricTask.NBiometricTaskSetSubject(handle, index, item);
	}

	@Override
	protected int sizeNative(HNObject handle, IntByReference size) {
		return NBiometricTask.NBiometricTaskGetSubjectCount(handle, size);
	}

	/**
	 * Declares that bulk reads can use getAllOutNative; the alternative, getAllNative, throws
	 * here.
	 */
	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}
}
