package com.pelnenor.graphics;

import android.os.Parcel;
import android.os.Parcelable;

public class SizeD implements Parcelable {

	public double width;
	public double height;

	public SizeD() {
		super();
	}

	/**
	 * Constructs a SizeD with the given height and width values of type <code>double</code>.
	 * @param w The width of the constructed SizeD.
	 * @param h The height of the constructed SizeD.
	 */
	public SizeD(double w, double h) {
		super();
		width = w;
		height = h;
	}

	/**
	 * A null size leaves width and height at their default of zero.
	 */
	public SizeD(Size size) {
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
		if (!result && obj instanceof SizeD) {
			final SizeD other = (SizeD) obj;
			// Double.compare makes NaN equal to itself and tells 0.0 from -0.0, matching the bit
			// patterns hashed below.
			result = Double.compare(this.width, other.width) == 0 && Double.compare(this.height, other.height) == 0;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// Each 64-bit pattern is folded into 32 bits by XOR-ing its halves before mixing.
		hash = 11 * hash + (int) (Double.doubleToLongBits(this.width) ^ (Double.doubleToLongBits(this.width) >>> 32));
		hash = 11 * hash + (int) (Double.doubleToLongBits(this.height) ^ (Double.doubleToLongBits(this.height) >>> 32));
		return hash;
	}

	/**
	 * Fields are read as width then height. This order must match writeToParcel.
	 */
	public void readFromParcel(Parcel src) {
		width = src.readDouble();
		height = src.readDouble();
	}

	/**
	 * Sets the values of this SizeD to the given height and width values of type <code>double</code>.
	 * @param w The width value with which to set this SizeD.
	 * @param h The height value with which to set this SizeD.
	 */
	public void setSize(double w, double h) {
		this.width = w;
		this.height = h;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + width + ", " + height + ")";
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(width);
		dest.writeDouble(height);
	}

	public static final Parcelable.Creator<SizeD> CREATOR = new SizeDCreator();

}
