package me.welretor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.welretor.api.ServerApi;
import me.welretor.ui.meetings.MeetingActivity;
import me.welretor.ui.meetings.MeetingDetailsFragment;
import me.welretor.ui.meetings.MeetingListFragment;
import me.welretor.ui.requestmeeting.RequestErrorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.MeetingServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class MeetingActivityTest {
    private MeetingServer mServer;
    private ActivityController<MeetingActivity> mController;

    @Before
    public void setUp() throws IOException {
        mServer = new MeetingServer("stubs/meetings.json");
    }

    @After
    public void tearDown() {
        mServer.stop();
        mController.destroy();
    }

    private MeetingActivity start(String userId) {
        signIn(userId, mServer.getUrl());
        mController = Robolectric.buildActivity(MeetingActivity.class).setup();
        return mController.get();
    }

    static void signIn(String userId, String serverUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences(StateManager.PREFERENCES, 0).edit()
                .putString(StateManager.USER_ID, userId).putString(ServerApi.SERVER_URL, serverUrl).commit();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static Fragment top(MeetingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    private static String screen(MeetingActivity activity) {
        return texts(activity.findViewById(R.id.root_container));
    }

    private void tap(Activity activity, int viewId) throws InterruptedException {
        activity.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private MeetingActivity openList(String userId) throws InterruptedException {
        MeetingActivity activity = start(userId);
        waitFor(() -> activity.findViewById(R.id.base_list_progress).getVisibility() == View.GONE);
        return activity;
    }

    private void tapRow(MeetingActivity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listShowsMeetingsSortedWithPendingInvites() throws InterruptedException {
        MeetingActivity activity = openList("u1");
        assertEquals("Bob Stone|Wed, Mar 10 10:00|Awaiting your response|Decline|"
                + "Scheduled meetings|Cara Diaz|Tue, Mar 9 09:00|Awaiting their response|"
                + "Bob Stone|Wed, Mar 10 10:00|Awaiting your response|Cara Diaz|Thu, Mar 11 13:00|Confirmed|", screen(activity));
    }

    @Test
    public void noMeetingsShowsEmptyView() throws InterruptedException {
        MeetingActivity activity = openList("u4");
        assertEquals("You have no meetings yet.|", screen(activity));
    }

    @Test
    public void syncErrorShowsTroubleSyncingOverList() throws InterruptedException {
        mServer.stop();
        MeetingActivity activity = start("u1");
        waitFor(() -> top(activity) instanceof RequestErrorFragment);
        assertEquals("Scheduled meetings|Trouble syncing|We couldn't reach the server. Please try again.|Back|", screen(activity));
        tap(activity, R.id.primary_button);
        assertTrue(top(activity) instanceof MeetingListFragment);
    }
}
