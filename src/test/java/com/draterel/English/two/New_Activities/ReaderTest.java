/*
 * Robolectric tests for PagesActivity, the page reader. Every test serves Chp_01 to Chp_03 from a
 * local book server, downloads the chapters at the given list positions and opens the reader on
 * the last of them. They check the title and page-number labels, the joining of a stored
 * neighbouring chapter when the first or last page is reached, the alert shown when no neighbour
 * is stored, and the reading position saved on leaving.
 */
package com.draterel.English.two.New_Activities;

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

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draterel.English.two.R;
import com.draterel.English.two.util.ReadingPrefs;
import com.sun.net.httpserver.HttpServer;

import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private HttpServer server;
    private PagesActivity reader;

    @Before
    public void startServer() throws Exception {
        server = startBookServer(serverFolder.getRoot(), "Chp_01", "Chp_02", "Chp_03");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Downloads the chapters at the list positions given and opens the reader on the last. */
    private ViewPager read(int... positions) throws Exception {
        ChapterActivity list = chapterList();
        Intent intent = null;
        // Each open downloads one chapter, and only the intent from the last position is used to
        // start the reader.
        for (int position : positions) {
            intent = openChapter(list, position);
        }
        reader = reader(intent);
        return reader.findViewById(R.id.viewPager);
    }

    private String label(int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private void assertLabels(String title, String page) {
        assertEquals(title, label(R.id.subjectName));
        assertEquals(page, label(R.id.page_number));
    }

    /**
     * Gives the saved chapter index and page index, each 0 when nothing was saved.
     */
    private int[] savedPosition() {
        ReadingPrefs prefs = new ReadingPrefs(reader);
        return new int[]{prefs.getInt("chapNumber"), prefs.getInt("pageNumber")};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readerShowsTheStoredPagesWithTheirNumbers() throws Exception {
        ViewPager pager = read(1);
        // Chp_02 has 9 pages, and its labels start at 11; index 4 shows 15 (11 + 4).
        assertEquals(9, pager.getAdapter().getCount());
        assertLabels("Vowels & Consonants", "11");
        PhotoDraweeView page = pager.getChildAt(0).findViewById(R.id.my_image_view);
        // The served page images are 60 by 80 pixels, so the first page's view settles on an
        // aspect ratio of 0.75.
        waitFor(() -> page.getAspectRatio() == 60f / 80f);
        pager.setCurrentItem(4);
        assertLabels("Vowels & Consonants", "15");
    }

    @Test
    public void lastPageJoinsTheStoredNextChapterAndTheLabelsFollowIt() throws Exception {
        // Chp_03 was stored first, so reaching index 8, the last of Chp_02's 9 pages, appends
        // Chp_03's 8 pages, 17 in all, with no alert; index 9 is Chp_03's first page, labelled 20.
        ViewPager pager = read(2, 1);
        pager.setCurrentItem(8);
        assertEquals(17, pager.getAdapter().getCount());
        assertNull(inDialog("Last Page Alert!"));
        pager.setCurrentItem(9);
        assertLabels("Long Vowels & Diphth..", "20");
    }

    @Test
    public void lastPageWithoutTheNextChapterAsksThenNoStaysAndYesCloses() throws Exception {
        ViewPager pager = read(1);
        // Index 8 is the last page, and Chp_03 is not stored, so the alert appears; No keeps the
        // reader open, and moving away and back shows the alert again, where Yes finishes the
        // reader.
        pager.setCurrentItem(8);
        inDialog("No").performClick();
        assertFalse(reader.isFinishing());
        pager.setCurrentItem(7);
        pager.setCurrentItem(8);
        assertTrue(inDialog("Last Page Alert!") != null);
        inDialog("Yes").performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void firstPageJoinsTheStoredPreviousChapterOrElseAsks() throws Exception {
        ViewPager pager = read(1);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertTrue(inDialog("First Page Alert!") != null);

        // With Chp_01 stored, its 10 pages go in front, 19 in all, and the current item moves to
        // 10 so the same Chp_02 page stays on screen; index 9 is Chp_01's last page, labelled 10.
        pager = read(0, 1);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals(19, pager.getAdapter().getCount());
        assertEquals(10, pager.getCurrentItem());
        assertLabels("Vowels & Consonants", "11");
        pager.setCurrentItem(9);
        assertLabels("Amazing Alphabet", "10");
    }

    @Test
    public void withBothNeighboursJoinedTheLabelsFollowEachChapter() throws Exception {
        // With both neighbours joined, 10 + 9 + 8 = 27 pages. Chp_02 now spans indices 10 to 18,
        // so 14 is its page 15 (11 + 4), and 20 is Chp_03's second page, 21.
        ViewPager pager = read(0, 2, 1);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(18);
        assertEquals(27, pager.getAdapter().getCount());
        pager.setCurrentItem(14);
        assertLabels("Vowels & Consonants", "15");
        pager.setCurrentItem(20);
        assertLabels("Long Vowels & Diphth..", "21");
    }

    @Test
    public void readerOpenedWithoutItsBundleStartsOnTheFirstChapter() {
        // Started with only the name extra, the reader shows the first chapter's title and page 1.
        reader = reader(new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class).putExtra("name", "Chp_01"));
        assertLabels("Amazing Alphabet", "1");
    }

    @Test
    public void leavingTheReaderSavesThePositionThatResumeOpens() throws Exception {
        ViewPager pager = read(1);
        pager.setCurrentItem(4);
        // Leaving by the back button saves chapter 1 and page 4, and resume then reopens Chp_02 at
        // index 4.
        reader.findViewById(R.id.btnback).performClick();
        assertTrue(reader.isFinishing());
        assertEquals(1, savedPosition()[0]);
        assertEquals(4, savedPosition()[1]);

        ChapterActivity list = chapterList();
        list.findViewById(R.id.resumee).performClick();
        Intent resumed = shadowOf(list).getNextStartedActivity();
        assertEquals("Chp_02", resumed.getStringExtra("name"));
        assertEquals(4, resumed.getBundleExtra("bundle").getInt("page_no"));
    }

    @Test
    public void savedPositionFollowsTheJoinedChapterShown() throws Exception {
        ViewPager pager = read(2, 1);
        pager.setCurrentItem(8);
        // Index 12 lies in the appended Chp_03 as its page 3 (12 - 9), so chapter 2 is saved, the
        // chapter on screen rather than the one that was opened.
        pager.setCurrentItem(12);
        reader.onBackPressed();
        assertEquals(2, savedPosition()[0]);
        assertEquals(3, savedPosition()[1]);

        pager = read(0, 1);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // With Chp_01 in front, index 5 falls inside Chp_01, so chapter 0 and page 5 are saved.
        pager.setCurrentItem(5);
        reader.onBackPressed();
        assertEquals(0, savedPosition()[0]);
        assertEquals(5, savedPosition()[1]);
    }
}
