package me.welretor;

import static me.welretor.MeetingActivityTest.signIn;
import static me.welretor.MeetingActivityTest.texts;
import static me.welretor.MeetingActivityTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import me.welretor.ui.meetings.MeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.MeetingServer;

/**
 * The README's start: the stand-in server on the data file, the user signed in, MeetingActivity
 * launched; prints the screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MeetingServer server = new MeetingServer(System.getProperty("data", "stubs/meetings.json"));
        signIn(System.getProperty("user", "u1"), server.getUrl());
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.base_list_progress).getVisibility() == View.GONE);
        View decor = activity.getWindow().getDecorView();
        System.out.println(texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
