/*
 * Comparison uses compareValues on each object's code field, so a null code sorts ahead of every
 * non-null one.
 */
package app.currency;

import java.util.Comparator;

import model.Currency;
import kotlin.comparisons.ComparisonsKt;

// Orders currencies by their code.
public final class ConversionComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((Currency) o1).code, ((Currency) o2).code);
    }
}
