/*
 * Loads the saved recent currency conversions from SharedPreferences once, in the constructor, and
 * exposes them as an ordered list of from/to code pairs. Each stored string is split on
 * underscores, and its leading number becomes a sort key. The entries are sorted ascending by that
 * key before being turned into CurrencyCode pairs, and nothing is written back.
 */
package app.currency;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import model.CurrencyCode;
import kotlin.text.StringsKt;

public class RecentConversionStore
{
    public final SharedPreferences prefs;
    public List<Pair<CurrencyCode, CurrencyCode>> conversions;

    public RecentConversionStore(SharedPreferences prefs)
    {
        this.prefs = prefs;
        this.conversions = EmptyList.INSTANCE;

        // Each entry is stored as "<order>_<from>_<to>".
        Iterable stringSet = prefs.getStringSet("recent_conversions", EmptySet.INSTANCE);
        // Fails fast if the preferences return null despite the empty-set default.
        Intrinsics.checkNotNull(stringSet);
        ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stringSet, 10));

        for (String entry : (Iterable<String>) stringSet)
        {
            Intrinsics.checkNotNullExpressionValue(entry, "it");
            String[] delimiters = {"_"};
            String delimiter = delimiters[0];
            List parts;
            ArrayList result;

            if (delimiter.length() != 0)
            {
                StringsKt.requireNonNegativeLimit(0);
                int index = StringsKt.indexOf(entry, delimiter, 0, false);
                // An entry with no underscore becomes a single part, so the lookups of parts 1 and
                // 2 below throw IndexOutOfBoundsException.
                if (index != -1)
                {
                    result = new ArrayList<>(10);
                    parts = result;
                    int start = 0;
                    do
                    {
                        // Trace for "2_USD_EUR": the loop adds "2" and "USD", then the tail after
                        // the last delimiter adds "EUR".
                        result.add(entry.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringsKt.indexOf(entry, delimiter, start, false);
                    } while (index != -1);
                    result.add(entry.subSequence(start, entry.length()).toString());
                }
                else
                    parts = CollectionsKt.listOf(entry.toString());
            }
            else
            {
                StringsKt.requireNonNegativeLimit(0);
                parts = StringsKt.split(entry, delimiters, false, 0);
            }

            // A non-numeric order prefix throws NumberFormatException, and any parts past the
            // third are ignored.
            Integer order = Integer.parseInt((String) parts.get(0));
            entries.add(new Triple(order, parts.get(1), parts.get(2)));
        }

        // Sorting is ascending by order, so an entry stored as 1_... comes before 2_...;
        // sortedWith is stable, so equal orders keep the set's iteration order.
        Iterable sorted = CollectionsKt.sortedWith(entries, new ByFirstComparator<>());
        ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));

        for (Triple triple : (Iterable<Triple>) sorted)
        {
            String first = (String) triple.getSecond();
            Intrinsics.checkNotNullParameter(first, "id");
            CurrencyCode fromCode = new CurrencyCode(first);

            String second = (String) triple.getThird();
            Intrinsics.checkNotNullParameter(second, "id");
            CurrencyCode toCode = new CurrencyCode(second);

            pairs.add(new Pair(fromCode, toCode));
        }

        this.conversions = CollectionsKt.toList(pairs);
    }
}
