package com.pelnenor.graphics;

import android.os.Parcel;
import android.os.Parcelable;

public class SizeF implements Parcelable {

	public float width;
	public float height;

	public SizeF() {
		super();
	}

	/**
	 * Constructs a SizeF with the given height and width values of type <code>float</code>.
	 * @param w The width of the constructed SizeF.
	 * @param h The height of the constructed SizeF.
	 */
	public SizeF(float w, float h) {
		super();
		width = w;
		height = h;
	}

	/**
	 * A null size leaves width and height at their default of zero.
	 */
	public SizeF(Size size) {
		super();
		if (size != null) {
			width = size.width;
			height = size.height;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = obj == this;
		if (!result && obj instanceof SizeF) {
			final SizeF other = (SizeF) obj;
			// Float.compare makes NaN equal to itself and tells 0.0f from -0.0f, matching the bits
			// hashed below.
			result = Float.compare(this.width, other.width) == 0 && Float.compare(this.height, other.height) == 0;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// floatToIntBits already yields 32 bits, so no folding is needed.
		hash = 23 * hash + Float.floatToIntBits(this.width);
		hash = 23 * hash + Float.floatToIntBits(this.height);
		return hash;
	}

	/**
	 * Fields are read as width then height. This order must match writeToParcel.
	 */
	public void readFromParcel(Parcel src) {
		width = src.readFloat();
		height = src.readFloat();
	}

	/**
	 * Sets the values of this SizeF to the given height and width values of type <code>float</code>.
	 * @param w The width value with which to set this SizeF.
	 * @param h The height value with which to set this SizeF.
	 */
	public void setSize(float w, float h) {
		this.width = w;
		this.height = h;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + width + ", " + height + ")";
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(width);
		dest.writeFloat(height);
	}

	public static final Parcelable.Creator<SizeF> CREATOR = new SizeFCreator();

}
