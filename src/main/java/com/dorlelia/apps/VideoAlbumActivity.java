/*
 * Lists the video files in one media-store album, named by the static album_name, in a vertical
 * RecyclerView, and opens a player when a row is tapped, with a banner ad and a native banner ad
 * alongside. onCreate attaches the adapter to the shared videoList, then starts LoadAlbum on the
 * thread pool. LoadAlbum clears the list, queries the external and internal MediaStore Files
 * tables for videos in that bucket in the background, then appends the paths that exist, without
 * duplicates, on the main thread and shows either the list or the empty view. Both ads are
 * released in onDestroy.
 */
package com.dorlelia.apps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.ArrayList;

public class VideoAlbumActivity extends AppCompatActivity {

    /**
     * Log tag used by every ad callback in this activity, taken from MainActivity's simple name.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * The adapter holds this same list object. LoadAlbum clears it in onPreExecute and appends to
     * it in onPostExecute, both on the main thread, so the adapter never reads it while the
     * background query runs.
     */
    private ArrayList<String> videoList = new ArrayList<>();
    private LinearLayout nativeAdLayout;

    AdView adView;
    NativeBannerAd nativeBannerAd;
    RecyclerView rv;
    RelativeLayout rel_lay;
    MyAdapter adapter;
    /**
     * Bucket display name that picks the album. It is read for the toolbar title and as the only
     * argument of the MediaStore selection, so it must hold a value before onCreate runs.
     */
    public static String album_name;
    Toolbar toolbar;
    LinearLayout no_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);


        rv                  = findViewById(R.id.rv_photos);
        rel_lay             = findViewById(R.id.rel_lay);
        no_file             = findViewById(R.id.no_file);
        // The adapter keeps a reference to videoList rather than a copy, which is why appending to
        // it and calling notifyDataSetChanged later is enough to show the rows.
        adapter             = new MyAdapter(getApplicationContext(), videoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);

        //===== setup toolbar
        toolbar         = findViewById(R.id.toolbar);
        toolbar.setTitle   (album_name);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them. No arguments are passed because doInBackground reads album_name
        // directly.
        new LoadAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        loadBannerAd();
        loadNativeBannerAd();
    }

    /**
     * Adds a 50-high banner AdView to banner_container and requests an ad. The container stays
     * hidden and the adBanner text shows in its place until onAdLoaded swaps them. onError only
     * logs, so the placeholder text stays up.
     */
    public void loadBannerAd(){
        // Instantiate an AdView view
        adView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        final TextView adBanner = findViewById(R.id.adBanner);
        adContainer.setVisibility(View.GONE);
        adBanner.setVisibility(View.VISIBLE);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // Set an AdListener for the AdView
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "banner ad error." + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.e(TAG, "banner ad loaded.");
                adContainer.setVisibility(View.VISIBLE);
                adBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "banner ad clicked.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "banner ad onLoggingImpression.");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banners are released here, before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Requests a native banner ad and, when it loads, renders it from the HEIGHT_100 template with
     * a white background and black text into native_banner_ad_container. The ad placeholder text
     * shows until then, and again after an error.
     */
    private void loadNativeBannerAd(){
        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(getApplicationContext(), getResources().getString(R.string.fb_native_banner_id));
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        final TextView adText = findViewById(R.id.ad);
        nativeAdLayout.setVisibility(View.GONE);
        adText.setVisibility(View.VISIBLE);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                nativeAdLayout.setVisibility(View.GONE);
                adText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Only show the ad belonging to the current nativeBannerAd
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                nativeAdLayout.setVisibility(View.VISIBLE);
                adText.setVisibility(View.GONE);
                // Inflate Native Banner Ad into Container
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(Color.BLACK)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(Color.WHITE)
                        .setButtonTextColor(Color.BLACK);
                // The view is built from the loaded nativeBannerAd with the colors above and
                // appended to the container. Earlier children are not removed, so each load
                // callback that passes the check adds one view.
                View nativeAdView = NativeBannerAdView.render(VideoAlbumActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                nativeAdLayout.addView(nativeAdView);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }


    /**
     * Binds each path in videos to one row showing the file name, a readable size and a Glide
     * thumbnail. Tapping a row hands its path to VideoPlayActivity and starts it.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private Context context;
        private ArrayList<String> videos;

        public MyAdapter(Context context, ArrayList<String> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_tools, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Bind errors are printed and swallowed, so one bad path does not stop the list from
            // binding. The click listener below is attached either way.
            try {

                // The stored value is an absolute path. File only wraps it, so name and length
                // come from the file system at bind time, and length is 0 if the file is gone.
                File file = new File(videos.get(position));

                holder.vid_name.setText(file.getName());
                holder.vid_size.setText(StringUtils.humanReadableByteCount(file.length(), true));

                // RGB_565 uses two bytes per pixel instead of four. The camera icon shows while
                // the thumbnail loads. Only the decoded resource is cached on disk, not the source
                // video.
                RequestOptions requestOptions = new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.ic_videocam)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                // Glide loads a frame of the local video at this path as the row thumbnail.
                Glide.with(holder.vid_image.getContext())
                        .load(videos.get(position))
                        .apply(requestOptions)
                        .into(holder.vid_image);
            }catch (Exception e){e.printStackTrace();}


            // The listener captures the final position and reads videos.get(position) at click
            // time.
            holder.item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        Intent i = new Intent(VideoAlbumActivity.this, VideoPlayActivity.class);
                        // The path goes through VideoPlayActivity's static path field instead of
                        // an Intent extra, so it has to be set before startActivity.
                        VideoPlayActivity.path = videos.get(position);
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
    /**
     * Looks up the row's views from row_tools once per inflated row, so binding does not repeat
     * findViewById. brand_lay is the clickable row container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView vid_name, vid_size;
        ImageView vid_image;
        LinearLayout item_lay;

        MyViewHolder(View view) {
            super(view);

            item_lay        = view.findViewById(R.id.brand_lay);
            vid_name        = view.findViewById(R.id.vid_name);
            vid_size        = view.findViewById(R.id.vid_size);
            vid_image       = view.findViewById(R.id.vid_image);
        }
    }

    /**
     * Collects results in its own found list off the main thread and copies them into videoList
     * only in onPostExecute. doInBackground returns an empty string in every case.
     */
    class LoadAlbum extends AsyncTask<String, Void, String> {

        /**
         * Holds the unique paths that exist on disk. The contains check is a linear scan, so
         * removing duplicates costs more as the row count grows.
         */
        ArrayList<String> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts from an empty list so a load never appends to rows from an earlier run.
            videoList.clear();

        }

        @Override
        protected String doInBackground(String... args) {

            Cursor merged = null;
            try {

                // Both the external and internal volumes of the Files table are queried, and their
                // results are combined, external rows first.
                Uri allVideoUri     = MediaStore.Files.getContentUri("external");
                Uri allVideoUriInt  = MediaStore.Files.getContentUri("internal");

                // The Images, Files and Video column constants resolve to the same shared column
                // names, so mixing them here and in the reads below refers to the same columns.
                // _ID appears twice.
                String[] projection = {MediaStore.Images.ImageColumns._ID,  MediaStore.Files.FileColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MEDIA_TYPE};
                // Keeps rows whose media type is video and whose bucket equals the bound
                // parameter. For album "Camera" this is "(media_type=3) AND bucket_display_name =
                // ?" with args ["Camera"], and the name is never spliced into the SQL.
                String selection    = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " +MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+" = ?";
                Log.e("album::", album_name);
                String[] selectionArgs = {album_name};

                // Each volume is sorted newest-modified first. The merged result is all external
                // rows then all internal rows, so date order holds only within each volume.
                Cursor cursor       = getContentResolver().query(allVideoUri, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED+ " DESC");
                Cursor cursorInt    = getContentResolver().query(allVideoUriInt, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED+ " DESC");

                // Closing merged in the finally block also closes both source cursors.
                merged              = new MergeCursor(new Cursor[]{cursor, cursorInt}); // Everything is merged here

                Log.e("cursor count::", ""+merged.getCount());

                // The cursor starts before the first row, so moveToNext visits every row of both
                // volumes in turn.
                while (merged.moveToNext()) {

                    String filePath = merged.getString(merged.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String albumName = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    String dateModified = merged.getString(merged.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                    int idColumn = merged.getColumnIndex(MediaStore.Video.VideoColumns._ID);

                    Log.e("Album filepath::", filePath);

                    // Drops rows whose file no longer exists and keeps a repeated path once. Paths
                    // [a, b, a] give found = [a, b].
                    if (new File(filePath).exists()) {
                        if (!found.contains(filePath)) {
                            found.add(filePath);
                        }
                    }
                }

            }catch (Exception e){e.printStackTrace();}
            finally {
                if (merged != null) {
                    merged.close();
                }
            }



            // The return value carries no data; the results travel through found.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Runs on the main thread, so videoList and the views are only changed there.
                videoList.addAll(found);

                // An empty result shows no_file and hides rel_lay. Otherwise the list container is
                // shown and the adapter is told its list has changed.
                if (videoList.size() == 0){
                    no_file.setVisibility(View.VISIBLE);
                    rel_lay.setVisibility(View.GONE);
                }else{
                    no_file.setVisibility(View.GONE);
                    rel_lay.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }




            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
