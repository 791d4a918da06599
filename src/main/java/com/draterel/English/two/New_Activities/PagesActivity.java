/*
 * Shows a downloaded chapter's page images in a swipeable ViewPager, and keeps a page-number label
 * and the chapter title matched to the visible page. onCreate reads the chapter name, a resume
 * flag and a bundle with chapter and page numbers from the launching Intent, builds a PageAdapter
 * over the chapter's pages and positions the pager. A page-change listener puts the previous
 * chapter's pages in front, or appends the next chapter's, when that chapter's folder exists, and
 * previousChapterActive and nextChapterActive record which of these happened. The title, the label
 * and the saved reading position all use these two flags to map a pager index back to a chapter
 * and a page within it. Other actions open the current page in the paint screen, share a
 * screenshot of the layout and load an adaptive banner ad.
 */
package com.draterel.English.two.New_Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.draterel.English.two.R;
import com.draterel.English.two.data.ChapterData;
import com.draterel.English.two.data.ImageEntry;
import com.draterel.English.two.util.ApplicationClass;
import com.draterel.English.two.util.OnPathChangeListener;
import com.draterel.English.two.util.PageLoader;
import com.draterel.English.two.util.ReadingPrefs;
import com.draterel.English.two.view.PageAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import ui.dialog.styled.StyledDialog;

/**
 * Also stored in the static pageListener, so code that holds no reference to the activity can push
 * a new file path for a page through onPathChanged.
 */
public class PagesActivity extends AppCompatActivity implements OnPathChangeListener {
    private String chapterName = "";
    private FloatingActionButton shareButton;
    private TextView pageNumberView;
    private TextView subjectNameView;

    /**
     * Pager index of the page on screen; it is set from the bundle at start, by onPageScrolled and
     * by the previous-chapter insertion, and the paint button uses it to pick a path from
     * pageList.
     */
    int currentPage;
    /**
     * When true the pager opens at the bundle's page; otherwise it opens at index 0.
     */
    private boolean isResume = false;
    /**
     * Carries chap_no and page_no from the launching Intent; if it stays null, chapter 0 and that
     * chapter's start page are used.
     */
    private Bundle intentBundle = null;
    private int chapterNumber = 0;
    private int pageNumber = 0;
    private String currentChapter = "";
    private ArrayList<ImageEntry> pageList; // The List of all the Image entry objects related to the subject
    ArrayList<ImageEntry> savedPages;
    /**
     * Last position reported by onPageScrolled; onPageScrollStateChanged reads it to count drags
     * that begin on the first page.
     */
    int lastPosition;

    /**
     * Printed number of the chapter's first page, copied from ChapterData.firstPageNumbers in
     * onCreate.
     */
    int chapterPageCount;

    /**
     * Counts drags started while at index 0 and drops back to 0 once a scroll is reported past the
     * first page.
     */
    int swipeCount;

    /**
     * Static handle, set to this activity in onCreate, through which page paths can be updated.
     */
    public static OnPathChangeListener pageListener;

    private TextView shareText;
    private ViewPager viewPager;
    PageAdapter pageAdapter; // The PagerAdapter used to display the data from the Image Entry objects

    /**
     * Chapter folder under the app's external Downloads directory; onCreate creates it if absent
     * and hands it to the PageAdapter.
     */
    File pagesDir;

    Context context;

    // Ad things
    public FrameLayout adContainer;

    ImageView backButton;
    String rewardedVideoKey = "rewardedVideo";

    int adCount = 0;

    boolean chapterEndShown = false;


    boolean fromDownloadedChapter = false;
    boolean adShown = false;

    /**
     * Set once the previous chapter's pages have been put in front; from then on index 0 is that
     * chapter's first page, and every index mapping subtracts its page count.
     */
    boolean previousChapterActive = false;
    /**
     * Set once the next chapter's pages have been appended; it blocks a second append and the
     * last-page dialog.
     */
    boolean nextChapterActive = false;

    /**
     * Replaces the stored path of the entry at position and redraws the adapter; position indexes
     * pageList, so a value outside its bounds makes ArrayList.get throw.
     */
    @Override
    public void onPathChanged(int position, String path) {
        Log.d("book", "path in interface => Position -> " + position + " Path -> " + path);

        ImageEntry child = pageList.get(position);
        child.setPath(path);
        pageList.set(position, child);
        pageAdapter.refresh();
    }

    /**
     * Stores the reading position before closing the screen.
     */
    @Override
    public void onBackPressed() {
        saveReadingPosition();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_viewpager_activity);

        Log.d("backpress", "onCreate: Boolean value of Ad is -> " + ApplicationClass.adFlag);
        Log.d("booking", "onCreate: rewarded boolean value ->  " + ApplicationClass.rewardedFlag);

        context = this;

        // The ad container has to be found before setupBannerAd runs, because that method adds the
        // AdView to it.
        shareButton = findViewById(R.id.share_image);
        adContainer = findViewById(R.id.adView1);
        setupBannerAd();

        //Getting the Intent
        Intent intent = getIntent();
        //Checking the intent for null so to avoid NullPointerException
        if (intent != null) {
            //Getting the chapter name from the Intent
            chapterName = intent.getStringExtra("name");

            Log.d("namecheck", chapterName + "");
            // Missing extras fall back to false here and to a null bundle below.
            isResume = intent.getBooleanExtra("isresume", false);

            //Getting the extra Key value pairs as a bundle to get the
            //chapter_no and page_no that will contain the chapter and page number respectively
            intentBundle = intent.getBundleExtra("bundle");
        }

        Log.d("book", "onCreate: OnResume value -> " + isResume);

        //Initializing the textview that will contain the page number
        pageNumberView = findViewById(R.id.page_number);

        // Getting the respective chapter from the bundle
        if (intentBundle != null) {
            // The chapter index is used directly as an index into the ChapterData arrays, so it
            // must fall within their bounds.
            chapterNumber = intentBundle.getInt("chap_no");
        }

        // If bundle gives a page position of 0 or more then set the text by adding it to the
        // first page number of the chapter
        if (intentBundle != null && intentBundle.getInt("page_no") >= 0) {
            // A missing page_no reads as 0 and passes the check, so the else branch runs only for
            // a null bundle or a negative page_no; for example, page_no 3 with a first printed
            // page of 41 shows 44.
            pageNumber = intentBundle.getInt("page_no");

            int pageVal = pageNumber + ChapterData.firstPageNumbers[chapterNumber];
            pageNumberView.setText(pageVal + "");
        }
        // Else we will simply make the text same as the first page number
        else {
            // Initializing the page to the start page
            pageNumber = ChapterData.getStartPage(chapterNumber);

            // Setting the current chapter to simple chapter name
            currentChapter = chapterName;
            // Set text to the first page number
            pageNumberView.setText(ChapterData.firstPageNumbers[chapterNumber] + "");
        }

        Log.d("book", "onCreate: Fragment page and chap number outer side -> "
                + currentChapter + " AND " + pageNumber);
        Log.d("book", "onCreate: IsResume Value is -> " + isResume);

        // Makes this instance reachable through the static listener before the adapter is built.
        pageListener = this;

        shareText = findViewById(R.id.paint2);
        subjectNameView = findViewById(R.id.subjectName);
        backButton = findViewById(R.id.btnback);

        //Getting the chapter name
        currentChapter = ChapterData.chapterTitles[chapterNumber];
        // The title comes from chapterTitles by chapter index, not from the Intent's name.
        setSubjectName(currentChapter);
        // Setting the first page number
        chapterPageCount = ChapterData.firstPageNumbers[chapterNumber];

        //Click Listener on the back button will call the onBackPressed Method
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageList = ChapterData.getPages(chapterName);
        // pageList feeds the adapter; savedPages holds a second result of the same lookup.
        savedPages = ChapterData.getPages(chapterName);

        //Getting the chapter directory inside the app's external Downloads folder
        pagesDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + chapterName);

        //Creating the directory programmatically if not exists
        if (!pagesDir.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked.
            pagesDir.mkdirs();
        }

        // Initializing the PageAdapter to load all the pages from the List of ImageEntry objects
        pageAdapter = new PageAdapter(PagesActivity.this,
                R.layout.fragment_image_view,
                pageList,
                pagesDir,
                chapterName);

        // Initializing the ViewPager
        viewPager = findViewById(R.id.viewPager);

        //Setting the PageAdapter to the ViewPager and setting the current item to the fetched page
        try {
            //Setting the adapter
            viewPager.setAdapter(pageAdapter);
            //Refreshing the adapter
            pageAdapter.refresh();

            // With isResume the pager jumps to the bundle's page; otherwise it opens at index 0
            // even when a pageNumber was set above.
            currentPage = pageNumber;

            if (isResume) {
                viewPager.setCurrentItem(currentPage, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
            Log.d("book", "onCreateView: Set ViewPager on Adapter page TRUE");

        } catch (Exception e) {
            // A failure while attaching the adapter or moving to the page is only printed, and the
            // pager stays at its default item.
            e.printStackTrace();
        }

        //Listening to page changes to update the page number, the chapter title and the loaded chapters
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // The chapter's page list is loaded again on every scroll callback so its size can
                // be compared with the adapter's.
                ArrayList<ImageEntry> pageList = loadChapterPages(chapterName);

                currentChapter = ChapterData.chapterTitles[chapterNumber];
                currentPage = i;

                lastPosition = i;
                Log.d("book", " point -> " + String.valueOf(intent));

                // Nothing happens at index 0, when the adapter already holds exactly the chapter's
                // page count, or at the chapter's last page; in other cases, while neither
                // neighbouring chapter has been added, the adapter is reset to this chapter's own
                // pages.
                if (i == 0 || pageAdapter.getCount() == pageList.size() || i + 1 >= pageList.size()) {
                    // DO NOTHING
                } else {

                    if (!previousChapterActive && !nextChapterActive) {
                        pageAdapter.setPages(loadChapterPages(chapterName));
                        pageAdapter.refresh();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("CheckState", i + "");

                // State 1 is ViewPager's dragging state, so each drag that starts on the first
                // page increments the count.
                if (lastPosition == 0 && i == 1) {
                    swipeCount = swipeCount + 1;
                } else if (lastPosition > 0) {
                    swipeCount = 0;
                }

            }

            @Override
            public void onPageSelected(int i) {

                // Reaching index 0 with no previous chapter in front tries to put it in front,
                // which is done only if its download folder exists.
                if (i == 0 && !previousChapterActive) {

                    String previousChapter = ChapterData.previousChapter(chapterName);

                    File previousChapFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            File.separator +previousChapter);

                    if (previousChapFile.exists()) {
                        // Get all pages of the previous Chapter
                        ArrayList<ImageEntry> previousChapterPages = loadPreviousChapterPages(previousChapter);

                        // Position of the current chapter's first page once the previous pages are in front
                        i = previousChapterPages.size();
                        // Example: if the previous chapter has 12 pages, they take indices 0 to
                        // 11, so the same page the reader was on moves to index 12 and the pager
                        // is moved there.
                        currentPage = i;

                        // Adding the previous pages in front of the current pages
                        pageAdapter.prependPages(previousChapterPages);
                        pageAdapter.refresh();

                        // Setting the page
                        viewPager.setCurrentItem(i);

                        // Updating the textviews at the top
                        pageNumberView.setText(ChapterData.firstPageNumbers[chapterNumber] + "");

                        fromDownloadedChapter = true;
                        // With this flag set, the first-page dialog below is skipped and later
                        // index mappings subtract the previous chapter's size.
                        previousChapterActive = true;
                    }
                }

                ArrayList<ImageEntry> chapterPages = loadChapterPages(chapterName);
                ArrayList<ImageEntry> previousChapterPages = loadPreviousChapterPages(ChapterData.previousChapter(chapterName));
                // Page lists for this chapter and both neighbours are loaded again on each
                // selection, so the index ranges below can be mapped back to chapters.
                ArrayList<ImageEntry> nextChapPages = loadNextChapterPages(ChapterData.nextChapter(chapterName));

                // Inside the previous chapter's block the number counts back from this chapter's
                // first printed page; e.g. 12 previous pages, i = 10 and a first page of 41 give
                // 41 - 2 = 39.
                if (i < previousChapterPages.size() && previousChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber - 1];
                    setSubjectName(currentChapter);

                    int value = previousChapterPages.size() - i;
                    int pageValue = ChapterData.firstPageNumbers[chapterNumber] - value;
                    pageNumberView.setText(pageValue + "");
                } else if (i < chapterPages.size() && !previousChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber];
                    setSubjectName(currentChapter);
                    pageNumberView.setText((ChapterData.firstPageNumbers[chapterNumber] + i) + "");
                } else if (i >= previousChapterPages.size() && previousChapterActive && !nextChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber];

                    int pageVal = i - previousChapterPages.size();
                    pageNumberView.setText((ChapterData.firstPageNumbers[chapterNumber] + pageVal) + "");
                    setSubjectName(currentChapter);
                } else if (i >= previousChapterPages.size() && (i + 1) <= previousChapterPages.size() + chapterPages.size() && previousChapterActive && nextChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber];
                    setSubjectName(currentChapter);

                    pageNumberView.setText((ChapterData.firstPageNumbers[chapterNumber] + i - previousChapterPages.size()) + "");

                } else if (i > previousChapterPages.size() + chapterPages.size() - 1 && previousChapterActive && nextChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber + 1];
                    setSubjectName(currentChapter);
                    pageNumberView.setText((ChapterData.firstPageNumbers[chapterNumber] + i - previousChapterPages.size()) + "");

                } else if ((i + 1) > chapterPages.size() && !previousChapterActive && nextChapterActive) {
                    currentChapter = ChapterData.chapterTitles[chapterNumber + 1];
                    setSubjectName(currentChapter);

                    pageNumberView.setText((ChapterData.firstPageNumbers[chapterNumber] + i) + "");
                }

                File nextChapterDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        File.separator +ChapterData.nextChapter(chapterName));

                // At the adapter's last index the next chapter is appended, but only once and only
                // if its folder exists.
                if (i >= pageAdapter.getCount() - 1 && !nextChapterActive) {
                    if (nextChapterDir.exists()) {
                        pageAdapter.addPages(nextChapPages);
                        chapterEndShown = true;
                        nextChapterActive = true;
                    }
                }

                // The first-page dialog is shown only when a previous chapter exists by name, i is
                // 0 and nothing was put in front, which means its folder was missing; otherwise
                // the last-page check runs.
                if (ChapterData.previousChapter(chapterName).equals("none") || i != 0 || previousChapterActive) {
                    // Shown when a next chapter exists by name, i is the last index and nothing
                    // was appended, which means its folder was missing.
                    if (!ChapterData.nextChapter(chapterName).equals("none") && i >= pageAdapter.getCount() - 1 && !nextChapterActive) {

                        final StyledDialog dialog = new StyledDialog(PagesActivity.this, StyledDialog.Orientation.HORIZONTAL);
                        // The dialog cannot be cancelled: Yes closes the reader and No only
                        // dismisses the dialog.
                        dialog.setHeaderColor(R.color.colorPrimary)
                                .setMessageColor(Color.BLACK)
                                .setTitleColor(Color.WHITE)
                                .setTitle("Last Page Alert!")
                                .setMessage("This is the last page of the chapter. To go further download the next chapter from the chapter list.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }

                } else {

                    // DIALOG FOR PREVIOUS NOT BEING AVAILABLE

                    final StyledDialog dialog = new StyledDialog(PagesActivity.this, StyledDialog.Orientation.HORIZONTAL);
                    dialog.setHeaderColor(R.color.colorPrimary)
                            .setMessageColor(Color.BLACK)
                            .setTitleColor(Color.WHITE)
                            .setTitle("First Page Alert!")
                            .setMessage("This is the first page of the chapter. To go back further download the last chapter from the chapter list.")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }

            }
        });

        // Opening the current page in the paint screen
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The page is looked up in pageList by currentPage. If decoding the file
                    // fails, the paint screen is not opened and a toast says so.
                    String pagePath = pageList.get(currentPage)
                            .getPath();
                    Log.d("book", "onOptionsItemSelected: File Path chapter name -> " + pagePath);

                    File file = new File(pagePath);

                    Uri uri = Uri.fromFile(file);

                    Log.i("paint uri", uri.toString());

                    // Decoding here makes an unreadable file throw before the paint screen starts;
                    // the bitmap itself is not passed on, and the paint screen gets the URI,
                    // index, path and chapter name.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(PagesActivity.this.getContentResolver(), uri);

                    Intent paintIntent = new Intent(PagesActivity.this, PaintWorkActivity.class);
                    paintIntent.putExtra("uri", uri.toString());
                    paintIntent.putExtra("page", currentPage);
                    paintIntent.putExtra("filePath", pagePath);
                    paintIntent.putExtra("name", chapterName);
                    startActivity(paintIntent);
                } catch (Exception ex) {
                    Toast.makeText(PagesActivity.this, "This page cannot be opened for editing " + ex.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScreenshot();
            }
        });
    }

    /**
     * SHARE a screenshot of the page as an E-card
     */
    private void shareScreenshot() {
        // Captures the constScreenShotShare layout, stores it as a media image and sends its URI
        // with an ACTION_SEND intent; any exception, including a failed media insert, ends in a
        // toast instead of a crash.
        try {

            ConstraintLayout constScreenShotShare = findViewById(R.id.constScreenShotShare);

            Bitmap b = captureView(constScreenShotShare);

            Uri uri = bitmapToUri(this, b);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "This E-Card has been created by: \nlink.example/ecard");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            // The granted flag lets the receiving app keep access to the shared URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivity(shareIntent);
        } catch (NullPointerException npe) {
            Toast.makeText(this, "Your device is not compatible with this function " + npe.toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(this, "Your device is not compatible with this function " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a banner AdView, adds it to adContainer, then sets an adaptive size and loads a
     * request limited to G-rated content; the size is set before loadAd is called.
     */
    private void setupBannerAd() {
        BaseAdView bannerAdMain = new AdView(this);
        bannerAdMain.setAdUnitId(getString(R.string.admob_banner_pages));
        bannerAdMain.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Code to be executed when an ad request fails.
                Log.e("admobAd", "onAdFailedToLoad: " + adError.getMessage());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                Log.e("admobAd", "onAdLoaded: ");
            }
        });

        adContainer.addView(bannerAdMain);

        Bundle extras = new Bundle();
        // The rating limit reaches AdMob as network extras attached to the request.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = computeAdSize();

        // Set the adSize in the AdView.
        bannerAdMain.setAdSize(adSize);
        bannerAdMain.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp, because the adaptive size takes a width in dp;
     * for example 1080 px at density 2.75 gives 392.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Determine the adSize object from the Activity context.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Sharing tasks
     */

    Bitmap captureView(View view) {

        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);

        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // The new ARGB bitmap starts transparent, so a view with no background of its own gets a
        // white fill before it is drawn.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }

        // draw the view on the canvas
        view.draw(canvas);

        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Inserts the bitmap into the shared image collection under a timestamped title and parses the
     * returned string; insertImage returns null on failure, which makes Uri.parse throw and sends
     * the caller to its error toast.
     */
    public static Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "IMG_" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    /**
     * Each loader method builds a new PageLoader for this context and returns its page list for
     * the given chapter name.
     */
    private ArrayList<ImageEntry> loadNextChapterPages(String nextChapName) {

        PageLoader pageLoader = new PageLoader(this);
        return pageLoader.loadPages(nextChapName);

    }

    private ArrayList<ImageEntry> loadPreviousChapterPages(String previousChapName) {

        PageLoader pageLoader = new PageLoader(this);
        return pageLoader.loadPages(previousChapName);

    }

    private ArrayList<ImageEntry> loadChapterPages(String chapterName) {

        PageLoader pageLoader = new PageLoader(this);
        return pageLoader.loadPages(chapterName);
    }

    /**
     * Life cycle methods
     */

    private void saveReadingPosition() {

        // Maps the pager's current index back to a chapter number and an index within that
        // chapter, using the same flags as onPageSelected, then stores both in ReadingPrefs; if no
        // branch matches, both stay 0.
        try {
            // Object of ReadingPrefs class
            ReadingPrefs sharedReadingPrefs = new ReadingPrefs(this);

            // Get the current position that the Viewpager is pointing
            int currentItem = viewPager.getCurrentItem();

            ArrayList<ImageEntry> chapterPages = loadChapterPages(chapterName);

            ArrayList<ImageEntry> previousChapPages = loadPreviousChapterPages(ChapterData.previousChapter(chapterName));

            ArrayList<ImageEntry> nextChapPages = loadNextChapterPages(ChapterData.nextChapter(chapterName));


            // Variable that will store the current page
            int finalPage = 0;

            // A variable that will store the current chapter number
            int chapterFinal = 0;

            // Inside the previous chapter's block the index already counts from that chapter's
            // start, except that its last page is stored one earlier.
            if (currentItem < previousChapPages.size() && previousChapterActive) {
                finalPage = currentItem;
                if (currentItem == previousChapPages.size() - 1) {
                    finalPage = currentItem - 1;
                }

                chapterFinal = chapterNumber - 1;

            } else if (currentItem < chapterPages.size() && !previousChapterActive) {

                // Nothing is in front, so the index counts from this chapter's start; e.g. with 20
                // pages, index 19 is stored as 18.
                finalPage = currentItem;

                if (currentItem == chapterPages.size() - 1) {
                    finalPage = currentItem - 1;
                } else if (currentItem == 0) {
                    finalPage = 0;
                }

                chapterFinal = chapterNumber;

            } else if (currentItem >= previousChapPages.size() && previousChapterActive && !nextChapterActive) {
                // Previous block only: its size is subtracted, so 12 previous pages and index 15
                // store page 3 of this chapter.
                finalPage = currentItem;

                if (currentItem >= previousChapPages.size()) {
                    finalPage = currentItem - previousChapPages.size();
                }

                chapterFinal = chapterNumber;

            } else if (currentItem >= previousChapPages.size() && (currentItem + 1) <= previousChapPages.size() + chapterPages.size() && previousChapterActive && nextChapterActive) {

                // Both blocks present and the index within this chapter: the previous chapter's
                // size is subtracted in the same way.
                finalPage = currentItem;

                if (currentItem >= previousChapPages.size()) {
                    finalPage = currentItem - previousChapPages.size();
                }

                chapterFinal = chapterNumber;

            } else if (currentItem > previousChapPages.size() + chapterPages.size() - 1 && previousChapterActive && nextChapterActive) {
                // Both branches subtract the combined size, so the result is the same either way;
                // e.g. 12 + 20 pages and index 35 store page 3 of the next chapter.
                if (currentItem > previousChapPages.size() + chapterPages.size() + 1) {
                    finalPage = currentItem - (previousChapPages.size() + chapterPages.size());
                } else {
                    finalPage = currentItem - (previousChapPages.size() + chapterPages.size());
                }
                chapterFinal = chapterNumber + 1;
            } else if (currentItem + 1 > chapterPages.size() && !previousChapterActive && nextChapterActive) {
                // Only the next block present: this chapter's size is subtracted, except at the
                // very last index, where one more is taken off; e.g. 20 + 15 pages at index 34
                // store 13.
                finalPage = currentItem;
                if (currentItem == chapterPages.size() + nextChapPages.size() - 1) {
                    finalPage = currentItem - (chapterPages.size() + 1);
                } else {
                    finalPage = currentItem - chapterPages.size();
                }

                chapterFinal = chapterNumber + 1;
            }

            // Put the int page value in the shared Prefs
            sharedReadingPrefs.putInt("pageNumber", finalPage);
            // Both values are written together, so a later resume reads a matching chapter and
            // page.
            sharedReadingPrefs.putInt("chapNumber", chapterFinal);

        } catch (Exception e) {
        }

    }

    /**
     * Saves the position again; leaving by back therefore saves twice, once in onBackPressed and
     * once here.
     */
    @Override
    protected void onDestroy() {
        try {
            saveReadingPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by onCreate and onPageSelected to show the chapter title; subjectNameView must
     * already be found when it is called.
     */
    public void setSubjectName(String name){
        subjectNameView.setText(name);
    }
}
