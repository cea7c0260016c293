/*
 * Checks PointD, SizeD and SizeF as value types. A copy read back from a Parcel must equal the
 * original and hash alike, the same numbers in swapped order must differ, and two values holding
 * NaN must still be equal and hash alike.
 */
package com.pelnenor.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {

	/**
	 * The value is written, the read position is rewound to 0 so the creator reads from the start,
	 * and the Parcel is recycled in finally even if reading throws.
	 */
	private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	private static void assertValue(Object value, Object copy, Object swapped, Object nan, Object nanCopy) {
		assertEquals(value, copy);
		assertEquals(value.hashCode(), copy.hashCode());
		// The swapped value holds the same numbers in the other fields, so equality must compare
		// each field in its own role.
		assertFalse(value.equals(swapped));
		// Plain == on doubles or floats would call these unequal, since NaN never equals itself;
		// equals must treat them as the same value.
		assertEquals(nan, nanCopy);
		assertEquals(nan.hashCode(), nanCopy.hashCode());
	}

	@Test
	public void equalValuesHashAlikeAndSurviveAParcel() {
		assertValue(new PointD(1.5, -2), throughParcel(new PointD(1.5, -2), PointD.CREATOR),
				new PointD(-2, 1.5), new PointD(Double.NaN, 0), new PointD(Double.NaN, 0));
		assertValue(new SizeD(640, 480), throughParcel(new SizeD(640, 480), SizeD.CREATOR),
				new SizeD(480, 640), new SizeD(Double.NaN, 0), new SizeD(Double.NaN, 0));
		assertValue(new SizeF(640, 480), throughParcel(new SizeF(640, 480), SizeF.CREATOR),
				new SizeF(480, 640), new SizeF(Float.NaN, 0), new SizeF(Float.NaN, 0));
	}
}
