/*
 * Tests MessageActivity against both the messages fetched from the server and the rows stored
 * through MessageModel. setUp() binds MessageModel to the application and empties its table.
 * store() inserts rows, and offline() removes the active network so that only stored rows can be
 * shown. open() goes from the dashboard's badge to the laid-out list. details() taps a row's link
 * and returns the Intent it started, which the last two tests build into the video player or the
 * news page.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnonor.R;
import com.dalnonor.model.Messages;
import com.dalnonor.util.MessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The clinic's messages, opened from the dashboard's message badge: fetched from the stand-in server (stubs/server.py with stubs/clinic.json,
 * which holds two messages) into message_tb, or read from it offline; a message's video or news page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called for its effect of binding MessageModel to the application before the static table
        // calls that follow.
        MessageModel.getInstance(app);
        MessageModel.deleteMessageTable();
    }

    private static void store(String title, String newsimage, String sendDate) {
        // Every stored message has id "9", text "text" and type "News"; only the title, the link
        // and the send date vary.
        MessageModel.insert(new Messages("9", title, "text", "News", newsimage, sendDate));
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, and the offline
        // tests then expect the network-unavailable toast.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The messages screen opened from the dashboard's message badge, its list laid out. */
    private static RecyclerView open() throws Exception {
        MainActivity main = InfoPagesTest.dashboard();
        main.findViewById(R.id.rrnew).performClick();
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_msg);
        // The adapter is set only once the messages load. The loop therefore idles the main looper
        // every 20 ms for up to 30 seconds, then goes on with whatever is there.
        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Rows exist as child views only after measuring and layout, so getChildAt works.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the title text of the row at that child index.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.notiTitle)).getText().toString();
    }

    /** Taps a row's details link and returns the screen it starts. */
    private Intent details(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.llshowdetails).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fetchedMessagesReplaceTheStoredOnesNewestFirst() throws Exception {
        // The older stored message does not survive the fetch: only the two fetched messages
        // remain, in both the table and the adapter.
        store("Old message", "", "2024-01-01 08:00:00.000");
        RecyclerView list = open();
        assertEquals(2, MessageModel.getNotifications().size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("औषध वेळेवर घ्या", title(list, 0));
        assertEquals("Epilepsy camp", title(list, 1));
        // The stored send date is shown in dd MMM yyyy form.
        assertEquals("01 Feb 2025", ((TextView) list.getChildAt(1).findViewById(R.id.txtSendDate)).getText().toString());
    }

    @Test
    public void theLoadingDialogShowsUntilTheMessagesArrive() throws Exception {
        MainActivity main = InfoPagesTest.dashboard();
        main.findViewById(R.id.rrnew).performClick();
        // Uses create() instead of setup(), so the loading dialog can be seen before the fetch
        // finishes.
        Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Polls until the dialog closes; by then both fetched messages are stored.
        Start.waitFor(() -> !loading.isShowing());
        assertEquals(2, MessageModel.getNotifications().size());
    }

    @Test
    public void offlineTheStoredMessagesAreShownNewestFirst() throws Exception {
        // Inserted oldest first, but listed with the later send date on top.
        store("First", "", "2025-03-01 08:00:00.000");
        store("Second", "", "2025-03-02 08:00:00.000");
        offline();
        RecyclerView list = open();
        assertEquals(app.getString(R.string.network_unavailable_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Second", title(list, 0));
        assertEquals("First", title(list, 1));
    }

    @Test
    public void aMessageVideoOpensInThePlayer() throws Exception {
        // Offline, so the only row is this stored one; its video link is opened in
        // PlayVideofcmActivity, which plays it.
        store("Video", "https://service.example/media/tips.mp4", "2025-03-01 08:00:00.000");
        offline();
        Intent intent = details(open(), 0);
        assertEquals(PlayVideofcmActivity.class.getName(), intent.getComponent().getClassName());
        PlayVideofcmActivity player = Robolectric.buildActivity(PlayVideofcmActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vidPlay1));
        assertEquals("https://service.example/media/tips.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aMessageLinkOpensTheNewsPage() throws Exception {
        store("News", "https://service.example/news/camp.html", "2025-03-01 08:00:00.000");
        offline();
        // Offline with one stored row; the started screen loads its page link into webview_news.
        Intent intent = details(open(), 0);
        NewsWebViewActivity page = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview_news);
        assertNotNull(web);
        assertEquals("https://service.example/news/camp.html", shadowOf(web).getLastLoadedUrl());
    }
}
