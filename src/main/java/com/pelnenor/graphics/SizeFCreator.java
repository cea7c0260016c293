/*
 * Rebuilds SizeF objects from a Parcel into a fresh instance, reading width then height as floats,
 * in the order SizeF writes them.
 */
package com.pelnenor.graphics;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeFCreator implements Parcelable.Creator<SizeF> {

	@Override
	public SizeF createFromParcel(Parcel source) {
		SizeF result = new SizeF();
		result.readFromParcel(source);
		return result;
	}

	@Override
	public SizeF[] newArray(int size) {
		return new SizeF[size];
	}

}
