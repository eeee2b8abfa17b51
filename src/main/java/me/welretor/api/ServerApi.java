/*
 * Sends meeting requests through a single Volley queue that is created on first use. Each request
 * URL is the server base read from preferences, falling back to a local default, followed by a
 * relative path. The raw string reply goes to the given NetworkRequestCallBack, which is
 * registered both as the success listener and as the error listener.
 */
package me.welretor.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.model.MeetingListResponse;

public class ServerApi {
    public static final String SERVER_URL = "serverUrl";
    /**
     * Gson instance shared by every reply parser; dates are read in seconds-precision ISO form,
     * where X accepts a zone such as Z or +01.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssX").create();
    private static RequestQueue sRequestQueue;

    public static void getMeetingList(NetworkRequestCallBack<List<MeetingListResponse>> callBack) {
        // An empty stored user ID still sends the request, with userId left blank in the query.
        send(Request.Method.GET, "meetings?userId=" + StateManager.getUserId(WelreTorApplication.getInstance()), callBack);
    }

    public static void acceptOrDeclineMeeting(String meetingID, boolean accept, NetworkRequestCallBack<Boolean> callBack) {
        // The flag selects the sub-path; for example, declining meeting m1 posts to
        // meetings/m1/decline, with no request body.
        send(Request.Method.POST, "meetings/" + meetingID + (accept ? "/accept" : "/decline"), callBack);
    }

    private static void send(int method, String path, NetworkRequestCallBack<?> callBack) {
        // The queue is built on the application context and reused for every later request.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(WelreTorApplication.getInstance());
        }
        // The base is read on every call, so a changed setting applies to the next request; it
        // must end in '/' because the path is appended directly.
        String serverUrl = WelreTorApplication.getInstance().getSharedPreferences(StateManager.PREFERENCES, Context.MODE_PRIVATE).getString(SERVER_URL, "http://localhost:8080/");
        sRequestQueue.add(new StringRequest(method, serverUrl + path, callBack, callBack));
    }
}
