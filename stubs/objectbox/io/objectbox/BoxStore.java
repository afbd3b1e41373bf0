// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm; the pom's objectbox-standin profile): an in-memory object store with the
// members that the app's generated ObjectBox files and ImageRepository call. Objects are kept by
// id in one table per entity class; to-many relations are kept as (owner id, target id) links per
// relation id. Puts run through the generated Cursor classes, as in ObjectBox.
package io.objectbox;

import io.objectbox.relation.RelationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> infos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    final Map<Class<?>, Map<Long, Object>> tables = new HashMap<>();
    /** Per relation id, the links from an owner object's id to a target object's id. */
    private final Map<Integer, Set<List<Long>>> links = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entities) infos.put(info.getEntityClass(), info);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) infos.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, info));
    }

    synchronized Map<Long, Object> table(Class<?> entityClass) {
        return tables.computeIfAbsent(entityClass, c -> new LinkedHashMap<>());
    }

    /** The ids linked to the object with the given id, seen from that object's side of the relation. */
    public synchronized List<Long> linkedIds(RelationInfo<?, ?> relation, long id) {
        List<Long> ids = new ArrayList<>();
        boolean owner = relation.relationId != 0;
        int relationId = owner ? relation.relationId : relation.targetRelationId;
        for (List<Long> link : links.getOrDefault(relationId, new LinkedHashSet<>())) {
            if (link.get(owner ? 0 : 1) == id) ids.add(link.get(owner ? 1 : 0));
        }
        return ids;
    }

    /** Replaces the links of the object with the given id, seen from its side of the relation. */
    public synchronized void setLinks(RelationInfo<?, ?> relation, long id, List<Long> targetIds) {
        boolean owner = relation.relationId != 0;
        int relationId = owner ? relation.relationId : relation.targetRelationId;
        Set<List<Long>> set = links.computeIfAbsent(relationId, r -> new LinkedHashSet<>());
        set.removeIf(link -> link.get(owner ? 0 : 1) == id);
        for (long target : targetIds) set.add(owner ? List.of(id, target) : List.of(target, id));
    }

    public void close() {
    }
}
