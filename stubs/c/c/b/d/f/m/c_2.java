// Stand-in for the games SDK's DataBufferIterator (shrunk name c.c.b.d.f.m.c_2).
package c.c.b.d.f.m;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the entries of a data buffer in order. */
public class c_2<T> implements Iterator<T> {
    private final DataBuffer<T> buffer;
    private int next;

    public c_2(DataBuffer<T> buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasNext() {
        return next < buffer.getCount();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("No entry " + next);
        }
        return buffer.get(next++);
    }
}
