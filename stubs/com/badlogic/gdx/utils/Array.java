// Stand-in for libGDX's utils Array (engine): b = size, a = add, b(int) = removeIndex, b() = peek.
package com.badlogic.gdx.utils;

import java.util.Arrays;
import java.util.Iterator;

public class Array<T> implements Iterable<T> {
    public Object[] items = new Object[8];
    public int b;

    public void a(T value) {
        if (b == items.length) items = Arrays.copyOf(items, b * 2 + 8);
        items[b++] = value;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= b) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + b);
        return (T) items[index];
    }

    public T b(int index) {
        T value = get(index);
        System.arraycopy(items, index + 1, items, index, b - index - 1);
        items[--b] = null;
        return value;
    }

    public T b() {
        if (b == 0) throw new IllegalStateException("Array is empty.");
        return get(b - 1);
    }

    public int indexOf(Object value) {
        // Matches by identity only; libGDX's indexOf takes an identity flag and compares with
        // equals when it is false.
        for (int i = 0; i < b; i++) if (items[i] == value) return i;
        return -1;
    }

    public boolean removeValue(Object value) {
        int i = indexOf(value);
        if (i >= 0) b(i);
        return i >= 0;
    }

    public void clear() {
        Arrays.fill(items, null);
        b = 0;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int i;
            public boolean hasNext() { return i < b; }
            public T next() { return get(i++); }
            public void remove() { b(--i); }
        };
    }
}
