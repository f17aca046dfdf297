/*
 * Robolectric tests that drive the app screen by screen against a media store provider backed by
 * two temporary folders, one per volume. They check the album list, the video rows of an album,
 * the hand-off to the player, the toolbar and the two ad slots. setUp maps the folders, registers
 * the provider under the "media" authority and runs AsyncTask work inline, so a test only creates
 * files and then opens a screen. file() writes a 2000-byte file with a chosen modification time;
 * album() opens VideoAlbumActivity for a name with Glide requests paused.
 */
package com.dorlelia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dorlelia.apps.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The provider looks these folders up on every query, so files a test creates after setUp
        // are still indexed.
        MediaStoreProvider.folders.put("external", tmp.newFolder("ext"));
        MediaStoreProvider.folders.put("internal", tmp.newFolder("int"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTask bodies run on the calling thread, so their results are already in the views
        // when a screen is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private String file(String path, long seconds) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2000]);
        // lastModified takes milliseconds; the provider divides by 1000 again for date_modified,
        // so 200 here is stored as 200.
        file.setLastModified(seconds * 1000);
        return file.getPath();
    }

    private VideoAlbumActivity album(String name) {
        // The name must be set before the activity is built, as MainActivity does before it starts
        // the album screen.
        VideoAlbumActivity.album_name = name;
        ActivityController<VideoAlbumActivity> controller = Robolectric.buildActivity(VideoAlbumActivity.class).create().start().resume();
        Glide.with(controller.get()).pauseRequests(); // thumbnails keep their placeholder
        return controller.visible().get();
    }

    @Test
    public void startListsVideoAlbumsOfBothVolumesAndATapOpensOne() throws Exception {
        file("ext/Holiday/a.mp4", 1);
        file("ext/Docs/notes.txt", 1);
        file("int/Camera/c.3gp", 1);
        MainActivity main = Start.launch();
        ListView list = (ListView) Start.content(main);
        // notes.txt is not a video, so Docs is left out; Holiday (external) comes before Camera
        // (internal).
        assertEquals(Arrays.asList("Holiday", "Camera"), Start.texts(list, android.R.id.text1));
        // Position 1 is Camera; the click should store that name and start the album screen.
        shadowOf(list).performItemClick(1);
        assertEquals("Camera", VideoAlbumActivity.album_name);
        assertEquals(VideoAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumListsExternalVideosThenInternalOnesEachNewestFirst() throws Exception {
        file("ext/A/old.mp4", 100);
        file("ext/A/new.mp4", 200);
        file("int/A/newest.mp4", 300);
        file("int/A/oldest.mp4", 50);
        // The expected order is the external rows by falling time (200, 100), then the internal
        // rows (300, 50), so newest.mp4 still follows old.mp4.
        assertEquals(Arrays.asList("new.mp4", "old.mp4", "newest.mp4", "oldest.mp4"), Start.texts(album("A").rv, R.id.vid_name));
    }

    @Test
    public void albumDropsGoneFilesOtherFilesAndRepeatedPathsAndShowsNoFileWhenEmpty() throws Exception {
        file("ext/A/a.mp4", 1);
        file("ext/A/note.txt", 1);
        file("ext/B/b.mp4", 1);
        // A link to a missing target is still listed by listFiles and is not a directory, so the
        // provider indexes a video whose file does not exist.
        Files.createSymbolicLink(new File(tmp.getRoot(), "ext/A/gone.mp4").toPath(), new File("missing").toPath());
        // Mapping internal to the root makes the internal walk reach ext/ too, so ext/A/a.mp4 is
        // indexed twice under bucket A; the single expected row shows that the repeat is dropped.
        MediaStoreProvider.folders.put("internal", tmp.getRoot());
        assertEquals(Arrays.asList("a.mp4"), Start.texts(album("A").rv, R.id.vid_name));
        // No file anywhere lies in a folder named Empty.
        VideoAlbumActivity empty = album("Empty");
        assertEquals(View.VISIBLE, empty.no_file.getVisibility());
        assertEquals(View.GONE, empty.rel_lay.getVisibility());
    }

    @Test
    public void rowShowsSizeInSiUnitsAndThumbnailPlaceholder() throws Exception {
        file("ext/A/clip.mp4", 1);
        VideoAlbumActivity activity = album("A");
        // 2000 bytes with si: exp = (int)(log 2000 / log 1000) = 1, prefix "k", 2000 / 1000 = 2.0,
        // giving "2.0 kB".
        assertEquals(Arrays.asList("2.0 kB"), Start.texts(activity.rv, R.id.vid_size));
        ImageView image = activity.rv.getChildAt(0).findViewById(R.id.vid_image);
        assertEquals(R.drawable.ic_videocam, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 999 is below the 1000 unit, so it prints as plain bytes; 1000 just reaches exp 1.
        assertEquals("999 B", StringUtils.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", StringUtils.humanReadableByteCount(1000, true));
    }

    @Test
    public void tapOnRowPlaysItsFile() throws Exception {
        String clip = file("ext/A/clip.mp4", 1);
        VideoAlbumActivity activity = album("A");
        activity.rv.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The intent that the row click started is used to build the player, as the system would
        // start it.
        ShadowVideoView video = shadowOf((VideoView) Start.content(Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get()));
        assertEquals(clip, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void toolbarShowsAlbumNameInWhiteAndItsBackIconGoesBack() {
        VideoAlbumActivity activity = album("A");
        assertEquals("A", activity.toolbar.getTitle());
        assertEquals(R.drawable.ic_back, shadowOf(activity.toolbar.getNavigationIcon()).getCreatedFromResId());
        // The test relies on the title TextView being the toolbar's first child and the back
        // button its second.
        assertEquals(Color.WHITE, ((TextView) activity.toolbar.getChildAt(0)).getCurrentTextColor());
        activity.toolbar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    private VideoAlbumActivity adLoads(int container, int placeholder) {
        // With the main looper paused, the ad answers posted by loadAd wait, so the placeholder
        // can be seen before they run.
        shadowOf(Looper.getMainLooper()).pause();
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).create().get();
        // Only create has run, so the ad is requested but has not been answered yet.
        assertEquals("placeholder", Start.shown(activity, container, placeholder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad", Start.shown(activity, container, placeholder));
        return activity;
    }

    @Test
    public void bannerReplacesItsPlaceholderOnLoadButNotOnADestroyedScreen() {
        adLoads(R.id.banner_container, R.id.adBanner);
        // The activity is destroyed before the looper idles, so the pending ad answers run after
        // destroy and must leave both placeholders showing.
        VideoAlbumActivity destroyed = Robolectric.buildActivity(VideoAlbumActivity.class).create().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("placeholder", Start.shown(destroyed, R.id.banner_container, R.id.adBanner));
        assertEquals("placeholder", Start.shown(destroyed, R.id.native_banner_ad_container, R.id.ad));
    }

    @Test
    public void nativeBannerIsRenderedIntoItsContainerOnLoad() {
        VideoAlbumActivity activity = adLoads(R.id.native_banner_ad_container, R.id.ad);
        // The view rendered for the native banner must be the container's only child.
        assertEquals(1, activity.<LinearLayout>findViewById(R.id.native_banner_ad_container).getChildCount());
    }
}
