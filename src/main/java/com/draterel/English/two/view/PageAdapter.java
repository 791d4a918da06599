/*
 * Supplies a ViewPager with one zoomable page per ImageEntry, loading each page's image from its
 * file path through Fresco. instantiateItem inflates the page layout, clears cached images so the
 * file is read again, and resizes the zoom view once the final image arrives; destroyItem removes
 * that view. addPages, prependPages and setPages change the list and notify the pager, and since
 * getItemPosition reports every view as stale, each notify rebuilds the visible pages.
 */
package com.draterel.English.two.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.draterel.English.two.R;
import com.draterel.English.two.data.ImageEntry;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Adapter for book pages
 */
public class PageAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final int layoutRes;
    private final Context context;
    /**
     * The constructor replaces this with its argument by reference, so addPages and prependPages
     * change the caller's list too.
     */
    private ArrayList<ImageEntry> pages = new ArrayList<>();
    private String label = "";
    ArrayList<ImageEntry> loaded = new ArrayList<>();
    File directory;

    public PageAdapter(Context context, int layoutRes, ArrayList<ImageEntry> pages,
        File file, String label) {
        this.layoutRes = layoutRes;
        this.pages = pages;
        this.context = context;
        directory = file;
        notifyDataSetChanged();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.label = label;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Throws ClassCastException unless the layoutRes layout has a LinearLayout root.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        int len = 0;
        // A null list makes size() throw NullPointerException, which is caught, so the pager sees
        // zero pages.
        try {
            len = pages.size();
        } catch (Exception e) {
            Log.i("check value", "dddddddd");
        }
        return len;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page view as stale, so after each notify ViewPager
        // destroys and re-creates them; this keeps pages right after prependPages shifts every
        // position.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(layoutRes, container, false);

        PhotoDraweeView photoView = view.findViewById(R.id.my_image_view);

        ImageEntry page = getPage(position);

        Log.d("book", " imagepath " + page.getPath());
        Log.d("book", "size= >" + String.valueOf(pages.size()));


        Uri imageUri = Uri.fromFile(new File(page.getPath()));
        Log.d("book", "imageUri English->" + imageUri.toString());

        // Evicting this URI and clearing all caches forces a fresh read from disk, so a file
        // replaced at the same path shows its new content.
        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.evictFromCache(imageUri);
        pipeline.clearCaches();
        photoView.setImageURI(imageUri);
        photoView.getHierarchy().setPlaceholderImage(R.drawable.loading_page);

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(imageUri);
        controllerBuilder.setOldController(photoView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                // Passes the real image size to the zoom view so its scaling matches the page.
                photoView.update(
                    imageInfo.getWidth(),
                    imageInfo.getHeight());
            }
        });
        photoView.setController(controllerBuilder.build());

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    /**
     * Gets a page at a specific position.
     *
     * @param position position of a page to get
     */
    protected ImageEntry getPage(int position) {
        return pages.get(position);
    }

    public void addPages(ArrayList<ImageEntry> pages) {
        this.pages.addAll(this.pages.size(), pages);
        notifyDataSetChanged();
    }

    public void prependPages(ArrayList<ImageEntry> pages) {
        // Inserting at 0 shifts every existing page: prepending 3 pages to 10 moves the old first
        // page from position 0 to 3.
        this.pages.addAll(0, pages);
        this.notifyDataSetChanged();
    }

    /**
     * Tells the pager that the pages changed, so it redraws them.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setPages(ArrayList<ImageEntry> pages) {
        // A null new list is ignored, so the pager keeps the pages it has.
        if (pages != null) {
            this.pages = pages;
            notifyDataSetChanged();
        }
    }

}
