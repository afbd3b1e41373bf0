// Stand-in server (see StandInServer.java): the home screen's classrooms and courses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer s) {
        // The signed-in teacher's classrooms at the school (each with its courses) and the
        // courses outside them (the home list and the course pickers).
        s.route("GET", "api/schools/{schoolId}/terms/{termId}/classrooms", call -> {
            JsonArray classrooms = new JsonArray();
            JsonArray courses = new JsonArray();
            java.util.Set<String> inClassroom = new java.util.HashSet<>();
            for (JsonElement id : call.user.getAsJsonArray("classrooms")) {
                JsonObject classroom = s.findOr404("classrooms", "classroomId", id.getAsString());
                if (!classroom.get("_schoolId").getAsString().equals(call.var("schoolId"))) continue;
                JsonObject answer = StandInServer.publicCopy(classroom);
                JsonArray members = new JsonArray();
                for (JsonElement courseId : classroom.getAsJsonArray("courses")) {
                    members.add(course(s, courseId.getAsString()));
                    inClassroom.add(courseId.getAsString());
                }
                answer.add("courses", members);
                classrooms.add(answer);
            }
            for (JsonElement id : call.user.getAsJsonArray("courses")) {
                JsonObject course = s.findOr404("courses", "courseId", id.getAsString());
                if (course.get("_schoolId").getAsString().equals(call.var("schoolId")) && !inClassroom.contains(id.getAsString())) {
                    courses.add(course(s, id.getAsString()));
                }
            }
            return StandInServer.obj("classrooms", classrooms, "courses", courses);
        });

        s.route("GET", "api/schools/{schoolId}/terms/{termId}/courses/{courseId}",
                call -> course(s, call.var("courseId")));
    }

    /** A course as the app maps it; the student count follows the roster. */
    static JsonObject course(StandInServer s, String courseId) {
        JsonObject stored = s.findOr404("courses", "courseId", courseId);
        JsonObject answer = StandInServer.publicCopy(stored);
        answer.addProperty("studentCount", stored.getAsJsonArray("_students").size());
        return answer;
    }
}
