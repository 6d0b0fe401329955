/*
 * Opens a single image. newIntent checks its arguments and stores the image string and the
 * local-file flag. onCreate turns them back into a Uri that Glide loads into the full-screen view.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.util.PreconditionUtil;

import java.io.File;

/**
 * Shows one image full screen, from an address or, when isLocalFile is set, from a file path.
 */
public class OneImageActivity extends BaseActivity {
    public static Intent newIntent(@NonNull Context context, @NonNull String image, boolean isLocalFile) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(image);
        Intent intent = new Intent(context, OneImageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("is_local_file", isLocalFile);
        return intent;
    }

    @BindView(R.id.one_image_view) ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_image);
        String image = getIntent().getStringExtra("image");
        // A missing flag counts as false. Example: /storage/a.jpg with the flag becomes a file
        // Uri, while any string without the flag is parsed as it stands.
        Uri uri = getIntent().getBooleanExtra("is_local_file", false) ? Uri.fromFile(new File(image)) : Uri.parse(image);
        Glide.with(this).load(uri).into(mImageView);
    }
}
