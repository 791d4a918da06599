/*
 * Robolectric tests for ParentActivity, the launch screen. Each test starts a fresh activity,
 * clicks a button and checks the intent it starts, the dialog it shows or which layout is visible.
 * The store and mail fallbacks are tested by making only a browser resolvable, which forces the
 * activity onto a web page. Delays are run by idling the main looper in virtual time instead of
 * waiting for real.
 */
package com.draterel.English.two;

import static com.draterel.English.two.TestSupport.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.draterel.English.two.New_Activities.ChapterActivity;
import com.draterel.English.two.New_Activities.ParentActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    private ParentActivity activity;

    @Before
    public void launch() {
        // The counter is static, so it is reset before each launch instead of keeping whatever an
        // earlier test left in it.
        ParentActivity.moreAppsShown = 0;
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click handlers are ready.
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
    }

    /**
     * Returns the next intent the activity started, or null if there is none; each call removes
     * that intent from Robolectric's queue.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent is a chooser and unwraps the intent it offers, so callers can check
     * the real action and extras.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launchShowsTheStartScreenAfterSixSeconds() {
        View loading = activity.findViewById(R.id.layoutLoading);
        View start = activity.findViewById(R.id.layout_start);
        // After 5.9 s of virtual time the loading layout is still shown; the next 100 ms cross the
        // six-second mark at which the two layouts swap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, start.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        // By this point a banner AdView is the first child of the landing frame, and the launch
        // event has been logged under the analytics tag.
        assertTrue(((FrameLayout) activity.findViewById(R.id.banner_landing)).getChildAt(0) instanceof AdView);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("OnLaunchApp")));
    }

    @Test
    public void startOpensTheChapterList() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChapterActivity.class.getName(), click(R.id.button_start).getComponent().getClassName());

        // Second pass: an interstitial that fails to show must still lead to the chapter list once
        // the looper runs, and the activity then drops its reference to the ad.
        activity.admobInterstitial = TestSupport.adThatFailsToShow();
        click(R.id.button_start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChapterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.admobInterstitial);
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseTheStoreWebPage() {
        // With no resolution check the store-scheme intent starts directly; once only a browser
        // resolves, the same button has to fall back to the web address.
        assertEquals("market://details?id=com.draterel.English.two", click(R.id.btn_rateus).getDataString());
        String web = "http://play.google.com/store/apps/details?id=com.draterel.English.two";
        onlyABrowserFor(web);
        assertEquals(web, click(R.id.btn_rateus).getDataString());
    }

    /** From here on, only a browser showing that page can be started. */
    private void onlyABrowserFor(String url) {
        // With this set, startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves, and that exception is what sends the activity down its
        // fallback paths.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Resolves only a VIEW intent for exactly this URI, so the store scheme and the mail send
        // stay unresolvable.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void infoPanelOpensAndClosesWithItsButtonAndBack() {
        View main = activity.findViewById(R.id.layout_main);
        View info = activity.findViewById(R.id.relativeLayoutinfo);
        // Runs twice on the same activity: the first pass closes the panel with its own button,
        // the second with the back key, which also shows that the panel opens again.
        for (boolean byBackKey : new boolean[]{false, true}) {
            activity.findViewById(R.id.btn_moreapps).performClick();
            assertEquals(View.GONE, main.getVisibility());
            assertEquals(View.VISIBLE, info.getVisibility());
            if (byBackKey) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.btn_backtomain).performClick();
            }
            assertEquals(View.VISIBLE, main.getVisibility());
            assertEquals(View.GONE, info.getVisibility());
        }
        // Back while the info panel is open only closes the panel and raises no exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackOpensAMailChooserOrElseTheDeveloperPage() {
        Intent mail = chosen(click(R.id.btn_feedback));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.shareSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Once only the browser resolves, the mail chooser cannot start and feedback opens the
        // developer's store page instead.
        onlyABrowserFor(DEVELOPER_PAGE);
        assertEquals(DEVELOPER_PAGE, click(R.id.btn_feedback).getDataString());
    }

    @Test
    public void privacyDialogClosesOnOkAndOpensThePolicyPage() {
        // Both privacy buttons show the same dialog, and its OK button closes it.
        for (int button : new int[]{R.id.btn_privacypolicy, R.id.btn_privacy}) {
            activity.findViewById(button).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            inDialog("OK").performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The dialog's policy button starts a view intent for the policy page and closes the
        // dialog as well.
        activity.findViewById(R.id.btn_privacypolicy).performClick();
        inDialog("Privacy Policy").performClick();
        assertEquals("http://appdeveloper.example/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheAppLink() {
        // Both share buttons send the same subject and the share text followed by the app's link.
        for (int button : new int[]{R.id.btn_shareapp, R.id.btn_share_abt}) {
            Intent share = chosen(click(button));
            assertEquals(activity.getString(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(activity.getString(R.string.share) + "http://appdeveloper.example/appcom.draterel.English.two",
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void developerPageOpensTheStore() {
        assertEquals(DEVELOPER_PAGE, click(R.id.btn_moreapps_abt).getDataString());
    }

    @Test
    public void backOnTheMainLayoutAsksToExitAndNoStays() {
        // Back on the main layout asks before leaving; choosing no closes the dialog and the
        // activity keeps running.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(inDialog("DO YOU WANT TO EXIT!") != null);
        inDialog(activity.getString(android.R.string.no)).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
