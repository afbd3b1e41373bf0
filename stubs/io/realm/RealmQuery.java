// Stand-in for Realm Java (see io/realm/Realm.java): a query over one model class; each condition
// narrows it, findAll/findFirst read the stored objects that meet them all.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(o -> same(Realm.read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        conditions.add(o -> {
            Object v = Realm.read(o, fieldName);
            return v != null && value != null && v.toString().contains(value);
        });
        return this;
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        conditions.add(o -> Realm.read(o, fieldName) != null);
        return this;
    }

    /**
     * Matching objects are copied into a list when this runs, unlike Realm, whose findAll gives
     * live results that follow later writes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E o : realm.stored(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(o))) found.add(o);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        return Objects.equals(stored, value);
    }
}
