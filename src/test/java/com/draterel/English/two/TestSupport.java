package com.draterel.English.two;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draterel.English.two.New_Activities.ChapterActivity;
import com.draterel.English.two.New_Activities.PagesActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

/** What the tests share: the book server, the main looper and finding what a user sees. */
public final class TestSupport {

    /** Serves copies of the sample chapters named, on a free port, and points the app at it. */
    public static HttpServer startBookServer(File folder, String... chapters) throws IOException {
        for (String chapter : chapters) {
            File to = new File(folder, chapter);
            to.mkdirs();
            // Sample pages are read relative to the working directory. listFiles gives null when a
            // sample chapter is missing, and Files.copy throws when a page already exists, so the
            // folder must not yet hold these chapters.
            for (File page : new File("stubs/bookserver/pages", chapter).listFiles()) {
                Files.copy(page.toPath(), new File(to, page.getName()).toPath());
            }
        }
        HttpServer server = BookServer.start(0, folder);
        // The port is read from the bound server, because port 0 leaves the choice to the system.
        System.setProperty("bookserver.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** A loaded interstitial that fails to show, reported on the main looper. */
    public static InterstitialAd adThatFailsToShow() {
        return new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                // The failure is posted when the callback is set, not when show is called, and it
                // arrives only once the main looper runs.
                new Handler(Looper.getMainLooper()).post(() ->
                        callback.onAdFailedToShowFullScreenContent(new AdError(0, "Not shown")));
            }
        };
    }

    /** Runs the main looper, its clock and other threads moving on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds give 20 s of looper time but 10 s of real sleep, and the failure message
        // counts the sleep.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets other threads, such as the book server's, make progress between
            // rounds.
            Thread.sleep(25);
        }
        fail("waited 10 s in vain");
    }

    /** The last view, in drawing order, that shows the text; null when none does. */
    public static View findByText(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = findByText(((ViewGroup) view).getChildAt(i), text);
            // Later matches replace earlier ones, so a matching descendant wins over the view
            // itself.
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    /** The last view showing the text in the dialog shown last (its button before its title). */
    public static View inDialog(String text) {
        return findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static ChapterActivity chapterList() {
        ChapterActivity list = Robolectric.buildActivity(ChapterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static View card(ChapterActivity list, int position) {
        // The RecyclerView must be the container's first child.
        RecyclerView recycler = (RecyclerView) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling and then idling binds the holder; without this,
        // findViewHolderForAdapterPosition can give null.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a chapter's card and waits for the reader that it starts. */
    public static Intent openChapter(ChapterActivity list, int position) throws InterruptedException {
        // Cleared so that an activity started earlier is not taken for the reader.
        shadowOf(list).clearNextStartedActivities();
        card(list, position).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName().equals(PagesActivity.class.getName()));
        return started[0];
    }

    public static PagesActivity reader(Intent intent) {
        PagesActivity reader = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }
}
