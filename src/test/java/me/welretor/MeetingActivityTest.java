/*
 * Robolectric tests that drive MeetingActivity against a local MeetingServer loaded from a JSON
 * stub, checking the list, details, accept, decline and error screens by the text they show.
 * Helpers save the user and server URL in preferences before launch, then wait by polling while
 * advancing the main looper. They flatten every visible TextView into a single '|'-joined string
 * and read invite statuses back from the server. setUp starts a fresh server for each test, and
 * tearDown stops it and destroys any launched activity.
 */
package me.welretor;

import static android.os.Looper.getMainLooper;
import static me.welretor.ui.meetings.MeetingDetailsFragment.getMeetingStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.welretor.api.ServerApi;
import me.welretor.ui.meetings.MeetingActivity;
import me.welretor.ui.meetings.MeetingDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.MeetingServer;

/**
 * The tall h900dp screen keeps every stub row laid out, which row relies on, because RecyclerView
 * creates holders only for rows that are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class MeetingActivityTest {
    /**
     * The time range as the details screen writes it; it also appears in the confirm-row checks.
     */
    private static final String M1_TIME = "Wed, Mar 10, 10:00 - 10:30";
    /**
     * Details text for meeting m1 as user u1 sees it: both initials badges, the requestor's name
     * and company, the time, reason and location.
     */
    private static final String M1_DETAILS = "AL|BS|Bob Stone|Globex|" + M1_TIME + "|Partnership|Booth 12|";
    private MeetingServer mServer;
    private ActivityController<MeetingActivity> mController;
    private MeetingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps status changes from one test out of the next.
        mServer = new MeetingServer("stubs/meetings.json");
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Tests that never launch the activity leave the controller null.
        if (mController != null) {
            mController.destroy();
        }
    }

    static void signIn(String userId, String serverUrl) {
        // Mode 0 is private; commit writes synchronously, so both values are in place before the
        // activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(StateManager.PREFERENCES, 0).edit()
                .putString(StateManager.USER_ID, userId).putString(ServerApi.SERVER_URL, serverUrl).commit();
    }

    static ActivityController<MeetingActivity> launch(String userId, String serverUrl) throws Exception {
        signIn(userId, serverUrl);
        // setup drives the activity through create, start and resume, which starts the list fetch.
        ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class).setup();
        // Loading is over once the list progress view is hidden, whether data or an error came
        // back.
        waitFor(() -> !controller.get().findViewById(R.id.base_list_progress).isShown());
        return controller;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 500 times at 20 ms each, about ten seconds in total; the sleep gives the
        // server thread time to answer, and idleFor runs posted main-thread work such as Volley
        // deliveries.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never became true.
        assertTrue(condition.getAsBoolean());
    }

    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only shown, non-empty TextViews count, visited depth-first in layout order and each
        // followed by '|'; for example, a title and a button give "Title|Back|".
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        // The loop condition also acts as the type check, so leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private void openList(String userId) throws Exception {
        mController = launch(userId, mServer.getUrl());
        mActivity = mController.get();
    }

    private String screen() {
        return texts(mActivity.findViewById(R.id.root_container));
    }

    private View row(int listId, int position) {
        // Throws if the row has no holder, meaning it is not laid out.
        return ((RecyclerView) mActivity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) {
        view.performClick();
        // Idling runs the fragment transactions and posts that the click triggered.
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int viewId) {
        tap(mActivity.findViewById(viewId));
    }

    private void up() {
        // Simulates the action bar's Up item.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        shadowOf(getMainLooper()).idle();
    }

    private int status(String meetingID) {
        // Reads the status straight from the server's stored member, so it reflects what the app's
        // requests changed.
        return mServer.getMember(meetingID).get("inviteStatusID").getAsInt();
    }

    private static boolean logged(String metric) {
        // Matches the lines MetricBuilder logs for type "action".
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Metric action " + metric));
    }

    @Test
    public void listShowsMeetingsSortedWithPendingInvites() throws Exception {
        openList("u1");
        // The pending list comes first with its Decline button, followed by the header and the
        // groups in start-time order.
        assertEquals("Bob Stone|Wed, Mar 10 10:00|Awaiting your response|Decline|Scheduled meetings|"
                + "Cara Diaz|Tue, Mar 9 09:00|Awaiting their response|Bob Stone|Wed, Mar 10 10:00|Awaiting your response|"
                + "Cara Diaz|Thu, Mar 11 13:00|Confirmed|", screen());
    }

    @Test
    public void noMeetingsShowsEmptyView() throws Exception {
        // A user with no meetings sees only the empty-view text.
        openList("u4");
        assertEquals("No meetings yet.|", screen());
    }

    @Test
    public void syncErrorShowsTroubleSyncingOverList() throws Exception {
        // With the server down, the fetch fails and the error screen appears over the list header;
        // Back removes it and leaves the list behind.
        mServer.stop();
        openList("u1");
        assertEquals("Scheduled meetings|Trouble syncing|We couldn't reach the server. Please try again.|Back|", screen());
        tap(R.id.primary_button);
        assertEquals("Scheduled meetings|", screen());
    }

    @Test
    public void detailsShowEachSideAndTimeRange() throws Exception {
        openList("u1");
        // Pending row 0 opens m1's details with the confirm and decline controls.
        tap(row(R.id.pendingInvites, 0));
        assertEquals(M1_DETAILS + "Confirm|" + M1_TIME + "|Decline|", screen());
        up();
        // Scheduled positions start at 1 because position 0 is the header.
        tap(row(R.id.scheduledMeetings, 1));
        assertEquals("AL|CD|Cara Diaz|CTO|Initech|Tue, Mar 9, 09:00 - 10:15|Demo|Room A|", screen());
        up();
        // Leaving the details by Up logs the back-button metric.
        assertTrue(logged("meetingBackButton View=meetingDetailsSet"));
        tap(row(R.id.scheduledMeetings, 3));
        // A confirmed meeting's details set their own action bar title.
        assertEquals("Confirmed meeting", mActivity.getActionBar().getTitle());
        assertEquals("AL|CD|Cara Diaz|CTO|Initech|Thu, Mar 11, 13:00 - 13:45|Hiring|Cafe|", screen());
    }

    @Test
    public void acceptConfirmsOnServerAndInList() throws Exception {
        openList("u1");
        tap(row(R.id.pendingInvites, 0));
        tap(R.id.meeting_button);
        // The done image marks the end of the accept request.
        waitFor(() -> mActivity.findViewById(R.id.done_image).isShown());
        // Status 1 is confirmed, which matches the "Confirmed" text in meetingStatusTexts.
        assertEquals(1, status("m1"));
        // Two more seconds of main-looper time pass before the plain details text is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(M1_DETAILS, screen());
        up();
        // The invite has left the pending list, and its scheduled row now reads Confirmed.
        assertEquals("Scheduled meetings|Cara Diaz|Tue, Mar 9 09:00|Awaiting their response|Bob Stone|Wed, Mar 10 10:00|Confirmed|"
                + "Cara Diaz|Thu, Mar 11 13:00|Confirmed|", screen());
        assertTrue(logged("meetingConfirmButton View=meetingDetailsSet MeetingId=m1"));
    }

    @Test
    public void failedAcceptOffersTryAgainAndDiscard() throws Exception {
        openList("u1");
        tap(row(R.id.pendingInvites, 0));
        // Changing m1's ID on the server leaves the app asking for an ID the server no longer has,
        // so the accept fails.
        mServer.getMember("m1").addProperty("meetingID", "gone");
        tap(R.id.meeting_button);
        waitFor(() -> screen().startsWith("Trouble syncing|"));
        // Back returns to the details screen for another try.
        tap(R.id.primary_button);
        assertTrue(screen().endsWith("Confirm|" + M1_TIME + "|Decline|"));
        // Stopping the server turns the retry into a network failure.
        mServer.stop();
        tap(R.id.meeting_button);
        waitFor(() -> screen().startsWith("Trouble syncing|"));
        // Discard leaves the error screen and returns to the list.
        tap(R.id.secondary_button);
        assertTrue(screen().startsWith("Scheduled meetings|"));
    }

    @Test
    public void declineFromInviteAndFromDetails() throws Exception {
        openList("u3");
        // For u3, the first invite is declined with its row's Decline button and the second from
        // its details screen.
        tap(row(R.id.pendingInvites, 0).findViewById(R.id.meeting_decline));
        assertEquals("Decline your meeting with Ann Lee?|Decline|", screen());
        // Confirming sends the decline and pops back to the list.
        tap(R.id.primary_button);
        waitFor(() -> screen().contains("Scheduled meetings|"));
        tap(row(R.id.pendingInvites, 0));
        tap(R.id.meeting_decline);
        // Renaming m5 makes this decline fail; Back returns to the decline screen, and once the ID
        // is restored the retry succeeds.
        mServer.getMember("m5").addProperty("meetingID", "gone");
        tap(R.id.primary_button);
        waitFor(() -> screen().startsWith("Trouble syncing|"));
        tap(R.id.primary_button);
        mServer.getMember("gone").addProperty("meetingID", "m5");
        tap(R.id.primary_button);
        waitFor(() -> screen().contains("Scheduled meetings|"));
        // Status 2 is declined.
        assertEquals(2, status("m2"));
        assertEquals(2, status("m5"));
        assertEquals("Scheduled meetings|Ann Lee|Thu, Mar 11 13:00|Confirmed|", screen());
        assertTrue(logged("meetingDeclineButton View=meetingDetailsSet MeetingId=m5"));
    }

    @Test
    public void detailsWithoutMeetingToastsAndFinishes() throws Exception {
        openList("u1");
        // A details fragment built without a meeting is shown directly.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.root_container, MeetingDetailsFragment.createInstance(null)).commitNow();
        assertEquals("This meeting can't be found.", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void upFromListCloses() throws Exception {
        openList("u1");
        // Up on the list closes the activity without a result and logs the back metric.
        up();
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mActivity).getResultCode());
        assertTrue(logged("meetingBackButton View=meetingViewAll"));
    }

    @Test
    public void meetingStatusTexts() {
        // An empty server URL is enough here because no request is made.
        signIn("u1", "");
        Context context = RuntimeEnvironment.getApplication();
        // Status 0 reads as awaiting the current user only when the requestee ID is theirs; 1 and
        // 2 give Confirmed and Declined, and 5 gives awaiting their response.
        assertEquals("Awaiting your response|Awaiting their response|Awaiting their response|Confirmed|Declined|Awaiting their response",
                String.join("|", getMeetingStatus(context, "u1", 0), getMeetingStatus(context, "u2", 0), getMeetingStatus(context, " ", 0),
                        getMeetingStatus(context, "u1", 1), getMeetingStatus(context, "u1", 2), getMeetingStatus(context, "u1", 5)));
    }

    /** The README's start: a plain mvn test leaves this nested class out. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h900dp")
    public static class StartApp {
        @Test
        public void start() throws Exception {
            // The data and user system properties choose the stub file and the user, defaulting to
            // the test stub and u1.
            MeetingServer server = new MeetingServer(System.getProperty("data", "stubs/meetings.json"));
            View decor = launch(System.getProperty("user", "u1"), server.getUrl()).get().getWindow().getDecorView();
            // Prints the visible text of the whole window, not just root_container.
            System.out.println(texts(decor));
            // Native graphics mode makes draw render real pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The screenshot is written under target, so that folder must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            server.stop();
        }
    }
}
