/*
 * Tests NAbstractCollection through ListCollection, which keeps its elements in an ArrayList and
 * implements only the internal add, get, set, remove, clear and size hooks. The tests work through
 * the base class's list iterators and sublists, tracing each edit step by step. Any change made to
 * the list other than through an iterator or sublist must leave that iterator or sublist failing
 * with ConcurrentModificationException.
 */
package com.pelnenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class EntryCollectionsTest {

	/** An NAbstractCollection over a plain list: the Java side of the SDK's collections. */
	private static final class ListCollection extends NAbstractCollection<Object> {
		/**
		 * The backing list every internal hook reads and writes.
		 */
		private final List<Object> items;

		ListCollection(Object... items) {
			super(null);
			// Copied into an ArrayList, because the list from Arrays.asList has a fixed size and
			// could not grow or shrink.
			this.items = new ArrayList<Object>(Arrays.asList(items));
		}

		@Override
		protected int addInternal(Object element) {
			items.add(element);
			// Appends and returns the new element's index, which is always the last one.
			return items.size() - 1;
		}

		@Override
		protected void addInternal(int index, Object element) {
			items.add(index, element);
		}

		@Override
		protected void clearInternal() {
			items.clear();
		}

		@Override
		protected Object getInternal(int index) {
			return items.get(index);
		}

		@Override
		protected void removeInternal(int index) {
			items.remove(index);
		}

		@Override
		protected void removeRangeInternal(int fromIndex, int length) {
			// Clears the length elements starting at fromIndex: from 1 with length 2 removes
			// indexes 1 and 2.
			items.subList(fromIndex, fromIndex + length).clear();
		}

		@Override
		protected void setInternal(int index, Object object) {
			items.set(index, object);
		}

		@Override
		public int size() {
			return items.size();
		}
	}

	/**
	 * Passes only if the call throws ConcurrentModificationException; a normal return fails the
	 * test.
	 */
	private static void assertConcurrentChange(Runnable call) {
		try {
			call.run();
			fail("a change made outside must be noticed");
		} catch (ConcurrentModificationException expected) {
		}
	}

	@Test
	public void listIteratorEditsInPlaceAndNoticesOutsideChanges() {
		final ListCollection list = new ListCollection("a", "b", "c", "d");
		// Trace: starting at 1, next gives b and remove leaves a c d. next gives c and set makes a
		// C d. add puts x after C, previous returns x, and remove drops it again. previous then
		// gives C at index 0, ending with a C d.
		ListIterator it = list.listIterator(1);
		assertEquals("b", it.next());
		it.remove();
		assertEquals("c", it.next());
		it.set("C");
		it.add("x");
		assertEquals("x", it.previous());
		it.remove();
		assertEquals("C", it.previous());
		assertEquals(0, it.previousIndex());
		assertEquals(Arrays.asList("a", "C", "d"), new ArrayList<Object>(list));

		// removeAll drops every listed element wherever it sits, leaving only C.
		list.removeAll(Arrays.asList("a", "d"));
		assertEquals(Arrays.asList("C"), new ArrayList<Object>(list));
		assertEquals(0, list.lastIndexOf("C"));

		// The iterator is taken before add; the add from outside the iterator makes its next call
		// fail.
		final ListIterator stale = list.listIterator();
		list.add("e");
		assertConcurrentChange(new Runnable() {
			@Override
			public void run() {
				stale.next();
			}
		});
	}

	@Test
	public void subListIsALiveWindowThatStaysValidAfterItsOwnChanges() {
		final ListCollection list = new ListCollection("a", "b", "c", "d", "e", "f");
		// The window covers indexes 1 to 4 (b c d e). set gives B c d e, remove(3) gives B c d,
		// and add(1, x) gives B x c d. Each edit also reaches the parent list.
		final List window = list.subList(1, 5);
		window.set(0, "B");
		assertEquals("B", window.get(0));
		window.remove(3);
		window.add(1, "x");
		assertEquals(Arrays.asList("B", "x", "c", "d"), window);
		// Starting at 3, next gives d and set makes it D. remove then drops it, leaving nothing
		// after the cursor.
		ListIterator it = window.listIterator(3);
		assertEquals("d", it.next());
		it.set("D");
		assertEquals("D", window.get(3));
		it.remove();
		assertEquals(false, it.hasNext());
		assertEquals(Arrays.asList("x", "c"), window.subList(1, 3));
		// The window's edits show in the parent: b became B, x was inserted, and d and e were
		// removed, while a and f lie outside the window.
		assertEquals(Arrays.asList("a", "B", "x", "c", "f"), new ArrayList<Object>(list));

		// Adding to the parent directly, not through the window, makes the window's next read
		// fail.
		list.add("g");
		assertConcurrentChange(new Runnable() {
			@Override
			public void run() {
				window.get(0);
			}
		});
	}
}
