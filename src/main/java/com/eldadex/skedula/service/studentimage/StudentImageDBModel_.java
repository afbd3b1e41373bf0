/*
 * Describes the StudentImageDBModel entity to ObjectBox: the studentId and imageDirectory strings,
 * the long id, two to-many relations, the cursor factory, and the entity id and name. The
 * constants all hang off the single __INSTANCE, and the interface methods only return them.
 * Relations 3 and 4 here are the same links that GroupedCourse_.images and Course_.images read
 * from the other side. Entity id 6 must match MyObjectBox.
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
 * Properties for entity "StudentImageDBModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class StudentImageDBModel_ implements EntityInfo<StudentImageDBModel> {

    /**
     * Built first, because the Property and RelationInfo constants below take it as owner and
     * would see null if it came later in static order.
     */
    public static final StudentImageDBModel_ __INSTANCE = new StudentImageDBModel_();

    // Constants for easy access to properties by name (getter/setter, constructor).
    public static final Property<StudentImageDBModel> studentId =
            new Property<>(__INSTANCE, 0, 1, String.class, "studentId");

    /**
     * Ordinal 1 and property id 2, the second string the cursor sends.
     */
    public static final Property<StudentImageDBModel> imageDirectory =
            new Property<>(__INSTANCE, 1, 2, String.class, "imageDirectory");

    /**
     * Ordinal 2 and property id 3; it is flagged as the id and becomes __ID_PROPERTY below.
     */
    public static final Property<StudentImageDBModel> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

    /**
     * Listed in ordinal order 0, 1 and 2, matching each Property's ordinal.
     */
    public static final Property<StudentImageDBModel>[] __ALL_PROPERTIES = new Property[]{
            studentId,
            imageDirectory,
            id
    };

    public static final Property<StudentImageDBModel> __ID_PROPERTY = id;

    /**
     * Only the forward getter is given here. Relation id 3 must match GroupedCourse_.images, whose
     * backward getter reads this same groupedCourseIds list.
     */
    public static final RelationInfo<StudentImageDBModel, GroupedCourse> groupedCourseIds = new RelationInfo<>(__INSTANCE, GroupedCourse_.__INSTANCE,
            new ToManyGetter<StudentImageDBModel>() {
                @Override
                public List<GroupedCourse> getToMany(StudentImageDBModel entity) {
                    return entity.groupedCourseIds;
                }
            }, 3
    );

    /**
     * Relation id 4 pairs with Course_.images; a course's side of the link is read from this
     * courseIds list.
     */
    public static final RelationInfo<StudentImageDBModel, Course> courseIds = new RelationInfo<>(__INSTANCE, Course_.__INSTANCE,
            new ToManyGetter<StudentImageDBModel>() {
                @Override
                public List<Course> getToMany(StudentImageDBModel entity) {
                    return entity.courseIds;
                }
            }, 4
    );

    @SuppressWarnings("unchecked")
    public static final Class<StudentImageDBModel> __ENTITY_CLASS = StudentImageDBModel.class;

    public static final CursorFactory<StudentImageDBModel> __CURSOR_FACTORY = new StudentImageDBModelCursor.Factory();

    final static class StudentImageDBModelIdGetter implements IdGetter<StudentImageDBModel> {
        public long getId(StudentImageDBModel object) {
            // Reads the long id, so an image that has never been put reports the id it was created
            // with.
            return object.getId();
        }
    }

    final static StudentImageDBModelIdGetter __ID_GETTER = new StudentImageDBModelIdGetter();

    /**
     * The same entity id that MyObjectBox gives StudentImageDBModel and records as the highest
     * entity id.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "StudentImageDBModel";

    public static final String __DB_NAME = "StudentImageDBModel";

    @Override
    public Class<StudentImageDBModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<StudentImageDBModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StudentImageDBModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StudentImageDBModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StudentImageDBModel> getCursorFactory() {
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
