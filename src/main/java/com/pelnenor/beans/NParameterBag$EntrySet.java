/*
 * Presents a parameter bag's name/value pairs as a read-only Set of Map.Entry, read from native
 * code through the owner's handle. The size comes from NParameterBagGetCount, a single entry from
 * NParameterBagGetAt by index, and the whole list from NParameterBagToArray, which
 * NParameterBag.toArray also uses. Every mutation hook throws UnsupportedOperationException, so
 * entries change only through the owning bag. The owner's set() advances the modCount that this
 * view reads.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

public final class NParameterBag$EntrySet extends NStructureCollection<Map.Entry<String, Object>, NNameValuePairData> implements Set<Map.Entry<String, Object>> {

		public NParameterBag$EntrySet(NParameterBag owner) {
			// Map.Entry.class is a raw Class, so it is cast through raw Class to reach
			// Class<Map.Entry<String, Object>>. The pairs travel as NNameValuePairData structures.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, owner);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<Map.Entry<String, Object>> spliterator() {
			// Spliterators.spliterator takes its size from size() and walks iterator(). DISTINCT
			// holds because a map holds each key once.
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NNameValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NNameValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NNameValuePairData item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			// Fills the pointer and count references with a native array of every entry.
			return NParameterBag.NParameterBagToArray(handle, array, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			// Reads the owner's counter, which NParameterBag.touch() increments after each
			// successful set(). This view keeps no counter of its own.
			return ((NParameterBag) owner).modCount;
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData item) {
			return NParameterBag.NParameterBagGetAt(handle, index, item);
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
		protected int removeNative(HNObject handle, int itemIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, NNameValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NParameterBag.NParameterBagGetCount(handle, count);
		}

	    @Override
	    protected boolean supportsGetAllOut() {
	        return true;
	    }

		@Override
		protected void touch() {
			((NParameterBag) owner).touch();
		}

	}
