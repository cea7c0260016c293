package com.pelnenor.lang;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NArray$ArrayIterator implements Iterator<Object> {
    final NArray array;
    private int length;
    private int position;

    public NArray$ArrayIterator(NArray array) {
            this.array = array;
            // The length is captured once, so later changes to the array length are not seen.
            this.length = array.getLength();
            this.position = 0;
    }

    @Override
    public boolean hasNext() {
            return position != length;
    }

    @Override
    public Object next() {
            if (position == length) {
                    throw new NoSuchElementException();
            }
            Object value = array.getValue(position);
            position++;
            return value;
    }

    @Override
    public void remove() {
            // Iteration is read-only, so removal is never supported.
            throw new UnsupportedOperationException();
    }

}
