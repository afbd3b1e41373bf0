// Stand-in for Realm Java (io.realm), an object database: Realm is served, but its native core is
// an Android-only build and its bytecode transformer a Gradle plugin, so nothing of it runs on the
// JVM. This keeps the objects of one app run in memory, with the members the app calls: queries,
// primary keys, transactions and copies in and out. Objects in the Realm are its own copies;
// changes to them are changes to the stored data, as with Realm's managed objects.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects live in one list per class and are found by scanning; createObject, the copyToRealm
 * methods and remove check the transaction flag first, and add marks an object stored by pointing
 * its realm field here.
 */
public class Realm {
    private static Realm defaultInstance;

    private final String path;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(String path) {
        this.path = path;
    }

    /** Opens a new, empty default Realm for this run of the app. */
    public static synchronized void init(Context context) {
        // Unlike Realm.init, which keeps the data on disk, each call here replaces the default
        // Realm with an empty one; nothing is written to the path.
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm").getPath());
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return defaultInstance;
    }

    public String getPath() {
        return path;
    }

    /**
     * Does nothing, so the Realm stays usable after close, where a closed Realm instance throws.
     */
    public void close() {
    }

    public synchronized void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("A transaction is already open");
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("No transaction is open");
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Commits even when the transaction throws, keeping earlier changes, whereas Realm
            // cancels the transaction and rethrows.
            commitTransaction();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        // Realm throws RealmPrimaryKeyConstraintException for a duplicate key, not
        // IllegalArgumentException.
        if (findByKey(clazz, primaryKeyValue) != null)
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        E object = newInstance(clazz);
        write(object, key, primaryKeyValue);
        return add(object);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key != null && findByKey(object.getClass(), read(object, key)) != null)
            throw new IllegalArgumentException("Primary key value already exists: " + read(object, key));
        return add(copy(object, true));
    }

    /** Stores a copy of the object, or copies it over the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object.realm == this) return object;
        Field key = primaryKey(object.getClass());
        if (key == null) throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        E copy = copy(object, true);
        @SuppressWarnings("unchecked")
        E stored = (E) findByKey(object.getClass(), read(object, key));
        if (stored == null) return add(copy);
        for (Field f : fields(object.getClass())) write(stored, f, read(copy, f));
        return stored;
    }

    /** A copy of a stored object that is not in the Realm. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Copies any object, stored or not, where Realm throws IllegalArgumentException unless the
        // object is valid and managed.
        return copy(object, false);
    }

    // ---- the in-memory tables

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> stored(Class<E> clazz) {
        return new ArrayList<>((List<E>) tables.getOrDefault(clazz, new ArrayList<>()));
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) table.removeIf(o -> o == object);
        object.realm = null;
    }

    private synchronized <E extends RealmObject> E add(E object) {
        object.realm = this;
        tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
        return object;
    }

    private RealmObject findByKey(Class<?> clazz, Object value) {
        Field key = primaryKey(clazz);
        for (Object o : stored(clazz)) {
            Object v = read(o, key);
            if (v == null ? value == null : v.equals(value)) return (RealmObject) o;
        }
        return null;
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify a Realm outside a transaction");
    }

    /** Copies the fields; model objects and lists of them are copied in (or out) as well. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean intoRealm) {
        E copy = (E) newInstance(object.getClass());
        for (Field f : fields(object.getClass())) {
            Object v = read(object, f);
            if (v instanceof RealmObject) {
                v = copyValue((RealmObject) v, intoRealm);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<Object>) v)
                    list.add(item instanceof RealmObject ? copyValue((RealmObject) item, intoRealm) : item);
                v = list;
            }
            write(copy, f, v);
        }
        return copy;
    }

    private RealmObject copyValue(RealmObject value, boolean intoRealm) {
        if (!intoRealm) return copy(value, false);
        if (value.realm == this) return value;
        return primaryKey(value.getClass()) != null ? copyToRealmOrUpdate(value) : add(copy(value, true));
    }

    // ---- reflection helpers

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object read(Object object, String fieldName) {
        for (Field f : fields(object.getClass())) if (f.getName().equals(fieldName)) return read(object, f);
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getSimpleName());
    }

    private static Object read(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
