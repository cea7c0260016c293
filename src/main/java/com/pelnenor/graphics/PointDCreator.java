/*
 * Rebuilds PointD objects from a Parcel into a fresh instance, reading x then y in the order
 * PointD writes them.
 */
package com.pelnenor.graphics;

import android.os.Parcel;
import android.os.Parcelable;

final class PointDCreator implements Parcelable.Creator<PointD> {

	@Override
	public PointD createFromParcel(Parcel source) {
		PointD result = new PointD();
		result.readFromParcel(source);
		return result;
	}

	@Override
	public PointD[] newArray(int size) {
		return new PointD[size];
	}

}
