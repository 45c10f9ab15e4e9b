/*
 * Runs the app's launch without a device. main passes an optional track list path on as a system
 * property, runs the nested Run test with JUnit, and exits with 0 only when that test passed.
 * Run.start installs MediaStoreProvider and ContactsProvider, then follows up to five chained
 * activity starts from the launcher intent, keeping the last activity still open as the screen. It
 * polls listShown until a list is laid out, and collectTexts then walks the same decor view tree
 * before that tree is drawn into a PNG.
 */
package com.aldelia.jukebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.media.MediaStoreProvider;

/**
 * Start example: runs the app in its host, Robolectric. The host's part only: it registers the
 * media-store stand-in (optionally filled from a track list file given as the first argument, lines
 * path|title|artist|album|durationMs), sends the manifest's launcher intent, follows each activity
 * that gets started, waits (5 s at most) for the shown tab's list, then prints the visible texts of
 * the screen it ends on and writes target/screenshots/start.png.
 */
public class StartApp {
    public static void main(String[] args) {
        // Left unset, the property becomes false so Robolectric does not use its preinstrumented
        // Android jars; a value already given with -D is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric loads the test class again in its sandbox, so a system property carries the list.
        if (args.length > 0)
            System.setProperty("start.tracks", args[0]);
        // JUnitCore runs Run like any test class, so its RunWith annotation brings up the
        // Robolectric runner; failures are collected here and printed with their traces instead of
        // being thrown.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures())
            System.out.println("FAILED: " + failure.getTrace());
        // The exit status is 0 only when the single test passed and 1 otherwise, so a calling
        // script can check the run; System.exit also ends any worker threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            // Both providers go in before the launcher intent is resolved, so the first activity's
            // queries already reach them.
            MediaStoreProvider.install();
            host.contacts.ContactsProvider.install();
            if (System.getProperty("start.tracks") != null)
                MediaStoreProvider.addFromList(new File(System.getProperty("start.tracks")));
            Context context = RuntimeEnvironment.getApplication();
            // This is null when the manifest has no MAIN/LAUNCHER entry for the package; the loop
            // then never runs and the AssertionError below is thrown.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.jukebox.music.player");
            Activity screen = null;
            // The loop makes at most five hops. For a splash that starts the main activity and
            // finishes: pass one builds the splash, which is finishing and so is not kept. Pass
            // two builds the main activity, which becomes the screen. Its getNextStartedActivity
            // then returns null, which ends the loop.
            for (int i = 0; intent != null && i < 5; i++) {
                // Only explicit intents work here: getComponent must name a class, and asSubclass
                // throws ClassCastException if that class is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("started: " + type.getName() + " (action " + intent.getAction() + ")");
                // setup drives create, start, post-create, resume and visible in order. The
                // one-second idle then runs main-thread posts delayed by up to a second before the
                // next started intent is read.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Only an activity that did not finish itself can become the screen, so the last
                // one left open wins.
                if (!activity.isFinishing())
                    screen = activity;
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (screen == null)
                throw new AssertionError("no activity stayed open");
            System.out.println("screen: " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            // The lists load on background threads: wait (real time, 5 s at most) for the shown one.
            for (long end = System.currentTimeMillis() + 5000; !listShown(root) && System.currentTimeMillis() < end; Thread.sleep(50))
                shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts)
                System.out.println("  " + text);
            // Any Throwable from drawing or writing is only printed, so a missing picture never
            // fails the run.
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File("target/screenshots/start.png");
                // The path is relative to the working directory; the result of mkdirs is not
                // checked.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The quality argument has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            } catch (Throwable e) {
                System.out.println("no picture: " + e);
            }
        }

        /** Whether a RecyclerView shown across its whole width (the shown tab's) has items laid out. */
        static boolean listShown(View view) {
            Rect shown = new Rect();
            // A hidden or fully clipped view stops the search of its whole subtree.
            if (!view.isShown() || !view.getGlobalVisibleRect(shown))
                return false;
            // The width check picks out the pager's current page: a list on a neighbouring page is
            // clipped (for example, only part of its 720 px is visible during a swipe, or none
            // when it is a whole page away), so it does not count.
            if (view instanceof RecyclerView)
                return shown.width() == view.getWidth() && ((RecyclerView) view).getChildCount() > 0;
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    if (listShown(((ViewGroup) view).getChildAt(i)))
                        return true;
            return false;
        }

        /** Texts of the TextViews that are shown and lie at least partly on the screen. */
        static void collectTexts(View view, List<String> texts) {
            // A view that is hidden or wholly off screen is pruned together with its children, so
            // texts on pager pages beside the current one are left out. Texts are added in
            // depth-first tree order, and empty ones are skipped.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
                return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0)
                    texts.add(text.toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++)
                    collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
