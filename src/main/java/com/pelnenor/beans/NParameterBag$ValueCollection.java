/*
 * Exposes the bag's parameter values as a Collection of objects read from native code, by index
 * through NParameterBagGetValue or in bulk through NParameterBagGetValues, and sized by
 * NParameterBagGetCount. The hooks for adding, removing, clearing and capacity throw
 * UnsupportedOperationException. The one write hook is setNative, which writes by index. The
 * owner's containsValue iterates this collection and compares each element with equals.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.ObjectCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NParameterBag$ValueCollection extends ObjectCollection {

		public NParameterBag$ValueCollection(NParameterBag owner) {
			super(owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			// Bulk read that fills the pointer and count with a native array holding every value.
			return NParameterBag.NParameterBagGetValues(handle, array, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			// Same counter as the entry and key views, so all three see the owner's set() calls.
			return ((NParameterBag) owner).modCount;
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NParameterBag.NParameterBagGetValue(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback cookie) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			// Writes the value at a position rather than finding the parameter by name as
			// NParameterBag.set does. The native status code is returned unchanged.
			return NParameterBag.NParameterBagSetValue(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NParameterBag.NParameterBagGetCount(handle, count);
		}

	    @Override
	    protected boolean supportsGetAllOut() {
	        return true;
	    }

	}
