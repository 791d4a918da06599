/*
 * Robolectric tests for ChapterActivity, the chapter list: the card labels and colours, and the
 * path from tapping a card to a reader intent. TestSupport starts a local HTTP book server whose
 * folder holds chapter pages, so the first open of a chapter downloads it into the app's Downloads
 * folder and later opens read from there. The offline branches are reached by clearing the active
 * network, and handleMessage is called directly to check the progress counting.
 */
package com.draterel.English.two.New_Activities;

import static com.draterel.English.two.TestSupport.adThatFailsToShow;
import static com.draterel.English.two.TestSupport.card;
import static com.draterel.English.two.TestSupport.chapterList;
import static com.draterel.English.two.TestSupport.inDialog;
import static com.draterel.English.two.TestSupport.openChapter;
import static com.draterel.English.two.TestSupport.reader;
import static com.draterel.English.two.TestSupport.startBookServer;
import static com.draterel.English.two.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.viewpager.widget.ViewPager;

import com.draterel.English.two.R;
import com.draterel.English.two.util.PageLoader;
import com.draterel.English.two.util.ReadingPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    /**
     * Holds the chapter files the book server serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // Some tests never start a server, so the field can still be null here.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection to code that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void listShowsTheChaptersAndMarksTheStoredOnes() {
        // Makes Chp_02 look stored before the list is built, so only the second card takes the
        // primary colour while the first stays grey.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chp_02").mkdirs();
        ChapterActivity list = chapterList();
        TextView first = card(list, 0).findViewById(R.id.unit_name);
        assertEquals("Amazing Alphabet", first.getText().toString());
        assertEquals(Color.GRAY, first.getCurrentTextColor());
        assertEquals(R.drawable.u1, shadowOf(((ImageView) card(list, 0).findViewById(R.id.unit_id)).getDrawable()).getCreatedFromResId());
        assertEquals(list.getResources().getColor(R.color.colorPrimary),
                ((TextView) card(list, 1).findViewById(R.id.unit_name)).getCurrentTextColor());
        assertEquals("Vocabulary Building", ((TextView) card(list, 24).findViewById(R.id.unit_name)).getText().toString());
        // The card at position 24 shows its chapter's first page number, 122, in unit_pos.
        assertEquals("122", ((TextView) card(list, 24).findViewById(R.id.unit_pos)).getText().toString());

        // Positions start at 0 and chapter names at 1, so the third card, position 2, selects
        // Chp_03.
        card(list, 2).performClick();
        assertEquals("Chp_03", list.currentChapter);
    }

    @Test
    public void openingAChapterDownloadsItOnceThenReadsItFromTheDevice() throws Exception {
        server = startBookServer(serverFolder.getRoot(), "Chp_03");
        ChapterActivity list = chapterList();
        // Replaced by an ad that fails to show, so opening the chapter goes on without a real ad.
        list.interstitialAd = adThatFailsToShow();
        Intent reader = openChapter(list, 2);
        assertEquals("Textbook data downloaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Chp_03", reader.getStringExtra("name"));
        // The bundle carries the zero-based position, 2, while the name is the one-based Chp_03.
        assertEquals(2, reader.getBundleExtra("bundle").getInt("chap_no"));
        // Eight page files were stored, and the lowest-numbered one, 20, comes first in the sorted
        // list.
        assertEquals(8, new PageLoader(list).loadPages("Chp_03").size());
        assertTrue(new PageLoader(list).loadPages("Chp_03").get(0).getPath().endsWith("Chp_03/20"));

        // The second open must show no new toast, which shows that the stored copy was read
        // instead of being downloaded again.
        int toasts = ShadowToast.shownToastCount();
        list.interstitialAd = adThatFailsToShow();
        assertEquals("Chp_03", openChapter(list, 2).getStringExtra("name"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineOpensAStoredChapterElseShowsTheConnectionError() throws Exception {
        server = startBookServer(serverFolder.getRoot(), "Chp_03");
        openChapter(chapterList(), 2);
        // With the server stopped and the device offline, the stored Chp_03 still opens, while
        // Chp_02, which was never stored, shows the connection error and starts nothing.
        server.stop(0);
        ChapterActivity list = chapterList();
        goOffline();
        list.interstitialAd = adThatFailsToShow();
        assertEquals("Chp_03", openChapter(list, 2).getStringExtra("name"));
        card(list, 1).performClick();
        waitFor(() -> inDialog("Internet Connection Error") != null);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsAToast() throws Exception {
        // A server with no chapters, stopped at once: requests fail while the network still
        // reports as connected, so the weak-connection toast appears instead of the offline
        // dialog.
        server = startBookServer(serverFolder.getRoot());
        server.stop(0);
        ChapterActivity list = chapterList();
        card(list, 2).performClick();
        waitFor(() -> "Internet Connection is week. Please retry again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resumeToastsWhenNothingIsSavedElseOpensTheSavedPage() throws Exception {
        server = startBookServer(serverFolder.getRoot(), "Chp_03");
        ChapterActivity list = chapterList();
        list.findViewById(R.id.resumee).performClick();
        // With no saved position, the resume button only shows a toast.
        assertEquals("You haven't read any chapter yet.", ShadowToast.getTextOfLatestToast());

        openChapter(list, 2);
        // Saves chapter index 2 at page index 5, as if it had been read earlier; a new list
        // activity then resumes from there.
        new ReadingPrefs(list).putInt("chapNumber", 2);
        new ReadingPrefs(list).putInt("pageNumber", 5);
        list = chapterList();
        list.findViewById(R.id.resumee).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isresume", false));
        PagesActivity pages = reader(intent);
        // Chp_03's first page is labelled 20, so page index 5 is labelled 25 (20 + 5); the title
        // appears in shortened form.
        assertEquals(5, ((ViewPager) pages.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("25", ((TextView) pages.findViewById(R.id.page_number)).getText().toString());
        assertEquals("Long Vowels & Diphth..", ((TextView) pages.findViewById(R.id.subjectName)).getText().toString());
    }

    @Test
    public void backClosesTheList() {
        ChapterActivity list = chapterList();
        // The toolbar back button finishes the list directly.
        list.findViewById(R.id.btnback1).performClick();
        assertTrue(list.isFinishing());

        list = chapterList();
        list.interstitialAd = adThatFailsToShow();
        list.onBackPressed();
        // With a failing interstitial, back finishes the list only after the main looper has been
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        // Home in the action bar is handled, and the parent activity resolves to ParentActivity.
        assertTrue(shadowOf(list).clickMenuItem(android.R.id.home));
        assertEquals(ParentActivity.class.getName(),
                NavUtils.getParentActivityIntent(list).getComponent().getClassName());
    }

    @Test
    public void handleMessageCountsProgressThenOpensTheChapterOrReportsOffline() {
        ChapterActivity list = chapterList();
        list.currentChapter = "Chp_03";
        // With four pages expected, each handled message adds one completed download, so progress
        // goes to 25 and then 50 percent (1 of 4, then 2 of 4).
        list.totalDownloads = 4;
        list.showDownloadDialog();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        for (int done = 1; done <= 2; done++) {
            list.handleMessage(Message.obtain(null, 0, "Chp_03"));
            assertEquals(done * 25, progress.getProgress());
        }
        progress.dismiss(); // as onPause does; the download goes on
        // Counting goes on after the dialog is gone: 3 of 4 are now done.
        list.handleMessage(Message.obtain(null, 0, "Chp_03"));
        assertEquals(3, list.completedDownloads);
        // The fourth message finishes the set: the counter goes back to 0, the success toast shows
        // and the reader starts on Chp_03.
        list.handleMessage(Message.obtain(null, 0, "Chp_03"));
        assertFalse(progress.isShowing());
        assertEquals(0, list.completedDownloads);
        assertEquals("Textbook data downloaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Chp_03", shadowOf(list).getNextStartedActivity().getStringExtra("name"));

        list.showDownloadDialog();
        goOffline();
        // Even one message out of four that arrives while offline closes the progress dialog and
        // shows the connection error.
        list.handleMessage(Message.obtain(null, 0, "Chp_03"));
        // The latest dialog may now be the error dialog, so the newest ProgressDialog is taken
        // from all the dialogs shown.
        assertFalse(((ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get()).isShowing());
        assertTrue(inDialog("Internet Connection Error") != null);
    }
}
