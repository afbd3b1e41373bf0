/*
 * Describes the GroupedCourse entity to ObjectBox: the classroomId and dbId properties, dbId as
 * the id, the many-to-many link to StudentImageDBModel, the cursor factory, and the entity id and
 * name. All members are static constants tied to the single __INSTANCE, and the interface methods
 * just return them. Entity id 4, property ids 1 and 2, and relation id 3 must match what
 * MyObjectBox records for GroupedCourse.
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
 * Properties for entity "GroupedCourse". Can be used for QueryBuilder and for referencing DB names.
 */
public final class GroupedCourse_ implements EntityInfo<GroupedCourse> {

    /**
     * Must come before the constants below, since each one is built with this instance as owner
     * and static fields start in text order.
     */
    public static final GroupedCourse_ __INSTANCE = new GroupedCourse_();

    // Constants for easy access to properties by name (getter/setter, constructor).
    public static final Property<GroupedCourse> dbId = new Property<>(__INSTANCE, 1, 2, long.class, "dbId", true, "dbId");

    /**
     * Ordinal 0 and property id 1. GroupedCourseCursor copies this id into its put.
     */
    public static final Property<GroupedCourse> classroomId =
            new Property<>(__INSTANCE, 0, 1, String.class, "classroomId");

    /**
     * Array order follows the ordinals: classroomId at 0, dbId at 1.
     */
    public static final Property<GroupedCourse>[] __ALL_PROPERTIES = new Property[]{
            classroomId,
            dbId
    };

    public static final Property<GroupedCourse> __ID_PROPERTY = dbId;

    /**
     * The first getter gives the images of a grouped course; the second gives the groupedCourseIds
     * of an image, which is the same link seen from the other side. Relation id 3 matches the
     * groupedCourseIds relation in MyObjectBox.
     */
    public static final RelationInfo<GroupedCourse, StudentImageDBModel> images = new RelationInfo<>(__INSTANCE, StudentImageDBModel_.__INSTANCE,
            new ToManyGetter<GroupedCourse>() {
                @Override
                public List<StudentImageDBModel> getToMany(GroupedCourse entity) {
                    return entity.images;
                }
            },
            new ToManyGetter<StudentImageDBModel>() {
                @Override
                public List<GroupedCourse> getToMany(StudentImageDBModel entity) {
                    return entity.groupedCourseIds;
                }
            }, 3
    );

    @SuppressWarnings("unchecked")
    public static final Class<GroupedCourse> __ENTITY_CLASS = GroupedCourse.class;

    public static final CursorFactory<GroupedCourse> __CURSOR_FACTORY = new GroupedCourseCursor.Factory();

    final static class GroupedCourseIdGetter implements IdGetter<GroupedCourse> {
        /**
         * Reads dbId, so an entity never put keeps whatever dbId it already holds until the cursor
         * sets one.
         */
        public long getId(GroupedCourse object) {
            return object.getDbId();
        }
    }

    final static GroupedCourseIdGetter __ID_GETTER = new GroupedCourseIdGetter();

    /**
     * Matches the entity id given to GroupedCourse in MyObjectBox.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "GroupedCourse";

    public static final String __DB_NAME = "GroupedCourse";

    @Override
    public Class<GroupedCourse> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<GroupedCourse>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GroupedCourse> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GroupedCourse> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GroupedCourse> getCursorFactory() {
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
