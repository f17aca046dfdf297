package com.dorlelia.apps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The start: lists the video albums of both volumes. A tap opens one in VideoAlbumActivity.
 */
public class MainActivity extends AppCompatActivity {

    private final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private ArrayList<String> albumList = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, albumList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoAlbumActivity.album_name = albumList.get(position);
                startActivity(new Intent(MainActivity.this, VideoAlbumActivity.class));
            }
        });

        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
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

        Cursor albums = new MergeCursor(new Cursor[]{
                getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null),
                getContentResolver().query(MediaStore.Files.getContentUri("internal"), projection, selection, selectionArgs, null)});
        while (albums.moveToNext()) {
            String name = albums.getString(0);
            if (!albumList.contains(name)) {
                albumList.add(name);
            }
        }
        albums.close();
        adapter.notifyDataSetChanged();
    }
}
