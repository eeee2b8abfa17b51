/*
 * Shows a header row at position 0, then one row per meeting group using that group's first
 * meeting; every row is inflated from meeting_row. A meeting row shows the other party's name, the
 * day and start time in the configured event time zone, and a status text. Tapping the row or its
 * decline view posts the meeting on EventBus with code 9 or 7 respectively. PendingInviteAdapter
 * reuses this list and view holder with its own filter.
 */
package me.welretor.ui.meetings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.Meeting;
import me.welretor.model.MeetingListResponse;
import me.welretor.model.User;
import me.welretor.util.CloudConfigFileManager;
import me.welretor.util.DateUtils;

public class ScheduledMeetingsAdapter extends RecyclerView.Adapter<ScheduledMeetingsAdapter.ViewHolder> {
    protected final List<Meeting> mMeetings = new ArrayList<>();

    public void setAllMeetings(List<MeetingListResponse> meetings) {
        mMeetings.clear();
        for (MeetingListResponse meeting : meetings) {
            // Only the first member of each group is shown, so an empty group throws an
            // IndexOutOfBoundsException.
            mMeetings.add(meeting.getMembers().get(0));
        }
        notifyDataSetChanged();
    }

    public void updateMeetingInviteStatus(String meetingID, int inviteStatusID) {
        // Every entry with a matching ID is updated, not just the first, and then the whole list
        // is redrawn.
        for (Meeting meeting : mMeetings) {
            if (meeting.getMeetingID().equals(meetingID)) {
                meeting.setInviteStatusID(inviteStatusID);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; for example, 3 meetings give 4 rows, with positions 1 to 3
        // mapping to meetings 0 to 2.
        return mMeetings.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and meeting rows have separate view types, so a holder is never recycled between
        // the two kinds.
        return position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            // The header reuses the name view to show its label.
            holder.mName.setText(R.string.scheduled_meetings);
        } else {
            holder.bind(mMeetings.get(position - 1));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.name) TextView mName;
        @InjectView(R.id.meeting_time) TextView mMeetingTime;
        @InjectView(R.id.status) TextView mStatus;
        @InjectView(R.id.meeting_decline) TextView mDecline;
        private Meeting mMeeting;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        void bind(Meeting meeting) {
            mMeeting = meeting;
            Context context = itemView.getContext();
            // The config asset is opened and parsed again each time a row is bound.
            String tzName = CloudConfigFileManager.getEventConfig(context).getTimeZone();
            User requestee = meeting.getMeetingRequestee();
            // If the current user is the requestee, the row names the requestor; otherwise it
            // names the requestee.
            boolean isRequestee = StateManager.getUserId(context).equals(requestee.getUserId());
            mName.setText((isRequestee ? meeting.getMeetingRequestor() : requestee).getName());
            // The two patterns are joined with a space, giving text such as "Wed, Mar 10 10:00".
            mMeetingTime.setText(DateUtils.getDateString(DateUtils.DATE_FORMAT.SHORT_DATE_MONTH_DAY_FORMAT, meeting.getDay(), tzName) + " " + DateUtils.getDateString(DateUtils.DATE_FORMAT.TIME_FORMAT, meeting.getTime(), tzName));
            // The status text depends on the requestee's ID as well as the status code.
            mStatus.setText(MeetingDetailsFragment.getMeetingStatus(context, requestee.getUserId(), meeting.getInviteStatusID()));
            itemView.setOnClickListener(this);
            // Both views share this listener, and onClick tells them apart by identity.
            mDecline.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new RequestMeetingEvent<>(mMeeting, v == mDecline ? 7 : 9));
        }
    }
}
