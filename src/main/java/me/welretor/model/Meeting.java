/*
 * Serializable meeting record that Gson fills from the meetings reply and that is passed between
 * fragments in Bundles. Only the invite status has a setter, so accept and decline can mark a
 * meeting in place after parsing.
 */
package me.welretor.model;

import java.io.Serializable;
import java.util.Date;

public class Meeting implements Serializable {
    private String meetingID;
    private User meetingRequestor;
    private User meetingRequestee;
    private String reason;
    private String location;
    /**
     * The date part shown in rows comes from day, and the start clock time comes from time; each
     * is formatted separately in the event time zone.
     */
    private Date day;
    private Date time;
    private Date endTime;
    private int minutes;
    /**
     * Compared against MeetingDetailsFragment constants such as PENDING and DECLINED.
     */
    private int inviteStatusID;

    public String getMeetingID() {
        return meetingID;
    }

    public User getMeetingRequestor() {
        return meetingRequestor;
    }

    public User getMeetingRequestee() {
        return meetingRequestee;
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }

    public Date getDay() {
        return day;
    }

    public Date getTime() {
        return time;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getInviteStatusID() {
        return inviteStatusID;
    }

    public void setInviteStatusID(int inviteStatusID) {
        this.inviteStatusID = inviteStatusID;
    }
}
