package me.welretor.ui.meetings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.api.services.ResponseException;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Meeting;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.requestmeeting.RequestErrorFragment;

/**
 * Declines a meeting; on success posts event type 8 and returns to the list.
 */
public class MeetingDeclineFragment extends BaseFragment {
    private Meeting mRequest;

    public static MeetingDeclineFragment createInstance(Meeting meeting) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MeetingDetailsFragment.REQUEST, meeting);
        MeetingDeclineFragment meetingDeclineFragment = new MeetingDeclineFragment();
        meetingDeclineFragment.setArguments(bundle);
        return meetingDeclineFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setFlockActionBarTitle(R.string.decline);
        mRequest = (Meeting) getArguments().getSerializable(MeetingDetailsFragment.REQUEST);
        boolean isRequestee = StateManager.getUserId(getActivity()).equals(mRequest.getMeetingRequestee().getUserId());
        String name = (isRequestee ? mRequest.getMeetingRequestor() : mRequest.getMeetingRequestee()).getName();
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.decline_meeting_message, name));
        Button declineButton = (Button) view.findViewById(R.id.primary_button);
        declineButton.setText(R.string.decline);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                declineMeeting();
            }
        });
    }

    private void declineMeeting() {
        ServerApi.acceptOrDeclineMeeting(mRequest.getMeetingID(), false, new NetworkRequestCallBack<Boolean>() {
            @Override
            protected void handleResponse(ApiResponse<Boolean> response) {
                mRequest.setInviteStatusID(MeetingDetailsFragment.DECLINED);
                // 8: meeting declined
                EventBus.getDefault().post(new RequestMeetingEvent<>(mRequest, 8));
                ((MeetingActivity) getActivity()).onFragmentReturn();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showError();
            }

            @Override
            protected void handleServerError(ResponseException serverError) {
                showError();
            }
        });
    }

    private void showError() {
        nextFragment(RequestErrorFragment.createInstance(getString(R.string.trouble_syncing_title), getString(R.string.trouble_syncing_message), mRequest, 2), true);
    }
}
