/*
 * Singleton comparator for reverse natural order, which swaps the arguments to compareTo. Its
 * reversed() returns the natural-order singleton, so reversing twice gives back a shared instance.
 */
package util.sorting;

import java.util.Comparator;

/**
 * Compares {@link Comparable} objects in reverse natural order.
 */
final class ReverseOrderComparator implements Comparator<Comparable<Object>> {
    public static final ReverseOrderComparator INSTANCE = new ReverseOrderComparator();

    private ReverseOrderComparator() {}

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // Example: with 3 and 5 this calls 5.compareTo(3), which is positive, so 5 sorts before 3.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return NaturalOrderComparator.INSTANCE;
    }
}
