// Stand-in server (see StandInServer.java): school mail. Each message is stored with its thread
// (_threadId) and school (_schoolId), and with the users who have read it (_readBy) or moved it to
// their trash (_deletedBy), so that every user has an Inbox, a Sent box and a Trash of their own.
// Recipients are the school's staff (users), its students and their parents (core.json), and the
// groups of seed/mail.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MailRoutes implements StandInServer.Routes {

    static final int PAGE_SIZE = 10;
    private static final String BASE = "api/schools/{schoolId}/terms/{termId}/emailThreads";
    private static final String[] KINDS = {"parents", "students", "staff"};

    @Override
    public void register(StandInServer s) {
        for (String box : new String[]{"inbox", "outbox", "trash"}) {
            s.route("GET", BASE + "/" + box, call -> mailbox(s, call, box));
        }
        for (String kind : KINDS) {
            s.route("GET", BASE + "/recipients/" + kind, call -> search(recipients(s, call, kind), call.param("search")));
        }
        // The parents, or the teachers, of the students named by email.
        s.route("POST", BASE + "/recipients/parents", call -> ofStudents(s, call, false));
        s.route("POST", BASE + "/recipients/teachers", call -> ofStudents(s, call, true));
        s.route("GET", BASE + "/recipients/groupTypes", call -> groups(s, call));
        s.route("GET", BASE + "/recipients/groupTypes/{groupType}/groups/{groupId}", call -> groupMembers(s, call));

        s.route("GET", BASE + "/{threadId}", call -> {
            JsonArray answer = new JsonArray();
            for (JsonObject m : thread(s, call)) {
                if ("true".equals(call.param("includeDeleted")) || !has(m, "_deletedBy", email(call))) answer.add(view(m, call));
            }
            return answer;
        });
        s.route("PUT", BASE + "/{threadId}", call -> {
            for (JsonObject m : thread(s, call)) mark(m, call);
            return new JsonObject();
        });
        s.route("GET", BASE + "/{threadId}/emails/{emailId}", call -> view(message(s, call), call));
        s.route("PUT", BASE + "/{threadId}/emails/{emailId}", call -> {
            mark(message(s, call), call);
            return new JsonObject();
        });
        s.route("POST", BASE, call -> send(s, call, null));
        s.route("POST", BASE + "/{threadId}", call -> send(s, call, Integer.valueOf(call.var("threadId"))));
    }

    // ---- mailboxes and messages

    /** One page of the user's threads in a box, newest first, each summed up by its last message. */
    private static JsonObject mailbox(StandInServer s, StandInServer.Call call, String box) {
        String email = email(call);
        Map<Integer, List<JsonObject>> threads = new LinkedHashMap<>();
        for (JsonObject m : messages(s, call)) {
            boolean deleted = has(m, "_deletedBy", email);
            boolean shown = box.equals("trash") ? deleted && involves(m, email)
                    : !deleted && (box.equals("inbox") ? isTo(m, email) : isFrom(m, email));
            if (shown) threads.computeIfAbsent(m.get("_threadId").getAsInt(), k -> new ArrayList<>()).add(m);
        }
        List<JsonObject> summaries = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : threads.entrySet()) {
            List<JsonObject> list = e.getValue();
            list.sort(Comparator.comparing(m -> m.get("dateCreated").getAsString()));
            JsonObject last = list.get(list.size() - 1);
            List<String> to = new ArrayList<>();
            for (JsonElement r : last.getAsJsonArray("to")) to.add(r.getAsJsonObject().get("userName").getAsString());
            boolean read = list.stream().allMatch(m -> has(m, "_readBy", email));
            boolean mass = list.stream().anyMatch(m -> m.get("isMassMessage").getAsBoolean());
            summaries.add(StandInServer.obj("emailThreadId", e.getKey(), "subject", list.get(0).get("subject"),
                    "abstract", last.getAsJsonObject("body").get("plainText"), "abstractDate", last.get("dateCreated"),
                    "abstractFrom", last.getAsJsonObject("from").get("userName"), "abstractTo", String.join(", ", to),
                    "from", last.get("from"), "isRead", read, "isDeleted", box.equals("trash"), "isMassMessage", mass));
        }
        summaries.sort(Comparator.comparing((JsonObject t) -> t.get("abstractDate").getAsString()).reversed());
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int pageCount = Math.max(1, (summaries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<JsonObject> shown = summaries.subList(Math.min(summaries.size(), (page - 1) * PAGE_SIZE),
                Math.min(summaries.size(), page * PAGE_SIZE));
        return StandInServer.obj("emailThreads", shown, "pageData",
                StandInServer.obj("pageCount", pageCount, "currentPage", page, "pageSize", PAGE_SIZE));
    }

    /** A new thread, or a reply in one of the user's threads; mass messages go to whole groups of the school. */
    private static JsonObject send(StandInServer s, StandInServer.Call call, Integer threadId) {
        JsonObject data = call.json("messageData").getAsJsonObject();
        JsonArray to = data.has("to") ? data.getAsJsonArray("to") : new JsonArray();
        boolean mass = data.has("isMassMessage") && data.get("isMassMessage").getAsBoolean();
        if (mass) {
            String[] flags = {"sendToAllParents", "sendToAllStudents", "sendToAllStaff"};
            for (int i = 0; i < flags.length; i++) {
                if ("true".equals(call.param(flags[i]))) to.addAll(recipients(s, call, KINDS[i]));
            }
        }
        if (to.size() == 0) throw new StandInServer.Failure(400, "A message needs at least one recipient");
        int emailId = 0, lastThread = 0;
        for (JsonElement e : s.array("mailMessages")) {
            emailId = Math.max(emailId, e.getAsJsonObject().get("emailId").getAsInt());
            lastThread = Math.max(lastThread, e.getAsJsonObject().get("_threadId").getAsInt());
        }
        if (threadId != null) thread(s, call);
        else threadId = lastThread + 1;
        JsonObject user = call.user;
        JsonObject message = StandInServer.obj("emailId", emailId + 1, "_threadId", threadId,
                "_schoolId", call.var("schoolId"), "subject", data.has("subject") ? data.get("subject") : "",
                "body", data.has("body") ? data.get("body") : StandInServer.obj("plainText", "", "html", ""),
                "from", StandInServer.obj("userName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString(),
                        "email", email(call), "description", user.get("userType")),
                "to", to, "dateCreated", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                "isMassMessage", mass, "_readBy", List.of(email(call)), "_deletedBy", List.of());
        s.array("mailMessages").add(message);
        return StandInServer.obj("emailId", emailId + 1, "emailThreadId", threadId);
    }

    private static List<JsonObject> messages(StandInServer s, StandInServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("mailMessages")) {
            if (e.getAsJsonObject().get("_schoolId").getAsString().equals(call.var("schoolId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The messages of a thread that the user sent or received, oldest first; 404 if there are none. */
    private static List<JsonObject> thread(StandInServer s, StandInServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages(s, call)) {
            if (m.get("_threadId").getAsString().equals(call.var("threadId")) && involves(m, email(call))) list.add(m);
        }
        if (list.isEmpty()) throw new StandInServer.Failure(404, "No thread " + call.var("threadId"));
        list.sort(Comparator.comparing(m -> m.get("dateCreated").getAsString()));
        return list;
    }

    private static JsonObject message(StandInServer s, StandInServer.Call call) {
        for (JsonObject m : thread(s, call)) {
            if (m.get("emailId").getAsString().equals(call.var("emailId"))) return m;
        }
        throw new StandInServer.Failure(404, "No email " + call.var("emailId"));
    }

    /** A message as the user sees it: read and deleted are the user's own. */
    private static JsonObject view(JsonObject m, StandInServer.Call call) {
        JsonObject copy = StandInServer.publicCopy(m);
        copy.addProperty("isRead", has(m, "_readBy", email(call)));
        copy.addProperty("isDeleted", has(m, "_deletedBy", email(call)));
        return copy;
    }

    /** Sets the user's isRead and isDeleted flags that the call names. */
    private static void mark(JsonObject m, StandInServer.Call call) {
        String[][] flags = {{"isRead", "_readBy"}, {"isDeleted", "_deletedBy"}};
        for (String[] flag : flags) {
            if (call.param(flag[0]) == null) continue;
            JsonArray users = m.getAsJsonArray(flag[1]);
            users.remove(new JsonPrimitive(email(call)));
            if (Boolean.parseBoolean(call.param(flag[0]))) users.add(email(call));
        }
    }

    // ---- recipients

    /** The school's parents, students or staff, as {userName, email, description}. */
    private static JsonArray recipients(StandInServer s, StandInServer.Call call, String kind) {
        JsonArray list = new JsonArray();
        if (kind.equals("staff")) {
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.getAsJsonArray("schools").contains(new JsonPrimitive(call.var("schoolId")))) {
                    list.add(recipient(u.get("firstName").getAsString() + " " + u.get("lastName").getAsString(),
                            u.get("email").getAsString(), u.get("userType").getAsString()));
                }
            }
            return list;
        }
        for (JsonObject student : students(s, call)) {
            list.add(kind.equals("students") ? student(student) : parent(student));
        }
        return list;
    }

    /** The students on the rosters of the school's courses. */
    private static List<JsonObject> students(StandInServer s, StandInServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : s.array("courses")) {
            if (!c.getAsJsonObject().get("_schoolId").getAsString().equals(call.var("schoolId"))) continue;
            for (JsonElement id : c.getAsJsonObject().getAsJsonArray("_students")) {
                JsonObject student = s.find("students", "studentId", id.getAsString());
                if (student != null && !list.contains(student)) list.add(student);
            }
        }
        return list;
    }

    private static JsonObject student(JsonObject st) {
        String name = st.get("firstName").getAsString() + " " + st.get("lastName").getAsString();
        return recipient(name, name.replace(' ', '.').toLowerCase(Locale.ROOT) + "@students.school.example", "student");
    }

    private static JsonObject parent(JsonObject st) {
        String name = st.get("parentFirstName").getAsString() + " " + st.get("parentLastName").getAsString();
        return recipient(name, name.replace(' ', '.').toLowerCase(Locale.ROOT) + "@parents.school.example", "parent");
    }

    private static JsonObject recipient(String userName, String email, String description) {
        return StandInServer.obj("userName", userName, "email", email, "description", description);
    }

    private static JsonArray search(JsonArray list, String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userName").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || r.get("email").getAsString().toLowerCase(Locale.ROOT).contains(q)) found.add(r);
        }
        return found;
    }

    /** The parents, or the teachers (staff teaching a course on their roster), of the students named. */
    private static JsonArray ofStudents(StandInServer s, StandInServer.Call call, boolean teachers) {
        JsonArray emails = call.json("studentEmails").getAsJsonArray();
        JsonArray found = new JsonArray();
        for (JsonObject st : students(s, call)) {
            if (!emails.contains(student(st).get("email"))) continue;
            if (!teachers) {
                if (!found.contains(parent(st))) found.add(parent(st));
                continue;
            }
            for (JsonElement c : s.array("courses")) {
                JsonObject course = c.getAsJsonObject();
                if (!course.get("_schoolId").getAsString().equals(call.var("schoolId"))
                        || !course.getAsJsonArray("_students").contains(st.get("studentId"))) continue;
                for (JsonElement staff : recipients(s, call, "staff")) {
                    JsonObject user = s.find("users", "email", staff.getAsJsonObject().get("email").getAsString());
                    if (user.getAsJsonArray("courses").contains(course.get("courseId")) && !found.contains(staff)) found.add(staff);
                }
            }
        }
        return found;
    }

    // ---- groups

    private static JsonArray groups(StandInServer s, StandInServer.Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject group : groupsOf(s, call, null)) {
            JsonObject copy = StandInServer.publicCopy(group);
            JsonArray members = new JsonArray();
            for (JsonElement m : group.getAsJsonArray("groupMembers")) members.add(StandInServer.publicCopy(m.getAsJsonObject()));
            copy.add("groupMembers", members);
            answer.add(copy);
        }
        return answer;
    }

    /** The recipients in one group: every staff member, student or parent of the school it lists. */
    private static JsonArray groupMembers(StandInServer s, StandInServer.Call call) {
        for (JsonObject group : groupsOf(s, call, call.var("groupType"))) {
            for (JsonElement m : group.getAsJsonArray("groupMembers")) {
                JsonObject member = m.getAsJsonObject();
                if (!member.get("groupId").getAsString().equals(call.var("groupId"))) continue;
                JsonArray answer = new JsonArray();
                for (String kind : KINDS) {
                    for (JsonElement r : recipients(s, call, kind)) {
                        if (member.getAsJsonArray("_members").contains(r.getAsJsonObject().get("email"))) answer.add(r);
                    }
                }
                return answer;
            }
        }
        throw new StandInServer.Failure(404, "No group " + call.var("groupId"));
    }

    /** The school's groups, of one type or (type null) of all. */
    private static List<JsonObject> groupsOf(StandInServer s, StandInServer.Call call, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("mailGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("_schoolId").getAsString().equals(call.var("schoolId"))
                    && (type == null || group.get("groupType").getAsString().equals(type))) list.add(group);
        }
        return list;
    }

    // ---- who is who in a message

    private static String email(StandInServer.Call call) {
        return call.user.get("email").getAsString();
    }

    private static boolean has(JsonObject m, String field, String email) {
        return m.getAsJsonArray(field).contains(new JsonPrimitive(email));
    }

    private static boolean isFrom(JsonObject m, String email) {
        return m.getAsJsonObject("from").get("email").getAsString().equalsIgnoreCase(email);
    }

    private static boolean isTo(JsonObject m, String email) {
        for (JsonElement r : m.getAsJsonArray("to")) {
            if (r.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    private static boolean involves(JsonObject m, String email) {
        return isFrom(m, email) || isTo(m, email);
    }
}
