package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's backend, which can't be had: keeps a JSON data file's meetings in memory,
 * lists a user's meetings and sets a member's inviteStatusID on accept or decline.
 */
public class MeetingServer {
    private final JsonArray mMeetings;
    private final HttpServer mServer;

    public MeetingServer(String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            mMeetings = JsonParser.parseReader(reader).getAsJsonArray();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/meetings", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized JsonObject getMember(String meetingID) {
        for (JsonElement meeting : mMeetings) {
            for (JsonElement member : meeting.getAsJsonObject().getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("meetingID").getAsString().equals(meetingID)) {
                    return member.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject answer = new JsonObject();
        if (path.length == 2) {
            String user = "\"userId\":\"" + exchange.getRequestURI().getQuery().substring(7) + "\"";
            JsonArray list = new JsonArray();
            for (JsonElement meeting : mMeetings) {
                if (meeting.toString().contains(user)) {
                    list.add(meeting);
                }
            }
            answer.add("data", list);
        } else if (getMember(path[2]) == null) {
            answer.addProperty("message", "Unknown meeting " + path[2]);
        } else {
            getMember(path[2]).addProperty("inviteStatusID", path[3].equals("accept") ? 1 : 2);
            answer.addProperty("data", true);
        }
        answer.addProperty("success", answer.has("data"));
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
