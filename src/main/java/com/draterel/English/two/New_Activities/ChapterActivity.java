/*
 * Shows the chapter list and, when a chapter is tapped or reading is resumed, opens PagesActivity
 * for it. Before opening a tapped chapter, it checks that all of the chapter's pages are stored on
 * the device and downloads them if they are not. onClickCardView turns the card's tag into a
 * chapter name and calls loadChapter. loadChapter loads the stored pages, asks the server for the
 * page count, and decides three seconds later whether to open PagesActivity or start a download. A
 * download goes through ChapterListLoadTask and fetchPageList, which queue one PageDownloadTask
 * per page; each task reports back through handleMessage, and the last one leads to
 * loadChapterPages. Leaving the screen and opening a chapter may first show an interstitial ad,
 * from AdMob or AppLovin, if one is loaded.
 */
package com.draterel.English.two.New_Activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.draterel.English.two.ChapterListFragment;
import com.draterel.English.two.R;
import com.draterel.English.two.data.Chapter;
import com.draterel.English.two.data.ChapterData;
import com.draterel.English.two.data.ImageEntry;
import com.draterel.English.two.util.ChapterApi;
import com.draterel.English.two.util.PageDownloadTask;
import com.draterel.English.two.util.PageLoader;
import com.draterel.English.two.util.ReadingPrefs;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the Handlers given to PageDownloadTask deliver their
 * messages to handleMessage on the main thread. Implements MaxAdListener so the activity can act
 * as the AppLovin interstitial's listener; those callbacks are empty, and readiness is checked
 * with isReady instead.
 */
public class ChapterActivity extends AppCompatActivity implements Handler.Callback,MaxAdListener {
    private TextView resumeButton;
    private ImageView backButton;
    private FragmentTransaction fragmentTransaction;
    ChapterListFragment chapterFragment;

    Bundle chapterBundle = null;

    /**
     * Uses the framework FragmentManager, not the support one, so ChapterListFragment is added
     * with android.app.FragmentTransaction in onCreate.
     */
    private final FragmentManager fragmentManager = getFragmentManager();
    /**
     * Page count reported by the server for the chapter being checked, set by fetchPageCount. It
     * arrives asynchronously and starts at 0, so the comparison in loadChapter uses whatever value
     * has landed when its three-second delay ends.
     */
    int totalPageCount = 0;
    /**
     * Number of PageDownloadTasks queued by the latest fetchPageList response. It is the divisor
     * in handleMessage.
     */
    int totalDownloads = 0;
    /**
     * Counts handleMessage calls for the current download. It is reset to 0 only when the
     * completion branch runs.
     */
    int completedDownloads = 0;
    boolean loading = false;
    /**
     * Reset to 0 whenever a known chapter card is tapped.
     */
    public int pageIndex = 0;
    /**
     * First page number handed to PageDownloadTask, seeded from ChapterData.getStartPageByName and
     * raised by one for each queued task. For example, a start of 40 with three page paths gives
     * the tasks 40, 41 and 42, and the field ends at 43.
     */
    int chapterPageCount = 0;
    /**
     * Chapter name such as "Chp_05". It starts empty and is left unchanged when a chapter index or
     * number is outside 0 to 24.
     */
    public String currentChapter = "";
    /**
     * Card position set only by onClickCardView. loadChapter uses it to build the chapter URL
     * through ChapterApi.
     */
    int chapterIndex = 0;
    /**
     * Created empty in onCreate and passed as it is to ChapterData.setChapters on each path that
     * opens a chapter.
     */
    ArrayList<Chapter> bookPages;
    public ArrayList<ImageEntry> pageItems;
    PageLoader bookReader;
    /**
     * Overwritten for each page in a response, so after the loop it holds the last page's
     * category.
     */
    public String category = "";
    private ProgressDialog downloadDialog;
    /**
     * Pool that runs PageDownloadTasks; it is built in onCreate.
     */
    ThreadPoolExecutor downloadExecutor;
    RequestQueue requestQueue;
    Context context;

    /**
     * Replaced with a new list on every fetchPageList call. It holds the same paths as that call's
     * return list.
     */
    private ArrayList<String> pagePaths;
    Dialog loadingDialog;
    /**
     * Read from ReadingPrefs in onCreate and again in onResume. The resume button treats both
     * being 0 as "nothing read yet".
     */
    int savedChapter, savedPage;
    Intent pagesIntent;
    /**
     * Set by the resume button. openPagesActivity takes its resume flag as a parameter of the same
     * name, which shadows this field inside that method.
     */
    boolean resumeRequested;

    public FrameLayout bannerContainer;
    /**
     * Holds a loaded AdMob interstitial. It is null until loading succeeds, after a load failure,
     * and once an ad has been shown or has failed to show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Created by loadAppLovinAd; it is shown only when isReady returns true.
     */
    public MaxInterstitialAd appLovinAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        Log.d("book", "onCreate: Value of name - > "+currentChapter);
        // Kept for the network error dialog and for each PageDownloadTask.
        context = this;
        bannerContainer = findViewById(R.id.banner_chapter);

        // bannerContainer must be looked up before this call, because loadBannerAd adds the AdView
        // to it.
        loadBannerAd();
        loadInterstitialAd();
        loadAppLovinAd();
        backButton = findViewById(R.id.btnback1);
        resumeButton = findViewById(R.id.resumee);
        // A single non-cancelable dialog that loadChapter shows for its three-second check and
        // onPause dismisses.
        loadingDialog = createLoadingDialog(context, "Loading", false);

        // Chapter number and page number from preferences. They are only copied into fields here;
        // resumeFromPrefs reads them again itself.
        ReadingPrefs prefs = new ReadingPrefs(this);
        savedChapter = prefs.getInt("chapNumber");
        savedPage = prefs.getInt("pageNumber");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both values at 0, the user gets a toast instead of a resume. This also
                // covers chapter 0, page 0.
                if(savedChapter==0 && savedPage==0){
                    Toast.makeText(ChapterActivity.this, "You haven't read any chapter yet.", Toast.LENGTH_SHORT).show();
                }
                else{
                    // resumeFromPrefs goes through openChapter, which opens PagesActivity
                    // directly, without loadChapter's page count check or download.
                    resumeRequested = true;
                    resumeFromPrefs();
                }

            }
        });
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Must exist before any path calls ChapterData.setChapters.
        bookPages = new ArrayList<Chapter>();
        Log.i("valuecreate", "hhhh");
        // initializedFragment
        chapterFragment = new ChapterListFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, chapterFragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        // The commit runs asynchronously on the fragment manager.
        fragmentTransaction.commitAllowingStateLoss();
        // Shared Volley queue for the page count and page list requests; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // Built here so that onPause can call isShowing before any download starts.
        // showDownloadDialog later replaces it with a determinate bar.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle("Download in progress!");
        downloadDialog.setMessage("Textbook data is downloading for the first time only.");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        // The core and maximum pool sizes are both twice the number of cores; with 4 cores, at
        // most 8 downloads run at once. Because the queue is unbounded, extra tasks wait rather
        // than being rejected.
        int numberOfCores = Runtime.getRuntime().availableProcessors();
        downloadExecutor = new ThreadPoolExecutor(
                numberOfCores * 2, numberOfCores * 2, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Lets even core threads end after 60 idle seconds, so an idle pool holds no threads.
        downloadExecutor.allowCoreThreadTimeOut(true);
    }
    /**
     * Requests an AdMob interstitial with the content rating extra set to "G". The result lands
     * asynchronously in interstitialAd, and onResume calls this again while the field is null.
     */
    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        InterstitialAd.load(ChapterActivity.this, getResources().getString(R.string.admob_int_chapList),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        Log.i("book",adError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The qualified field name is needed because the callback parameter has
                        // the same name.
                        ChapterActivity.this.interstitialAd = interstitialAd;
                        Log.i("book", "onAdLoaded");
                    }
                });
    }

    /**
     * Builds an adaptive banner, adds it to bannerContainer, and only then loads it. The listener
     * only logs.
     */
    private void loadBannerAd(){
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("admobAd", "onAdFailedToLoad: "+adError.getMessage() );
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobAd", "onAdLoaded: " );
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });

        bannerContainer.addView(adView);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // The ad size is set before loadAd, as AdView requires.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }


    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive
     * banner. For example, 1080 px at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the saved chapter and page again instead of using savedChapter and savedPage, then
     * opens that chapter with the resume flag set to true.
     */
    private void resumeFromPrefs() {
        ReadingPrefs prefs = new ReadingPrefs(this);

        int chapNo = prefs.getInt("chapNumber");
        int pageNo = prefs.getInt("pageNumber");

        Log.d("book", "getPrefsData: Page and Chap Number -> "+pageNo+" - "+chapNo);
        openChapter(chapNo, pageNo, true);
    }
    /**
     * Stores chap_no and page_no in the chapterBundle field, maps the chapter number to a name,
     * and opens PagesActivity. Any exception is caught and only printed.
     */
    private void openChapter(int chapNo, int pageNo, boolean resume) {
        try {
            Log.d("book", "Chap Number in on resume -> "+chapNo+"  Page number -> "+pageNo);
            // The field is replaced here, rather than a local created, because openPagesActivity
            // reads this field.
            chapterBundle = new Bundle();
            chapterBundle.putInt("chap_no", chapNo);
            chapterBundle.putInt("page_no", pageNo);

            String name = null;
            // Numbers 0 to 24 map to "Chp_01" to "Chp_25"; for example, 4 gives "Chp_05".
            if (chapNo == 0)
                name = "Chp_01";
            else if (chapNo == 1)
                name = "Chp_02";
            else if (chapNo == 2)
                name = "Chp_03";
            else if (chapNo == 3)
                name = "Chp_04";
            else if (chapNo == 4)
                name = "Chp_05";
            else if (chapNo == 5)
                name = "Chp_06";
            else if (chapNo == 6)
                name = "Chp_07";
            else if (chapNo == 7)
                name = "Chp_08";
            else if (chapNo == 8)
                name = "Chp_09";
            else if (chapNo == 9)
                name = "Chp_10";
            else if (chapNo == 10)
                name = "Chp_11";
            else if (chapNo == 11)
                name = "Chp_12";
            else if (chapNo == 12)
                name = "Chp_13";
            else if (chapNo == 13)
                name = "Chp_14";
            else if (chapNo == 14)
                name = "Chp_15";
            else if (chapNo == 15)
                name = "Chp_16";
            else if (chapNo == 16)
                name = "Chp_17";
            else if (chapNo == 17)
                name = "Chp_18";
            else if (chapNo == 18)
                name = "Chp_19";
            else if (chapNo == 19)
                name = "Chp_20";
            else if (chapNo == 20)
                name = "Chp_21";
            else if (chapNo == 21)
                name = "Chp_22";
            else if (chapNo == 22)
                name = "Chp_23";
            else if (chapNo == 23)
                name = "Chp_24";
            else if (chapNo == 24)
                name = "Chp_25";
            // an unknown chapter number keeps the current chapter
            if (name != null)
                currentChapter = name;

            // No ad is shown on this path.
            resumeChapter(currentChapter, resume);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored pages for the name, hands them and bookPages to ChapterData, and opens
     * PagesActivity.
     */
    private void resumeChapter(String name, boolean resume) {

        // This local PageLoader shadows the bookReader field, which stays unchanged.
        PageLoader bookReader = new PageLoader(this);
        pageItems = bookReader.loadPages(name);

        Log.d("book", "resumeState: size in Resume list -> "+pageItems.size());

        ChapterData.setPages(pageItems, name);
        ChapterData.setChapters(bookPages);
        openPagesActivity(chapterBundle, name, resume);

    }
    /**
     * Puts the chapter name, the resume flag and the bundle into the intent, then starts
     * PagesActivity.
     */
    final void openPagesActivity(Bundle chapterBundle, String name, boolean resumeRequested) {
        Log.d("book", "setViewPagerFragment: run viewpager");

        pagesIntent = new Intent(ChapterActivity.this, PagesActivity.class);
        pagesIntent.putExtra("name", name);
        pagesIntent.putExtra("isresume", resumeRequested);
        // The bundle extra comes from the chapterBundle field. Every caller passes that same field
        // as the parameter, so both refer to the same object.
        pagesIntent.putExtra("bundle", this.chapterBundle);

        startActivity(pagesIntent);
    }
    /**
     * Replaces downloadDialog with a new determinate dialog from 0 to 100, which handleMessage
     * advances as a percentage. The dialog it replaces is not dismissed here.
     */
    final void showDownloadDialog() {
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle("Download in progress!");
        downloadDialog.setMessage("Textbook data is downloading for the first time only.");
        downloadDialog.setIndeterminate(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMax(100);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }
    public void onClickCardView(View v) {
        // The tag must be an Integer: the cast unboxes it, so any other type throws
        // ClassCastException and a null tag throws NullPointerException.
        chapterIndex = (int) v.getTag();
        Log.d("book", "onClickCardView: Clickesd Postion is -> "+chapterIndex);

        Log.d("book", "onClickCardView: ");
        String name = null;
        // On this path the bundle carries only chap_no, with no page_no.
        chapterBundle = new Bundle();
        chapterBundle.putInt("chap_no", chapterIndex);

        // The card must contain a view with id unit_name. It is recolored for every index from 0
        // to 24.
        TextView unitNametext = v.findViewById(R.id.unit_name);

        // Index 0 to 24 maps to "Chp_01" to "Chp_25"; for example, 9 gives "Chp_10".
        if(chapterIndex==0) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_01";
        }
        else if(chapterIndex==1) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_02";
        }
        else if(chapterIndex==2) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_03";
        }
        else if(chapterIndex==3) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_04";
        }
        else if(chapterIndex==4) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_05";
        }
        else if(chapterIndex==5) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_06";
        }
        else if(chapterIndex==6) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_07";
        }
        else if(chapterIndex==7) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_08";
        }
        else if(chapterIndex==8) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_09";
        }
        else if(chapterIndex==9) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_10";
        }
        else if(chapterIndex==10) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_11";
        }
        else if(chapterIndex==11) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_12";
        }
        else if(chapterIndex==12) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_13";
        }
        else if(chapterIndex==13) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_14";
        }
        else if(chapterIndex==14) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_15";
        }
        else if(chapterIndex==15) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_16";
        }
        else if(chapterIndex==16) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_17";
        }
        else if(chapterIndex==17) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_18";
        }
        else if(chapterIndex==18) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_19";
        }
        else if(chapterIndex==19) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_20";
        }
        else if(chapterIndex==20) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_21";
        }
        else if(chapterIndex==21) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_22";
        }
        else if(chapterIndex==22) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_23";
        }
        else if(chapterIndex==23) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_24";
        }
        else if(chapterIndex==24) {
            unitNametext.setTextColor(getResources().getColor(R.color.colorPrimary));
            name = "Chp_25";
        }
        else{
            // An unknown index reloads currentChapter without resetting pageIndex or
            // chapterPageCount. If no chapter was opened before, currentChapter is still the empty
            // string.
            loadChapter(currentChapter);
            return;
        }

        currentChapter  = name;

        pageIndex = 0;
        // The starting page number for this chapter's downloads comes from ChapterData by name.
        chapterPageCount = ChapterData.getStartPageByName(name);


        loadChapter(currentChapter);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley dispatchers for this activity's queue.
        requestQueue.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are dismissed so they do not stay on screen while the activity is not in
        // the foreground.
        if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read so the resume button uses values that may have changed while another screen was
        // in front.
        ReadingPrefs prefs = new ReadingPrefs(this);
        savedChapter = prefs.getInt("chapNumber");
        savedPage = prefs.getInt("pageNumber");
        // interstitialAd is cleared after an ad is shown or fails to load or show, so coming back
        // here requests a fresh one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
        // loadAppLovinAd already runs in onCreate and the field is never set back to null, so this
        // call runs only if that first creation did not happen.
        if(appLovinAd == null){
            loadAppLovinAd();
        }
    }

    @Override
    public void onBackPressed() {
        // For AdMob, leaving the screen waits until the ad is dismissed or fails to show. For
        // AppLovin, showAd is followed right away by finishing the activity.
        if (interstitialAd != null) {
            // The callback is attached right after show. On AdMob, leaving the screen then happens
            // in the dismissed or failed callback.
            interstitialAd.show(ChapterActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
                // finishWithoutAd calls the superclass's back handling, which skips this override
                // so the ad is not offered again.
                finishWithoutAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Clearing the field lets onResume load a new ad. The screen is still left through
                // finishWithoutAd.
                interstitialAd = null;
                finishWithoutAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                interstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
            });
        }

        else if (appLovinAd != null && appLovinAd.isReady()) {
            // isReady guards the show. Because the screen is left right after, the ad appears over
            // whatever is in front next.
            appLovinAd.showAd();
            finishWithoutAd();
        }
        else {
            finishWithoutAd();
        }

    }

    /**
     * All six MaxAdListener callbacks are empty, so AppLovin load or display failures are not
     * acted on here.
     */
    @Override
    public void onAdLoaded( MaxAd ad )
    {
    }

    @Override
    public void onAdDisplayed( final MaxAd ad )
    {

    }

    @Override
    public void onAdHidden( final MaxAd ad )
    {

    }

    @Override
    public void onAdClicked( final MaxAd ad )
    {
    }

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error )
    {
    }

    @Override
    public void onAdDisplayFailed( final MaxAd ad, final MaxError error )
    {
    }

    /**
     * Saves nothing of its own. After recreation, fields such as currentChapter and chapterIndex
     * start from their initial values.
     */
    @Override
    protected void onSaveInstanceState( final Bundle outState )
    {
        super.onSaveInstanceState( outState );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    // Loading the page list
    public ArrayList<String> fetchPageList(String url) {
        // The request below is asynchronous, so this list is still empty when it is returned. It
        // is filled later, inside onResponse, on the main thread.
        ArrayList<String> pageFilePaths = new ArrayList<String>();
        // Both lists receive every page_file_path. pagePaths drives the download loop.
        pagePaths = new ArrayList<>();
        JsonArrayRequest pageListRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                Log.d("book", "MAIN  Response " + response.toString());
                try {
                    // An empty array is thrown as a JSONException so it gets the same handling as
                    // malformed data: the dialog is dismissed and the busy toast is shown.
                    if (response.length() == 0) {
                        throw new JSONException("No pages in " + url);
                    }
                    for (int i = 0; i < response.length(); i++) {
                        // Each element must be a JSON object with the keys category,
                        // page_file_path and name. A missing key throws JSONException and stops
                        // the loop, so no downloads are queued.
                        JSONObject imageDetails = (JSONObject) response.get(i);
                        Log.d("book", "JsonObject" + imageDetails.toString());
                        category = imageDetails.getString("category");
                        String image = imageDetails.getString("page_file_path");
                        String pageName = imageDetails.getString("name");
                        Log.i("JsonResponse", image);
                        pageFilePaths.add(image);
                        pageName.replaceAll(" ", "%20");
                        Log.d("book", "onResponse: Category Name: "+category+" Full Dress Image: "+ image+"Name : "+pageName);
                        pagePaths.add(image);

                    }
                    Log.d("book", "onResponse: Item size list -> " + pageFilePaths.size());
                    // totalDownloads is set before any task is queued, so handleMessage always has
                    // a divisor of at least 1.
                    if (pageFilePaths.size() > 0) {
                        totalDownloads = pagePaths.size();
                        Log.d("book", "onResponse: Total COunt -> " + totalDownloads);
                        for (int i = 0; i < pagePaths.size(); i++) {
                        // Each task gets its own page number, a Handler bound to this activity on
                        // the main thread, and the current chapter name. The tasks run on the
                        // thread pool, in parallel.
                        downloadExecutor.execute(new PageDownloadTask(chapterPageCount, pagePaths.get(i), new Handler(ChapterActivity.this),
                                currentChapter, context));
                            Log.d("Downloading", String.valueOf(i));
                            chapterPageCount++;
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("json exception on load", "exception top");
                    // The dialog shown by loadChapter is dismissed here, because no task will
                    // report progress.
                    downloadDialog.dismiss();
                    Toast.makeText(ChapterActivity.this, "The Server is overly busy in processing other requests at this moment.You are requested to kindly try again a bit later.", Toast.LENGTH_LONG).show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    Log.i("BadTokenException", "exception top");
                } catch (OutOfMemoryError e) {
                    Log.i("BadTokenException", "exception top");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Exception", "exception top");
                }


            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error message gets the server-busy toast; any other message gets the
                // weak-connection toast.
                Log.d("book", "json api exceptionError: "+error.getMessage());
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if(error.getMessage()==null){
                    Toast.makeText(ChapterActivity.this, "The Server is overly busy in processing other requests at this moment.You are requested to kindly try again a bit later.", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(ChapterActivity.this, "Internet Connection is week. Please retry again.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Volley delivers the response on the main thread, whichever thread adds the request.
        requestQueue.add(pageListRequest);
        Log.d("book", "json loaded list"+String.valueOf(pageFilePaths.size()));
        return pageFilePaths;
    }

    // Show network error
    public void showNetworkError() {
        // Non-cancelable: only the Close button dismisses it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Internet Connection Error")
                .setMessage("Please Check Your Internet Connection\n  .Turn On WIFI\n  .Turn On Mobile Data\n  .Try Again Later")
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    // Get the page list count
    public void fetchPageCount(String url) {
        // Sets totalPageCount to the length of the server's page list when the response arrives.
        JsonArrayRequest pageCountRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // For example, an array of 12 entries makes the count 12, whatever the entries
                // hold.
                totalPageCount = response.length();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // Offline, the pages stored on the device are the only count there is.
                if (!isNetworkConnected()) {
                    // On an error while online, totalPageCount keeps its previous value: 0 at
                    // first, or an earlier chapter's count.
                    totalPageCount = pageItems.size();
                }
            }

        });
        requestQueue.add(pageCountRequest);
    }

    // Loads the page list of a chapter in the background
    public class ChapterListLoadTask extends AsyncTask<String, Void, List<String>[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on an AsyncTask worker thread. fetchPageList only queues a Volley request and
         * returns at once, so the actual work happens in Volley's listener on the main thread.
         */
        protected List<String>[] doInBackground(final String... args) {


            // Wraps the list returned by fetchPageList, which is still empty here. onPostExecute
            // does nothing with the result.
            return new List[]{fetchPageList(args[0])};
        }

        protected void onPostExecute(List<String>[] result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Runs once for each message posted through a PageDownloadTask's Handler, on the main thread.
     * It counts completions and either updates progress, reports a lost network, or finishes the
     * download.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("book", "handleMessage: Enter in handle massage category -> "+msg.obj);
        Log.d("book", "handleMessage: total count inhandle message -> "+totalDownloads);
        Log.d("book", "handleMessage: currCount -> "+completedDownloads);
        // Incremented for every message, whichever branch runs afterward.
        ++completedDownloads;
        // This uses integer division, so completedDownloads / totalDownloads is 0 until every
        // page is done. For example, 11 of 12 gives 0 and the progress branch runs, while 12 of
        // 12 gives 1 and the completion branch runs.
        if (((completedDownloads / totalDownloads) * 100 < 100) &&
                (isNetworkConnected())) {
            // Multiplying before dividing gives a percentage; for example, 3 of 12 gives 300 / 12
            // = 25.
            downloadDialog.setProgress(completedDownloads * 100 / totalDownloads);
        }
        else if(!isNetworkConnected()){
            // The error dialog appears only if the download dialog is still up, so later messages
            // after the dismissal show nothing. The counter is not reset in this branch.
            if(downloadDialog.isShowing()){
                downloadDialog.dismiss();
                showNetworkError();
            }
        }
        else {
            // Reset so that the next chapter's download counts from zero.
            completedDownloads = 0;
            if (downloadDialog.isShowing()) {

                downloadDialog.dismiss();
            }
            Log.d("book", "handleMessage: how much time its run ");


            Toast.makeText(this, "Textbook data downloaded successfully", Toast.LENGTH_LONG).show();

            // msg.obj must be a String chapter name, or this cast throws. The name comes from the
            // message, not from currentChapter.
            String chapName = (String) msg.obj;
            loadChapterPages(chapName);

        }
        return true;
    }

    /**
     * Opens the freshly downloaded chapter, after an interstitial if one is ready. With AdMob,
     * opening waits for the ad to be dismissed or to fail to show.
     */
    private ArrayList<ImageEntry> loadChapterPages(String name) {
        // Reloads the chapter's pages now that the downloads are done. Unlike loadChapter, this
        // path does not call ChapterData.setChapters.
        PageLoader bookReader = new PageLoader(this);

        pageItems = bookReader.loadPages(name);

        ChapterData.setPages(pageItems, name);

        Log.d("book", "handleMessage: Viewpager start after downlaoding chapter 1");

        // With AdMob, PagesActivity opens only from the dismissed or failed callback. With
        // AppLovin, it opens right after showAd.
        if (interstitialAd != null) {
            interstitialAd.show(ChapterActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    openPagesActivity(chapterBundle, name, false);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                    openPagesActivity(chapterBundle, name, false);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        }
        else if (appLovinAd != null && appLovinAd.isReady()) {
            appLovinAd.showAd();
            openPagesActivity(chapterBundle, name, false);
        }
        else {
            openPagesActivity(chapterBundle, name, false);
        }
        // handleMessage ignores this return value; pageItems is also updated as a side effect.
        return pageItems;

    }

    /**
     * Creates a new AppLovin interstitial bound to this activity, with this activity as its
     * listener, and starts loading it. The load finishes asynchronously, so isReady stays false
     * until it does.
     */
    void loadAppLovinAd() {
        appLovinAd = new MaxInterstitialAd(getResources().getString(R.string.interstitialAd_id_applovin),this);
        appLovinAd.setListener( this );
        appLovinAd.loadAd();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected; with no
        // active network, it returns false.
        return !(ni == null || !ni.isConnected());
    }

    /**
     * Builds, but does not show, a ProgressDialog. The message is the given text plus a fixed
     * suffix; for example, "Loading" becomes "Loading Please wait.. \nChecking for available
     * files".
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(msg + " Please wait.. \nChecking for available files");
        return loadingDialog;
    }

    public void loadChapter(String chapName) {



        // Sets the bookReader field and pageItems from the pages stored under the chapter name.
        bookReader = new PageLoader(this);
        pageItems = bookReader.loadPages(chapName);



        Log.d("book", "Count:" + pageItems.size());

        // The count request goes out before the dialog appears. Its answer must arrive before the
        // three-second check reads totalPageCount.
        fetchPageCount(ChapterApi.getChapterUrl(chapterIndex));

        loadingDialog.show();

        // The Handler uses the main looper here, so the decision runs on the main thread 3000 ms
        // later. For example, with the server reporting 12 pages, 12 stored pages open the
        // chapter, while 9 stored pages queue all 12 pages for download again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if (!isNetworkConnected()) {
                    // Offline, the chapter opens only if some pages are stored and their count
                    // matches totalPageCount.
                    if (pageItems.size() == 0) {
                        showNetworkError();
                    }
                    else if(totalPageCount != pageItems.size()){
                        showNetworkError();
                    }
                    else{
                        if (interstitialAd != null) {
                            interstitialAd.show(ChapterActivity.this);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");

                                    // ChapterData is filled just before PagesActivity is started,
                                    // not when the ad first appears.
                                    ChapterData.setPages(pageItems, chapName);
                                    ChapterData.setChapters(bookPages);

                                    openPagesActivity(chapterBundle, chapName, false);

                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    interstitialAd = null;
                                    ChapterData.setPages(pageItems, chapName);
                                    ChapterData.setChapters(bookPages);
                                    openPagesActivity(chapterBundle, chapName, false);
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }
                        else if (appLovinAd != null && appLovinAd.isReady()) {
                            appLovinAd.showAd();
                            ChapterData.setPages(pageItems, chapName);
                            ChapterData.setChapters(bookPages);

                            openPagesActivity(chapterBundle, chapName, false);
                        }
                        else {
                            ChapterData.setPages(pageItems, chapName);
                            ChapterData.setChapters(bookPages);

                            openPagesActivity(chapterBundle, chapName, false);
                        }
                    }
                } else {
                    // Online, an empty or incomplete set of stored pages starts a full download of
                    // the chapter's page list.
                    if (pageItems.size() == 0) {
                        showDownloadDialog();

                        // The network is checked again because it can drop between the first check
                        // and this point. In that case, the error dialog appears over the download
                        // dialog.
                        if (isNetworkConnected()) {
                            new ChapterListLoadTask().execute(ChapterApi.getChapterUrl(chapterIndex));
                        } else {
                            showNetworkError();
                        }
                    }
                    else if (totalPageCount != pageItems.size()) {
                        showDownloadDialog();

                        if (isNetworkConnected()) {
                            new ChapterListLoadTask().execute(ChapterApi.getChapterUrl(chapterIndex));
                        } else {
                            showNetworkError();
                        }
                    } else {
                        // The stored pages match the server count, so the chapter opens, after an
                        // interstitial if one is ready, using the same ad logic as the offline
                        // branch.
                        if (interstitialAd != null) {
                            interstitialAd.show(ChapterActivity.this);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                    ChapterData.setPages(pageItems, chapName);
                                    ChapterData.setChapters(bookPages);
                                    openPagesActivity(chapterBundle, chapName, false);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    interstitialAd = null;
                                    ChapterData.setPages(pageItems, chapName);
                                    ChapterData.setChapters(bookPages);
                                    openPagesActivity(chapterBundle, chapName, false);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }
                        else if (appLovinAd != null && appLovinAd.isReady()) {
                            appLovinAd.showAd();
                            ChapterData.setPages(pageItems, chapName);
                            ChapterData.setChapters(bookPages);
                            openPagesActivity(chapterBundle, chapName, false);
                        }
                        else {
                            ChapterData.setPages(pageItems, chapName);
                            ChapterData.setChapters(bookPages);
                            openPagesActivity(chapterBundle, chapName, false);
                        }
                    }
                }
            }
        }, 3000);
    }

    /**
     * Runs the activity's default back handling, which skips the ad logic in this class's
     * onBackPressed. It is reached from the ad callbacks and from the branches of onBackPressed
     * where no AdMob ad is shown.
     */
    public void finishWithoutAd() {
        super.onBackPressed();
    }

}
