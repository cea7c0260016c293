/*
 * Checks that an NFaceView can be created, laid out and given no face in a Robolectric test. It
 * hosts the view in a FrameLayout on a bare Activity, forces an exact 480 by 640 layout, clears
 * the face and runs pending main-looper work. It then checks that the view fills its parent, has
 * no face and has two children.
 */
package com.pelnenor.biometrics.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFaceViewTest {

	@Test
	public void anEmptyFaceViewIsShownAndLaidOutWithoutTheNativeLibrary() {
		// A plain Activity serves only as the view's context and window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		NFaceView view = new NFaceView(activity);
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Exact measure specs and a layout of the same size fix the parent at 480 by 640, so the
		// MATCH_PARENT child must end up the same size.
		parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 480, 640);
		view.setFace(null);
		// Runs anything the view posted to the main looper before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(view.getWidth() > 0);
		assertEquals(parent.getWidth(), view.getWidth());
		assertEquals(parent.getHeight(), view.getHeight());
		assertNull(view.getFace());
		// The view holds two children even when no face is set.
		assertEquals(2, view.getChildCount());
	}
}
