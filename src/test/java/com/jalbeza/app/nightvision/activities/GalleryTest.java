/*
 * Robolectric tests for the gallery flow: the grid of saved photos, swiping and sharing on the
 * detail screen, and closing on back. Each test starts from an empty photo directory, writes small
 * JPEGs with writePhotos when it needs them, and enters the gallery through the launcher's button
 * with openGallery. Images and ads load on background threads, so await polls a condition by
 * sleeping and idling the main looper in turns, and next waits for a started activity before
 * checking its class.
 */
package com.jalbeza.app.nightvision.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalbeza.app.nightvision.Const;
import com.jalbeza.app.nightvision.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final File dir = new File(Const.PHOTO_PATH);

    @Before
    public void clearPhotos() {
        // Creates the directory when it is missing and deletes the files in it, so counts and file
        // names start clean for each test.
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    private void writePhotos(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Names the files photo0.jpg, photo1.jpg and so on; each is a blank 40x30 bitmap saved
            // as JPEG at quality 90.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Idles the main looper, giving background threads (Picasso, ads) time, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep plus 100 ms of looper time. It returns without
        // failing when the condition never holds, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        // peek leaves the intent in place, so the get below removes the intent and checks it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the gallery through the launcher's gallery button and its interstitial step. */
    private GalleryActivity openGallery() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.buttonGallery).performClick();
        // The gallery starts only after the launcher's interstitial step, so this waits for it
        // instead of reading the intent at once.
        Intent intent = next(launcher, GalleryActivity.class);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static GridView grid(GalleryActivity gallery) {
        return (GridView) gallery.findViewById(R.id.gridView);
    }

    @Test
    public void gridShowsOneCellPerPhotoAndTapOpensDetailAtIt() throws Exception {
        writePhotos(3);
        GalleryActivity gallery = openGallery();
        GridView grid = grid(gallery);
        assertEquals(3, grid.getAdapter().getCount());
        // Waits until all three cells are laid out and the third has its image loaded.
        await(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() != null);
        assertEquals(3, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(2)).getDrawable());

        // Tapping cell 1 passes position 1 to the detail screen as the "position" int extra.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, next(gallery, GalleryDetailActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void noPhotosLeaveTheGridEmpty() throws Exception {
        // A missing directory and an empty one must both leave the grid without an adapter.
        dir.delete();
        assertNull(grid(openGallery()).getAdapter());
        dir.mkdirs();
        assertNull(grid(openGallery()).getAdapter());
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // One horizontal gesture at y 100 lasting 100 ms, from fromX through the midpoint to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Shares the photo on screen, under the VM policy a device sets for the app's target, and
     * answers the name of the file the send intent carries.
     */
    private static String share(GalleryDetailActivity detail) {
        if (detail.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(detail.getString(R.string.share_subjet), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must end with the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(detail.getPackageName()));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", uri.getScheme());
        return new File(uri.getPath()).getName();
    }

    @Test
    public void detailShowsPhotoSwipesWrapAndSharesTheCurrentOne() throws Exception {
        writePhotos(3);
        GalleryActivity gallery = openGallery();
        // Opens the detail screen at the last of the three photos.
        grid(gallery).performItemClick(null, 2, 2);
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class,
                next(gallery, GalleryDetailActivity.class)).setup().get();
        ImageView photo = (ImageView) detail.findViewById(R.id.imageViewPhoto);
        await(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        // Fitted to the display: the 40x30 photo is scaled to the display's width.
        assertEquals(detail.getWindowManager().getDefaultDisplay().getWidth(), photo.getDrawable().getIntrinsicWidth());
        assertEquals("photo2.jpg", share(detail));

        // A rightward swipe moves to the next photo, wrapping from photo2 to photo0; leftward
        // swipes move back, wrapping from photo0 to photo2 and then going to photo1.
        swipe(photo, 50, 300);
        assertEquals("photo0.jpg", share(detail));
        swipe(photo, 300, 50);
        assertEquals("photo2.jpg", share(detail));
        swipe(photo, 300, 50);
        assertEquals("photo1.jpg", share(detail));
    }

    @Test
    public void backRunsTheInterstitialStepThenCloses() throws Exception {
        GalleryActivity gallery = openGallery();
        gallery.onBackPressed();
        // The screen finishes only after the interstitial step, so the test polls for it rather
        // than checking at once.
        await(gallery::isFinishing);
        assertTrue(gallery.isFinishing());
    }
}
