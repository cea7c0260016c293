/*
 * Exposes the bag's parameter names as a read-only Set of strings fetched from native code. It
 * gets the count from NParameterBagGetCount, one name by index from NParameterBagGetKey, or all
 * names at once from NParameterBagGetKeys. It shares the owner's modCount, which
 * NParameterBag.set() advances.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.StringReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

public final class NParameterBag$KeySet extends StringReadOnlyCollection implements Set<String> {

		public NParameterBag$KeySet(NParameterBag owner) {
			super(owner);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<String> spliterator() {
			// Names are unique in a map, so the spliterator reports DISTINCT. Its size comes from
			// size(), which calls NParameterBagGetCount.
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(Object key) {
			return ((NParameterBag) owner).containsKey(key);
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			// Fills the pointer and count with a native array of all names. The fixed-buffer
			// getAllNative throws instead.
			return NParameterBag.NParameterBagGetKeys(handle, array, count);
		}

		@Override
		protected int getModCount() {
			return ((NParameterBag) owner).modCount;
		}

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference item) {
			return NParameterBag.NParameterBagGetKey(handle, index, item);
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
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NParameterBag.NParameterBagGetCount(handle, count);
		}

	    @Override
	    protected boolean supportsGetAllOut() {
	        return true;
	    }

	}
