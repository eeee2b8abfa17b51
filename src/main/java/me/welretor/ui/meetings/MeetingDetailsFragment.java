/*
 * Shows one meeting passed in the arguments, lets the invited user confirm or decline it, and
 * reports the outcome. onViewCreated reads the serialized Meeting, binds the views and picks which
 * participant is the other person by comparing the stored user id with the requestee. It then
 * formats the time range, and setupMeetingActionButtons adjusts the buttons for the invite status.
 * Confirming goes through acceptMeeting, which calls ServerApi; on success it updates mRequest,
 * plays setupRequestProcessingAnimation and posts a RequestMeetingEvent of type 5 that
 * MeetingListFragment uses to update its list. Declining and failed requests hand off to other
 * fragments through nextFragment.
 */
package me.welretor.ui.meetings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.analytics.MetricBuilder;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.network.NetworkRequestCallBack;
import me.welretor.api.services.ResponseException;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Admin;
import me.welretor.model.Meeting;
import me.welretor.model.User;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.requestmeeting.RequestErrorFragment;
import me.welretor.ui.util.UIUtils;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DDLog;
import me.welretor.util.DateUtils;
import me.welretor.views.CircularPersonView;

import org.apache.commons.lang3.StringUtils;

public class MeetingDetailsFragment extends BaseFragment{
    /**
     * Invite status codes matched against Meeting.getInviteStatusID(); MeetingListFragment reuses
     * ACCEPTED and DECLINED for its adapter updates and its filter.
     */
    public static final int PENDING = 0;
    public static final int ACCEPTED = 1;
    public static final int DECLINED = 2;
    /**
     * Argument key for the serialized Meeting; onViewCreated closes the activity if it is missing.
     */
    public static final String REQUEST = "REQUEST";
    /**
     * Argument key for the list-origin flag; when it is absent Bundle.getBoolean yields false, so
     * setupMeetingActionButtons leaves the layout's buttons as inflated.
     */
    public static final String IS_CALLED_FROM_MEETING_LIST = "isCalledFromMeetingList";

    @InjectView(R.id.name) TextView mName;
    @InjectView(R.id.title) TextView mTitle;
    @InjectView(R.id.message) TextView mMessage;
    @InjectView(R.id.meeting_time) TextView mMeetingTime;
    @InjectView(R.id.confirm_meeting_time) TextView mConfirmMeetingTime;
    @InjectView(R.id.location) TextView mLocation;
    @InjectView(R.id.company) TextView mCompany;
    @InjectView(R.id.meeting_button_title) TextView mMeetingButtonTitle;
    @InjectView(R.id.meeting_button) View mMeetingButton;
    @InjectView(R.id.meeting_cancel) TextView mCancelMeeting;
    @InjectView(R.id.meeting_decline) TextView mDeclineMeeting;
    @InjectView(R.id.current_user) CircularPersonView mCurrentUser;
    @InjectView(R.id.meeting_person) CircularPersonView mMeetingPerson;
    /**
     * Looked up with findViewById in onViewCreated rather than injected; made visible only during
     * the confirmation animation.
     */
    private ImageView mDoneImage;

    /**
     * Meeting being shown; after a successful confirm its status is set to ACCEPTED in place, and
     * this same object is posted on the event bus.
     */
    private Meeting mRequest;
    private String mCurrentUserId;
    private ProgressBar mProgressBar;

    private boolean isCalledFromMeetingList;

    /**
     * Creates the fragment without the list flag, so it reads as false.
     */
    public static MeetingDetailsFragment createInstance(Meeting meeting){
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST, meeting);
        MeetingDetailsFragment requestMeetingDetailsFragment = new MeetingDetailsFragment();
        requestMeetingDetailsFragment.setArguments(bundle);
        return requestMeetingDetailsFragment;
    }

    /**
     * MeetingListFragment uses this with true when a pending invite is tapped, which turns on the
     * status-dependent button setup.
     */
    public static MeetingDetailsFragment createInstance(Meeting meeting,boolean isCalledFromMeetingList){
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST, meeting);
        bundle.putBoolean(IS_CALLED_FROM_MEETING_LIST, isCalledFromMeetingList);
        MeetingDetailsFragment requestMeetingDetailsFragment = new MeetingDetailsFragment();
        requestMeetingDetailsFragment.setArguments(bundle);
        return requestMeetingDetailsFragment;
    }

    /**
     * Maps an invite status to display text. For PENDING the wording depends on whether userId is
     * the signed-in user: a blank userId or a different id gets the other-pending text. A status
     * outside the three constants, e.g. 3, also falls back to the other-pending text.
     */
    public static String getMeetingStatus(Context context, String userId, int inviteStatusID) {
        String currentUserId = StateManager.getUserId(context);
        String status;
        switch (inviteStatusID) {
            case PENDING:
                if (StringUtils.isNotBlank(userId) && currentUserId.equals(userId)) {
                    status = context.getString(R.string.your_pending_meeting_status);
                } else {
                    status = context.getString(R.string.other_pending_meeting_status);
                }
                break;

            case ACCEPTED:
                status = context.getString(R.string.confirmed_meeting_status);
                break;

            case DECLINED:
                status = context.getString(R.string.declined_meeting_status);
                break;

            default:
                status = context.getString(R.string.other_pending_meeting_status);
                break;
        }
        return status;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the home/up item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                trackMetricOnBackAction();
                // Home pops this fragment off the back stack instead of finishing the activity,
                // returning to the previous back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                returnVal= super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setFlockActionBarTitle(R.string.meeting_details_title);
        Bundle arguments = getArguments();
        if(arguments != null) {
            mRequest = (Meeting) arguments.getSerializable(REQUEST);
            isCalledFromMeetingList = arguments.getBoolean(IS_CALLED_FROM_MEETING_LIST);
        }

        // With no meeting there is nothing to show, so the host activity is closed before any view
        // is bound.
        if (mRequest == null){
            Toast.makeText(getContext(), getString(R.string.meeting_missing_error), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // Binding happens only after the null check, so the early return leaves the injected views
        // unset.
        ButterKnife.inject(this, view);
        mCurrentUserId = StateManager.getUserId(getActivity());

        mCancelMeeting.setTextColor(UIUtils.getPrimaryColor(view.getContext()));
        mDeclineMeeting.setTextColor(UIUtils.getPrimaryColor(view.getContext()));
        // The button's background must be a GradientDrawable for this cast to work; it is filled
        // with the primary colour and given a 2-pixel stroke of the same colour.
        final GradientDrawable meetingButton = (GradientDrawable)mMeetingButton.getBackground();
        meetingButton.setColor(UIUtils.getPrimaryColor(view.getContext()));
        meetingButton.setStroke(2, UIUtils.getPrimaryColor(view.getContext()));
        mMeetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMetricOnAccept();
                acceptMeeting();
            }
        });
        mDeclineMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMetricOnDecline();
                // Declining is completed in MeetingDeclineFragment, which receives the same
                // meeting object.
                nextFragment(MeetingDeclineFragment.createInstance(mRequest), true);
            }
        });

        mProgressBar = view.findViewById(R.id.base_list_progress);

        mDoneImage = view.findViewById(R.id.done_image);

        // If the signed-in user is the requestee, the requestor is shown as the other person.
        // Otherwise the signed-in user is treated as the requestor and the requestee is shown.
        if(mCurrentUserId.equals(mRequest.getMeetingRequestee().getUserId())) {
            mMeetingPerson.setUserData(mRequest.getMeetingRequestor(), 1, null);
            mCurrentUser.setUserData(mRequest.getMeetingRequestee(), 1, null);
            setOtherMeetingMemberInfo(mRequest.getMeetingRequestor());
        } else {
            mMeetingPerson.setUserData(mRequest.getMeetingRequestee(), 1, null);
            mCurrentUser.setUserData(mRequest.getMeetingRequestor(), 1, null);
            setOtherMeetingMemberInfo(mRequest.getMeetingRequestee());
        }

        mMessage.setText(mRequest.getReason());
        mLocation.setText(mRequest.getLocation());
        // Times are formatted in the event's configured time zone, not the device's.
        Admin eventConfig = CloudConfigFileManager.getEventConfig(WelreTorApplication.getInstance());
        String tzName = eventConfig.getTimeZone();

        // Stays null when there is no start time or no usable end, leaving both time labels with
        // their layout text.
        String displayTimeRange = null;
        if (mRequest.getTime()!=null) {
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(mRequest.getTime());
            // A positive duration takes precedence over getEndTime: a 10:00 start with 30 minutes
            // gives a 10:30 end through the Calendar. The stored end time is used only when
            // minutes is 0 or less. The date part comes from getDay(), not getTime().
            if (mRequest.getMinutes()>0) {
                timeCalendar.add(Calendar.MINUTE, mRequest.getMinutes());
                displayTimeRange = view.getContext().getString(R.string.short_date_format, DateUtils.getDateString(DateUtils.DATE_FORMAT.SHORT_DATE_MONTH_DAY_FORMAT, mRequest.getDay(), tzName), DateUtils.getDateString(DateUtils.DATE_FORMAT.TIME_FORMAT, mRequest.getTime(), tzName), DateUtils.getDateString(DateUtils.DATE_FORMAT.TIME_FORMAT, timeCalendar.getTime(), tzName));
            } else if (mRequest.getEndTime()!=null){
                displayTimeRange = view.getContext().getString(R.string.short_date_format, DateUtils.getDateString(DateUtils.DATE_FORMAT.SHORT_DATE_MONTH_DAY_FORMAT, mRequest.getDay(), tzName), DateUtils.getDateString(DateUtils.DATE_FORMAT.TIME_FORMAT, mRequest.getTime(), tzName), DateUtils.getDateString(DateUtils.DATE_FORMAT.TIME_FORMAT, mRequest.getEndTime(), tzName));
            }
            if(StringUtils.isNotBlank(displayTimeRange)) {
                mMeetingTime.setText(displayTimeRange);
                mConfirmMeetingTime.setText(displayTimeRange);
            }
        }

        setupMeetingActionButtons();
    }

    private void setupMeetingActionButtons() {
        // Only the list-origin path changes the buttons. A pending invite the user received gets
        // the confirm label and the decline link. A pending one the user sent hides confirm and
        // cancel. An accepted one gets the confirmed title with both hidden. Declined or unknown
        // statuses keep the layout as inflated.
        if(isCalledFromMeetingList) {
            if(mRequest.getInviteStatusID() == PENDING) {
                String currentUserId = StateManager.getUserId(getActivity());
                if (currentUserId.equals(mRequest.getMeetingRequestee().getUserId())) {
                    mMeetingButtonTitle.setText(getActivity().getString(R.string.confirm_meeting));
                    mDeclineMeeting.setVisibility(View.VISIBLE);
                } else {
                    mMeetingButton.setVisibility(View.GONE);
                    mCancelMeeting.setVisibility(View.GONE);
                }
            } else if(mRequest.getInviteStatusID() == ACCEPTED) {
                setFlockActionBarTitle(getActivity().getString(R.string.confirmed_meeting));
                mMeetingButton.setVisibility(View.GONE);
                mCancelMeeting.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Name and company are set directly; the title row is hidden when the title is null or empty,
     * so no blank line is left.
     */
    private void setOtherMeetingMemberInfo(User user) {
        mName.setText(user.getName());
        if(!StringUtils.isEmpty(user.getTitle())) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(user.getTitle());
        } else {
            mTitle.setVisibility(View.GONE);
        }
        mCompany.setText(user.getCompany());
    }

    /**
     * Puts the screen into a busy state before the request is sent. The button is disabled so
     * further taps do nothing while waiting, and the two avatars give way to the progress bar.
     */
    private void acceptMeeting() {
        setFlockActionBarTitle(R.string.confirming);
        mMeetingButtonTitle.setText(R.string.confirming);
        mMeetingButton.setEnabled(false);
        mMeetingPerson.setVisibility(View.GONE);
        mCurrentUser.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        ServerApi.acceptOrDeclineMeeting(mRequest.getMeetingID(), true, new NetworkRequestCallBack<Boolean>() {
            @Override
            protected void handleResponse(ApiResponse<Boolean> response) {
                DDLog.e("Response " + response);
                // Only a successful response changes state. The local meeting is marked ACCEPTED
                // before the event is posted, so subscribers receive it with the new status.
                if (response.isSuccess()) {
                    mRequest.setInviteStatusID(ACCEPTED);
                    setFlockActionBarTitle(R.string.confirmed_meeting);
                    setupRequestProcessingAnimation();
                    // 5: meeting accepted
                    EventBus.getDefault().post(new RequestMeetingEvent<>(mRequest, 5));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DDLog.e("onErrorResponse " + error);
                mProgressBar.setVisibility(View.GONE);
                super.onErrorResponse(error);
                nextFragment(RequestErrorFragment.createInstance(getString(R.string.trouble_syncing_title), getString(R.string.trouble_syncing_message), mRequest, 2), true);
            }

            @Override
            protected void handleServerError(ResponseException serverError) {
                DDLog.e("handleServerError " + serverError);
                mProgressBar.setVisibility(View.GONE);
                nextFragment(RequestErrorFragment.createInstance(getString(R.string.trouble_syncing_title), getString(R.string.trouble_syncing_message), mRequest, 2), true);
            }


        });
    }

    /**
     * Replaces the action area with a fading-in done image. After 2000 ms it hides that image and
     * fades the two avatars back in, reusing the one loaded Animation.
     */
    private void setupRequestProcessingAnimation(){
        final Animation animationFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mDoneImage.setVisibility(View.VISIBLE);
        mDoneImage.startAnimation(animationFadeIn);
        mMeetingButton.setVisibility(View.GONE);
        mCancelMeeting.setVisibility(View.GONE);
        mDeclineMeeting.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        // The cast requires the host to be a MeetingActivity. The delayed step is scheduled only
        // while that activity exists and is not finishing, and a view's postDelayed runs the
        // Runnable on the UI thread.
        MeetingActivity activity = (MeetingActivity) getActivity();
        if(activity != null && !activity.isFinishing()) {
            mCancelMeeting.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoneImage.setVisibility(View.GONE);
                    mMeetingPerson.startAnimation(animationFadeIn);
                    mCurrentUser.startAnimation(animationFadeIn);
                    mMeetingPerson.setVisibility(View.VISIBLE);
                    mCurrentUser.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }
    }

    private void trackMetricOnBackAction() {
        MetricBuilder.create("action", "meetingBackButton").addMetadata("View", "meetingDetailsSet").track();
    }

    /**
     * Both accept and decline are tracked with the status pendingYourResponse, whatever mRequest's
     * actual status is.
     */
    private void trackMetricOnAccept() {
        MetricBuilder.create("action", "meetingConfirmButton").addMetadata("View", "meetingDetailsSet").addMetadata("MeetingId", mRequest.getMeetingID()).addMetadata("MeetingStatus", "pendingYourResponse").track();
    }

    private void trackMetricOnDecline() {
        MetricBuilder.create("action", "meetingDeclineButton").addMetadata("View", "meetingDetailsSet").addMetadata("MeetingId", mRequest.getMeetingID()).addMetadata("MeetingStatus", "pendingYourResponse").track();
    }
}
