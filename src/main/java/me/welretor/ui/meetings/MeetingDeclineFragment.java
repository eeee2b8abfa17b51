/*
 * Confirmation screen for declining one meeting, which it reads from its arguments. The message
 * names the requestor, and the primary button sends the decline. On success it marks the meeting
 * declined, posts it on EventBus with code 8 and returns to the list through MeetingActivity. A
 * network or server failure instead shows a trouble-syncing RequestErrorFragment on the back
 * stack, which carries the meeting.
 */
package me.welretor.ui.meetings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.api.services.ResponseException;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Meeting;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.requestmeeting.RequestErrorFragment;

public class MeetingDeclineFragment extends BaseFragment {
    private Meeting mRequest;

    public static MeetingDeclineFragment createInstance(Meeting meeting) {
        Bundle bundle = new Bundle();
        // The argument key is shared with MeetingDetailsFragment, so both screens read the meeting
        // the same way.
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
        // The arguments must hold a meeting with a requestor, because the requestor's name is used
        // on the next line.
        mRequest = (Meeting) getArguments().getSerializable(MeetingDetailsFragment.REQUEST);
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.decline_meeting_message, mRequest.getMeetingRequestor().getName()));
        ((TextView) view.findViewById(R.id.primary_button)).setText(R.string.decline);
        view.findViewById(R.id.primary_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineMeeting();
            }
        });
    }

    private void declineMeeting() {
        // The anonymous subclass fixes Boolean as the type argument, which NetworkRequestCallBack
        // reads in order to parse the reply.
        ServerApi.acceptOrDeclineMeeting(mRequest.getMeetingID(), false, new NetworkRequestCallBack<Boolean>() {
            @Override
            protected void handleResponse(ApiResponse<Boolean> response) {
                // The status is set on the same instance that the event carries, so subscribers
                // receive it already marked declined.
                mRequest.setInviteStatusID(MeetingDetailsFragment.DECLINED);
                // 8: meeting declined
                EventBus.getDefault().post(new RequestMeetingEvent<>(mRequest, 8));
                ((MeetingActivity) getActivity()).onFragmentReturn();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Calling super keeps the failure in the log before the error screen replaces this
                // one.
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
        // Type 2 is not 3, so the error screen's Back button pops the stack and returns here for
        // another try. Passing the meeting makes its discard button visible.
        nextFragment(RequestErrorFragment.createInstance(getString(R.string.trouble_syncing_title), getString(R.string.trouble_syncing_message), mRequest, 2), true);
    }
}
