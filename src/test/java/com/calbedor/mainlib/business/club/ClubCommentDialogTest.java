/*
 * Opens the club reply dialog for a single topic over a fragment in a FragmentActivity, with the
 * stub server's address set as "api.base". Typing enables the send button. Sending closes the
 * dialog, and the test then waits for the server's business_club_replies array to grow and reads
 * its last entry. A second test feeds in a camera result whose media URI has no row and checks
 * that send stays disabled.
 */
package com.calbedor.mainlib.business.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.club.bean.ReplyTopicEntity;
import com.calbedor.mainlib.business.club.view.AHClubCommentDialog;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The club's reply dialog: what is typed goes to the club server as a reply to the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubCommentDialogTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /** The reply dialog of topic 9002 in club 66, shown over a page. */
    private static AHClubCommentDialog replyDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it is already added when the dialog is built
        // with it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "topic").commitNow();
        // The 66 and 9002 given here come back in the stored reply as bbsid and topicid.
        AHClubCommentDialog dialog = new AHClubCommentDialog(host, fragment)
                .setReplyTopicEntity(new ReplyTopicEntity(66, 9002, "", ""));
        dialog.show();
        // Idling the main looper lets the show finish before the dialog's views are queried.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theTypedReplyIsSentToTheTopic() throws Exception {
        AHClubCommentDialog dialog = replyDialog();
        // Send stays disabled while the text field is empty.
        assertFalse(dialog.findViewById(R.id.send_TextView).isEnabled());

        ((EditText) dialog.findViewById(R.id.content_EditText)).setText("这台车的座椅很舒服");
        assertTrue(dialog.findViewById(R.id.send_TextView).isEnabled());
        dialog.findViewById(R.id.send_TextView).performClick();
        assertFalse(dialog.isShowing());

        JsonArray replies = server.data().getAsJsonArray("business_club_replies");
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until the array holds at least two entries or 10 seconds pass, idling the main
        // looper each round so the request's result can be delivered.
        while (replies.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        JsonObject reply = replies.get(replies.size() - 1).getAsJsonObject();
        assertEquals("9002", reply.get("topicid").getAsString());
        assertEquals("66", reply.get("bbsid").getAsString());
        assertEquals("这台车的座椅很舒服", reply.get("content").getAsString());
        assertEquals(4, reply.get("type").getAsInt());
    }

    @Test
    public void aPhotoWhosePathCantBeFoundAddsNoPicture() {
        AHClubCommentDialog dialog = replyDialog();
        // The camera hands back a media link that the media store has no row for.
        dialog.onActivityResult(AHClubCommentDialog.CAMERA_WITH_DATA, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/999")));
        // No picture is added and no text was typed, so send stays disabled.
        assertFalse(dialog.findViewById(R.id.send_TextView).isEnabled());
    }
}
