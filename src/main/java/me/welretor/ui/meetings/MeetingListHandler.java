/*
 * Fetches the meeting list once, at construction, and keeps the outcome so fragments can subscribe
 * at any time. addCallback replays a finished result or error straight away. A reply that arrives
 * later is delivered to every callback registered by then. Server-side failures are folded into
 * the same VolleyError path as network failures.
 */
package me.welretor.ui.meetings;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.api.services.ResponseException;
import me.welretor.model.MeetingListResponse;

public class MeetingListHandler extends NetworkRequestCallBack<List<MeetingListResponse>> {
    private final List<MeetingListCallback> mCallbacks = new ArrayList<>();
    private List<MeetingListResponse> mMeetingListResponse;
    private VolleyError mError;

    public MeetingListHandler() {
        ServerApi.getMeetingList(this);
    }

    @Override
    protected void handleResponse(ApiResponse<List<MeetingListResponse>> response) {
        mMeetingListResponse = response.getData();
        // A copy is iterated so a callback may add or remove callbacks while it is being notified.
        deliver(new ArrayList<>(mCallbacks));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // deliver checks the error before the data, so once this is set every later subscriber
        // gets onError.
        mError = error;
        deliver(new ArrayList<>(mCallbacks));
    }

    @Override
    protected void handleServerError(ResponseException serverError) {
        // Wrapping the server error gives callbacks a single error type; the base class also logs
        // it.
        onErrorResponse(new VolleyError(serverError));
    }

    public List<MeetingListResponse> getMeetingListResponse() {
        return mMeetingListResponse;
    }

    public void addCallback(MeetingListCallback callback) {
        mCallbacks.add(callback);
        // Before any reply, neither field is set and nothing is delivered here; the callback is
        // notified when the reply arrives.
        deliver(Collections.singletonList(callback));
    }

    public void removeCallback(MeetingListCallback callback) {
        // Callbacks stay registered until they are removed or cleared, and are notified on each
        // delivery.
        mCallbacks.remove(callback);
    }

    public void clearCallback() {
        mCallbacks.clear();
    }

    private void deliver(List<MeetingListCallback> callbacks) {
        for (MeetingListCallback callback : callbacks) {
            if (mError != null) {
                callback.onError(mError);
            } else if (mMeetingListResponse != null) {
                callback.onResult(mMeetingListResponse);
            }
        }
    }

    public interface MeetingListCallback {
        void onResult(List<MeetingListResponse> data);

        void onError(VolleyError error);
    }
}
