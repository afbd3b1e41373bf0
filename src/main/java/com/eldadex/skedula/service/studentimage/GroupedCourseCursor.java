/*
 * Writes GroupedCourse objects into the store within one transaction. put sends the classroomId
 * string with its property id, stores the row, and puts the id the store returns back on the
 * entity. It then attaches the store and saves the images links. The Factory lets GroupedCourse_
 * hand out this cursor, and the property ids and id getter it uses all come from GroupedCourse_.
 */
package com.eldadex.skedula.service.studentimage;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link GroupedCourse}. Generated code.
 */
public final class GroupedCourseCursor extends Cursor<GroupedCourse> {
    static final class Factory implements CursorFactory<GroupedCourse> {
        public Cursor<GroupedCourse> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new GroupedCourseCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Read once from GroupedCourse_.classroomId (property id 1), so the two files cannot disagree
     * on the id sent in put.
     */
    private static final int __ID_classroomId = GroupedCourse_.classroomId.id;

    private static final GroupedCourse_.GroupedCourseIdGetter ID_GETTER = GroupedCourse_.__ID_GETTER;

    public GroupedCourseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GroupedCourse_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GroupedCourse entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(GroupedCourse entity) {
        String classroomId = entity.getClassroomId();
        // When classroomId is null, its property id is replaced by 0, so the slot is marked unused
        // and no value goes with it.
        int __id1 = classroomId != null ? __ID_classroomId : 0;

        long __assignedId =
                collect313311(cursor, entity.getDbId(), 3, __id1, classroomId, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // For a new entity with dbId 0, this is the id the store just assigned; saving it keeps a
        // repeated put from inserting a second row.
        entity.setDbId(__assignedId);

        attachEntity(entity);
        // Needs the dbId set above, because each stored link pairs this entity's id with an
        // image's id.
        checkApplyToManyToDb(entity.images, StudentImageDBModel.class);
        return __assignedId;
    }

    private void attachEntity(GroupedCourse entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
