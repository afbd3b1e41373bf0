/*
 * Builds the ObjectBox store setup for the three entities. builder() wraps the serialized model
 * from getModel and registers the info class of GroupedCourse, StudentImageDBModel and Course.
 * getModel records the highest entity, index and relation ids in use, adds each entity with its
 * properties and relations, and returns the model bytes. Every id here must agree with the
 * matching underscore class, such as entity 6 for StudentImageDBModel.
 */
package com.eldadex.skedula.service.studentimage;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * A helper class to initialize ObjectBox.
 */
public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(GroupedCourse_.__INSTANCE);
        builder.entity(StudentImageDBModel_.__INSTANCE);
        builder.entity(Course_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // The highest ids in use: entity 6, index 4 and relation 4, each equal to the largest id
        // declared below.
        modelBuilder.lastEntityId(6, 6460694487792810404L);
        modelBuilder.lastIndexId(4, 279327775623903022L);
        modelBuilder.lastRelationId(4, 2317646191202819621L);

        buildEntityGroupedCourse(modelBuilder);
        buildEntityStudentImageDBModel(modelBuilder);
        buildEntityCourse(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityGroupedCourse(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GroupedCourse");

        // lastPropertyId names property 2 (dbId) with the same uid given to dbId below, since it
        // is the highest of the two property ids.
        entityBuilder.id(4, 1431033621839945644L).lastPropertyId(2, 162691606478412876L);

        entityBuilder.property("classroomId", 9).id(1, 5090861625337095037L)
                .flags(2080).indexId(3, 7406563955511368738L);
        entityBuilder.property("dbId", 6).id(2, 162691606478412876L)
                .flags(1);

        entityBuilder.entityDone();
    }

    private static void buildEntityStudentImageDBModel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StudentImageDBModel");

        // Entity id 6, with lastPropertyId 3 matching the id property, the third of its
        // properties.
        entityBuilder.id(6, 6460694487792810404L).lastPropertyId(3, 6695869894538364357L);

        entityBuilder.property("studentId", 9).id(1, 3897875941112880560L);
        entityBuilder.property("imageDirectory", 9).id(2, 2291056640330746637L);
        entityBuilder.property("id", 6).id(3, 6695869894538364357L)
                .flags(1);

        // Relation 3 targets entity 4, repeating the uid that GroupedCourse gets above. Relation 4
        // below targets entity 5 and repeats the Course uid.
        entityBuilder.relation("groupedCourseIds", 3, 627460102729787294L, 4, 1431033621839945644L);

        entityBuilder.relation("courseIds", 4, 2317646191202819621L, 5, 2787201123719742511L);

        entityBuilder.entityDone();
    }

    private static void buildEntityCourse(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Course");

        entityBuilder.id(5, 2787201123719742511L).lastPropertyId(2, 5860716200551679024L);
        // Uses index id 4, the highest index recorded above; classroomId uses index id 3.
        entityBuilder.property("courseId", 9).id(1, 4269405058270986132L)
                .flags(2080).indexId(4, 279327775623903022L);

        entityBuilder.property("dbId", 6).id(2, 5860716200551679024L)
                .flags(1);

        entityBuilder.entityDone();
    }
}
