/*
 * Lists each distinct folder (bucket) name that holds videos on the external and internal media
 * volumes, and opens VideoAlbumActivity for a tapped name. onCreate builds a bare ListView, then
 * loads the names at once if the read permission is already held, or asks for it first.
 * onRequestPermissionsResult loads them once the permission is granted. The chosen name reaches
 * the album screen through the static VideoAlbumActivity.album_name, not through the intent.
 */
package com.dorlelia.apps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Tiramisu and later split storage reading into per-media permissions, so videos need
     * READ_MEDIA_VIDEO; older releases use READ_EXTERNAL_STORAGE.
     */
    private final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            VideoAlbumActivity.album_name = adapter.getItem(position);
            startActivity(new Intent(this, VideoAlbumActivity.class));
        });

        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            // The request code 1 is never checked in onRequestPermissionsResult, which reads only
            // the first grant result.
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    private void loadAlbums() {
        String[] projection = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?";
        String[] selectionArgs = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

        // External runs first, so a name found on both volumes keeps its external position; for
        // example, Holiday from external is listed before Camera from internal.
        for (String volume : new String[]{"external", "internal"}) {
            Cursor albums = getContentResolver().query(MediaStore.Files.getContentUri(volume), projection, selection, selectionArgs, null);
            while (albums.moveToNext()) {
                // getPosition returning -1 means the name is not listed yet, so repeated rows and
                // names on both volumes appear once; each check scans the names added so far.
                if (adapter.getPosition(albums.getString(0)) < 0) {
                    adapter.add(albums.getString(0));
                }
            }
            albums.close();
        }
    }
}
