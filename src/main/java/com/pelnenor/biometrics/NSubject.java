/*
 * Wraps a native biometric subject handle as a Java object and forwards every property read,
 * property write and conversion to a native function bound through JNA direct mapping. The static
 * initializer binds those functions and registers the native subject type with a handle factory,
 * and it runs before any constructor or factory can touch a handle. Nine collection views are
 * created with each subject. They turn list operations on fingers, faces, irises, palms, voices,
 * missing positions, related subjects and matching results into native calls on the owner's
 * handle. Factory and conversion methods hand a fresh native reference to fromHandle and release
 * it themselves only when wrapping fails.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.standards.ANTemplate;
import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.CBEFFRecord;
import com.pelnenor.biometrics.standards.FCRecord;
import com.pelnenor.biometrics.standards.FIRecord;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.biometrics.standards.FMRecord;
import com.pelnenor.biometrics.standards.IIRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A subject groups biometric samples with identity fields, a template and matching results. Every
 * value these methods read or write lives on the native side. The Java object holds only the
 * inherited handle and the nine final view objects bound to it, so two NSubject wrappers around
 * one handle see the same data.
 */
public final class NSubject extends NExpandableObject {

	/**
	 * Read-only view of the subject's matching results. Only the count, single-item and
	 * whole-array hooks reach native code. The change-notification, copy-into-array and
	 * owner-transform hooks throw UnsupportedOperationException, so any base-class path that needs
	 * them fails instead of returning partial data.
	 */
	public static final class MatchingResultCollection extends NObjectReadOnlyCollection<NMatchingResult> {

		protected MatchingResultCollection(NSubject owner) {
			super(NMatchingResult.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			// Matching results have no native change callback, so registering a listener on this
			// view is refused.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NMatchingResult> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			// One native call returns both the array pointer and its element count through the two
			// out-parameters, so no separate size query is needed before the read.
			return NSubjectGetMatchingResults(handle, items, itemCount);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			// Index-based read. The native side fills the handle out-parameter, and an index
			// outside 0 to count-1 comes back as a failing status rather than an exception thrown
			// here.
			return NSubjectGetMatchingResult(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports that this view is not cached. It is the only collection in this class that
		 * overrides isCache.
		 */
		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetMatchingResultCount(handle, result);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Returning true marks getAllOutNative as the whole-array path. The other path,
			// getAllNative, throws in this class.
			return true;
		}
	}

	/**
	 * Editable list of NEPosition values that marks eyes as missing, stored natively as int codes.
	 * Append, insert, set, remove-at, clear and capacity calls reach native code. Change
	 * notification, range removal, remove-by-value and the value-less add throw
	 * UnsupportedOperationException.
	 */
	public static final class MissingEyeCollection extends NEnumCollection<NEPosition> {

		protected MissingEyeCollection(NSubject owner) {
			super(NEPosition.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index) {
			// The index-only add has no value to store, so it is refused. Values enter through the
			// three-argument form or through addWithOutIndexNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, int value) {
			// Positional add maps to the native insert function and passes the enum's int code as
			// value.
			return NSubjectInsertMissingEye(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			// Appends the code and reports the slot it landed in through the index out-parameter.
			// It pairs with supportsAddWithOutIndex returning true below.
			return NSubjectAddMissingEye(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingEyes(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NEPosition> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetMissingEyes(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetMissingEyeCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference result) {
			return NSubjectGetMissingEye(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removal works only by position. Removing by value throws further down, so a caller
			// holding only an NEPosition must find its index first.
			return NSubjectRemoveMissingEyeAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			// Sets the native list's reserved capacity. The count of stored eyes is read
			// separately through sizeNative.
			return NSubjectSetMissingEyeCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			// Replaces the code at index in place and leaves the list length unchanged.
			return NSubjectSetMissingEye(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetMissingEyeCount(handle, result);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Declares that appends report their index from native code, matching
			// addWithOutIndexNative above.
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Missing-finger counterpart of the missing-eye list, for NFPosition codes. Each hook calls
	 * the missing-finger variant of the same native function, and the same set of hooks throws
	 * UnsupportedOperationException.
	 */
	public static final class MissingFingerCollection extends NEnumCollection<NFPosition> {

		protected MissingFingerCollection(NSubject owner) {
			super(NFPosition.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, int value) {
			// Inserts the finger position's int code at index through the native insert call.
			return NSubjectInsertMissingFinger(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			// Appends and returns the new position through the index out-parameter. This path is
			// enabled by supportsAddWithOutIndex returning true.
			return NSubjectAddMissingFinger(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingFingers(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NFPosition> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetMissingFingers(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetMissingFingerCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference result) {
			return NSubjectGetMissingFinger(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removal is by index only. The by-value and range forms below throw.
			return NSubjectRemoveMissingFingerAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetMissingFingerCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NSubjectSetMissingFinger(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetMissingFingerCount(handle, result);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Editable list of NFace objects owned by the subject. Unlike the missing-position lists, it
	 * supports change notification by registering and removing native callbacks on the subject
	 * handle. It also supplies an ObjectToCollection transform that maps an owner back to this
	 * view.
	 */
	public static final class FaceCollection extends NObjectCollection<NFace> {

		FaceCollection(NSubject owner) {
			super(NFace.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			// Registers handler on the native subject for changes to its face list. A later
			// removal must pass the same handler to removeCollectionChangedNative to detach it.
			return NSubjectAddFacesCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Sends the face's native handle rather than the Java wrapper, so the native list
			// receives the face object itself at index.
			return NSubjectInsertFace(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends the face and reports its position through the index out-parameter.
			return NSubjectAddFace(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearFaces(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFace> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			// Whole-list read in one native call. The pointer and count come back together.
			return NSubjectGetFaces(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetFaceCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetFace(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Returns a new stateless transform on each call. Each instance resolves the owner to
			// the same faces field.
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemoveFacesCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveFaceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Removing a range of faces in one call is not offered. Callers remove one index at a
			// time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetFaceCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetFace(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetFaceCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			// Returning true enables the add and remove notification hooks above.
			// MissingEyeCollection and MissingFingerCollection don't override this hook.
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps an owner NObject back to its face view. The cast throws ClassCastException for
		 * anything that is not an NSubject, and the result is the same instance that getFaces
		 * returns.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getFaces();
			}
		}
	}

	/**
	 * Finger counterpart of FaceCollection. It has the same hooks, each calling the finger variant
	 * of the native function, with change notification and the owner transform enabled.
	 */
	public static final class FingerCollection extends NObjectCollection<NFinger> {

		FingerCollection(NSubject owner) {
			super(NFinger.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			// Finger-list change callbacks are registered on the subject handle itself, not on any
			// finger object.
			return NSubjectAddFingersCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts the finger's handle at index in the native list.
			return NSubjectInsertFinger(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			return NSubjectAddFinger(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearFingers(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFinger> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetFingers(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetFingerCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetFinger(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemoveFingersCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveFingerAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetFingerCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetFinger(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetFingerCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Resolves an owner to its finger view through getFingers. It shares the cast rule of the
		 * face transform.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getFingers();
			}
		}
	}

	/**
	 * Iris counterpart of FaceCollection. Each hook calls the iris variant of the native function,
	 * with change notification and the owner transform enabled.
	 */
	public static final class IrisCollection extends NObjectCollection<NIris> {

		IrisCollection(NSubject owner) {
			super(NIris.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectAddIrisesCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts the iris handle at index. Removal by value or by range is refused further
			// down.
			return NSubjectInsertIris(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			return NSubjectAddIris(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearIrises(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NIris> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetIrises(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetIrisCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetIris(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemoveIrisesCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveIrisAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetIrisCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetIris(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetIrisCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Resolves an owner to its iris view through getIrises.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getIrises();
			}
		}
	}

	/**
	 * Palm counterpart of FaceCollection. Each hook calls the palm variant of the native function,
	 * with change notification and the owner transform enabled.
	 */
	public static final class PalmCollection extends NObjectCollection<NPalm> {

		PalmCollection(NSubject owner) {
			super(NPalm.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectAddPalmsCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts the palm handle at index in the native list.
			return NSubjectInsertPalm(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			return NSubjectAddPalm(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearPalms(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NPalm> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetPalms(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetPalmCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetPalm(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemovePalmsCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemovePalmAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetPalmCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetPalm(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetPalmCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Resolves an owner to its palm view through getPalms.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getPalms();
			}
		}
	}

	/**
	 * List of other subjects linked to this one. It differs from the sample lists because
	 * positional insert throws, so new entries can only be appended through addWithOutIndexNative.
	 * Replacing an entry by index through setNative still reaches native code.
	 */
	public static final class RelatedSubjectCollection extends NObjectCollection<NSubject> {

		RelatedSubjectCollection(NSubject owner) {
			super(NSubject.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectAddRelatedSubjectsCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Refused, so a positional insert through the base fails here instead of reaching
			// native code. Appending is the only way to add a related subject.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends the related subject's handle and reports the index it was stored at.
			return NSubjectAddRelatedSubject(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearRelatedSubjects(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSubject> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetRelatedSubjects(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetRelatedSubjectCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetRelatedSubject(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemoveRelatedSubjectsCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveRelatedSubjectAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetRelatedSubjectCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			// Overwrites the related subject at index. The list length stays the same.
			return NSubjectSetRelatedSubject(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetRelatedSubjectCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Resolves an owner to its related-subject view through getRelatedSubjects.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getRelatedSubjects();
			}
		}
	}

	/**
	 * Voice counterpart of FaceCollection. Each hook calls the voice variant of the native
	 * function, with change notification and the owner transform enabled.
	 */
	public static final class VoiceCollection extends NObjectCollection<NVoice> {

		VoiceCollection(NSubject owner) {
			super(NVoice.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectAddVoicesCollectionChanged(handle, handler);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts the voice handle at index in the native list.
			return NSubjectInsertVoice(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			return NSubjectAddVoice(handle, value, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearVoices(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NVoice> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemCount) {
			return NSubjectGetVoices(handle, items, itemCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference result) {
			return NSubjectGetVoiceCapacity(handle, result);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference result) {
			return NSubjectGetVoice(handle, index, result);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NSubjectRemoveVoicesCollectionChanged(handle, handler);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveVoiceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetVoiceCapacity(handle, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetVoice(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference result) {
			return NSubjectGetVoiceCount(handle, result);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Resolves an owner to its voice view through getVoices.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject object) {
				return ((NSubject) object).getVoices();
			}
		}
	}

	/**
	 * The nine views are built once for each subject with this object as their owner. Each field
	 * is final, so its getter returns the same instance on every call, and clear or any native
	 * change does not replace these objects.
	 */
	private final FingerCollection fingers = new FingerCollection(this);
	private final FaceCollection faces = new FaceCollection(this);
	private final IrisCollection irises = new IrisCollection(this);
	private final PalmCollection palms = new PalmCollection(this);
	private final VoiceCollection voices = new VoiceCollection(this);
	private final MissingFingerCollection missingFingers = new MissingFingerCollection(this);
	private final MissingEyeCollection missingEyes = new MissingEyeCollection(this);
	private final RelatedSubjectCollection relatedSubjects = new RelatedSubjectCollection(this);
	/**
	 * Matching results get a read-only view because the subject offers no native add, set or
	 * remove calls for them.
	 */
	private final MatchingResultCollection matchingResults = new MatchingResultCollection(this);

	static {
		// Binds every native method declared in this class to the biometrics library. This runs
		// when NSubject is initialised, which precedes any constructor or static factory, so no
		// native call reaches an unbound method.
		Native.register(NSubject.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query together with a factory for NSubject, so wrapping a
		// handle of the native subject type through the type map yields an NSubject. NBiometric
		// and NMatchingResult are passed in the same registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference result) {
						// The same native type query that nativeTypeOf uses. It fills the
						// out-parameter with the subject type handle and returns a status.
						return NSubjectTypeOf(result);
					}
				},
				NSubject.class, new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						// Passes false for handleIncremented, whereas the public constructor
						// passes true for a handle that NSubjectCreate has just returned.
						return new NSubject(handle, false);
					}
				},
				NBiometric.class,NMatchingResult.class);
	}

	/**
	 * Creates an empty native subject. create() runs before the superclass constructor and throws
	 * if the native call fails, so no wrapper is ever built around a missing handle.
	 */
	public NSubject() {
		this(create(), true);
	}

	/**
	 * Package-private constructor used by the type-map factory. It passes handleIncremented
	 * through to the base unchanged.
	 */
	NSubject(HNObject handle, boolean handleIncremented) {
		super(handle, handleIncremented);
	}

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		// NResult.check throws on a failing status before the out-parameter is read, so the
		// returned handle always comes from a successful create.
		NResult.check(NSubjectCreate(handle));
		return handle.getValue();
	}

	public static NSubject fromFile(String fileName) throws IOException {
		// A flags value of 0 is passed through unchanged to the four-argument overload.
		return fromFile(fileName, 0);
	}

	/**
	 * Converts the file name to a native string, has native code load a subject from that file,
	 * then wraps the handle. The status passes through checkUnchecked, checkIO and checkAll in
	 * that order, so file errors can surface as the declared IOException. The native string is
	 * disposed in the outer finally on every path, including a failed load.
	 */
	public static NSubject fromFile(String fileName, int flags) throws IOException {
		HNObjectByReference subject = new HNObjectByReference();
		NStringWrapper fileNameW = new NStringWrapper(fileName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileN(fileNameW.getHandle(), flags, subject))));
			HNObject handle = subject.getValue();
			try {
				// If fromHandle throws, handle is still set and the finally releases the native
				// reference. On success handle is nulled first, so the finally gets null and the
				// reference stays with the returned wrapper.
				NSubject value = fromHandle(handle, NSubject.class);
				handle = null;
				return value;
			} finally {
				unref(handle);
			}
		} finally {
			fileNameW.dispose();
		}
	}

	public static NSubject fromFile(String fileName, short format, short subformat) throws IOException {
		return fromFile(fileName, format, subformat, 0);
	}

	/**
	 * Same flow as the unformatted loader, with format and subformat passed straight to native
	 * code as shorts. Wrapper disposal and the handle hand-off follow the same order.
	 */
	public static NSubject fromFile(String fileName, short format, short subformat, int flags) throws IOException {
		HNObjectByReference subject = new HNObjectByReference();
		NStringWrapper fileNameW = new NStringWrapper(fileName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileWithFormatN(fileNameW.getHandle(), format, subformat, flags, subject))));
			HNObject handle = subject.getValue();
			try {
				NSubject value = fromHandle(handle, NSubject.class);
				handle = null;
				return value;
			} finally {
				unref(handle);
			}
		} finally {
			fileNameW.dispose();
		}
	}

	public static NSubject fromMemory(NBuffer buffer) {
		return fromMemory(buffer, 0);
	}

	/**
	 * Parses a subject from the contents of an NBuffer. A null buffer is rejected before any
	 * native call, so the exception names the argument instead of coming from buffer.getHandle().
	 */
	public static NSubject fromMemory(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// Only NResult.check is used here, so a failing status surfaces as an unchecked exception.
		// No IOException is declared for in-memory input.
		NResult.check(NSubjectCreateFromMemoryN(buffer.getHandle(), flags, size, subject));
		HNObject handle = subject.getValue();
		try {
			NSubject value = fromHandle(handle, NSubject.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	public static NSubject fromMemory(NBuffer buffer, short format, short subformat) {
		return fromMemory(buffer, format, subformat, 0);
	}

	/**
	 * Formatted variant of the NBuffer parse. It uses the same null check, status check and handle
	 * hand-off, with format and subformat forwarded as shorts.
	 */
	public static NSubject fromMemory(NBuffer buffer, short format, short subformat, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NSubjectCreateFromMemoryWithFormatN(buffer.getHandle(), format, subformat, flags, size, subject));
		HNObject handle = subject.getValue();
		try {
			NSubject value = fromHandle(handle, NSubject.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Parses from the buffer's remaining bytes, then moves its position forward by the byte count
	 * that native code reports as consumed. For example, with position 10, 100 bytes remaining and
	 * 40 consumed, the buffer ends at position 50 with 60 bytes left for a following record. Flags
	 * are fixed at 0 in this overload.
	 */
	public static NSubject fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// The finally advances the position even when parsing or wrapping throws, using whatever
		// count the size out-parameter holds at that point. The cast to Buffer calls
		// Buffer.position(int) rather than the ByteBuffer override that newer JDKs declare, so
		// code built on a newer JDK still runs on Java 8.
		try {
			// remaining() is sent as the available length, so bytes past the buffer's limit are
			// never offered to the parser.
			NResult.check(NSubjectCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, size, subject));
			HNObject handle = subject.getValue();
			try {
				NSubject value = fromHandle(handle, NSubject.class);
				handle = null;
				return value;
			} finally {
				unref(handle);
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + size.getValue().intValue());
		}
	}

	/**
	 * Formatted ByteBuffer parse. It offers the same remaining() length and advances the position
	 * in the finally by the reported consumed count.
	 */
	public static NSubject fromMemory(ByteBuffer buffer, short format, short subformat) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		try {
			NResult.check(NSubjectCreateFromMemoryWithFormat(buffer, new NativeSize(buffer.remaining()), format, subformat, 0, size, subject));
			HNObject handle = subject.getValue();
			try {
				NSubject value = fromHandle(handle, NSubject.class);
				handle = null;
				return value;
			} finally {
				unref(handle);
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + size.getValue().intValue());
		}
	}

	public static NSubject fromStream(NStream stream) throws IOException {
		return fromStream(stream, 0);
	}

	/**
	 * Reads a subject from an open NStream. The stream is checked for null first, and the status
	 * goes through the same three checks as the file loaders so that read failures can surface as
	 * IOException.
	 */
	public static NSubject fromStream(NStream stream, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStream(stream.getHandle(), flags, subject))));
		HNObject handle = subject.getValue();
		try {
			NSubject value = fromHandle(handle, NSubject.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	public static NSubject fromStream(NStream stream, short format, short subformat) throws IOException {
		return fromStream(stream, format, subformat, 0);
	}

	/**
	 * Formatted stream variant. Format and subformat are forwarded as shorts, and the handle
	 * ownership pattern matches the other factories.
	 */
	public static NSubject fromStream(NStream stream, short format, short subformat, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference subject = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStreamWithFormat(stream.getHandle(), format, subformat, flags, subject))));
		HNObject handle = subject.getValue();
		try {
			NSubject value = fromHandle(handle, NSubject.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns the NType that describes native subjects. The native query here is the same one the
	 * static block gives the type map.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectTypeOf(result));
		HNObject handle = result.getValue();
		try {
			// Uses the four-argument fromHandle with both flags true, as getStatistics does, while
			// the factories use the two-argument form.
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Resets the native subject in one call. The Java view objects stay the same instances,
	 * because the fields are final.
	 */
	public void clear() {
		NResult.check(NSubjectClear(getHandle()));
	}

	/**
	 * Converts the subject's stored native error into a Throwable through NError.get. Unlike the
	 * factories, this method releases the handle in the finally on every path, success included,
	 * so it keeps no native reference after returning.
	 */
	public Throwable getError() {
		HNObjectByReference error = new HNObjectByReference();
		NResult.check(NSubjectGetError(getHandle(), error));
		HNObject handle = error.getValue();
		try {
			return NError.get(handle);
		} finally {
			unref(handle);
		}
	}

	public FingerCollection getFingers() {
		return fingers;
	}

	public FaceCollection getFaces() {
		return faces;
	}

	/**
	 * Reads the gender as an int code and maps it to NGender with NGender.get.
	 */
	public NGender getGender() {
		IntByReference result = new IntByReference();
		NResult.check(NSubjectGetGender(getHandle(), result));
		return NGender.get(result.getValue());
	}

	/**
	 * The native string handle is converted to a Java String and then freed in the finally, so the
	 * native copy is released even if the conversion throws.
	 */
	public String getId() {
		HNStringByReference id = new HNStringByReference();
		NResult.check(NSubjectGetId(getHandle(), id));
		try {
			return NTypes.toString(id.getValue());
		} finally {
			NTypes.free(id.getValue());
		}
	}

	public IrisCollection getIrises() {
		return irises;
	}

	public MatchingResultCollection getMatchingResults() {
		return matchingResults;
	}

	public MissingEyeCollection getMissingEyes() {
		return missingEyes;
	}

	public MissingFingerCollection getMissingFingers() {
		return missingFingers;
	}

	public PalmCollection getPalms() {
		return palms;
	}

	/**
	 * Same convert-then-free order as getId, applied to the query string.
	 */
	public String getQueryString() {
		HNStringByReference queryString = new HNStringByReference();
		NResult.check(NSubjectGetQueryString(getHandle(), queryString));
		HNString handle = queryString.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	public RelatedSubjectCollection getRelatedSubjects() {
		return relatedSubjects;
	}

	/**
	 * Returns a property bag of statistics built by native code. It uses the four-argument
	 * fromHandle and releases the reference only if wrapping fails.
	 */
	public NPropertyBag getStatistics() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectGetStatistics(getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NPropertyBag value = fromHandle(handle, true, true, NPropertyBag.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Reads the status as an int code and maps it through NBiometricStatus.get.
	 */
	public NBiometricStatus getStatus() {
		IntByReference result = new IntByReference();
		NResult.check(NSubjectGetStatus(getHandle(), result));
		return NBiometricStatus.get(result.getValue());
	}

	/**
	 * Wraps the native template handle as NTemplate. On success the reference passes to the
	 * returned object.
	 */
	public NTemplate getTemplate() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectGetTemplate(getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NTemplate value = fromHandle(handle, NTemplate.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns the template in serialized form as an NBuffer. It uses the same hand-off pattern as
	 * getTemplate.
	 */
	public NBuffer getTemplateBuffer() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBuffer(getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NBuffer value = fromHandle(handle, NBuffer.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}
	
	/**
	 * @deprecated Use
	 *             {@link NSubject#getTemplateBuffer(short, short, NVersion)}
	 *             instead.
	 */
	@Deprecated
	public NBuffer getTemplateBuffer(short format, short subformat) {
		// Keeps the two-argument form working by fixing the version at 1.0 and delegating to the
		// versioned overload.
		return getTemplateBuffer(format, subformat, new NVersion(1, 0));
	}

	public NBuffer getTemplateBuffer(short format, short subformat, NVersion version) {
		// A null version is rejected before version.getValue() supplies the short version code
		// that the native call expects.
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBufferWithFormatEx(getHandle(), format, subformat, version.getValue(), result));
		HNObject handle = result.getValue();
		try {
			NBuffer value = fromHandle(handle, NBuffer.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	public VoiceCollection getVoices() {
		return voices;
	}

	/**
	 * The native side writes the flag into a BooleanByReference, whose value is returned after the
	 * status check.
	 */
	public boolean isMultipleSubjects() {
		BooleanByReference result = new BooleanByReference();
		NResult.check(NSubjectIsMultipleSubjects(getHandle(), result));
		return result.getValue();
	}

	/**
	 * Null is rejected because value.getValue() supplies the int code sent to native code.
	 */
	public void setGender(NGender value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetGender(getHandle(), value.getValue()));
	}

	/**
	 * The native string wrapper is disposed in the finally whether or not the native setter fails.
	 */
	public void setId(String value) {
		NStringWrapper valueW = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetIdN(getHandle(), valueW.getHandle()));
		} finally {
			valueW.dispose();
		}
	}

	/**
	 * The boolean goes straight to native code, and no Java-side state is kept.
	 */
	public void setMultipleSubjects(boolean value) {
		NResult.check(NSubjectSetMultipleSubjects(getHandle(), value));
	}

	/**
	 * Same wrap, set and dispose order as setId, applied to the query string.
	 */
	public void setQueryString(String value) {
		NStringWrapper valueW = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetQueryStringN(getHandle(), valueW.getHandle()));
		} finally {
			valueW.dispose();
		}
	}

	/**
	 * Each setTemplate overload picks its native setter from the argument's static type at compile
	 * time. A call with an untyped null literal therefore matches several overloads and doesn't
	 * compile, while a typed null reaches the explicit check.
	 */
	public void setTemplate(NTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplate(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from an ANTemplate and passes its handle to the AN-specific native setter.
	 */
	public void setTemplate(ANTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateAN(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from a CBEFFRecord through the Cbeff native setter.
	 */
	public void setTemplate(CBEFFRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateCbeff(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from an FCRecord through the FC native setter.
	 */
	public void setTemplate(FCRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFC(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from an FIRecord through the FI native setter.
	 */
	public void setTemplate(FIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFI(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from an FMRecord through the FM native setter.
	 */
	public void setTemplate(FMRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFM(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from an IIRecord through the II native setter.
	 */
	public void setTemplate(IIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateII(getHandle(), value.getHandle()));
	}

	/**
	 * Sets the template from a raw buffer and leaves the format to native code. The overload below
	 * names format and subformat explicitly.
	 */
	public void setTemplateBuffer(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateBuffer(getHandle(), value.getHandle()));
	}

	public void setTemplateBuffer(NBuffer value, short format, short subformat) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// Format and subformat are forwarded as shorts with the buffer's handle.
		NResult.check(NSubjectSetTemplateBufferWithFormat(getHandle(), value.getHandle(), format, subformat));
	}

	/**
	 * Wraps the four strings one at a time, each inside its own try. A wrapper is therefore
	 * disposed only if it was created, and all of them are disposed in reverse order on every
	 * path, including when a later wrapper or the native conversion throws. Only version is
	 * checked for null, and the strings go to NStringWrapper as given.
	 */
	public ANTemplate toANTemplate(NVersion version, String originatingAgency, String sourceAgency, String recordAgency, String transactionControlReference) {
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NStringWrapper originatingAgencyW = new NStringWrapper(originatingAgency);
		try {
			NStringWrapper sourceAgencyW = new NStringWrapper(sourceAgency);
			try {
				NStringWrapper recordAgencyW = new NStringWrapper(recordAgency);
				try {
					NStringWrapper transactionControlReferenceW = new NStringWrapper(transactionControlReference);
					try {
						NResult.check(NSubjectToANTemplateN(getHandle(), version.getValue(), originatingAgencyW.getHandle(), sourceAgencyW.getHandle(),
								recordAgencyW.getHandle(), transactionControlReferenceW.getHandle(), result));
						// The resulting handle is read only after the status check passes. It is
						// then handed to an ANTemplate wrapper or released if wrapping throws.
						HNObject handle = result.getValue();
						try {
							ANTemplate value = fromHandle(handle, ANTemplate.class);
							handle = null;
							return value;
						} finally {
							unref(handle);
						}
					} finally {
						transactionControlReferenceW.dispose();
					}
				} finally {
					recordAgencyW.dispose();
				}
			} finally {
				sourceAgencyW.dispose();
			}
		} finally {
			originatingAgencyW.dispose();
		}
	}

	/**
	 * Both arguments are checked for null because standard.getValue() gives the int code and
	 * version.getValue() the short code passed to native code.
	 */
	public FCRecord toFCRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectToFCRecord(getHandle(), standard.getValue(), version.getValue(), result));
		HNObject handle = result.getValue();
		try {
			FCRecord value = fromHandle(handle, FCRecord.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same argument checks and handle hand-off as toFCRecord, producing an FIRecord.
	 */
	public FIRecord toFIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectToFIRecord(getHandle(), standard.getValue(), version.getValue(), result));
		HNObject handle = result.getValue();
		try {
			FIRecord value = fromHandle(handle, FIRecord.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Needs three arguments, and each is checked for null before its getValue() code is sent. The
	 * minutia format travels as an int.
	 */
	public FMCRecord toFMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		if (minutiaFormat == null) {
			throw new NullPointerException("minutiaFormat");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectToFMCRecord(getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), result));
		HNObject handle = result.getValue();
		try {
			FMCRecord value = fromHandle(handle, FMCRecord.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same pattern as the other record exports, producing an FMRecord from the subject.
	 */
	public FMRecord toFMRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectToFMRecord(getHandle(), standard.getValue(), version.getValue(), result));
		HNObject handle = result.getValue();
		try {
			FMRecord value = fromHandle(handle, FMRecord.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same pattern again, producing an IIRecord with the given standard and version codes.
	 */
	public IIRecord toIIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NSubjectToIIRecord(getHandle(), standard.getValue(), version.getValue(), result));
		HNObject handle = result.getValue();
		try {
			IIRecord value = fromHandle(handle, IIRecord.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * JNA direct-mapped native functions, bound by Native.register in the static block. Each one
	 * returns an int status instead of throwing, and results come back through out-parameters,
	 * such as the new index here.
	 */
	static native int NSubjectAddFace(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddFacesCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectAddFinger(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddFingersCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectAddIris(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddIrisesCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectAddMissingEye(HNObject handle, int item, IntByReference index);

	static native int NSubjectAddMissingFinger(HNObject handle, int item, IntByReference index);

	static native int NSubjectAddPalm(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddPalmsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectAddRelatedSubject(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddRelatedSubjectsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectAddVoice(HNObject handle, HNObject item, IntByReference index);

	static native int NSubjectAddVoicesCollectionChanged(HNObject handle, HNCallback handler);

	/**
	 * Private to this class, because only clear() calls it.
	 */
	private static native int NSubjectClear(HNObject handle);

	static native int NSubjectClearFaces(HNObject handle);

	static native int NSubjectClearFingers(HNObject handle);

	static native int NSubjectClearIrises(HNObject handle);

	static native int NSubjectClearMissingEyes(HNObject handle);

	static native int NSubjectClearMissingFingers(HNObject handle);

	static native int NSubjectClearPalms(HNObject handle);

	static native int NSubjectClearRelatedSubjects(HNObject handle);

	static native int NSubjectClearVoices(HNObject handle);

	private static native int NSubjectCreate(HNObjectByReference result);

	private static native int NSubjectCreateFromFileN(HNString fileName, int flags, HNObjectByReference result);

	private static native int NSubjectCreateFromFileWithFormatN(HNString fileName, short format, short subformat, int flags, HNObjectByReference result);

	/**
	 * required carries the number of bytes offered, and size returns the number consumed, which
	 * the ByteBuffer fromMemory overloads add to the buffer's position.
	 */
	private static native int NSubjectCreateFromMemory(ByteBuffer buffer, NativeSize required, int flags, NativeSizeByReference size, HNObjectByReference result);

	/**
	 * Takes an NBuffer handle instead of a Java ByteBuffer, so no length argument is needed.
	 */
	private static native int NSubjectCreateFromMemoryN(HNObject buffer, int flags, NativeSizeByReference size, HNObjectByReference result);

	private static native int NSubjectCreateFromMemoryWithFormat(ByteBuffer buffer, NativeSize required, short format, short subformat, int flags, NativeSizeByReference size, HNObjectByReference result);

	private static native int NSubjectCreateFromMemoryWithFormatN(HNObject buffer, short format, short subformat, int flags, NativeSizeByReference size, HNObjectByReference result);

	private static native int NSubjectCreateFromStream(HNObject stream, int flags, HNObjectByReference result);

	private static native int NSubjectCreateFromStreamWithFormat(HNObject stream, short format, short subformat, int flags, HNObjectByReference result);

	private static native int NSubjectGetError(HNObject handle, HNObjectByReference error);

	static native int NSubjectGetFace(HNObject handle, int index, HNObjectByReference face);

	static native int NSubjectGetFaceCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetFaceCount(HNObject handle, IntByReference result);

	/**
	 * Array-returning getter used by FaceCollection.getAllOutNative. It fills a pointer and a
	 * count in one call.
	 */
	static native int NSubjectGetFaces(HNObject handle, PointerByReference faces, IntByReference facesCount);

	static native int NSubjectGetFinger(HNObject handle, int index, HNObjectByReference finger);

	static native int NSubjectGetFingerCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetFingerCount(HNObject handle, IntByReference result);

	static native int NSubjectGetFingers(HNObject handle, PointerByReference fingers, IntByReference fingersCount);

	private static native int NSubjectGetGender(HNObject handle, IntByReference gender);

	private static native int NSubjectGetId(HNObject handle, HNStringByReference id);

	static native int NSubjectGetIris(HNObject handle, int index, HNObjectByReference iris);

	static native int NSubjectGetIrisCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetIrisCount(HNObject handle, IntByReference result);

	static native int NSubjectGetIrises(HNObject handle, PointerByReference irises, IntByReference irisesCount);

	static native int NSubjectGetMatchingResult(HNObject handle, int index, HNObjectByReference result);

	static native int NSubjectGetMatchingResultCount(HNObject handle, IntByReference result);

	static native int NSubjectGetMatchingResults(HNObject handle, PointerByReference items, IntByReference itemCount);

	static native int NSubjectGetMissingEye(HNObject handle, int index, IntByReference result);

	static native int NSubjectGetMissingEyeCapacity(HNObject handle, IntByReference count);

	static native int NSubjectGetMissingEyeCount(HNObject handle, IntByReference count);

	static native int NSubjectGetMissingEyes(HNObject handle, PointerByReference items, IntByReference itemCount);

	static native int NSubjectGetMissingFinger(HNObject handle, int index, IntByReference result);

	static native int NSubjectGetMissingFingerCapacity(HNObject handle, IntByReference count);

	static native int NSubjectGetMissingFingerCount(HNObject handle, IntByReference count);

	static native int NSubjectGetMissingFingers(HNObject handle, PointerByReference items, IntByReference itemCount);

	static native int NSubjectGetPalm(HNObject handle, int index, HNObjectByReference result);

	static native int NSubjectGetPalmCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetPalmCount(HNObject handle, IntByReference result);

	static native int NSubjectGetPalms(HNObject handle, PointerByReference palms, IntByReference palmsCount);

	private static native int NSubjectGetQueryString(HNObject handle, HNStringByReference queryString);

	static native int NSubjectGetRelatedSubject(HNObject handle, int index, HNObjectByReference result);

	static native int NSubjectGetRelatedSubjectCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetRelatedSubjectCount(HNObject handle, IntByReference result);

	static native int NSubjectGetRelatedSubjects(HNObject handle, PointerByReference relatedSubjects, IntByReference relatedSubjectsCount);

	private static native int NSubjectGetStatistics(HNObject handle, HNObjectByReference result);

	private static native int NSubjectGetStatus(HNObject handle, IntByReference status);

	private static native int NSubjectGetTemplate(HNObject handle, HNObjectByReference template);

	private static native int NSubjectGetTemplateBuffer(HNObject handle, HNObjectByReference result);

	/**
	 * version is the short code taken from NVersion.getValue().
	 */
	private static native int NSubjectGetTemplateBufferWithFormatEx(HNObject handle, short format, short subFormat, short version, HNObjectByReference buffer);

	static native int NSubjectGetVoice(HNObject handle, int index, HNObjectByReference result);

	static native int NSubjectGetVoiceCapacity(HNObject handle, IntByReference result);

	static native int NSubjectGetVoiceCount(HNObject handle, IntByReference result);

	static native int NSubjectGetVoices(HNObject handle, PointerByReference voices, IntByReference voicesCount);

	static native int NSubjectInsertFace(HNObject handle, int index, HNObject item);

	static native int NSubjectInsertFinger(HNObject handle, int index, HNObject item);

	static native int NSubjectInsertIris(HNObject handle, int index, HNObject item);

	static native int NSubjectInsertMissingEye(HNObject handle, int index, int value);

	static native int NSubjectInsertMissingFinger(HNObject handle, int index, int value);

	static native int NSubjectInsertPalm(HNObject handle, int index, HNObject item);

	private static native int NSubjectInsertRelatedSubject(HNObject handle, int index, HNObject item);

	static native int NSubjectInsertVoice(HNObject handle, int index, HNObject item);

	private static native int NSubjectIsMultipleSubjects(HNObject handle, BooleanByReference result);

	static native int NSubjectRemoveFaceAt(HNObject handle, int index);

	static native int NSubjectRemoveFacesCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectRemoveFingerAt(HNObject handle, int index);

	static native int NSubjectRemoveFingersCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectRemoveIrisAt(HNObject handle, int index);

	static native int NSubjectRemoveIrisesCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectRemoveMissingEyeAt(HNObject handle, int index);

	static native int NSubjectRemoveMissingFingerAt(HNObject handle, int index);

	static native int NSubjectRemovePalmAt(HNObject handle, int index);

	static native int NSubjectRemovePalmsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectRemoveRelatedSubjectAt(HNObject handle, int index);

	static native int NSubjectRemoveRelatedSubjectsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectRemoveVoiceAt(HNObject handle, int index);

	static native int NSubjectRemoveVoicesCollectionChanged(HNObject handle, HNCallback handler);

	static native int NSubjectSetFace(HNObject handle, int index, HNObject value);

	static native int NSubjectSetFaceCapacity(HNObject handle, int value);

	static native int NSubjectSetFinger(HNObject handle, int index, HNObject value);

	static native int NSubjectSetFingerCapacity(HNObject handle, int value);

	private static native int NSubjectSetGender(HNObject handle, int value);

	private static native int NSubjectSetIdN(HNObject handle, HNString value);

	static native int NSubjectSetIris(HNObject handle, int index, HNObject value);

	static native int NSubjectSetIrisCapacity(HNObject handle, int value);

	static native int NSubjectSetMissingEye(HNObject handle, int index, int value);

	static native int NSubjectSetMissingEyeCapacity(HNObject handle, int value);

	static native int NSubjectSetMissingFinger(HNObject handle, int index, int value);

	static native int NSubjectSetMissingFingerCapacity(HNObject handle, int value);

	private static native int NSubjectSetMultipleSubjects(HNObject handle, boolean value);

	static native int NSubjectSetPalm(HNObject handle, int index, HNObject value);

	static native int NSubjectSetPalmCapacity(HNObject handle, int value);

	private static native int NSubjectSetQueryStringN(HNObject handle, HNString value);

	static native int NSubjectSetRelatedSubject(HNObject handle, int index, HNObject value);

	static native int NSubjectSetRelatedSubjectCapacity(HNObject handle, int value);

	private static native int NSubjectSetTemplate(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateAN(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateBuffer(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateBufferWithFormat(HNObject handle, HNObject value, short format, short subformat);

	private static native int NSubjectSetTemplateCbeff(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateFC(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateFI(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateFM(HNObject handle, HNObject value);

	private static native int NSubjectSetTemplateII(HNObject handle, HNObject value);

	static native int NSubjectSetVoice(HNObject handle, int index, HNObject value);

	static native int NSubjectSetVoiceCapacity(HNObject handle, int value);

	/**
	 * Receives the four native strings in the same order as toANTemplate's parameters, after the
	 * short version code.
	 */
	private static native int NSubjectToANTemplateN(HNObject handle, short version, HNString originatingAgency,
			HNString sourceAgency, HNString recordAgency, HNString recordControlReference, HNObjectByReference result);

	private static native int NSubjectToFCRecord(HNObject handle, int standard, short version, HNObjectByReference result);

	private static native int NSubjectToFIRecord(HNObject handle, int standard, short version, HNObjectByReference result);

	/**
	 * minutiaFormat is the int code from FMCRMinutiaFormat.getValue().
	 */
	private static native int NSubjectToFMCRecord(HNObject handle, int standard, short version, int minutiaFormat, HNObjectByReference result);

	private static native int NSubjectToFMRecord(HNObject handle, int standard, short version, HNObjectByReference result);

	private static native int NSubjectToIIRecord(HNObject handle, int standard, short version, HNObjectByReference result);

	/**
	 * Used both by the type-map registration in the static block and by nativeTypeOf.
	 */
	static native int NSubjectTypeOf(HNObjectByReference typeOf);
}
