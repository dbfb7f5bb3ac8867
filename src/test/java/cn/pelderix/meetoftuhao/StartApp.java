/*
 * Launches the app under Robolectric and reports each event on standard output with a "[start]"
 * prefix. It follows a chain of up to five activities, building each from the Intent the previous
 * one queued and idling the main looper in between. Any Throwable is printed without stopping the
 * chain. The last activity that came up is then measured, drawn into a bitmap and saved as a PNG.
 */
package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: the manifest's Application (Robolectric creates it), then the
 * activity of the MAIN/LAUNCHER intent; the main looper runs for some seconds of app time, and each
 * activity that the app starts is started in turn. Prints what shows, toasts and exceptions, and
 * writes target/start.png. Run: mvn test -Dtest=StartApp (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        // Null when the package has no launcher activity. The loop then never runs, and the test
        // reports that no activity shows.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[start] launcher intent: " + launch);
        Activity shown = null;
        Intent next = launch;
        int toasts = 0;
        // step < 5 bounds chains of activities that keep starting one another.
        for (int step = 0; next != null && step < 5; step++) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the activity through create, start, post-create, resume and becoming
                // visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                shown = controller.get();
                System.out.println("[start] started: " + cls.getName());
                // Each round advances the looper by one second of app time and sleeps 200 ms of
                // real time for background threads. It stops once an activity start is queued, or
                // after 10 rounds, which is 10 s of app time.
                for (int s = 0; s < 10 && shadowOf(app).peekNextStartedActivity() == null; s++) {
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    Thread.sleep(200);
                }
            } catch (Throwable t) {
                System.out.println("[start] exception: " + t);
                t.printStackTrace(System.out);
            }
            List<Toast> shownToasts = shadowOf(app).getShownToasts();
            // toasts counts those already reported, so a step prints only when new ones appeared,
            // and then only the latest text.
            if (shownToasts.size() > toasts) {
                toasts = shownToasts.size();
                System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity removes the Intent it returns, unlike the peek above, so each
            // start is followed once.
            next = shadowOf(app).getNextStartedActivity();
            // An Intent without a component cannot be mapped to a class, so the chain ends there.
            if (next != null && next.getComponent() == null) {
                System.out.println("[start] intent without a component: " + next);
                next = null;
            }
        }
        if (shown == null) {
            System.out.println("[start] no activity shows");
            return;
        }
        System.out.println("[start] shows: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        View root = shown.getWindow().getDecorView();
        int w = 480, h = 800;
        // EXACTLY forces 480x800 pixels regardless of the display. layout must follow measure so
        // that draw gets a placed view tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[start] screen: " + out.getAbsolutePath());
    }
}
