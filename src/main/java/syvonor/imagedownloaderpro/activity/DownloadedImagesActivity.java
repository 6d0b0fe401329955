/*
 * Lists image files from the public Downloads folder in a two-column grid, in descending name
 * order. Reading them needs the read-storage permission: if it is already held the files load at
 * once; otherwise a request is made and the files load from onRequestPermissionsResult once every
 * result is granted.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.adapter.DownloadedImagesRecyclerAdapter;
import syvonor.imagedownloaderpro.util.PermissionUtil;
import syvonor.imagedownloaderpro.util.PreconditionUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadedImagesActivity extends NavigationActivity {
    public static Intent createDownloadedImagesIntent(@NonNull Context activity) {
        PreconditionUtil.checkNotNull(activity);
        return new Intent(activity, DownloadedImagesActivity.class);
    }

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.fab) FloatingActionButton mFloating;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;

    DownloadedImagesRecyclerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_images);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.downloaded_images);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setSubtitleTextColor(Color.WHITE);
        mFloating.setVisibility(View.GONE);

        // Two columns with vertical scrolling, not reversed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        adapter = new DownloadedImagesRecyclerAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Request code 232 is handled by this class's override, which replaces BaseActivity's
        // handler, so that handler's Type lookup never sees it.
        String[] filePermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
        if (PermissionUtil.hasPermissions(this, filePermissions)) {
            loadImageFiles();
        } else {
            ActivityCompat.requestPermissions(this, filePermissions, 232);
        }

    }

    /**
     * Keeps names ending in .jpg, .png or .gif. The check is case-sensitive, so photo.JPG is left
     * out.
     */
    class ImageFileFilter implements FileFilter {
        final DownloadedImagesActivity activity;

        ImageFileFilter(DownloadedImagesActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean accept(File pathname) {
            String fileName = pathname.getName();
            return fileName.endsWith(".jpg")
                    || fileName.endsWith(".png")
                    || fileName.endsWith(".gif");
        }
    }

    /**
     * Sorts names in descending order because lhs and rhs are swapped, so "b.png" comes before
     * "a.png".
     */
    class FileNameComparator implements Comparator<File> {
        final DownloadedImagesActivity activity;

        FileNameComparator(DownloadedImagesActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(File lhs, File rhs) {
            return rhs.getName().compareTo(lhs.getName());
        }
    }

    private void loadImageFiles() {
        // Reads the shared public Downloads directory, not a folder private to the app.
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // If the path is missing or is not a directory, the adapter is left unchanged.
        if (downloadDir.isDirectory()) {
            // Arrays.asList wraps the array as a fixed-size list, which works here because the
            // list is only sorted in place, never resized.
            List<File> imageFiles = Arrays.asList(downloadDir.listFiles(new ImageFileFilter(this)));
            Collections.sort(imageFiles, new FileNameComparator(this));
            adapter.setImages(imageFiles);
        }
    }

    /**
     * Replaces the base handler and does not check requestCode, so any request whose results are
     * all granted reloads the files.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result must be granted. An empty grantResults array, from a cancelled request,
        // counts as refused.
        boolean allGrantsObtained = grantResults.length > 0;
        for(int grantResult : grantResults) {
            allGrantsObtained &= (grantResult == PackageManager.PERMISSION_GRANTED);
        }
        if (allGrantsObtained) {
            loadImageFiles();
        } else {
            // A refusal loads nothing and only shows a toast.
            Toast.makeText(this, "操作に失敗しました", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The same white-tinted up arrow as on the other screens. mutate keeps the tint off other
     * drawables loaded from the same resource.
     */
    private Drawable getColoredArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left);
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
        if (upArrow != null && wrapDrawable != null) {
            upArrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.WHITE);
        }

        return wrapDrawable;
    }
}
