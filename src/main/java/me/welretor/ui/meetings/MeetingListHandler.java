package me.welretor.ui.meetings;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.api.services.ResponseException;
import me.welretor.model.MeetingListResponse;

/**
 * Loads the signed-in user's meetings once and keeps the result. A callback added after the load
 * has ended gets its result or error at once.
 */
public class MeetingListHandler {
    private final List<MeetingListCallback> mCallbacks = new ArrayList<>();
    private List<MeetingListResponse> mMeetingListResponse;
    private VolleyError mError;

    public MeetingListHandler(Context context) {
        ServerApi.getMeetingList(context, new NetworkRequestCallBack<List<MeetingListResponse>>() {
            @Override
            protected void handleResponse(ApiResponse<List<MeetingListResponse>> response) {
                mMeetingListResponse = response.getData();
                for (MeetingListCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onResult(mMeetingListResponse);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mError = error;
                for (MeetingListCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onError(error);
                }
            }

            @Override
            protected void handleServerError(ResponseException serverError) {
                onErrorResponse(new VolleyError(serverError));
            }
        });
    }

    public List<MeetingListResponse> getMeetingListResponse() {
        return mMeetingListResponse;
    }

    public void addCallback(MeetingListCallback callback) {
        mCallbacks.add(callback);
        if (mError != null) {
            callback.onError(mError);
        } else if (mMeetingListResponse != null) {
            callback.onResult(mMeetingListResponse);
        }
    }

    public void removeCallback(MeetingListCallback callback) {
        mCallbacks.remove(callback);
    }

    public void clearCallback() {
        mCallbacks.clear();
    }

    public interface MeetingListCallback {
        void onResult(List<MeetingListResponse> data);

        void onError(VolleyError error);
    }
}
