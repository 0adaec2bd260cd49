/*
 * Holds ints in a public backing array plus a count. Equality, hashing and text output cover only
 * the first size values. A false valid flag makes a list unequal to every object but itself and
 * switches it to identity hashing.
 */
package app.collections;

public class IntList {
    public int[] items;
    public int size;
    public boolean valid;

    public IntList() {
        this.valid = true;
        this.items = new int[16];
    }

    /**
     * A capacity of 0 gives an empty backing array. size starts at 0 in both constructors.
     */
    public IntList(int capacity) {
        this.valid = true;
        this.items = new int[capacity];
    }

    /**
     * Only the first size values are compared, so lists with different capacities, or with
     * different leftover data past size, are equal when those values match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!this.valid) {
            return false;
        }
        if (!(obj instanceof IntList)) {
            return false;
        }
        IntList intList = (IntList) obj;
        if (!intList.valid) {
            return false;
        }
        int count = this.size;
        if (count != intList.size) {
            return false;
        }
        int[] values = this.items;
        int[] otherValues = intList.items;
        for (int index = 0; index < count; index++) {
            if (values[index] != otherValues[index]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (!this.valid) {
            return super.hashCode();
        }
        int[] values = this.items;
        int count = this.size;
        int hash = 1;
        // Same 31-multiplier scheme as List.hashCode, e.g. [1, 2] gives (1*31+1)*31+2 = 994.
        for (int index = 0; index < count; index++) {
            hash = (hash * 31) + values[index];
        }
        return hash;
    }

    @Override
    public String toString() {
        // The first value is appended before the loop so separators fall only between values, e.g.
        // "[3, 4]".
        if (this.size == 0) {
            return "[]";
        }
        int[] values = this.items;
        StringBuilder sb = new StringBuilder(32);
        sb.append('[');
        sb.append(values[0]);
        for (int i = 1; i < this.size; i++) {
            sb.append(", ");
            sb.append(values[i]);
        }
        sb.append(']');
        return sb.toString();
    }
}
