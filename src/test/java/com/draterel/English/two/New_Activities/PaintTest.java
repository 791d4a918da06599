/*
 * Robolectric tests for the reader's share and edit buttons and for PaintWorkActivity, which draws
 * on a page and saves it back. Each test downloads Chp_02 from a local book server and opens the
 * reader on it. Robolectric has no media store, so a small ContentProvider backed by temporary
 * files is registered and a shadow makes MediaStore decode the real files, which lets the shared
 * e-card be read back as a bitmap. Strokes are built from touch events, and the resulting pixels
 * are then checked.
 */
package com.draterel.English.two.New_Activities;

import static com.draterel.English.two.TestSupport.chapterList;
import static com.draterel.English.two.TestSupport.openChapter;
import static com.draterel.English.two.TestSupport.reader;
import static com.draterel.English.two.TestSupport.startBookServer;
import static com.draterel.English.two.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.divyanshu.draw.widget.DrawView;
import com.draterel.English.two.R;
import com.draterel.English.two.data.ChapterData;
import com.sun.net.httpserver.HttpServer;

import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Native graphics mode gives bitmaps real pixels, which the stroke, save and screenshot checks all
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PaintTest.DecodingMediaImages.class)
public class PaintTest {
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private HttpServer server;
    private PagesActivity reader;
    private ViewPager pager;

    /** The host's media store, which Robolectric lacks: each inserted image is a temporary file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps each content URI this provider hands out to the temporary file that holds its
         * bytes.
         */
        private final Map<Uri, File> images = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                // The id is the map's size plus one, so the first insert appends 1 to the given
                // URI and the next appends 2.
                Uri image = ContentUris.withAppendedId(uri, images.size() + 1);
                images.put(image, File.createTempFile("media", ".jpg"));
                return image;
            } catch (IOException e) {
                // If the temporary file can't be created, the insert returns null.
                return null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the backing file in the mode the caller asks for, so the app can write the
            // image and the test can read it back through the same URI.
            return ParcelFileDescriptor.open(images.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Stores nothing and reports one row changed.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Returns 1 only when the URI was known, and removes its mapping; the temporary file
            // itself is left on disk.
            return images.remove(uri) != null ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * Robolectric's MediaStore gives every image as a blank 100 x 100 bitmap; this decodes the
     * file as the platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed on return; decodeStream gives null if the bytes are not an
            // image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void openReader() throws Exception {
        // The chapter at list position 1 is Chp_02: it is downloaded, then opened in the reader.
        server = startBookServer(serverFolder.getRoot(), "Chp_02");
        reader = reader(openChapter(chapterList(), 1));
        pager = reader.findViewById(R.id.viewPager);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Clicks the reader's edit button and returns the intent it started.
     */
    private Intent edit() {
        reader.findViewById(R.id.share_image).performClick();
        return shadowOf(reader).getNextStartedActivity();
    }

    private PaintWorkActivity paint() {
        // Starts the paint screen from the intent the reader actually built, so it gets the page
        // extras.
        return Robolectric.buildActivity(PaintWorkActivity.class, edit()).setup().get();
    }

    /**
     * One horizontal line at height y from x 20 to x 200: down, one move through 120, then up, 10
     * ms apart.
     */
    private static void stroke(DrawView view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, y, 0));
    }

    @Test
    public void shareECardSendsTheCapturedPageThroughTheMediaStore() throws Exception {
        // The provider has to be registered under the media authority before the e-card button
        // inserts the image.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        reader.findViewById(R.id.paint2).performClick();
        Intent send = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("This E-Card has been created by"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", image.getAuthority());
        Bitmap card = BitmapFactory.decodeStream(reader.getContentResolver().openInputStream(image));
        // The card is a capture of the share layout, so its width equals that view's width.
        assertEquals(reader.findViewById(R.id.constScreenShotShare).getWidth(), card.getWidth());
    }

    @Test
    public void editOpensThePaintScreenOnTheCurrentPage() {
        // Index 3 of Chp_02 is the file named 14, three past the chapter's first page, labelled
        // 11.
        pager.setCurrentItem(3, false);
        Intent edit = edit();
        assertEquals(PaintWorkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getIntExtra("page", -1));
        assertEquals("Chp_02", edit.getStringExtra("name"));
        assertTrue(edit.getStringExtra("filePath").endsWith("Chp_02/14"));
        // The uri extra is the same file given as a file URI string.
        assertEquals(Uri.fromFile(new File(edit.getStringExtra("filePath"))).toString(), edit.getStringExtra("uri"));
    }

    @Test
    public void penAndHighlighterDrawStrokesThatUndoAndRedo() {
        PaintWorkActivity paint = paint();
        DrawView drawing = paint.findViewById(R.id.drawing1);
        // Reads the page pixel under the later highlighter line before anything is drawn, as a
        // baseline.
        int page = drawing.getBitmap().getPixel(100, 150);
        paint.findViewById(R.id.menu_item_pen).performClick();
        stroke(drawing, 50);
        paint.findViewById(R.id.menu_item_highlighter).performClick();
        stroke(drawing, 150);
        Bitmap drawn = drawing.getBitmap();
        // The pen line at y 50 is dark, with red below 80; the highlighter at y 150 shifts the
        // page colour towards more green and less red.
        assertTrue(Color.red(drawn.getPixel(100, 50)) < 80);
        int marked = drawn.getPixel(100, 150);
        assertTrue(Color.green(marked) > Color.green(page) && Color.red(marked) < Color.red(page));

        // Undo removes only the last stroke, the highlighter, which restores the baseline pixel
        // while the pen line stays; redo brings the same marked pixel back.
        paint.findViewById(R.id.menu_item_undo).performClick();
        assertEquals(page, drawing.getBitmap().getPixel(100, 150));
        assertTrue(Color.red(drawing.getBitmap().getPixel(100, 50)) < 80);
        paint.findViewById(R.id.menu_item_reundo).performClick();
        assertEquals(marked, drawing.getBitmap().getPixel(100, 150));
    }

    @Test
    public void saveWritesThePageThatTheReaderThenShows() throws Exception {
        PaintWorkActivity paint = paint();
        String path = paint.getIntent().getStringExtra("filePath");
        DrawView drawing = paint.findViewById(R.id.drawing1);
        stroke(drawing, 50);
        // Save writes the drawing over the file named in filePath and finishes the editor.
        paint.findViewById(R.id.save).performClick();
        assertEquals("Page Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(paint.isFinishing());

        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(Color.red(saved.getPixel(100, 50)) < 80);
        // The reader opened on index 0, so the file that was written is still ChapterData's first
        // page of Chp_02.
        assertEquals(path, ChapterData.getPages("Chp_02").get(0).getPath());
        float ratio = saved.getWidth() / (float) saved.getHeight();
        // The reader reloads the page, and its view takes on the aspect ratio of the saved bitmap.
        waitFor(() -> ((PhotoDraweeView) pager.getChildAt(0).findViewById(R.id.my_image_view)).getAspectRatio() == ratio);

        // Points filePath into a folder that does not exist, so the write fails, the editor
        // reports that the page was not saved, and it stays open.
        Intent toMissingFolder = edit().putExtra("filePath", new File(serverFolder.getRoot(), "missing/11").getPath());
        paint = Robolectric.buildActivity(PaintWorkActivity.class, toMissingFolder).setup().get();
        paint.findViewById(R.id.save).performClick();
        assertEquals("Page Not Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(paint.isFinishing());
    }

    @Test
    public void backClosesThePaintScreen() {
        PaintWorkActivity paint = paint();
        // The toolbar back button closes the editor without saving.
        paint.findViewById(R.id.btnback1).performClick();
        assertTrue(paint.isFinishing());
    }
}
