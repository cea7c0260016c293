package com.pelnenor.graphics;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class PointD implements Parcelable {

	public double x;
	public double y;

	public PointD() {
		super();
	}

	/**
	 * Constructs a PointD with the given x and y values of type double.
	 * @param x The horizontal value of the constructed PointD.
	 * @param y The vertical value of the constructed PointD.
	 */
	public PointD(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}

	/**
	 * A null point leaves both coordinates at their default of zero.
	 */
	public PointD(Point point) {
		super();
		if (point != null) {
			this.x = point.x;
			this.y = point.y;
		}
	}

	public PointD(PointD point) {
		super();
		if (point != null) {
			this.x = point.x;
			this.y = point.y;
		}
	}

	/**
	 * Returns the result of executing <code>(x * x + y * y) ** 0.5</code> using the two parameters.<br>
	 * This can be helpful in determining the length of a vector.
	 * @param x The first operand in calculating the length of a vector.
	 * @param y The second operand in calculating the length of a vector.
	 * @return The result of the calculation.
	 */
	public static double length(double x, double y) {
		return Math.sqrt(x * x + y * y);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
	 */
	public final boolean equals(double x, double y) {
		return Double.compare(this.x, x) == 0 && Double.compare(this.y, y) == 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = obj == this;
		if (!result && obj instanceof PointD) {
			final PointD other = (PointD) obj;
			// This uses the same comparison as equals(double, double). Equal points then have
			// identical bit patterns, which keeps hashCode consistent.
			result = Double.compare(this.x, other.x) == 0 && Double.compare(this.y, other.y) == 0;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// This folds the 64-bit pattern of x into 32 bits by XOR-ing its high and low halves, the
		// same folding Double.hashCode uses.
		hash = 89 * hash + (int) (Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32));
		hash = 89 * hash + (int) (Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32));
		return hash;
	}

	/**
	 * Returns the result of executing <code>(x * x + y * y) ** 0.5</code> using the values of this PointD.<br>
	 * This can be helpful in determining the length of a vector.
	 * @return The result of the calculation.
	 */
	public final double length() {
		return length(x, y);
	}

	public final void negate() {
		x = -x;
		y = -y;
	}

	/**
	 * Translates this PointD by the values in <code>dx</code> and <code>dy</code>.
	 * @param dx The number by which to translate this PointD's x value.
	 * @param dy The number by which to translate this PointD's y value.
	 */
	public final void offset(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Fields are read as x then y. This order must match writeToParcel.
	 */
	public void readFromParcel(Parcel src) {
		x = src.readDouble();
		y = src.readDouble();
	}

	/**
	 * Sets this PointD's x and y values using the values from the specified parameters of type double.
	 * @param x The new horizontal value.
	 * @param y The new vertical value.
	 */
	public final void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Unlike the copy constructor, a null point here throws NullPointerException.
	 */
	public final void set(PointD point) {
		this.x = point.x;
		this.y = point.y;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + x + ", " + y + ")";
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(x);
		dest.writeDouble(y);
	}

	public static final Parcelable.Creator<PointD> CREATOR = new PointDCreator();

}
