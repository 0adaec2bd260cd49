// Stand-in for the games SDK's DataBuffer base (the buffers J.r.b_2 and J.v.f extend it).
package c.c.b.d.f.m;

import java.util.ArrayList;
import java.util.List;

/** A fixed list of loaded entries. */
public class DataBuffer<T> {
    private final List<T> entries;

    public DataBuffer(List<T> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int getCount() {
        return entries.size();
    }

    public T get(int index) {
        return entries.get(index);
    }
}
