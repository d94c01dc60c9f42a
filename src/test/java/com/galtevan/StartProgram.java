/*
 * Runs the app's launcher activity under Robolectric as a program. main starts JUnit on this
 * class. Its one test launches the activity, prints the visible texts of the activity and of any
 * dialog on top, and writes a PNG of the screen to the path in the first argument. The base class
 * starts the backend server and clears preferences before the test. main stops that server
 * afterwards and exits with 0 on success and 1 on failure.
 */
package com.galtevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command: the launcher activity under Robolectric with the backend stand-in up;
 * prints the texts the screen shows and writes a PNG of it (path in the first argument).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestCase {

    public static void main(String[] args) {
        // The path travels as a system property because JUnit builds the test and cannot hand it
        // arguments.
        System.setProperty("start.png", args.length > 0 ? args[0] : "start.png");
        Result result = JUnitCore.runClasses(StartProgram.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // backend is static and is set during test setup, so it is null only if setup never ran.
        if (backend != null) {
            backend.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume, so its layout is measured
        // at the configured 360x640dp xhdpi, which is 720x1280 pixels.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Only the latest dialog counts, and only while it is showing; its decor view is then
        // treated as the screen.
        View screen = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        if (screen != activity.getWindow().getDecorView()) {
            System.out.println("== dialog");
            printTexts(screen);
        }
        View root = activity.getWindow().getDecorView();
        // Sized from the activity's decor view, so a dialog is drawn within the activity's bounds.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // NATIVE graphics mode makes draw() produce real pixels in the bitmap.
        root.draw(canvas);
        if (screen != root) {
            // Semi-transparent black dims the activity, then the dialog is drawn centered over it.
            canvas.drawColor(0x80000000);
            canvas.translate((root.getWidth() - screen.getWidth()) / 2f, (root.getHeight() - screen.getHeight()) / 2f);
            screen.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + System.getProperty("start.png"));
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree, and TextView subclasses such as buttons are printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
