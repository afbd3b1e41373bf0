// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm): an in-memory object store with the members that the app's generated
// ObjectBox files and ImageRepository call. See BoxStore.java.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Stores the object (a new id when its id is 0), with its to-many relations; returns the id. */
    public long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), 0, store);
        long id = cursor.put(entity);
        synchronized (store) {
            store.table(info.getEntityClass()).put(id, entity);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    public T get(long id) {
        synchronized (store) {
            return (T) store.table(info.getEntityClass()).get(id);
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> getAll() {
        synchronized (store) {
            return new ArrayList<>((java.util.Collection<T>) store.table(info.getEntityClass()).values());
        }
    }

    public void removeAll() {
        synchronized (store) {
            store.table(info.getEntityClass()).clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }
}
