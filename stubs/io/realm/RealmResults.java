// Stand-in for Realm Java (see io/realm/Realm.java): the answer of a query, a snapshot list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }

    /** Like Realm's: returns new, sorted results and leaves these as they are. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(this);
        Comparator<E> byField = (a, b) -> {
            Comparable x = (Comparable) Realm.read(a, fieldName);
            Comparable y = (Comparable) Realm.read(b, fieldName);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            return x.compareTo(y);
        };
        sorted.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(sorted);
    }
}
