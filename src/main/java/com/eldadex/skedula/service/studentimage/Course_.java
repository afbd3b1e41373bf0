/*
 * Describes the Course entity to ObjectBox: its two properties, which of them is the id, the
 * many-to-many link to StudentImageDBModel, the cursor factory, and the entity id and name. Every
 * member is a static constant built once on the shared __INSTANCE, and the interface methods just
 * return those constants. The numbers here must match the model built in MyObjectBox, for example
 * entity id 5 and property id 1 for courseId.
 */
package com.eldadex.skedula.service.studentimage;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "Course". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Course_ implements EntityInfo<Course> {

    /**
     * Declared first because every Property and RelationInfo below takes it as owner; static
     * fields start in text order, so placed later it would still be null when they are built.
     */
    public static final Course_ __INSTANCE = new Course_();

    // Constants for easy access to properties by name (getter/setter, constructor).
    public static final Property<Course> dbId = new Property<>(__INSTANCE, 1, 2, long.class, "dbId", true, "dbId");

    /**
     * Ordinal 0 and property id 1; CourseCursor.put reads this id and sends it with each non-null
     * courseId.
     */
    public static final Property<Course> courseId = new Property<>(__INSTANCE, 0, 1, String.class, "courseId");

    /**
     * Ordered by ordinal: courseId is 0 and dbId is 1.
     */
    public static final Property<Course>[] __ALL_PROPERTIES = new Property[]{
            courseId,
            dbId
    };

    public static final Property<Course> __ID_PROPERTY = dbId;

    /**
     * Reads the images list on a course and, the other way, the courseIds list on an image.
     * Relation id 4 is the courseIds relation that MyObjectBox declares on StudentImageDBModel.
     */
    public static final RelationInfo<Course, StudentImageDBModel> images = new RelationInfo<>(__INSTANCE, StudentImageDBModel_.__INSTANCE,
            new ToManyGetter<Course>() {
                @Override
                public List<StudentImageDBModel> getToMany(Course entity) {
                    return entity.images;
                }
            },
            new ToManyGetter<StudentImageDBModel>() {
                @Override
                public List<Course> getToMany(StudentImageDBModel entity) {
                    return entity.courseIds;
                }
            }, 4
    );

    @SuppressWarnings("unchecked")
    public static final Class<Course> __ENTITY_CLASS = Course.class;

    public static final CursorFactory<Course> __CURSOR_FACTORY = new CourseCursor.Factory();

    /**
     * Returns dbId, the property marked as the id above; CourseCursor.getId reads ids through this
     * getter.
     */
    final static class CourseIdGetter implements IdGetter<Course> {
        public long getId(Course object) {
            return object.getDbId();
        }
    }

    final static CourseIdGetter __ID_GETTER = new CourseIdGetter();

    /**
     * Must equal the entity id that MyObjectBox gives Course (5).
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "Course";

    public static final String __DB_NAME = "Course";

    @Override
    public Class<Course> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Course>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Course> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Course> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Course> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

}
