/*
 * Runs under Robolectric to check three rules of the reader: neighbour lookup by chapter name,
 * where the two ends give "none" and unknown names give an empty string; that each of the 25
 * loaded chapters starts on the page listed in firstPageNumbers, whether asked by list, by name or
 * by index; and that pages stored for a chapter load in numeric order and feed a PageAdapter,
 * while a chapter with nothing stored loads empty.
 */
package com.draterel.English.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.draterel.English.two.data.Chapter;
import com.draterel.English.two.data.ChapterData;
import com.draterel.English.two.data.ImageEntry;
import com.draterel.English.two.util.PageLoader;
import com.draterel.English.two.view.PageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void neighbouringChaptersStopAtTheEndsAndIgnoreUnknownNames() {
        assertEquals("none", ChapterData.previousChapter("Chp_01"));
        assertEquals("Chp_02", ChapterData.nextChapter("Chp_01"));
        assertEquals("Chp_09", ChapterData.previousChapter("Chp_10"));
        assertEquals("Chp_11", ChapterData.nextChapter("Chp_10"));
        assertEquals("Chp_24", ChapterData.previousChapter("Chp_25"));
        assertEquals("none", ChapterData.nextChapter("Chp_25"));
        // Chp_26 lies past the last chapter, so it counts as unknown and gives an empty string,
        // not "none".
        assertEquals("", ChapterData.nextChapter("Chp_26"));
        assertEquals("", ChapterData.previousChapter("unknown"));
    }

    @Test
    public void everyChapterStartsOnItsListedPage() {
        List<Chapter> chapters = new ChapterData(RuntimeEnvironment.getApplication()).loadChapters();
        assertEquals(25, chapters.size());
        for (int i = 0; i < chapters.size(); i++) {
            assertEquals(ChapterData.firstPageNumbers[i], chapters.get(i).getStartPage());
            // Names are built with two-digit padding: i = 0 gives Chp_01 and i = 24 gives Chp_25.
            assertEquals(ChapterData.firstPageNumbers[i], ChapterData.getStartPageByName(String.format("Chp_%02d", i + 1)));
            assertEquals(ChapterData.firstPageNumbers[i], ChapterData.getStartPage(i));
        }
        assertEquals(1, ChapterData.getStartPageByName("Chp_01"));
        assertEquals(122, ChapterData.getStartPageByName("Chp_25"));
        // A name with no chapter gives start page 0.
        assertEquals(0, ChapterData.getStartPageByName("Chp_26"));
    }

    @Test
    public void storedPagesLoadInPageOrderAndNoneWhenNothingIsStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The loader is expected to read pages from the app's external Downloads folder, in a
        // sub-folder named after the chapter.
        File chapter = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chp_25");
        chapter.mkdirs();
        // Text order of these names would be 1000, 122, 123, 99; the assertion below expects
        // numeric order instead.
        for (String page : new String[]{"123", "122", "1000", "99"}) {
            assertTrue(new File(chapter, page).createNewFile());
        }
        List<String> names = new ArrayList<>();
        for (ImageEntry page : new PageLoader(app).loadPages("Chp_25")) {
            names.add(new File(page.getPath()).getName());
        }
        assertEquals(List.of("99", "122", "123", "1000"), names);
        // The adapter's count follows the list given to setPages: four files give 4.
        PageAdapter adapter = new PageAdapter(app, R.layout.fragment_image_view, null, chapter, "Chp_25");
        adapter.setPages(new PageLoader(app).loadPages("Chp_25"));
        assertEquals(4, adapter.getCount());
        // No Chp_24 folder was created, so loading it gives an empty list.
        assertTrue(new PageLoader(app).loadPages("Chp_24").isEmpty());
    }
}
