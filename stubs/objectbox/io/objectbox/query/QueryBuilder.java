// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm): an in-memory object store with the members that the app's generated
// ObjectBox files and ImageRepository call. See BoxStore.java.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(o -> Objects.equals(read(o, property.name), value));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions));
    }

    static Object read(Object o, String fieldName) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No property " + fieldName);
    }
}
