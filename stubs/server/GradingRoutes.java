// Stand-in server (see StandInServer.java): the grades of an assignment in a course or classroom,
// saving one grade or many and deleting one, a course's grade display, quick grades and valid
// grades, and the students' marking-period averages that the roster answer carries (the gradebook,
// with its filters). Grades are the shared "grades" of core.json: a saved letter mark keeps its
// points in "_points" (the valid grade's percentage of the points possible). Grade displays, quick
// and valid grades come from seed/grading.json. The roster itself, the one student's grade and the
// student's progress are answered by AttendanceRoutes and StudentRoutes.
package server;

import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class GradingRoutes implements StandInServer.Routes {

    private static final String BASE = "api/schools/{schoolId}/terms/{termId}/";

    @Override
    public void register(StandInServer s) {
        for (String kind : new String[]{"courses", "classrooms"}) {
            String group = BASE + kind + "/{id}/";
            s.route("GET", group + "assignments/{assignmentId}/grades", call -> grades(s, call, kind));
            s.route("POST", group + "assignments/{assignmentId}", call -> save(s, call, kind));
            s.route("GET", group + "quickgrades", call -> settings(s, "quickGrades", s.coursesOf(call, kind).get(0)));
            s.route("GET", group + "validgrades", call -> settings(s, "validGrades", s.coursesOf(call, kind).get(0)));
        }
        s.route("GET", BASE + "courses/{id}/gradeDisplay", call -> {
            JsonObject display = courseSetting(s, "gradeDisplays", s.coursesOf(call, "courses").get(0));
            return StandInServer.obj("performanceLevels", display.get("performanceLevels"));
        });
        s.route("DELETE", BASE + "courses/{id}/assignments/grades", call -> {
            String courseId = str(s.coursesOf(call, "courses").get(0), "courseId");
            JsonObject assignment = null;
            for (JsonElement e : s.array("assignments")) {
                if (StudentRoutes.category(e.getAsJsonObject(), courseId) != null
                        && String.valueOf(acid(e.getAsJsonObject(), courseId)).equals(call.required("acid"))) assignment = e.getAsJsonObject();
            }
            if (assignment == null) throw new StandInServer.Failure(404, "No assignment " + call.param("acid") + " in the course");
            List<String> students = Arrays.asList(call.required("studentIds").split(","));
            JsonArray grades = s.array("grades");
            for (int i = grades.size() - 1; i >= 0; i--) {
                JsonObject g = grades.get(i).getAsJsonObject();
                if (str(g, "assignmentId").equals(str(assignment, "assignmentId")) && courseId.equals(str(g, "courseId"))
                        && students.contains(str(g, "studentId"))) grades.remove(i);
            }
            return new JsonObject();
        });
    }
    /** The id of the link between an assignment and one of its courses ("acid"). */
    static int acid(JsonObject assignment, String courseId) {
        return Math.abs((str(assignment, "assignmentId") + "/" + courseId).hashCode());
    }

    /**
     * One entry per student of the courses that have the assignment, by last name: the student's
     * grade, or a grade without a mark, that the teacher may give.
     */
    private static JsonArray grades(StandInServer s, StandInServer.Call call, String kind) {
        JsonObject assignment = s.findOr404("assignments", "assignmentId", call.var("assignmentId"));
        Map<String, JsonObject> rows = new TreeMap<>();
        for (JsonObject course : s.coursesOf(call, kind)) {
            String courseId = str(course, "courseId");
            if (StudentRoutes.category(assignment, courseId) == null) continue;
            for (JsonElement id : course.getAsJsonArray("_students")) {
                JsonObject student = s.findOr404("students", "studentId", id.getAsString());
                JsonObject grade = StudentRoutes.grade(s, assignment, courseId, student);
                if (grade == null) {
                    grade = StandInServer.obj("studentId", str(student, "studentId"), "courseId", courseId, "firstName", str(student, "firstName"),
                            "lastName", str(student, "lastName"), "mark", null, "curve", 0, "comment", null,
                            "pointsPossible", assignment.get("pointsPossible"));
                }
                grade.addProperty("acid", acid(assignment, courseId));
                grade.addProperty("canGrade", true);
                grade.addProperty("assignmentId", str(assignment, "assignmentId"));
                rows.putIfAbsent(str(student, "lastName") + "/" + str(student, "firstName") + "/" + str(student, "studentId"),
                        StandInServer.obj("grade", grade, "courseId", courseId, "studentId", str(student, "studentId"),
                                "dob", str(student, "dob"), "gender", str(student, "gender")));
            }
        }
        JsonArray answer = new JsonArray();
        rows.values().forEach(answer::add);
        return answer;
    }

    /**
     * Saves grade records: one as the query parameter gradeRecords (decoded form-style: the marks
     * come URL-encoded), or many as the body {"gradeRecords": [...]} (each mark URL-encoded). Each
     * student's grade goes to the course of the call that has the student and the assignment;
     * students without one are left out.
     */
    private static JsonObject save(StandInServer s, StandInServer.Call call, String kind) throws Exception {
        JsonObject assignment = s.findOr404("assignments", "assignmentId", call.var("assignmentId"));
        String query = formParam(call, "gradeRecords");
        JsonArray records = query != null ? JsonParser.parseString(query).getAsJsonArray()
                : call.bodyJson().getAsJsonObject().getAsJsonArray("gradeRecords");
        int saved = 0;
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            String mark = query != null ? str(record, "mark") : URLDecoder.decode(str(record, "mark"), StandardCharsets.UTF_8.name());
            for (JsonObject course : s.coursesOf(call, kind)) {
                String courseId = str(course, "courseId");
                if (StudentRoutes.category(assignment, courseId) == null || !course.getAsJsonArray("_students").contains(record.get("studentId"))) continue;
                JsonObject grade = null;
                for (JsonElement g : s.array("grades")) {
                    JsonObject o = g.getAsJsonObject();
                    if (str(o, "assignmentId").equals(str(assignment, "assignmentId")) && courseId.equals(str(o, "courseId"))
                            && str(o, "studentId").equals(str(record, "studentId"))) grade = o;
                }
                if (grade == null) {
                    grade = StandInServer.obj("assignmentId", str(assignment, "assignmentId"), "courseId", courseId, "studentId", str(record, "studentId"));
                    s.array("grades").add(grade);
                }
                grade.addProperty("mark", mark);
                grade.add("comment", record.get("comment"));
                grade.addProperty("curve", record.has("curve") && !record.get("curve").isJsonNull() ? record.get("curve").getAsInt() : 0);
                grade.addProperty("_points", points(s, course, mark, assignment.get("pointsPossible").getAsDouble()));
                saved++;
                break;
            }
        }
        if (saved == 0) throw new StandInServer.Failure(400, "No student of the assignment's courses");
        return StandInServer.obj("saved", saved);
    }

    /** A query parameter decoded as a form value ("+" a space), or null. */
    private static String formParam(StandInServer.Call call, String name) throws Exception {
        if (call.rawQuery == null) return null;
        for (String pair : call.rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8.name());
        }
        return null;
    }

    /** The points of a mark: a number, or the valid grade's percentage of the points possible; else 0. */
    private static double points(StandInServer s, JsonObject course, String mark, double possible) {
        try {
            return Double.parseDouble(mark);
        } catch (NumberFormatException notANumber) {
            for (JsonElement e : courseSetting(s, "validGrades", course).getAsJsonArray("grades")) {
                String max = str(e.getAsJsonObject(), "maxValue");
                if (mark.equals(str(e.getAsJsonObject(), "markValue")) && max != null && max.matches("\\d+(\\.\\d+)?")) {
                    return Double.parseDouble(max) / 100 * possible;
                }
            }
            return 0;
        }
    }

    /** The entry of a seed array of grading.json that holds the course. */
    private static JsonObject courseSetting(StandInServer s, String array, JsonObject course) {
        for (JsonElement e : s.array(array)) {
            if (e.getAsJsonObject().getAsJsonArray("_courses").contains(course.get("courseId"))) return e.getAsJsonObject();
        }
        throw new StandInServer.Failure(404, "No " + array + " for course " + str(course, "courseId"));
    }

    /** Quick or valid grades as the app reads them: a list of one entry for the course. */
    private static JsonArray settings(StandInServer s, String array, JsonObject course) {
        JsonObject entry = StandInServer.publicCopy(courseSetting(s, array, course));
        entry.addProperty("courseId", str(course, "courseId"));
        JsonArray answer = new JsonArray();
        answer.add(entry);
        return answer;
    }

    /**
     * Adds to a roster entry (with its "courseId") the student's average for each marking period
     * of that course, over the courses of the call (a classroom's member courses) that have the
     * student: the mean of their grading categories' mean percentages, over the graded assignments
     * that the call's filters keep (query startDate and endDate, MM-dd-yyyy, of the due date;
     * categories and markingPeriods, comma-separated). A period without such grades has no
     * average; periods the filter leaves out are not listed.
     */
    static JsonObject withAverages(StandInServer s, StandInServer.Call call, String kind, JsonObject student) {
        JsonObject course = s.findOr404("courses", "courseId", str(student, "courseId"));
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : s.coursesOf(call, kind)) {
            if (c.getAsJsonArray("_students").contains(student.get("studentId"))) courses.add(c);
        }
        List<String> periods = list(call.param("markingPeriods"));
        List<String> categories = list(call.param("categories"));
        String from = isoDate(call.param("startDate"));
        String to = isoDate(call.param("endDate"));
        JsonArray averages = new JsonArray();
        for (int mp = 1; mp <= course.get("markingPeriodCount").getAsInt(); mp++) {
            if (!periods.isEmpty() && !periods.contains(String.valueOf(mp))) continue;
            Map<String, double[]> byCategory = new TreeMap<>();
            for (JsonObject c : courses) {
                String courseId = str(c, "courseId");
                for (JsonElement e : s.array("assignments")) {
                    JsonObject a = e.getAsJsonObject();
                    String category = StudentRoutes.category(a, courseId);
                    String due = str(a, "dueDate").substring(0, 10);
                    if (category == null || a.get("markingPeriod").getAsInt() != mp || (!categories.isEmpty() && !categories.contains(category))
                            || (from != null && due.compareTo(from) < 0) || (to != null && due.compareTo(to) > 0)) continue;
                    JsonObject grade = StudentRoutes.grade(s, a, courseId, student);
                    if (grade == null) continue;
                    double[] sumAndCount = byCategory.computeIfAbsent(courseId + "/" + category, k -> new double[2]);
                    sumAndCount[0] += grade.get("percentageEarned").getAsDouble();
                    sumAndCount[1]++;
                }
            }
            JsonObject average = StandInServer.obj("markingPeriod", String.valueOf(mp), "courseId", str(course, "courseId"),
                    "current", String.valueOf(mp).equals(str(course, "gradebookMarkingPeriod")));
            if (!byCategory.isEmpty()) {
                double value = byCategory.values().stream().mapToDouble(c -> c[0] / c[1]).average().getAsDouble();
                average.addProperty("average", value);
                average.addProperty("displayAverage", Math.round(value) + "%");
                average.addProperty("averageType", StudentRoutes.gradeType(value));
            }
            averages.add(average);
        }
        student.add("markingPeriodAverages", averages);
        return student;
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated == null || commaSeparated.isEmpty() ? List.of() : Arrays.asList(commaSeparated.split(","));
    }

    /** MM-dd-yyyy to yyyy-MM-dd; null when not given. */
    private static String isoDate(String date) {
        return date == null || date.isEmpty() ? null : StudentRoutes.isoDate(date);
    }
}
