// Stand-in server (see StandInServer.java): the assignments of courses and classrooms and their
// grading categories.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

final class AssignmentRoutes implements StandInServer.Routes {

    /**
     * The {name} parts are path variables, read in the handlers through call.var.
     */
    private static final String BASE = "api/schools/{schoolId}/terms/{termId}/";
    /** The fields an assignment's sender may set; the others are the server's. */
    private static final String[] WRITABLE = {"title", "markingPeriod", "pointsPossible", "category", "weight",
            "isExtraCredit", "extraCreditWorth", "isGraded", "description"};

    @Override
    public void register(StandInServer s) {

        // A course of another school fails in course(), so only that one course id of the path's
        // school is passed on to page().
        s.route("GET", BASE + "courses/{courseId}/assignments",
                call -> page(s, call, List.of(course(s, call, call.var("courseId")).get("courseId").getAsString())));
        // Lists an assignment when it belongs to any of the classroom's courses.
        s.route("GET", BASE + "classrooms/{classroomId}/assignments", call -> page(s, call, classroomCourses(s, call)));

        s.route("GET", BASE + "assignments/{assignmentId}", call -> answer(s, assignment(s, call)));
        // write changes the stored object in place, so the answer already shows the new fields.
        s.route("PUT", BASE + "assignments/{assignmentId}", call -> {
            JsonObject stored = assignment(s, call);
            write(s, call, stored, call.json("assignmentDetails").getAsJsonObject());
            return answer(s, stored);
        });
        s.route("POST", BASE + "assignments", call -> {
            // The server's own fields are set here first; the object joins the array only after
            // write succeeds, so a rejected POST stores nothing.
            JsonObject created = StandInServer.obj("assignmentId", StandInServer.newId(), "isDeleted", 0,
                    "courseCategory", null, "courseDepartment", null, "color", "#1E88E5", "files", null);
            write(s, call, created, call.json("assignmentDetails").getAsJsonObject());
            s.array("assignments").add(created);
            return answer(s, created);
        });
        // The assignment's grades go with it, so no grade is left pointing at a missing
        // assignment.
        s.route("DELETE", BASE + "assignments/{assignmentId}", call -> {
            JsonObject stored = assignment(s, call);
            s.array("assignments").remove(stored);
            JsonArray grades = s.array("grades");
            // Walks backwards so a removal does not shift the grades still to be visited.
            for (int i = grades.size() - 1; i >= 0; i--) {
                // Gson's JsonElement.equals compares values, so the ids match without being the
                // same object.
                if (grades.get(i).getAsJsonObject().get("assignmentId").equals(stored.get("assignmentId"))) grades.remove(i);
            }
            return new JsonObject();
        });

        s.route("GET", BASE + "courses/{courseId}/gradingcategories",
                call -> categories(s, List.of(course(s, call, call.var("courseId")).get("courseId").getAsString())));
        s.route("GET", BASE + "classrooms/{classroomId}/gradingcategories", call -> categories(s, classroomCourses(s, call)));
    }

    /**
     * A course of another school fails with 404 just like a missing one.
     */
    private static JsonObject course(StandInServer s, StandInServer.Call call, String courseId) {
        JsonObject course = s.findOr404("courses", "courseId", courseId);
        if (!call.var("schoolId").equals(course.get("_schoolId").getAsString())) throw new StandInServer.Failure(404, "No course " + courseId);
        return course;
    }

    /**
     * The classroom's "courses" array holds plain course ids, not course objects.
     */
    private static List<String> classroomCourses(StandInServer s, StandInServer.Call call) {
        JsonObject classroom = s.findOr404("classrooms", "classroomId", call.var("classroomId"));
        List<String> ids = new ArrayList<>();
        for (JsonElement id : classroom.getAsJsonArray("courses")) ids.add(id.getAsString());
        return ids;
    }

    private static JsonObject assignment(StandInServer s, StandInServer.Call call) {
        return s.findOr404("assignments", "assignmentId", call.var("assignmentId"));
    }

    /** The assignments of any of the courses, one page of them ("page" from 1, "pageSize"). */
    private static JsonObject page(StandInServer s, StandInServer.Call call, List<String> courseIds) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("assignments")) {
            // The break adds an assignment once, even when several of its courses match.
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("courses")) {
                if (courseIds.contains(c.getAsJsonObject().get("courseId").getAsString())) {
                    found.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        // Without these parameters the first page of up to 100 is answered.
        int size = call.param("pageSize") == null ? 100 : Integer.parseInt(call.param("pageSize"));
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        if (size < 1 || page < 1) throw new StandInServer.Failure(400, "Bad page");
        JsonArray assignments = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) assignments.add(answer(s, found.get(i)));
        // pageCount is at least 1, so an empty result still reports one page.
        return StandInServer.obj("assignments", assignments, "pageData", StandInServer.obj(
                "pageCount", Math.max(1, (found.size() + size - 1) / size), "currentPage", page, "pageSize", size));
    }

    /** An assignment as the app reads it: each course with its title, link id (acid) and whether it is fully marked. */
    private static JsonObject answer(StandInServer s, JsonObject stored) {
        JsonObject copy = StandInServer.publicCopy(stored);
        for (JsonElement e : copy.getAsJsonArray("courses")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject course = s.findOr404("courses", "courseId", entry.get("courseId").getAsString());
            entry.add("title", course.get("title"));
            entry.addProperty("acid", GradingRoutes.acid(stored, entry.get("courseId").getAsString()));
            // Counts grades for this assignment and course pair; with as many grades as the course
            // has students (or a course with no students) the course counts as fully marked.
            int marked = 0;
            for (JsonElement g : s.array("grades")) {
                JsonObject grade = g.getAsJsonObject();
                if (grade.get("assignmentId").equals(stored.get("assignmentId")) && grade.get("courseId").equals(entry.get("courseId"))) marked++;
            }
            entry.addProperty("isFullyMarked", marked >= course.getAsJsonArray("_students").size());
        }
        return copy;
    }

    /** Takes the sent fields into the stored assignment; dates come in Gson's default text. */
    private static void write(StandInServer s, StandInServer.Call call, JsonObject stored, JsonObject sent) {
        if (!sent.has("title") || sent.get("title").isJsonNull() || sent.get("title").getAsString().trim().isEmpty()) {
            throw new StandInServer.Failure(400, "An assignment needs a title");
        }
        if (!sent.has("courses") || sent.getAsJsonArray("courses").size() == 0) {
            throw new StandInServer.Failure(400, "An assignment needs a course");
        }
        // Keyed by course id, so a course sent twice keeps its first place and its last category.
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        for (JsonElement e : sent.getAsJsonArray("courses")) {
            String courseId = e.getAsJsonObject().get("courseId").getAsString();
            course(s, call, courseId);
            JsonElement category = e.getAsJsonObject().get("category");
            courses.put(courseId, StandInServer.obj("courseId", courseId, "category", category == null ? null : category));
        }
        // A writable field left out of the request becomes JSON null, so a PUT clears it rather
        // than keeping the old value.
        for (String field : WRITABLE) stored.add(field, sent.has(field) ? sent.get(field) : null);
        for (String field : new String[]{"viewDate", "dueDate"}) {
            if (!sent.has(field) || sent.get(field).isJsonNull()) throw new StandInServer.Failure(400, "Missing " + field);
            // Both dates are required; they are read through Gson's default Date parsing and
            // stored again as UTC text by iso.
            stored.addProperty(field, iso(new Gson().fromJson(sent.get(field), Date.class)));
        }
        JsonArray list = new JsonArray();
        courses.values().forEach(list::add);
        stored.add("courses", list);
        // The edit time and editor's name come from the server, never from the request.
        stored.addProperty("lastEditDate", iso(new Date()));
        stored.addProperty("lastEditBy", call.user.get("firstName").getAsString() + " " + call.user.get("lastName").getAsString());
    }

    /**
     * A new SimpleDateFormat is made each call, as that class is not safe to share between
     * threads; the trailing Z is literal text, correct because the zone is set to UTC.
     */
    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The grading categories of the courses, each name once per marking period. */
    private static JsonObject categories(StandInServer s, List<String> courseIds) {
        JsonArray categories = new JsonArray();
        List<String> seen = new ArrayList<>();
        TreeSet<Integer> periods = new TreeSet<>();
        for (JsonElement e : s.array("gradingCategories")) {
            JsonObject category = e.getAsJsonObject();
            String key = category.get("category").getAsString() + "/" + category.get("markingPeriod").getAsInt();
            if (courseIds.contains(category.get("courseId").getAsString()) && !seen.contains(key)) {
                seen.add(key);
                // A deep copy, so changes to the answer do not reach the stored category.
                categories.add(category.deepCopy());
                // The TreeSet gives each period once, in ascending order.
                periods.add(category.get("markingPeriod").getAsInt());
            }
        }
        return StandInServer.obj("categories", categories, "markingPeriods", periods);
    }
}
