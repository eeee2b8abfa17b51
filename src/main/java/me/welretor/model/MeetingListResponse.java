/*
 * Holds one group of meetings from the list reply.
 */
package me.welretor.model;

import java.util.Comparator;
import java.util.List;

public class MeetingListResponse {
    private List<Meeting> members;

    public List<Meeting> getMembers() {
        return members;
    }

    /**
     * Orders groups by the start time of their first meeting, so every group must hold at least
     * one meeting.
     */
    public static class MeetingStartDateComparator implements Comparator<MeetingListResponse> {
        @Override
        public int compare(MeetingListResponse lhs, MeetingListResponse rhs) {
            return lhs.getMembers().get(0).getTime().compareTo(rhs.getMembers().get(0).getTime());
        }
    }
}
