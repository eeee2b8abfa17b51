/*
 * Hosts the meeting screens. onCreate starts the list fetch once through a MeetingListHandler,
 * which fragments reach with getMeetingListHandler, and shows the list fragment in root_container.
 * onFragmentReturn clears the back stack to return to the list.
 */
package me.welretor.ui.meetings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import me.welretor.R;

public class MeetingActivity extends FragmentActivity {
    private MeetingListHandler mMeetingListHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Building the handler sends the request, so every new activity instance fetches the list
        // again.
        mMeetingListHandler = new MeetingListHandler();
        // Added without the back stack, so popping can never remove the list itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, MeetingListFragment.createInstance()).commit();
    }

    public MeetingListHandler getMeetingListHandler() {
        return mMeetingListHandler;
    }

    public void onFragmentReturn() {
        // Popping inclusively with a null name drops every entry in one step; for example, a
        // details screen, then the decline screen, then an error screen are all removed, leaving
        // the list.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
