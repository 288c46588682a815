/*
 * Starts a StubServer on a free port, points the app's requests at it through the qz.server system
 * property, and then builds the package's launcher activity under Robolectric with native
 * graphics. Once the main looper has drained, it picks the topmost screen: a showing dialog if
 * there is one, otherwise the activity's window. It prints the activity's name and the visible
 * texts, then renders that screen into a PNG. printTexts walks the view tree depth-first and skips
 * any subtree that is not shown.
 */
package com.obmevia.qiezisocial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritec.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the README: starts the backend stand-in, then the app as Android would (the
 * manifest's Application, then the launcher activity), prints the first screen's visible texts and
 * writes its screenshot to target/qiezisocial-start.png. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the server pick any free port, so the URL below can only be built from
        // port() after start.
        server.start(0);
        // Set before the activity is built, so anything that reads the property during startup
        // already sees this server's address.
        System.setProperty("qz.server", "http://127.0.0.1:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        // Comes from the manifest's MAIN/LAUNCHER entry; it is null if the package declares none,
        // and the next line then throws.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the class by name means the screen that launches is whatever the manifest says;
        // setup() runs create, start and resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs the tasks posted during startup, such as a dialog shown from a Handler, so the
        // first screen is complete before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog may already be dismissed, which is why isShowing decides whether it
        // covers the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // The dialog's texts are printed only when the dialog was chosen, so the activity's tree
        // is never printed twice.
        if (screen != activity.getWindow().getDecorView()) printTexts(screen);
        // A zero width or height makes createBitmap throw, so this relies on layout having run
        // during setup and the idle.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/qiezisocial-start.png");
        // try-with-resources closes the stream even if compression throws; the target directory
        // must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * isShown is false when this view or any ancestor is not VISIBLE, so one check prunes a whole
     * hidden subtree. Buttons and EditTexts are TextView subclasses, so their labels and contents
     * print too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
