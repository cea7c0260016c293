/*
 * Rebuilds SizeD objects from a Parcel into a fresh instance, reading width then height as
 * doubles, in the order SizeD writes them.
 */
package com.pelnenor.graphics;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeDCreator implements Parcelable.Creator<SizeD> {

	@Override
	public SizeD createFromParcel(Parcel source) {
		SizeD result = new SizeD();
		result.readFromParcel(source);
		return result;
	}

	@Override
	public SizeD[] newArray(int size) {
		return new SizeD[size];
	}

}
