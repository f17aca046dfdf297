package com.dorlelia.apps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dorlelia.apps.stubs.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Starts MainActivity under Robolectric on the folders -Dexternal and -Dinternal, and prints its albums. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MediaStoreProvider.folders.put("external", new File(System.getProperty("external", "")));
        MediaStoreProvider.folders.put("internal", new File(System.getProperty("internal", "")));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < main.adapter.getCount(); i++) {
            System.out.println(main.adapter.getItem(i));
        }
    }
}
