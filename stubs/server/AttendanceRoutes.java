// Stand-in server (see StandInServer.java): course and classroom rosters (with the students'
// marking-period averages, see GradingRoutes), seating charts, attendance marks by day, notices to
// parents, and student photos (image files in images/, served here too). Data:
// seed/attendance.json ("seatingCharts", "attendance"); notices go to "attendanceNotices". A
// classroom is the union of its member courses; each of its students carries the first member
// course that has them.
package server;

import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the same set of HTTP handlers for courses and for classrooms on the shared
 * StandInServer, and each handler resolves the call's courses through s.coursesOf and then reads
 * or rewrites JSON arrays held by the server. roster builds the per-call map of students that the
 * seating, attendance and photo handlers check against. setMark is the one writer of attendance
 * records, used by both the per-course POST and bulk. register must run before any handler or
 * helper, since it sets s, which they all read. Dates arrive in the app's month/day/year form
 * through day and are stored as ISO text.
 */
final class AttendanceRoutes implements StandInServer.Routes {

    private static final String TERM = "api/schools/{schoolId}/terms/{termId}/";
    /**
     * Month and day may be one or two digits; parsed values are written back with
     * LocalDate.toString, so stored dates are ISO.
     */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
    /**
     * The only marks setMark accepts; a day is cleared with a blank or missing mark instead.
     */
    private static final Set<String> MARKS = Set.of("P", "A", "L", "E");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        // Every helper below reads s, so it is set before any route is added.
        s = server;
        // Each route is added twice, and kind goes on to coursesOf and chart, which pick course or
        // classroom lookups by it.
        for (String kind : new String[]{"courses", "classrooms"}) {
            String group = TERM + kind + "/{id}/";
            s.route("GET", group + "students", call -> {
                JsonArray answer = new JsonArray();
                // Roster order is kept, and each student is sent as GradingRoutes.withAverages
                // returns it.
                roster(call, kind).values().forEach(student -> answer.add(GradingRoutes.withAverages(s, call, kind, student)));
                return answer;
            });
            s.route("GET", group + "seatingchart", call -> seatingChart(call, kind));
            s.route("PUT", group + "seatingchart", call -> saveSeatingChart(call, kind));
            s.route("GET", group + "attendance", call -> attendance(call, kind));
            s.route("POST", group + "bulk", call -> bulk(call, kind));
            s.route("POST", group + "attendance/messenger/send", call -> notifyParents(call, kind));
            s.route("GET", group + "students/images", call -> images(roster(call, kind).keySet()));
        }
        // Unlike the group routes, this uses only the first course coursesOf gives, and it skips
        // records for students not enrolled in that course without error; saved counts only the
        // written ones, so three records with one stranger give saved 2.
        s.route("POST", TERM + "courses/{id}/attendance", call -> {
            JsonObject course = s.coursesOf(call, "courses").get(0);
            Set<String> students = studentIds(course);
            int saved = 0;
            for (JsonElement e : call.json("attendanceRecords").getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                String studentId = str(record, "studentId");
                if (!students.contains(studentId)) continue;
                setMark(id(course), studentId, day(str(record, "date")), str(record, "mark"), str(record, "comment"));
                saved++;
            }
            return StandInServer.obj("saved", saved);
        });
        s.route("GET", TERM + "students/images", call -> {
            // The comma list goes into a LinkedHashSet, which drops repeats and keeps request
            // order: "5,7,5" asks for 5 and 7.
            Set<String> ids = new java.util.LinkedHashSet<>(List.of(call.required("students").split(",")));
            return images(ids);
        });
        s.openRoute("GET", "images/{file}", call -> {
            File file = new File(new File(s.seed.getParentFile(), "images"), call.var("file"));
            if (!file.isFile()) throw new StandInServer.Failure(404, "No image " + call.var("file"));
            // The content type is image/png whatever the file holds.
            return new StandInServer.Reply(200, Files.readAllBytes(file.toPath()), "image/png");
        });
    }

    // ---- courses, classrooms and their students
    /** The students of the call's course or classroom by id, each with its course and photo link. */
    private Map<String, JsonObject> roster(StandInServer.Call call, String kind) {
        // Insertion order is course order, then enrollment order, so a student in two member
        // courses keeps the first course's id.
        Map<String, JsonObject> roster = new LinkedHashMap<>();
        for (JsonObject course : s.coursesOf(call, kind)) {
            for (String studentId : studentIds(course)) {
                if (roster.containsKey(studentId)) continue;
                JsonObject student = StandInServer.publicCopy(s.findOr404("students", "studentId", studentId));
                student.addProperty("courseId", id(course));
                student.addProperty("studentImageURL", photoUrl(studentId));
                roster.put(studentId, student);
            }
        }
        return roster;
    }

    private static Set<String> studentIds(JsonObject course) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        // The course's _students array holds student ids; a repeated id is kept once.
        for (JsonElement e : course.getAsJsonArray("_students")) ids.add(e.getAsString());
        return ids;
    }

    private static String id(JsonObject course) {
        return course.get("courseId").getAsString();
    }

    // ---- seating charts

    private JsonObject chart(StandInServer.Call call, String kind) {
        // Charts are stored under courseId or classroomId by kind, both taking the path id.
        String key = kind.equals("courses") ? "courseId" : "classroomId";
        JsonObject chart = s.find("seatingCharts", key, call.var("id"));
        // A missing chart is created empty and added to the stored array, so a plain GET also
        // leaves a chart behind.
        if (chart == null) {
            chart = StandInServer.obj(key, call.var("id"), "seats", new JsonArray());
            s.array("seatingCharts").add(chart);
        }
        return chart;
    }

    /**
     * Every cell of the grid row by row ("students", empty cells with emptySeat true) and the
     * students without a seat; no cells when nobody is seated.
     */
    private JsonObject seatingChart(StandInServer.Call call, String kind) {
        Map<String, JsonObject> roster = roster(call, kind);
        Map<String, JsonObject> cells = new LinkedHashMap<>();
        int rows = 0;
        int columns = 0;
        for (JsonElement e : chart(call, kind).getAsJsonArray("seats")) {
            JsonObject seat = e.getAsJsonObject();
            // Removing from the roster both finds the student and marks them seated, so whatever
            // remains afterwards is the unassigned list; seats of students no longer on the roster
            // are dropped.
            JsonObject student = roster.remove(str(seat, "studentId"));
            if (student == null) continue;
            int x = seat.get("x").getAsInt();
            int y = seat.get("y").getAsInt();
            cells.put(x + "," + y, seatEntry(student, x, y, false));
            // The grid's size is the largest x and y seen, with 1-based places; seats at 1,1 and
            // 3,2 give 3 columns and 2 rows, six cells of which four are empty.
            columns = Math.max(columns, x);
            rows = Math.max(rows, y);
        }
        JsonArray grid = new JsonArray();
        for (int y = 1; y <= rows; y++) {
            for (int x = 1; x <= columns; x++) {
                JsonObject cell = cells.get(x + "," + y);
                // Cells run row by row: y outer, x inner.
                grid.add(cell != null ? cell : seatEntry(null, x, y, true));
            }
        }
        JsonArray unassigned = new JsonArray();
        // Unassigned students are sent with x and y 0.
        for (JsonObject student : roster.values()) unassigned.add(seatEntry(student, 0, 0, false));
        return StandInServer.obj("rows", rows, "columns", columns, "students", grid, "studentsUnassigned", unassigned);
    }

    private static JsonObject seatEntry(JsonObject student, int x, int y, boolean empty) {
        JsonObject entry = StandInServer.obj("x", x, "y", y, "emptySeat", empty);
        if (student != null) {
            for (String field : new String[]{"studentId", "courseId", "firstName", "lastName", "gender"}) {
                entry.add(field, student.get(field));
            }
        }
        return entry;
    }

    /**
     * The seats of query "students" ({studentId, x, y}, 1-based): the first student at a place
     * keeps it; later ones there, and those marked emptySeat, have no seat.
     */
    private JsonObject saveSeatingChart(StandInServer.Call call, String kind) {
        // The roster serves only to check that each posted student belongs here.
        Map<String, JsonObject> roster = roster(call, kind);
        JsonArray seats = new JsonArray();
        Set<String> taken = new HashSet<>();
        Set<String> seated = new HashSet<>();
        for (JsonElement e : call.json("students").getAsJsonArray()) {
            JsonObject post = e.getAsJsonObject();
            String studentId = str(post, "studentId");
            if (!roster.containsKey(studentId)) throw new StandInServer.Failure(400, "Unknown student " + studentId);
            // The roster check comes first, so an unknown student fails even when marked
            // emptySeat.
            if (post.has("emptySeat") && post.get("emptySeat").getAsBoolean()) continue;
            int x = post.get("x").getAsInt();
            int y = post.get("y").getAsInt();
            // A failure leaves the stored chart untouched, since seats is only written after the
            // loop.
            if (x < 1 || y < 1) throw new StandInServer.Failure(400, "No seat at " + x + "," + y);
            // A second seat for the same student, or a second student at a taken place, is dropped
            // silently: A at 2,1 then B at 2,1 seats only A.
            if (seated.contains(studentId) || !taken.add(x + "," + y)) continue;
            seated.add(studentId);
            seats.add(StandInServer.obj("studentId", studentId, "x", x, "y", y));
        }
        // The whole seats array is replaced, so students missing from the post lose their seats.
        chart(call, kind).add("seats", seats);
        return StandInServer.obj("seated", seats.size());
    }

    // ---- attendance

    /** Records of the roster's students in startDate..endDate, by student. */
    private JsonArray attendance(StandInServer.Call call, String kind) {
        // Both bounds are inclusive.
        LocalDate start = day(call.required("startDate"));
        LocalDate end = day(call.required("endDate"));
        Set<String> courseIds = new HashSet<>();
        for (JsonObject course : s.coursesOf(call, kind)) courseIds.add(id(course));
        Map<String, JsonArray> byStudent = new LinkedHashMap<>();
        Map<String, JsonObject> roster = roster(call, kind);
        for (JsonElement e : s.array("attendance")) {
            JsonObject record = e.getAsJsonObject();
            // Stored dates are ISO text, as setMark writes them, so the default parser reads them.
            LocalDate date = LocalDate.parse(str(record, "date"));
            if (!courseIds.contains(str(record, "courseId")) || !roster.containsKey(str(record, "studentId"))
                    || date.isBefore(start) || date.isAfter(end)) continue;
            // Copies keep the reply from sharing objects with the stored array.
            byStudent.computeIfAbsent(str(record, "studentId"), k -> new JsonArray()).add(record.deepCopy());
        }
        JsonArray answer = new JsonArray();
        // Students with no record in the range are left out of the answer.
        byStudent.forEach((studentId, records) -> answer.add(StandInServer.obj("studentId", studentId, "attendances", records)));
        return answer;
    }

    /** Sets one mark; a blank or missing mark clears it. */
    private void setMark(String courseId, String studentId, LocalDate date, String mark, String comment) {
        // A mark of only whitespace also clears.
        boolean clear = mark == null || mark.trim().isEmpty();
        if (!clear && !MARKS.contains(mark)) throw new StandInServer.Failure(400, "Unknown mark " + mark);
        // Any record for the same course, student and day is removed first, so this method keeps
        // at most one per such triple.
        for (Iterator<JsonElement> it = s.array("attendance").iterator(); it.hasNext(); ) {
            JsonObject record = it.next().getAsJsonObject();
            if (courseId.equals(str(record, "courseId")) && studentId.equals(str(record, "studentId"))
                    && date.toString().equals(str(record, "date"))) it.remove();
        }
        if (!clear) {
            s.array("attendance").add(StandInServer.obj("courseId", courseId, "studentId", studentId,
                    "date", date.toString(), "mark", mark, "comment", comment));
        }
    }

    private JsonObject bulk(StandInServer.Call call, String kind) {
        LocalDate date = day(call.required("date"));
        String mark = call.param("mark");
        int saved = 0;
        // This loops over every enrolled student of every member course, not the roster: a student
        // in two member courses of a classroom is marked in each and counted twice in saved. A
        // blank mark clears the day for all of them through setMark.
        for (JsonObject course : s.coursesOf(call, kind)) {
            for (String studentId : studentIds(course)) {
                setMark(id(course), studentId, date, mark, "-");
                saved++;
            }
        }
        return StandInServer.obj("saved", saved);
    }

    /** Notes a notice to the parents of the students marked with one of absTypes that day. */
    private JsonObject notifyParents(StandInServer.Call call, String kind) {
        LocalDate date = day(call.required("date"));
        Set<String> types = new HashSet<>();
        for (JsonElement e : call.json("absTypes").getAsJsonArray()) {
            // Only A and L are accepted; the first other entry fails the call before any notice is
            // stored.
            if (!Set.of("A", "L").contains(e.getAsString())) throw new StandInServer.Failure(400, "Unknown type " + e);
            types.add(e.getAsString());
        }
        // An empty absTypes array is refused.
        if (types.isEmpty()) throw new StandInServer.Failure(400, "No absence types");
        Set<String> courseIds = new HashSet<>();
        for (JsonObject course : s.coursesOf(call, kind)) courseIds.add(id(course));
        JsonArray students = new JsonArray();
        for (JsonElement e : s.array("attendance")) {
            JsonObject record = e.getAsJsonObject();
            if (courseIds.contains(str(record, "courseId")) && date.toString().equals(str(record, "date"))
                    && types.contains(str(record, "mark")) && !students.contains(record.get("studentId"))) {
                students.add(record.get("studentId"));
            }
        }
        JsonObject notice = StandInServer.obj(kind.equals("courses") ? "courseId" : "classroomId", call.var("id"),
                "date", date.toString(), "absTypes", new ArrayList<>(types), "students", students);
        // A notice is stored on every call, even with no students, and the same object is the
        // reply.
        s.array("attendanceNotices").add(notice);
        return notice;
    }

    private static LocalDate day(String appDate) {
        try {
            // Parsing null throws NullPointerException, which is caught too, so a missing date
            // also gives 400.
            return LocalDate.parse(appDate, APP_DATE);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new StandInServer.Failure(400, "Bad date " + appDate);
        }
    }

    // ---- photos

    private String photoUrl(String studentId) {
        // The link exists only when images/ holds a PNG named by the student id; otherwise null,
        // which images reports as found false.
        return new File(new File(s.seed.getParentFile(), "images"), studentId + ".png").isFile()
                ? s.url() + "images/" + studentId + ".png" : null;
    }

    private JsonArray images(Set<String> studentIds) {
        JsonArray answer = new JsonArray();
        for (String studentId : studentIds) {
            String url = photoUrl(studentId);
            // requested and studentId carry the same id.
            answer.add(StandInServer.obj("found", url != null, "requested", studentId,
                    "studentId", studentId, "url", url));
        }
        return answer;
    }
}
