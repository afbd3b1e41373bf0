// Stand-in server (see StandInServer.java): signing in, the signed-in user's profile and schools.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AuthRoutes implements StandInServer.Routes {

    private static final String CLIENT_ID = "skedula-app";

    @Override
    public void register(StandInServer s) {
        // The sign-in server's address and the state the app must send back.
        s.openRoute("GET", "api/auth/login", call -> StandInServer.obj(
                "authServer", s.authority(), "clientId", CLIENT_ID,
                "redirectUri", s.url() + "api/auth/exchange", "state", StandInServer.newId()));

        // Checks the username and password of the form body; answers a one-time code.
        s.openRoute("POST", "api/v1/auth/authorize", call -> {
            JsonObject user = s.find("users", "userId", call.formField("username"));
            if (user == null || !user.get("password").getAsString().equals(call.formField("password"))
                    || !CLIENT_ID.equals(call.param("client_id"))) {
                throw new StandInServer.Failure(401, "Invalid username or password");
            }
            String code = StandInServer.newId();
            s.codes.put(code, user.get("userId").getAsString());
            return StandInServer.obj("code", code, "state", call.required("state"));
        });

        // Exchanges the code for the session's token.
        s.openRoute("POST", "api/auth/exchange", call -> {
            String userId = s.codes.remove(call.required("code"));
            if (userId == null) throw new StandInServer.Failure(401, "Invalid code");
            String token = StandInServer.newId() + StandInServer.newId();
            s.tokens.put(token, userId);
            return StandInServer.obj("app", "skedula.api", "authToken", token);
        });

        s.route("GET", "api/auth/profile", call -> profile(s, call.user));
        s.route("GET", "api/auth/refresh", call -> profile(s, call.user));
        s.route("GET", "api/schools", call -> schools(s, call.user));

        // The user's permissions at a school.
        s.route("GET", "api/schools/{schoolId}/terms/{termId}/users/{email}/permissions", call -> {
            JsonObject user = s.findOr404("users", "email", call.var("email"));
            JsonArray answer = new JsonArray();
            JsonObject all = user.getAsJsonObject("permissions");
            if (all != null && all.has(call.var("schoolId"))) {
                for (JsonElement id : all.getAsJsonArray(call.var("schoolId"))) {
                    answer.add(StandInServer.obj("permissionId", id.getAsString()));
                }
            }
            return answer;
        });
    }

    private static JsonObject profile(StandInServer s, JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"userId", "firstName", "lastName", "email", "userType", "authId", "expiration"}) {
            profile.add(field, user.get(field));
        }
        profile.add("schools", schools(s, user));
        return profile;
    }

    private static JsonArray schools(StandInServer s, JsonObject user) {
        JsonArray schools = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("schools")) {
            schools.add(s.findOr404("schools", "schoolId", id.getAsString()));
        }
        return schools;
    }
}
