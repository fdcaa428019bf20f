package app.currency;

import java.util.Comparator;

import kotlin.Triple;
import kotlin.comparisons.ComparisonsKt;

//  sort by the first integer in the triple
public final class ByFirstComparator<T> implements Comparator {
    /**
     * Ascending by the Integer in first; both arguments must be Triples holding an Integer there.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues((Integer) ((Triple) o1).getFirst(), (Integer) ((Triple) o2).getFirst());
    }
}
