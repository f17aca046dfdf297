package com.dorlelia.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlelia.apps.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String permission = Manifest.permission.READ_MEDIA_VIDEO;

    @Before
    public void setUp() throws Exception {
        VideoAlbumActivity.album_name = "A";
        MediaStoreProvider.folders.put("external", tmp.newFolder("ext"));
        MediaStoreProvider.folders.put("internal", tmp.newFolder("int"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(permission);
    }

    private String file(String path, long seconds) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2000]);
        file.setLastModified(seconds * 1000);
        return file.getAbsolutePath();
    }

    private VideoAlbumActivity album(String name) {
        VideoAlbumActivity.album_name = name;
        return Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
    }

    private List<String> rowTexts(VideoAlbumActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.rv.getChildCount(); i++) {
            texts.add(((TextView) activity.rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startAsksForPermissionThenListsVideoAlbumsAndATapOpensOne() throws Exception {
        file("ext/Holiday/a.mp4", 1);
        file("ext/Holiday/b.mkv", 1);
        file("ext/Docs/notes.txt", 1);
        file("int/Camera/c.3gp", 1);
        shadowOf(app).denyPermissions(permission);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(permission);
        main.onRequestPermissionsResult(1, new String[]{permission}, new int[]{0});
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("Camera", VideoAlbumActivity.album_name);
        assertEquals(VideoAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumListsExistingVideosNewestFirstExternalBeforeInternalEachOnce() throws Exception {
        file("ext/A/old.mp4", 100);
        file("ext/A/new.mp4", 200);
        file("ext/A/note.txt", 300);
        file("ext/B/other.mp4", 300);
        file("int/A/newest.mp4", 300);
        Files.createSymbolicLink(new File(tmp.getRoot(), "ext/A/gone.mp4").toPath(), new File("missing").toPath());
        MediaStoreProvider.folders.put("internal", tmp.getRoot()); // sees the external files too
        assertEquals(Arrays.asList("new.mp4", "old.mp4", "newest.mp4"), rowTexts(album("A"), R.id.vid_name));

        VideoAlbumActivity empty = album("Empty");
        assertEquals(View.VISIBLE, empty.no_file.getVisibility());
        assertEquals(View.GONE, empty.rel_lay.getVisibility());
    }

    @Test
    public void rowShowsSizeAndThumbnailPlaceholderAndATapPlaysItsFile() throws Exception {
        String clip = file("ext/A/clip.mp4", 1);
        VideoAlbumActivity activity = album("A");
        assertEquals(Arrays.asList("2.0 kB"), rowTexts(activity, R.id.vid_size));
        assertEquals("999 B", StringUtils.humanReadableByteCount(999, true));
        assertEquals("1.0 KiB", StringUtils.humanReadableByteCount(1024, false));
        View row = activity.rv.getChildAt(0);
        assertEquals(R.drawable.ic_videocam, shadowOf(((ImageView) row.findViewById(R.id.vid_image)).getDrawable()).getCreatedFromResId());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip, VideoPlayActivity.path);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(clip, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void toolbarShowsAlbumNameInWhiteAndItsBackIconGoesBack() {
        VideoAlbumActivity activity = album("A");
        assertEquals("A", activity.toolbar.getTitle());
        assertEquals(R.drawable.ic_back, shadowOf(activity.toolbar.getNavigationIcon()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) activity.toolbar.getChildAt(0)).getCurrentTextColor());
        activity.toolbar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsReplaceTheirPlaceholdersOnLoadButNotOnADestroyedScreen() {
        shadowOf(Looper.getMainLooper()).pause();
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).create().get();
        VideoAlbumActivity destroyed = Robolectric.buildActivity(VideoAlbumActivity.class).create().destroy().get();
        assertAds(activity, View.GONE, View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertAds(activity, View.VISIBLE, View.GONE);
        assertEquals(View.GONE, destroyed.findViewById(R.id.banner_container).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    private void assertAds(VideoAlbumActivity activity, int container, int placeholder) {
        assertEquals(container, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals(placeholder, activity.findViewById(R.id.adBanner).getVisibility());
        assertEquals(container, activity.findViewById(R.id.native_banner_ad_container).getVisibility());
        assertEquals(placeholder, activity.findViewById(R.id.ad).getVisibility());
    }
}
