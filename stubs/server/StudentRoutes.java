// Stand-in server (see StandInServer.java): a student's profile, schedule, contacts, anecdotals,
// daily and course attendance, courses with their progress, assignments with grades and files.
// Courses, rosters, assignments and grades come from core.json; course attendance from the marks
// that AttendanceRoutes stores ("attendance"); the rest from student.json.
package server;

import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudentRoutes implements StandInServer.Routes {

    private static final String P = "api/schools/{schoolId}/terms/{termId}/";
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @Override
    public void register(StandInServer s) {
        s.route("GET", P + "students/{id}", call -> StandInServer.publicCopy(student(s, call)));

        // The student's courses at the school, with when and where they meet.
        s.route("GET", P + "students/{id}/courses/schedules", call -> {
            JsonArray answer = new JsonArray();
            for (JsonObject course : courses(s, call.var("schoolId"), student(s, call))) {
                JsonObject meets = s.find("courseSchedules", "courseId", str(course, "courseId"));
                if (meets == null) continue;
                JsonObject item = StandInServer.publicCopy(meets);
                item.addProperty("title", str(course, "title"));
                item.addProperty("teacher", str(course, "teacherName"));
                answer.add(item);
            }
            return answer;
        });

        s.route("GET", P + "students/{id}/contacts", call -> owned(s, "studentContacts", str(student(s, call), "studentId")));

        s.route("GET", P + "anecdotals/types", call -> copies(s.array("anecdotalTypes")));

        s.route("GET", P + "students/{id}/anecdotals", call -> {
            String id = str(student(s, call), "studentId");
            JsonArray answer = new JsonArray();
            for (JsonElement e : s.array("anecdotals")) {
                JsonObject a = e.getAsJsonObject();
                if (a.getAsJsonArray("_students").contains(new JsonPrimitive(id))) answer.add(anecdotal(s, a));
            }
            return answer;
        });

        s.route("POST", P + "students/{id}/anecdotals", call -> {
            student(s, call);
            JsonObject a = new JsonObject();
            a.addProperty("id", "AN" + StandInServer.newId());
            a.addProperty("_schoolId", call.var("schoolId"));
            fillAnecdotal(s, call, a);
            s.array("anecdotals").add(a);
            return anecdotal(s, a);
        });

        s.route("PUT", P + "anecdotals/{anecdotalId}", call -> {
            JsonObject a = s.findOr404("anecdotals", "id", call.var("anecdotalId"));
            fillAnecdotal(s, call, a);
            return anecdotal(s, a);
        });

        s.route("DELETE", P + "anecdotals/{anecdotalId}", call -> {
            s.array("anecdotals").remove(s.findOr404("anecdotals", "id", call.var("anecdotalId")));
            return new JsonObject();
        });

        // The daily marks between two dates (MM-dd-yyyy), both included.
        s.route("GET", P + "students/{id}/attendance", call -> {
            String from = isoDate(call.required("startDate"));
            String to = isoDate(call.required("endDate"));
            JsonArray answer = new JsonArray();
            for (JsonElement e : owned(s, "studentDailyAttendance", str(student(s, call), "studentId"))) {
                String day = str(e.getAsJsonObject(), "date").substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) answer.add(e);
            }
            return answer;
        });

        s.route("GET", P + "students/{id}/courses/progress", call -> {
            JsonObject student = student(s, call);
            JsonArray answer = new JsonArray();
            for (JsonObject course : courses(s, call.var("schoolId"), student)) answer.add(progress(s, course, student, null));
            return answer;
        });

        s.route("GET", P + "students/{id}/courses/{courseId}/progress", call -> {
            JsonArray answer = new JsonArray();
            answer.add(progress(s, course(s, call), student(s, call), call.param("markingPeriod")));
            return answer;
        });

        s.route("GET", P + "students/{id}/courses/{courseId}", call -> {
            JsonObject course = course(s, call);
            JsonObject info = new JsonObject();
            JsonElement classroom = course.get("classroom");
            info.add("classroom", classroom != null && classroom.isJsonObject() ? classroom.getAsJsonObject().get("title") : JsonNull.INSTANCE);
            info.add("coreSubject", JsonNull.INSTANCE);
            for (String field : new String[]{"courseId", "creditsPossible", "department", "permissions", "teacherName", "title", "users", "notificationSettings"}) {
                info.add(field, course.get(field));
            }
            return info;
        });

        // Marks of the student in the course, summed by month.
        s.route("GET", P + "students/{id}/courses/{courseId}/attendance/totals", call -> {
            Map<String, JsonObject> months = new LinkedHashMap<>();
            JsonObject overall = totals();
            for (JsonObject mark : courseMarks(s, course(s, call), student(s, call))) {
                String date = str(mark, "date");
                String title = MONTHS[Integer.parseInt(date.substring(5, 7)) - 1] + " " + date.substring(0, 4);
                count(months.computeIfAbsent(title, t -> totals()), str(mark, "mark"));
                count(overall, str(mark, "mark"));
            }
            JsonArray groups = new JsonArray();
            months.forEach((title, totals) -> groups.add(StandInServer.obj("title", title, "totals", totals)));
            return StandInServer.obj("groupData", groups, "groupType", "month", "overall", overall);
        });

        s.route("GET", P + "students/{id}/courses/{courseId}/attendance", call -> {
            JsonObject course = course(s, call);
            JsonArray marks = new JsonArray();
            for (JsonObject mark : courseMarks(s, course, student(s, call))) marks.add(StandInServer.publicCopy(mark));
            JsonObject answer = StandInServer.obj("courseId", str(course, "courseId"), "attendance", marks);
            if ("courses".equals(call.param("include"))) {
                answer.add("courseInfo", StandInServer.obj("courseId", str(course, "courseId"), "credits", course.get("creditsPossible"),
                        "department", course.get("department"), "teacherName", course.get("teacherName"), "title", course.get("title")));
            }
            JsonArray list = new JsonArray();
            list.add(answer);
            return list;
        });

        s.route("GET", P + "students/{id}/courses/{courseId}/assignments", call -> {
            JsonObject course = course(s, call);
            JsonObject student = student(s, call);
            JsonArray answer = new JsonArray();
            for (JsonElement e : s.array("assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (category(a, str(course, "courseId")) != null) {
                    answer.add(studentAssignment(s, a, course, student, "true".equals(call.param("grade")), false));
                }
            }
            return answer;
        });

        s.route("GET", P + "students/{id}/courses/{courseId}/assignments/{assignmentId}", call -> {
            JsonObject course = course(s, call);
            JsonObject a = s.findOr404("assignments", "assignmentId", call.var("assignmentId"));
            if (category(a, str(course, "courseId")) == null) throw new StandInServer.Failure(404, "No such assignment in the course");
            return studentAssignment(s, a, course, student(s, call), "true".equals(call.param("grade")), "true".equals(call.param("files")));
        });

        // A material's download link, and the file it points to.
        s.route("GET", P + "files/{fileId}", call -> StandInServer.obj("url", s.url() + "files/" + file(s, call).get("fileId").getAsString()));
        s.openRoute("GET", "files/{fileId}", call -> {
            JsonObject file = file(s, call);
            return new StandInServer.Reply(200, str(file, "_content").getBytes(StandardCharsets.UTF_8), str(file, "mimeType"));
        });

        // The students on the signed-in user's rosters at the school, for the student search.
        s.route("GET", P + "auth/profile/students", call -> {
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (JsonElement id : call.user.getAsJsonArray("courses")) {
                JsonObject course = s.findOr404("courses", "courseId", id.getAsString());
                if (!call.var("schoolId").equals(str(course, "_schoolId"))) continue;
                for (JsonElement sid : course.getAsJsonArray("_students")) {
                    found.computeIfAbsent(sid.getAsString(), k -> StandInServer.publicCopy(s.findOr404("students", "studentId", k)));
                }
            }
            List<JsonObject> sorted = new ArrayList<>(found.values());
            sorted.sort(Comparator.comparing((JsonObject o) -> str(o, "lastName")).thenComparing(o -> str(o, "firstName")));
            JsonArray answer = new JsonArray();
            sorted.forEach(answer::add);
            return answer;
        });
    }

    // ---- data
    /** The student of the path, who must be on a roster at the school. */
    private static JsonObject student(StandInServer s, StandInServer.Call call) {
        JsonObject student = s.findOr404("students", "studentId", call.var("id"));
        if (courses(s, call.var("schoolId"), student).isEmpty()) throw new StandInServer.Failure(404, "No student " + call.var("id") + " at this school");
        return student;
    }

    /** The courses of the school whose roster holds the student. */
    private static List<JsonObject> courses(StandInServer s, String schoolId, JsonObject student) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (schoolId.equals(str(c, "_schoolId")) && c.getAsJsonArray("_students").contains(student.get("studentId"))) found.add(c);
        }
        return found;
    }

    /** The course of the path, which the student of the path must take. */
    private static JsonObject course(StandInServer s, StandInServer.Call call) {
        for (JsonObject c : courses(s, call.var("schoolId"), student(s, call))) {
            if (str(c, "courseId").equals(call.var("courseId"))) return c;
        }
        throw new StandInServer.Failure(404, "The student does not take course " + call.var("courseId"));
    }

    private static JsonArray owned(StandInServer s, String array, String studentId) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : s.array(array)) {
            if (studentId.equals(str(e.getAsJsonObject(), "_studentId"))) answer.add(StandInServer.publicCopy(e.getAsJsonObject()));
        }
        return answer;
    }

    private static JsonArray copies(JsonArray array) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : array) answer.add(StandInServer.publicCopy(e.getAsJsonObject()));
        return answer;
    }

    private static JsonObject anecdotal(StandInServer s, JsonObject stored) {
        JsonObject answer = StandInServer.publicCopy(stored);
        JsonArray students = new JsonArray();
        for (JsonElement id : stored.getAsJsonArray("_students")) {
            JsonObject st = s.findOr404("students", "studentId", id.getAsString());
            students.add(StandInServer.obj("studentId", str(st, "studentId"), "firstName", str(st, "firstName"), "lastName", str(st, "lastName")));
        }
        answer.add("students", students);
        return answer;
    }

    /** Sets type, dt, text and students (comma-separated ids) from the query. */
    private static void fillAnecdotal(StandInServer s, StandInServer.Call call, JsonObject a) {
        a.addProperty("type", call.required("type"));
        a.addProperty("dt", call.required("dt"));
        a.addProperty("text", call.param("text") == null ? "" : call.param("text"));
        JsonArray ids = new JsonArray();
        for (String id : call.required("students").split(",")) {
            ids.add(str(s.findOr404("students", "studentId", id.trim()), "studentId"));
        }
        a.add("_students", ids);
    }

    /** MM-dd-yyyy to yyyy-MM-dd. */
    static String isoDate(String date) {
        if (!date.matches("\\d\\d-\\d\\d-\\d{4}")) throw new StandInServer.Failure(400, "Dates are MM-dd-yyyy: " + date);
        return date.substring(6) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5);
    }

    private static List<JsonObject> courseMarks(StandInServer s, JsonObject course, JsonObject student) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement e : s.array("attendance")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "courseId").equals(str(course, "courseId")) && str(m, "studentId").equals(str(student, "studentId"))) marks.add(m);
        }
        marks.sort(Comparator.comparing(m -> str(m, "date")));
        return marks;
    }

    private static JsonObject totals() {
        return StandInServer.obj("A", 0, "E", 0, "L", 0, "P", 0, "total", 0);
    }

    private static void count(JsonObject totals, String mark) {
        if (totals.has(mark)) totals.addProperty(mark, totals.get(mark).getAsInt() + 1);
        totals.addProperty("total", totals.get("total").getAsInt() + 1);
    }

    /** The assignment's category in the course, or null when the course does not have it. */
    static String category(JsonObject assignment, String courseId) {
        for (JsonElement e : assignment.getAsJsonArray("courses")) {
            if (courseId.equals(str(e.getAsJsonObject(), "courseId"))) return str(e.getAsJsonObject(), "category");
        }
        return null;
    }

    static String gradeType(double percent) {
        return percent >= 90 ? "Honors" : percent >= 70 ? "Passing" : percent >= 65 ? "Borderline" : "Failing";
    }

    /** The student's grade of an assignment in a course, with its percentage, or null; a saved grade keeps its points in _points. */
    static JsonObject grade(StandInServer s, JsonObject assignment, String courseId, JsonObject student) {
        for (JsonElement e : s.array("grades")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "assignmentId").equals(str(assignment, "assignmentId")) && courseId.equals(str(g, "courseId"))
                    && str(g, "studentId").equals(str(student, "studentId"))) {
                double possible = assignment.get("pointsPossible").getAsDouble();
                double raw = g.has("_points") ? g.get("_points").getAsDouble() : Double.parseDouble(str(g, "mark"));
                int curve = g.has("curve") && !g.get("curve").isJsonNull() ? g.get("curve").getAsInt() : 0;
                int percent = (int) Math.round(100 * (raw + curve) / possible);
                return StandInServer.obj("comment", str(g, "comment"), "courseId", courseId, "curve", curve,
                        "firstName", str(student, "firstName"), "lastName", str(student, "lastName"), "studentId", str(student, "studentId"),
                        "mark", str(g, "mark"), "rawPointsEarned", raw, "pointsEarned", raw + curve, "pointsPossible", possible,
                        "percentageEarned", percent, "gradeType", gradeType(percent));
            }
        }
        return null;
    }

    private static JsonObject studentAssignment(StandInServer s, JsonObject a, JsonObject course, JsonObject student, boolean withGrade, boolean withFiles) {
        String courseId = str(course, "courseId");
        JsonObject answer = StandInServer.publicCopy(a);
        answer.remove("courses");
        answer.addProperty("category", category(a, courseId));
        answer.addProperty("courseDepartment", str(course, "department"));
        answer.addProperty("courseId", courseId);
        answer.addProperty("courseName", str(course, "title"));
        answer.add("grade", withGrade ? grade(s, a, courseId, student) : null);
        if (withFiles) {
            JsonObject files = StandInServer.obj("required", new JsonArray(), "supplemental", new JsonArray(), "studentUploads", new JsonArray());
            for (JsonElement e : s.array("assignmentFiles")) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "assignmentId").equals(str(a, "assignmentId"))) files.getAsJsonArray(str(f, "_group")).add(StandInServer.publicCopy(f));
            }
            answer.add("files", files);
        }
        return answer;
    }

    private static JsonObject file(StandInServer s, StandInServer.Call call) {
        return s.findOr404("assignmentFiles", "fileId", call.var("fileId"));
    }

    /**
     * The student's standing in a course for a marking period (the course's current one when
     * null): per grading category the mean of the graded percentages, each category worth an
     * equal share; the average is over the categories that have grades.
     */
    private static JsonObject progress(StandInServer s, JsonObject course, JsonObject student, String markingPeriod) {
        String courseId = str(course, "courseId");
        String current = str(course, "gradebookMarkingPeriod");
        int mp = Integer.parseInt(markingPeriod == null || markingPeriod.isEmpty() ? current : markingPeriod);
        List<String> categories = new ArrayList<>();
        for (JsonElement e : s.array("gradingCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (courseId.equals(str(c, "courseId")) && c.get("markingPeriod").getAsInt() == mp) categories.add(str(c, "category"));
        }
        JsonArray categoryAnswers = new JsonArray();
        double weighted = 0;
        double worthGraded = 0;
        for (String category : categories) {
            double sum = 0;
            int count = 0;
            for (JsonElement e : s.array("assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("markingPeriod").getAsInt() != mp || !category.equals(category(a, courseId))) continue;
                JsonObject grade = grade(s, a, courseId, student);
                if (grade != null) {
                    sum += grade.get("percentageEarned").getAsInt();
                    count++;
                }
            }
            double worth = 1.0 / categories.size();
            JsonObject c = StandInServer.obj("category", category, "worth", worth);
            if (count > 0) {
                double average = sum / count;
                c.add("average", StandInServer.GSON.toJsonTree(average));
                c.addProperty("displayAverage", Math.round(average) + "%");
                c.addProperty("averageType", gradeType(average));
                weighted += worth * average;
                worthGraded += worth;
            }
            categoryAnswers.add(c);
        }
        JsonObject average = StandInServer.obj("markingPeriod", mp, "current", String.valueOf(mp).equals(current));
        if (worthGraded > 0) {
            double value = weighted / worthGraded;
            average.addProperty("average", value);
            average.addProperty("displayAverage", Math.round(value) + "%");
            average.addProperty("averageType", gradeType(value));
        }
        JsonArray periods = new JsonArray();
        for (int i = 1; i <= course.get("markingPeriodCount").getAsInt(); i++) {
            periods.add(StandInServer.obj("current", String.valueOf(i).equals(current), "markingPeriod", i));
        }
        return StandInServer.obj("courseId", courseId, "title", str(course, "title"), "department", str(course, "department"),
                "teacherName", str(course, "teacherName"), "average", average, "reportCard", null,
                "markingPeriods", periods, "gradingCategories", categoryAnswers);
    }
}
