/*
 * Writes StudentImageDBModel objects into the store within one transaction. put sends both string
 * fields with their property ids, writes the id it gets back onto the entity, attaches the store,
 * and then saves both to-many lists: grouped courses first, then courses. Property ids and the id
 * getter come from StudentImageDBModel_, and the Factory lets that class hand this cursor to the
 * store.
 */
package com.eldadex.skedula.service.studentimage;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link StudentImageDBModel}. Generated code.
 */
public final class StudentImageDBModelCursor extends Cursor<StudentImageDBModel> {
    static final class Factory implements CursorFactory<StudentImageDBModel> {
        public Cursor<StudentImageDBModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new StudentImageDBModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Property ids 1 and 2 come from StudentImageDBModel_, so put always sends the ids that the
     * model declares.
     */
    private static final int __ID_studentId = StudentImageDBModel_.studentId.id;

    private static final int __ID_imageDirectory = StudentImageDBModel_.imageDirectory.id;

    private static final StudentImageDBModel_.StudentImageDBModelIdGetter ID_GETTER = StudentImageDBModel_.__ID_GETTER;

    public StudentImageDBModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StudentImageDBModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StudentImageDBModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(StudentImageDBModel entity) {
        String studentId = entity.getStudentId();
        // Each string gets its own id or 0, so a null studentId or imageDirectory leaves only that
        // slot unused.
        int __id1 = studentId != null ? __ID_studentId : 0;
        String imageDirectory = entity.getImageDirectory();
        int __id2 = imageDirectory != null ? __ID_imageDirectory : 0;

        // Both strings fill the first two string slots, and the remaining slots are sent empty
        // with id 0. entity.getId() is the id going in; an id of 0 lets the store choose one.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, studentId, __id2, imageDirectory, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Kept on the entity, so the relation writes below and later puts all use the same row id.
        entity.setId(__assignedId);

        attachEntity(entity);
        // Both lists are saved only after setId, since each link needs this image's id;
        // GroupedCourse and Course rows are in separate boxes.
        checkApplyToManyToDb(entity.groupedCourseIds, GroupedCourse.class);
        checkApplyToManyToDb(entity.courseIds, Course.class);
        return __assignedId;
    }

    private void attachEntity(StudentImageDBModel entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
