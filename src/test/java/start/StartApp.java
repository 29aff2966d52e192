/*
 * Walks the app's screens in a Robolectric sandbox from the manifest's launcher activity onward.
 * start() builds each activity and lets timers and back-end replies land through settle(). It then
 * records the screen with save(), plays the user's move with act(), settles again, and follows the
 * intent the activity started. save() draws the decor view into a PNG and writes a recursive
 * dump() of its visible view tree. The walk ends when a screen starts nothing or after the eighth
 * screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app as a user would (README: "Start the app"): the launcher activity of the manifest
 * with the back-end stand-in up, then each activity it starts. A first-run user picks the first
 * language and skips the onboarding page. Each screen is saved as target/screens/NN-Name.png with
 * a text dump of its views beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * A relative path, so the files land under the test process's working directory.
     */
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so requests sent while a screen loads find a server.
        // Later calls do nothing.
        BackendServer.ensureStarted();
        SCREENS.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the manifest for the app's own launcher activities. get(0) takes the first one and
        // throws if the manifest declares none.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // setClassName changes launch itself and returns it, so next is the same intent with an
        // explicit component.
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // The cap of 8 ends a chain of activities that keep starting one another. next == null
        // ends it earlier.
        for (int screen = 1; next != null && screen <= 8; screen++) {
            // asSubclass throws ClassCastException if the component is not an Activity. setup()
            // drives the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            // Runs after settle() so that content loaded by timers or replies is in the picture.
            save(activity, screen);
            act(activity);
            settle();
            // Takes the oldest intent this activity started, or null. Any later ones are not
            // followed.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** What the user does on a screen that waits for them. */
    static void act(Activity activity) {
        if (activity instanceof LanguageActivity) {
            ListView list = activity.findViewById(com.ixnonor.ketorecipes.R.id.languageList);
            // Builds a fresh row for position 0 and clicks it, so the list's item-click listener
            // sees position 0 and id 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        } else if (activity instanceof OnBoardingMainActivity && !activity.isFinishing()) {
            WebView web = activity.findViewById(com.ixnonor.ketorecipes.R.id.webView);
            // Calls the WebView client's URL hook directly, as a tapped link would, without
            // loading anything.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/skip");
        }
    }

    /** Lets the app's timers run and its requests to the back-end stand-in answer. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Each of the 20 rounds advances the paused main looper 200 ms, 4 s in all. The 100 ms
            // real sleep, 2 s in all, gives network threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    static void save(Activity activity, int screen) throws Exception {
        // For example, screen 3 showing LanguageActivity gives "03-LanguageActivity".
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing on a view not yet laid out, whose size
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
            dump(root, "", out);
        }
        System.out.println("screen " + name);
    }

    static void dump(View view, String indent, PrintWriter out) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // The shadow gives the last loadUrl argument, or null if nothing was loaded.
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
