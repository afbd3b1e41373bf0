// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm): an in-memory object store with the members that the app's generated
// ObjectBox files and ImageRepository call. See BoxStore.java.
// A to-many relation: a list that reads its objects from the store when first used and writes its
// links when its owner object is put.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> targets;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private synchronized List<TARGET> targets() {
        if (targets == null) {
            targets = new ArrayList<>();
            BoxStore store = boxStore();
            long id = relationInfo.sourceInfo.getIdGetter().getId(entity);
            if (store != null && id != 0) {
                Box<TARGET> box = store.boxFor(relationInfo.targetInfo.getEntityClass());
                for (long targetId : store.linkedIds(relationInfo, id)) {
                    TARGET target = box.get(targetId);
                    if (target != null) targets.add(target);
                }
            }
        }
        return targets;
    }

    private BoxStore boxStore() {
        try {
            Field f = entity.getClass().getDeclaredField("__boxStore");
            f.setAccessible(true);
            return (BoxStore) f.get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The entity has no __boxStore field", e);
        }
    }

    @Override
    public TARGET get(int index) {
        return targets().get(index);
    }

    @Override
    public int size() {
        return targets().size();
    }

    @Override
    public void add(int index, TARGET element) {
        targets().add(index, element);
    }

    @Override
    public TARGET set(int index, TARGET element) {
        return targets().set(index, element);
    }

    @Override
    public TARGET remove(int index) {
        return targets().remove(index);
    }

    /** Puts the new target objects and stores the links, once the owner object has its id. */
    public void applyChangesToDb(Box<TARGET> targetBox) {
        if (targets == null) return;
        List<Long> ids = new ArrayList<>();
        for (TARGET target : targets) {
            long id = relationInfo.targetInfo.getIdGetter().getId(target);
            ids.add(id != 0 ? id : targetBox.put(target));
        }
        boxStore().setLinks(relationInfo, relationInfo.sourceInfo.getIdGetter().getId(entity), ids);
    }
}
