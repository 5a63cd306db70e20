/*
 * Launches the app the way the icon does, under Robolectric with native graphics. It then prints
 * the first screen's visible text and renders its view tree into a 720×1280 PNG.
 */
package com.weldera.ontv_hd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: `mvn test -Dtest=AppLauncher` starts the backend stand-in, launches the
 * manifest's launcher activity as a user's tap on the icon would, prints what the first screen shows
 * and saves a screenshot to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends TestSupport {

    @Test
    public void launch() throws Exception {
        // Looking the intent up from the package manager starts whichever activity the manifest
        // marks as launcher. asSubclass throws if that activity is not an Act_Login.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Act_Login login = Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Act_Login.class), start).setup().get();
        // Stops waiting as soon as the sign-in button shows or the progress bar is gone, whichever
        // comes first.
        waitUntil(() -> login.signInButton.getVisibility() == View.VISIBLE
                || login.progressBar.getVisibility() == View.GONE);
        View screen = login.getWindow().getDecorView();
        System.out.println("=== " + login.getClass().getSimpleName() + " shows:");
        print(screen);
        // The view tree is measured and laid out by hand at exactly the bitmap's size, so the
        // drawing fills the screenshot.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream throws if the target directory is missing; try-with-resources closes
        // the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: target/launcher.png");
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with its whole subtree. Non-empty TextView
        // texts, button labels included, print in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
