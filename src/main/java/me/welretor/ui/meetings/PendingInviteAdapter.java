/*
 * Lists only the invites that await the current user's answer, gathered from every meeting in
 * every group. It has no header row, and each row shows its Decline button. IDs removed locally
 * are remembered, so those meetings stay hidden each time the list is rebuilt.
 */
package me.welretor.ui.meetings;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.model.Meeting;
import me.welretor.model.MeetingListResponse;

public class PendingInviteAdapter extends ScheduledMeetingsAdapter {
    private final Set<String> mRemovedMeetingIDs = new HashSet<>();
    private List<MeetingListResponse> mAllMeetings;

    @Override
    public void setAllMeetings(List<MeetingListResponse> meetings) {
        // Kept so that removeMeeting can rebuild from the same data.
        mAllMeetings = meetings;
        String currentUserId = StateManager.getUserId(WelreTorApplication.getInstance());
        mMeetings.clear();
        for (MeetingListResponse response : meetings) {
            for (Meeting meeting : response.getMembers()) {
                // A meeting is listed only if it is pending, the current user is its requestee,
                // and it has not been removed; a pending meeting that the user requested appears
                // only in the scheduled list.
                if (meeting.getInviteStatusID() == MeetingDetailsFragment.PENDING && currentUserId.equals(meeting.getMeetingRequestee().getUserId()) && !mRemovedMeetingIDs.contains(meeting.getMeetingID())) {
                    mMeetings.add(meeting);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void removeMeeting(Meeting meeting) {
        mRemovedMeetingIDs.add(meeting.getMeetingID());
        // setAllMeetings must have run first, because its list is reused here.
        setAllMeetings(mAllMeetings);
    }

    @Override
    public int getItemCount() {
        // Overrides the parent's count to drop the header row.
        return mMeetings.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions map straight onto mMeetings because there is no header offset.
        holder.bind(mMeetings.get(position));
        holder.mDecline.setVisibility(View.VISIBLE);
    }
}
