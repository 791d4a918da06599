/*
 * Opens one page image from the uri extra as the background of a DrawView and lets the user draw
 * over it with a pen or a highlighter picked from a floating tools menu. On save it writes the
 * view's bitmap as a JPEG over the file named by the filePath extra. onCreate reads the intent
 * extras and the image first, and closes the screen early if the image cannot be read, so
 * listeners are attached only once a background exists. After a successful write it reports the
 * page number and path to the listener held in PagesActivity.pageListener, then closes. A banner
 * ad is requested at the start of onCreate.
 */
package com.draterel.English.two.New_Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.divyanshu.draw.widget.DrawView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.draterel.English.two.R;
import com.draterel.English.two.util.OnPathChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen page editor: draws over one page image and writes the result back as a JPEG over
 * the page's file at filePath. pageNumber, filePath and folderName are static, so opening a second
 * instance overwrites the values the first one will save with.
 */
public class PaintWorkActivity extends AppCompatActivity {
    private static int pageNumber;
    private static String filePath, folderName;
    private View drawTools;
    private DrawView drawView;
    boolean isDrawing;
    Context context;
    Bitmap pageBitmap;
    ImageView backButton;
    TextView saveButton;
    /**
     * Taken from PagesActivity.pageListener when Save is pressed, not when the screen is created,
     * so whichever listener that static holds at save time receives the update.
     */
    public OnPathChangeListener pagesListener;
   private FloatingActionMenu toolsMenu;
    ImageButton undoButton; // for undo
    ImageButton redoButton; // for redo
    FloatingActionButton penButton;
    FloatingActionButton highlighterButton;

    public FrameLayout bannerContainer;

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner;
     * for example 1080 px at density 2.75 gives 392.7, and the cast truncates it to 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The save handler compresses whatever bitmap the DrawView returns here, after finishStroke
     * has committed the last stroke.
     */
    private Bitmap getCurrentBitmap() {
        return drawView.getBitmap();
    }

    // initialize pen defaults
    public void setupPenDefaults() {
        // These first defaults set no alpha, so the DrawView's own alpha applies until the pen or
        // highlighter button is tapped.
        drawView.setColor(Color.BLACK);       // Set the default color
        drawView.setStrokeWidth(3);
        // The pen button restores black at width 3 and also sets alpha 200, replacing the
        // highlighter's green, alpha 40 and width 25; closing the menu returns the screen to
        // drawing.
        penButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             drawView.setColor(Color.BLACK);
                                             drawView.setAlpha(200);
                                             drawView.setStrokeWidth(3);
                                             toolsMenu.close(true);
                                         }
                                     }



        );




    }

    /**
     * Ordering inside onCreate matters: views are looked up before the listeners that use them,
     * and the image load can end the method early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerContainer = findViewById(R.id.paint_banner);
        // bannerContainer must already be found, because loadBannerAd adds the ad view to it.
        loadBannerAd();
        penButton = findViewById(R.id.menu_item_pen);
        highlighterButton = findViewById(R.id.menu_item_highlighter);
        backButton = findViewById(R.id.btnback1);
        saveButton = findViewById(R.id.save);
        redoButton = findViewById(R.id.menu_item_reundo);
        undoButton = findViewById(R.id.menu_item_undo);
        toolsMenu = findViewById(R.id.menu);
        context = PaintWorkActivity.this;
        // A missing page extra gives 0; a missing filePath or name extra leaves that field null.
        pageNumber = getIntent().getIntExtra("page", 0);
        filePath = getIntent().getStringExtra("filePath");
        folderName = getIntent().getStringExtra("name");
        Uri uri = Uri.parse(getIntent().getStringExtra("uri"));
        try {
            // If the image cannot be read, the editor closes, so no blank drawing is saved over
            // the page.
            pageBitmap = MediaStore.Images.Media
                    .getBitmap(this.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "This page cannot be opened for editing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        drawView = findViewById(R.id.drawing1);
        // The page image is set as the view's background, not drawn as a stroke, so undo and redo
        // act only on the strokes above it.
        drawView.setBackground(pageBitmap);

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.redo();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.undo();
            }
        });

        // Wide green stroke with the low alpha 40, against the pen's 200, so the page stays
        // visible under it.
        highlighterButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             drawView.setColor(Color.GREEN); // highlighter color
                                             drawView.setAlpha(40);
                                             drawView.setStrokeWidth(25);
                                             toolsMenu.close(true);
                                         }
                                     }

        );


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits any stroke still in progress, so it is part of the bitmap written below.
                drawView.finishStroke();


                // The folder created here is not the save location: the file is written over
                // the page's own file at filePath, the file the reader shows.
                File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        File.separator + folderName);
                if (!dir.exists())
                    dir.mkdirs();

                File file = new File(filePath);
                // Opening the stream truncates the existing page file at once; try-with-resources
                // closes it on both the success and the failure paths.
                try (FileOutputStream fOut = new FileOutputStream(file)) {

                    // Quality 100 is the highest JPEG setting; JPEG stores no alpha channel, so
                    // the whole saved page is opaque.
                    getCurrentBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.flush();
                    Toast.makeText(PaintWorkActivity.this, "Page Saved",
                            Toast.LENGTH_SHORT).show();
                    pagesListener = PagesActivity.pageListener;
                    Log.i("path calling interface", filePath);
                    // Passes the path of the written file, so the reader shows the edited page.
                    pagesListener.onPathChanged(pageNumber, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The editor stays open with the drawing, so the user can try again.
                    Toast.makeText(PaintWorkActivity.this, "Page Not Saved",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after the write and the listener call succeed, because the catch
                // block returns first.
                finish();
            }
        });

        drawTools = findViewById(R.id.draw_tools);

        // not drawing initially
        isDrawing = false;

        // to write on external directory, asking for permission
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: onCreate continues straight on to setupPenDefaults
            // without waiting for the user's answer.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    112);
        }
        // Called last because it uses penButton, toolsMenu and drawView, all of which are looked
        // up above.
        setupPenDefaults();
    }

    /**
     * Builds a banner for the admob_banner_pages unit, adds it to bannerContainer, and passes a G
     * content rating through the AdMob network extras; the listener only logs load success or
     * failure.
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
        // The size is set before loadAd, and computeAdSize reads the current window, so the banner
        // width matches the orientation the screen has when onCreate runs.
        adView.setAdSize(computeAdSize());
        adView.loadAd(adRequest);
    }
}
