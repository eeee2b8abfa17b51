/*
 * Shows the user's meetings in two RecyclerViews, a scheduled list and a pending-invite list, both
 * fed the same filtered and sorted data. The data comes from the MeetingListHandler owned by
 * MeetingActivity. onViewCreated uses its cached response when present and otherwise registers a
 * one-shot callback. The fragment stays registered on the EventBus from onCreate to onDestroy.
 * onEvent turns integer-typed RequestMeetingEvents, including type 5 posted by
 * MeetingDetailsFragment, into navigation, adapter status updates or an error overlay.
 */
package me.welretor.ui.meetings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.R;
import me.welretor.analytics.MetricBuilder;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Meeting;
import me.welretor.model.MeetingListResponse;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.requestmeeting.RequestErrorFragment;
import me.welretor.ui.util.DividerItemDecoration;

public class MeetingListFragment extends BaseFragment {

    @InjectView(R.id.scheduledMeetings) RecyclerView scheduledMeetingsList;
    @InjectView(R.id.pendingInvites) RecyclerView pendingInvites;

    private ProgressBar mLoadingView;
    private TextView mEmptyView;
    private MeetingListHandler meetingListHandler;
    /**
     * Created along with the fragment, so event type 6 can reach it; the scheduled adapter is
     * created only in onViewCreated.
     */
    private PendingInviteAdapter adapter = new PendingInviteAdapter();
    private ScheduledMeetingsAdapter scheduledMeetingsAdapter;

    public MeetingListFragment() {
    }

    public static MeetingListFragment createInstance() {
        return new MeetingListFragment();
    }

    /**
     * EventBus calls this for each posted RequestMeetingEvent while the fragment is registered.
     * Types not handled below, such as 1, are ignored.
     */
    public void onEvent(RequestMeetingEvent<Meeting> event) {
        switch (event.getEventType()) {
            // decline clicked
            case 7:
                nextFragment(MeetingDeclineFragment.createInstance(event.getData()), true);
                break;

            // meeting accepted
            case 5:
                // Only the scheduled adapter's copy of the status is updated here; the pending
                // adapter keeps its entry.
                scheduledMeetingsAdapter.updateMeetingInviteStatus(event.getData().getMeetingID(), MeetingDetailsFragment.ACCEPTED);
                break;

            // meeting declined
            case 8:
                scheduledMeetingsAdapter.updateMeetingInviteStatus(event.getData().getMeetingID(), MeetingDetailsFragment.DECLINED);
                break;

            // pending invite clicked
            case 9:
                nextFragment(MeetingDetailsFragment.createInstance(event.getData(), true), true);
                break;

            // syncing error
            case 10:
                // Added on top of root_container instead of replacing it, so the list stays
                // underneath the error screen.
                RequestErrorFragment requestErrorFragment = RequestErrorFragment.createInstance(getString(R.string.trouble_syncing_title),getString(R.string.trouble_syncing_message), 3);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.root_container, requestErrorFragment, "main").commit();
                break;

            // request discarded
            case 6:
                // After the pending adapter drops the meeting, the host is notified; the cast
                // assumes MeetingActivity hosts this fragment.
                adapter.removeMeeting(event.getData());
                ((MeetingActivity)getActivity()).onFragmentReturn();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The isRegistered check keeps a repeated onCreate from registering the same subscriber
        // twice.
        if(!EventBus.getDefault().isRegistered(MeetingListFragment.this)) {
            EventBus.getDefault().register(MeetingListFragment.this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view goes keeps events arriving while another
        // fragment, such as the details screen, is shown over this one.
        if(EventBus.getDefault().isRegistered(MeetingListFragment.this)) {
            EventBus.getDefault().unregister(MeetingListFragment.this);
        }

        // The handler may still hold the callback from setupAdapterDataFromCallBack if no result
        // has arrived; clearing it stops a late result from touching this fragment's views.
        if(meetingListHandler != null) {
            meetingListHandler.clearCallback();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                trackBackTapActionMetric();
                // Home leaves the whole activity with RESULT_CANCELED instead of popping a
                // fragment.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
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
        return inflater.inflate(R.layout.meetings_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setFlockActionBarTitle(R.string.meetings_title);
        ButterKnife.inject(this, view);

        mLoadingView = view.findViewById(R.id.base_list_progress);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView = view.findViewById(R.id.empty_view);

        scheduledMeetingsList.setLayoutManager(new LinearLayoutManager(scheduledMeetingsList.getContext(), LinearLayoutManager.VERTICAL, false));
        scheduledMeetingsList.addItemDecoration(new DividerItemDecoration(scheduledMeetingsList.getContext().getResources().getDrawable(R.drawable.grey_horizontal_line), false, false));
        scheduledMeetingsAdapter = new ScheduledMeetingsAdapter();
        scheduledMeetingsList.setAdapter(scheduledMeetingsAdapter);
        pendingInvites.setLayoutManager(new LinearLayoutManager(pendingInvites.getContext()));
        pendingInvites.setAdapter(adapter);

        // Reuses data the activity's handler may already have loaded. If the handler is null,
        // nothing is set up and the loading view stays visible.
        meetingListHandler = ((MeetingActivity) getActivity()).getMeetingListHandler();
        if(meetingListHandler != null) {
            List<MeetingListResponse> list = meetingListHandler.getMeetingListResponse();
            if (list != null && !list.isEmpty()) {
                makeListVisible();
                setupListAdapter(list);
                checkEmpty(list);
            } else {
                setupAdapterDataFromCallBack();
            }
        }
    }

    private void setupAdapterDataFromCallBack() {
        // The callback removes itself after its first result or error, so it runs at most once. An
        // error posts event type 10, which this fragment's own onEvent turns into the error
        // overlay.
        meetingListHandler.addCallback(new MeetingListHandler.MeetingListCallback() {
            @Override
            public void onResult(List<MeetingListResponse> data) {
                makeListVisible();
                setupListAdapter(data);
                meetingListHandler.removeCallback(this);
                checkEmpty(data);
            }

            @Override
            public void onError(VolleyError error) {
                makeListVisible();
                meetingListHandler.removeCallback(this);
                EventBus.getDefault().post(new RequestMeetingEvent<>(null, 10));
            }
        });
    }

    private void checkEmpty(List<MeetingListResponse> list){
        // Show empty view if the full list is empty or the filtered list is showing 1 or less rows
        if (list == null || list.isEmpty() || (scheduledMeetingsAdapter != null && scheduledMeetingsAdapter.getItemCount() <= 1)) {
            // An empty list, or a scheduled adapter holding at most one item, swaps the scheduled
            // list for the empty view. With 2 items the list stays shown.
            mEmptyView.setVisibility(View.VISIBLE);
            scheduledMeetingsList.setVisibility(View.GONE);
        }
    }

    private void makeListVisible() {
        mLoadingView.setVisibility(View.GONE);
        scheduledMeetingsList.setVisibility(View.VISIBLE);
    }

    /**
     * Drops meetings whose first member has declined, sorts the rest by start date and gives the
     * same list to both adapters. Three meetings whose first members have statuses 0, 2 and 1
     * leave two rows. Every meeting needs at least one member, since get(0) is read for each.
     */
    private void setupListAdapter(List<MeetingListResponse> data) {
        List<MeetingListResponse> filteredMeetingList = new ArrayList<>();
        for (MeetingListResponse meeting : data) {
            if (meeting.getMembers().get(0).getInviteStatusID() != MeetingDetailsFragment.DECLINED) {
                filteredMeetingList.add(meeting);
            }
        }
        Collections.sort(filteredMeetingList, new MeetingListResponse.MeetingStartDateComparator());
        scheduledMeetingsAdapter.setAllMeetings(filteredMeetingList);
        adapter.setAllMeetings(filteredMeetingList);
    }

    private void trackBackTapActionMetric() {
        MetricBuilder.create("action", "meetingBackButton").addMetadata("View", "meetingViewAll").track();
    }
}
