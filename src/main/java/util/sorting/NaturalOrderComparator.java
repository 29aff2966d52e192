/*
 * Singleton comparator that orders Comparable values by their own compareTo. Its reversed()
 * returns the shared reverse-order singleton rather than building a new wrapper.
 */
package util.sorting;

import java.util.Comparator;

/**
 * Compares {@link Comparable} objects in natural order.
 */
final class NaturalOrderComparator implements Comparator<Comparable<Object>> {
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    private NaturalOrderComparator() {}

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // A null first argument throws, because compareTo is called on it.
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return ReverseOrderComparator.INSTANCE;
    }
}
