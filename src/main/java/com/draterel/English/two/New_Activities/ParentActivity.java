/*
 * Start screen. It shows a loading layout for six seconds while it requests an AdMob interstitial,
 * an AppLovin MAX interstitial and an AdMob banner, then swaps in the start layout. The start
 * button opens ChapterActivity. It first shows the AdMob interstitial when one has loaded,
 * otherwise the AppLovin one when it reports ready. Other buttons rate, share, send feedback, show
 * a privacy dialog, or switch between the main and info layouts, tracked by the static
 * moreAppsShown flag that back presses read. The ad steps and the start tap log Firebase
 * SELECT_CONTENT events whose item id names the step.
 */
package com.draterel.English.two.New_Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draterel.English.two.R;

import ui.dialog.styled.StyledDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ParentActivity extends AppCompatActivity implements View.OnClickListener, MaxAdListener {

    View startButton, startLayout;
    /**
     * 1 while the info layout replaces the main layout, 0 otherwise; being static, it keeps its
     * value across instances of this screen.
     */
    public static int moreAppsShown = 0;
    LinearLayout loadingLayout;
    /**
     * Null until an ad loads, and set back to null after a load failure, a shown ad or a failed
     * show; openChapterAfterAd checks it to choose the AdMob path.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;

    public FrameLayout bannerContainer;
    public MaxInterstitialAd applovinInterstitial;
    RelativeLayout infoLayout;
    Activity activity;
    ConstraintLayout mainLayout;
    FirebaseAnalytics analytics;
    StyledDialog dialog;
    int retryCount = 0;

    /**
     * Same calculation as the editor's banner: width in pixels divided by density, truncated; for
     * example 720 px at density 2.0 gives 360 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests one interstitial for the admob_int_start unit with a G content rating; the result
     * arrives later in the callback, which stores the ad or clears the field and logs each
     * outcome. No retry follows a failure.
     */
    private void loadAdmobInterstitial() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Marks the request itself; the callback logs loaded and failed events with the same
        // content type, so the counts can be compared.
        Bundle bundle1 = new Bundle();
        bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdRequest");
        bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
        bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_Start_Page");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.admob_int_start), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("parent INT", loadAdError.getMessage());
                Bundle bundle1 = new Bundle();
                // The error code is appended to the item id, giving one id per code; for example
                // code 3 gives Start_AdFailed_errorCode :3.
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdFailed_errorCode :" + loadAdError.getCode());
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_Start_Page");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                admobInterstitial = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdLoaded");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_Start_Page");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                admobInterstitial = interstitialAd;
                Log.i("parentActivity", "onAdLoaded");
            }
        });
    }

    /**
     * Banner for banner_landing: it is added to the container before the adaptive size is set and
     * the ad is loaded, the same order as in the editor.
     */
    private void loadBannerAd() {

        final BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_pages));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("admobAd", "onAdFailedToLoad: " + loadAdError.getMessage());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobAd", "onAdLoaded: ");
            }
        });
        bannerContainer.addView(adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.setAdSize(computeAdSize());
        adView.loadAd(adRequest);
    }

    /**
     * Each button is routed to this activity's onClick, which switches on the view id.
     */
    private void setClickListeners() {
        startButton.setOnClickListener(this);
        findViewById(R.id.btn_rateus).setOnClickListener(this);
        findViewById(R.id.btn_moreapps).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_privacypolicy).setOnClickListener(this);
        findViewById(R.id.btn_shareapp).setOnClickListener(this);
        findViewById(R.id.btn_share_abt).setOnClickListener(this);
        findViewById(R.id.btn_moreapps_abt).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
        findViewById(R.id.btn_backtomain).setOnClickListener(this);

    }

    /**
     * Three paths, all ending in ChapterActivity: a loaded AdMob ad, a ready AppLovin ad, or no
     * ad.
     */
    private void openChapterAfterAd() {

        // A loaded AdMob ad takes priority; ChapterActivity then starts only from the dismiss or
        // show-failure callback, not directly here.
        if (admobInterstitial != null) {
            admobInterstitial.show(this);
            admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdClosed");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_start_Page");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    // ChapterActivity opens on dismissal, or at once when the ad fails to show.
                    startActivity(new Intent(ParentActivity.this, ChapterActivity.class));
                }


                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdShowFaild");
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                    bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_start_Page");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Clearing the field sends the next start tap to the AppLovin or no-ad branch.
                    admobInterstitial = null;
                    startActivity(new Intent(ParentActivity.this, ChapterActivity.class));
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Start_AdShowed");
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                    bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Admob_start_Page");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                    // Cleared once shown, so a later start tap does not reuse this ad.
                    admobInterstitial = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Intent intent;
            // isReady guards showAd; startActivity follows showAd right away, so ChapterActivity
            // is launched while the AppLovin ad is being shown.
            if (applovinInterstitial != null && applovinInterstitial.isReady()) {
                applovinInterstitial.showAd();
                intent = new Intent(ParentActivity.this, ChapterActivity.class);
            } else {
                intent = new Intent(ParentActivity.this, ChapterActivity.class);
            }
            startActivity(intent);

        }
    }

    //showPrivacyPolicy
    public void showPrivacyPolicy() {
        // A dialog with fixed text: OK only closes it, while the neutral button opens the full
        // policy page in a browser and then closes it.
        dialog = new StyledDialog(this, StyledDialog.Orientation.HORIZONTAL)
                .setHeaderColor(R.color.colorPrimary)
                .setTitleColor(Color.WHITE)
                .setMessageColor(Color.BLACK)
                .setTitle("Privacy Policy")
                .setMessage("Protecting your privacy is our main concern. We have adopted feasible privacy policy. Your personal information and data will not be shared and disclosed to third parties and other organization. We only collect your personal information to access your app's preferences and habits, which eventually help us to further improve the user experience. We have fostered significant security measures, which prevents unauthorized or unlawful access to or accidental loss of or destruction or damage to your information.")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Privacy Policy", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appdeveloper.example/privacy.html"));
                        startActivity(browserIntent);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        // analytics must be set before loadAdmobInterstitial runs, because that method logs
        // through it straight away.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "OnLaunchApp");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "onAppOpen");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        bannerContainer = findViewById(R.id.banner_landing);
        startLayout = findViewById(R.id.layout_start);
        loadingLayout = findViewById(R.id.layoutLoading);
        startButton = findViewById(R.id.button_start);
        infoLayout = findViewById(R.id.relativeLayoutinfo);
        mainLayout = findViewById(R.id.layout_main);

        // All three ad loads start now, during the loading delay, so an interstitial may be ready
        // by the time the start button appears.
        loadAdmobInterstitial();
        loadApplovinInterstitial();
        loadBannerAd();
        setClickListeners();

        // The swap runs once after 6 * 1000 ms = 6 seconds, whether or not any ad has loaded; the
        // no-argument Handler posts to the thread running onCreate, the main thread.
        new Handler().postDelayed(new Runnable() {
            // show the start layout once the loading delay has passed
            @Override
            public void run() {
                startLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        }, 6 * 1000);

    }

    /**
     * Creates a new MaxInterstitialAd for the configured unit with this activity as its listener,
     * so the MaxAdListener methods below receive its events, then starts loading.
     */
    void loadApplovinInterstitial() {

        applovinInterstitial = new MaxInterstitialAd(getResources().getString(R.string.interstitialAd_id_applovin), this);
        applovinInterstitial.setListener(this);
        applovinInterstitial.loadAd();

    }

    /**
     * Buttons with the same action share a case: the two privacy buttons both open the policy
     * dialog, and the two share buttons both share the app.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_start:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "StartBtn");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Method");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "onClick");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                openChapterAfterAd();
                break;
            case R.id.btn_rateus:
                rateApp();
                break;
            case R.id.btn_moreapps:
                // Hides the main layout and shows the info layout; setting the flag makes Back
                // return to the main layout instead of opening the exit dialog.
                moreAppsShown = 1;
                mainLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_feedback:
                sendFeedback();
                break;
            case R.id.btn_privacypolicy:
            case R.id.btn_privacy:
                showPrivacyPolicy();
                break;
            case R.id.btn_shareapp:
            case R.id.btn_share_abt:
                shareApp();
                break;
            case R.id.btn_backtomain:
                moreAppsShown = 0;
                infoLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_moreapps_abt:
                openDeveloperPage();
                break;
        }
    }

    public void onBackPressed() {

        // Back first leaves the info layout; only from the main layout does it ask whether to
        // exit.
        if (moreAppsShown == 1) {
            infoLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            moreAppsShown = 0;
        } else {
            showExitDialog();
        }
    }

    //showExitDialog
    public void showExitDialog() {
        // Yes closes the dialog and ends the process; the No button is given no listener.
        dialog = new StyledDialog(this, StyledDialog.Orientation.HORIZONTAL)
                .setHeaderColor(R.color.colorPrimary)
                .setMessageColor(Color.BLACK)
                .setTitleColor(Color.WHITE)
                .setTitle("Exit")
                .setMessage("DO YOU WANT TO EXIT!")
                .setPositiveButton("YES", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                    }
                })
                .setNegativeButton(android.R.string.no, null);
        dialog.show();
    }

    /*
     * Start developers more apps playstore page method
     */
    public void openDeveloperPage() {
        // Opens the developer's page in the store through a view intent.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        }

    }

    /**
     * Opens a chooser for an email to the feedback address with the shareSubject string as its
     * subject; if no activity can take the intent, the developer's store page opens instead.
     */
    public void sendFeedback() {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setType("vnd.android.cursor.item/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@appdeveloper.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
            startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
        }

    }

    /*
     * Start Rate Our App method
     */
    public void rateApp() {
        // Tries the market scheme first, which a store app handles; when no app handles it,
        // ActivityNotFoundException falls back to the web details page for this package.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    public void shareApp() {

        // The share text is the share string followed by a link made of a fixed prefix and this
        // app's package name.
        String appLink = "http://appdeveloper.example/app" + getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        String shareSubject = getResources().getString(R.string.shareSubject);
        String shareBody = getResources().getString(R.string.share) + appLink;

        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(share, "Shearing Option"));
    }

    /**
     * MAX callbacks for applovinInterstitial: a successful load or a failed load only shows a
     * toast, and the remaining callbacks do nothing.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Toast.makeText(activity, "Loaded", Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The "" + turns the int error code into a String, so makeText takes its CharSequence
        // overload and not the one that expects a resource id.
        Toast.makeText(activity, "" + error.getCode(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }


    @Override
    public void onAdClicked(MaxAd ad) {

    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
