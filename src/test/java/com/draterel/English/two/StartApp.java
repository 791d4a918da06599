/*
 * A single test drives the app's launch and leaves output for a person to inspect rather than
 * asserting anything: printTexts walks the decor view's tree depth first, and the decor view is
 * then drawn into a bitmap that is saved as a PNG.
 */
package com.draterel.English.two;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterel.English.two.New_Activities.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host: ParentActivity is taken to resumed, the loading
 * delay passes, the texts then shown are printed and a screenshot goes to target/start.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // idleFor moves the fake clock forward, so tasks posted with delays of up to 6 seconds
        // run; a plain idle() would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // With NATIVE graphics mode, drawing yields real pixels at the decor view's laid-out size.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The relative path resolves against the working directory, and the stream cannot be
        // opened if no target folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
