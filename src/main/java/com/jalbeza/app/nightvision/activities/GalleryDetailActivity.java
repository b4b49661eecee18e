/*
 * Full-screen viewer for one saved image. It reloads the image list from ImageHelper and starts at
 * the position passed in the intent extra. Each image is scaled with Picasso to the screen size.
 * Swipes step through the list with wrap-around, the share action sends the current image, and a
 * banner is attached as in the other screens.
 */
package com.jalbeza.app.nightvision.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.nightvision.OnSwipeTouchListener;
import com.jalbeza.app.nightvision.R;
import com.jalbeza.app.nightvision.adapters.ImageItem;
import com.jalbeza.app.nightvision.helpers.ImageHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class GalleryDetailActivity extends BaseActivity {

    private ImageView imageViewPhoto;
    private String pathPhoto;
    private Display display;
    private Bundle extras;
    /**
     * position is the index shown now, shared by the swipe handlers, loadImage and the share
     * action. photoCount is the list size.
     */
    private int width, height, position, photoCount;
    private List<ImageItem> imageItems;

    @BindView(R.id.layoutBannerContainer)
    RelativeLayout layoutBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_detail);
        ButterKnife.bind(this);

        imageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);

        display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, used as the target size for every image load.
        width = display.getWidth();
        height = display.getHeight();
        imageItems = ImageHelper.getData(GalleryDetailActivity.this);
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, position stays 0, the first image.
            position = extras.getInt("position");
        }

        // Precondition: the list must hold at least one image and position must lie inside it,
        // because loadImage indexes the list directly.
        photoCount = imageItems.size();
        loadImage(position);

        imageViewPhoto.setOnTouchListener(new OnSwipeTouchListener(GalleryDetailActivity.this) {

            @Override
            public void onSwipeRight() {
                // Wraps from the last image to the first. With 3 images, position 2 becomes 3 and
                // then 0.
                position++;
                if (position >= photoCount) {
                    position = 0;
                }
                loadImage(position);
            }

            @Override
            public void onSwipeLeft() {
                // Wraps from the first image to the last. With 3 images, position 0 becomes -1 and
                // then 2.
                position--;
                if (position < 0) {
                    position = photoCount - 1;
                }
                loadImage(position);
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hands each touch to the listener's gestureDetector and returns whether it
                // consumed the event.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        enableAdmob(layoutBannerContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_detail_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Shares the image now on screen, since position follows every swipe.
                sharePhoto(position);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sharePhoto(int position) {

        // The path string itself becomes the stream URI, so Uri.parse sees whatever form getPath
        // returns.
        String photoToSend = imageItems.get(position).getPath();

        // A null path sends nothing.
        if (photoToSend != null) {
            Log.i("nightvision", "File to send: " + photoToSend);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subjet));
            // The share text ends with the package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoToSend));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
        }
    }

    private void loadImage(int position) {
        pathPhoto = imageItems.get(position).getPath();
        RequestCreator builder = Picasso.with(getApplicationContext()).load(pathPhoto);
        // Resizing to the screen size with centerInside keeps the whole image visible at its own
        // aspect ratio, without cropping.
        builder.resize(width, height);
        builder.centerInside();
        builder.into(imageViewPhoto);
        Log.d("images", "Position: " + position + " photoCount: " + photoCount);
    }
}
