// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm): an in-memory object store with the members that the app's generated
// ObjectBox files and ImageRepository call. See BoxStore.java.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
