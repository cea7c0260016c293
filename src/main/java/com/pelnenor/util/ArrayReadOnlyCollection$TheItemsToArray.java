/*
 * Converts a native pointer and count into Java arrays, building the ArrayArray with both flags
 * false and disposing it after the copy.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ArrayArray;
import com.sun.jna.Pointer;

final class ArrayReadOnlyCollection$TheItemsToArray implements NSimpleReadOnlyCollection.ItemsToArray {

	public ArrayReadOnlyCollection$TheItemsToArray() {
	}

	@Override
	public Object[] convert(Pointer pointer, int count) {
		ArrayArray array = new ArrayArray(pointer, count, false, false);
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

}
