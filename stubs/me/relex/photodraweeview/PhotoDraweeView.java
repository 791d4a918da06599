/*
 * Replacement for the PhotoDraweeView library (not served here): a Fresco drawee that takes the
 * proportions of the image it shows.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * There is no pinch zoom here, unlike in the library.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the view follow the decoded image's width-to-height ratio. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        setAspectRatio(imageInfoWidth / (float) imageInfoHeight);
    }
}
