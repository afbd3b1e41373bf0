/*
 * Writes Course objects into the store within one transaction. The nested Factory builds a cursor
 * for each native handle. put sends the courseId string with its property id, writes the id the
 * store returns back into the entity, gives the entity the store, and then saves the entity's
 * images list. Property ids and the id getter come from Course_, so both files must describe the
 * same property layout.
 */
package com.eldadex.skedula.service.studentimage;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link Course}. Generated code.
 */
public final class CourseCursor extends Cursor<Course> {
    /**
     * Handed out through Course_.__CURSOR_FACTORY, so the store can create a cursor of this type
     * for each transaction.
     */
    static final class Factory implements CursorFactory<Course> {
        public Cursor<Course> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CourseCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final int __ID_courseId = Course_.courseId.id;

    private static final Course_.CourseIdGetter ID_GETTER = Course_.__ID_GETTER;

    public CourseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Course_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Course entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Course entity) {
        String courseId = entity.getCourseId();
        // A null courseId is sent with property id 0, which marks its slot as unused; otherwise
        // the id of courseId (1) goes with the value.
        int __id1 = courseId != null ? __ID_courseId : 0;

        long __assignedId =
                collect313311(cursor, entity.getDbId(), 3, __id1, courseId, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A new Course with dbId 0 gets the id the store picked. Writing it back means a later put
        // updates the same row instead of adding a new one.
        entity.setDbId(__assignedId);

        attachEntity(entity);
        // Runs only after setDbId, because the stored links between this course and its images
        // need the course's id.
        checkApplyToManyToDb(entity.images, StudentImageDBModel.class);
        return __assignedId;
    }

    private void attachEntity(Course entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
