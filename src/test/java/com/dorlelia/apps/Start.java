/*
 * Command-line driver that runs the app under Robolectric with a real folder as the external
 * volume and prints what each screen shows. main passes its arguments through a system property,
 * runs the single start test through JUnit and exits with 1 on any failure. start goes from the
 * album list to the named album and, when a row number is given, on to the player. AppTest shares
 * launch, content, texts and shown, which grant the permission, reach an activity's root view,
 * read row texts and read the state of an ad slot.
 */
package com.dorlelia.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlelia.apps.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Runs the app under Robolectric as a user does. Arguments: FOLDER (external volume) ALBUM [ROW from 1]. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The arguments are joined with newlines and split on them again in start, so an argument
        // that contains a newline would become two.
        System.setProperty("start.args", String.join("\n", args)); // Robolectric loads this class anew
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getMessage()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String[] args = System.getProperty("start.args").split("\n");
        // Only external is mapped, so internal queries find no folder and index nothing.
        MediaStoreProvider.folders.put("external", new File(args[0]));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = launch();
        ListView list = (ListView) content(main);
        List<String> albums = texts(list, android.R.id.text1);
        System.out.println("Albums: " + albums);
        // The album name must match exactly; indexOf gives -1 for a name that is not listed, which
        // fails the run.
        int index = albums.indexOf(args[1]);
        if (index < 0) {
            throw new AssertionError("No album " + args[1]);
        }
        shadowOf(list).performItemClick(index);
        // The intent started by the list click is used to build the album screen, as the system
        // would.
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Title: " + album.toolbar.getTitle());
        System.out.println("Rows: " + texts(album.rv, R.id.vid_name, R.id.vid_size));
        System.out.println("No file shown: " + (album.no_file.getVisibility() == View.VISIBLE));
        System.out.println("Banner: " + shown(album, R.id.banner_container, R.id.adBanner));
        System.out.println("Native banner: " + shown(album, R.id.native_banner_ad_container, R.id.ad));
        if (args.length > 2) {
            // ROW counts from 1, so it is shifted down by one to a child index of rv.
            album.rv.getChildAt(Integer.parseInt(args[2]) - 1).performClick();
            Intent intent = shadowOf(album).getNextStartedActivity();
            System.out.println("Started: " + intent.getComponent().getShortClassName());
            Activity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
            System.out.println("Plays: " + shadowOf((VideoView) content(player)).getVideoPath());
        }
    }

    static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup leaves the permission request pending; granting it and replaying the callback with
        // 0 (PERMISSION_GRANTED) makes MainActivity load the albums.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        // Runs whatever was posted to the main looper while the albums loaded.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View content(Activity activity) {
        // The content frame holds the view given to setContentView as its first child, which is
        // the ListView or VideoView these activities create.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Turns each child row into one string made of the texts of the given ids joined by spaces,
     * for example "clip.mp4 2.0 kB".
     */
    static List<String> texts(ViewGroup list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            }
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    /**
     * Gives "ad", "placeholder", "ad placeholder" or "" from the two visibilities; trim drops the
     * trailing space when only the ad shows.
     */
    static String shown(Activity activity, int container, int placeholder) {
        boolean ad = activity.findViewById(container).getVisibility() == View.VISIBLE;
        return ((ad ? "ad " : "") + (activity.findViewById(placeholder).getVisibility() == View.VISIBLE ? "placeholder" : "")).trim();
    }
}
