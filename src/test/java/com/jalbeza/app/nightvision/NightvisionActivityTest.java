/*
 * Robolectric tests for the night vision camera screen and for the launcher's permission flow.
 * setUp registers the shutter sound with the media shadow, grants both permissions and picks
 * green, and most tests then start NightvisionActivity through start(). frame() feeds the activity
 * a camera frame: it builds an NV21 preview buffer sized from the current preview size, pushes it
 * through the shadow camera's preview callback, and reads the activity's processed mRgba matrix
 * back by reflection. Tests shape camera parameters through params() before start(), relying on
 * later opens of that camera sharing the same Parameters object.
 */
package com.jalbeza.app.nightvision;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import com.jalbeza.app.nightvision.activities.*;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NightvisionActivityTest {
    private ActivityController<NightvisionActivity> controller;
    private NightvisionActivity activity;

    @Before
    public void setUp() {
        // MediaInfo(100, 0) describes a 100 ms clip that prepares with no delay; the picture test
        // later checks that this player reached STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jalbeza.app.nightvision/" + R.raw.camera_flash_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // Every test starts from green unless it sets another color before start().
        new Preferences(RuntimeEnvironment.getApplication()).setVideoColor("green");
    }

    private void start() {
        controller = Robolectric.buildActivity(NightvisionActivity.class).setup();
        activity = controller.get();
    }

    private static Camera.Parameters params(int cameraId) {
        return Camera.open(cameraId).getParameters(); // shared by every later open of that camera
    }

    private Camera camera() {
        // mCamera is the camera the camera view holds. It changes when the camera is switched, so
        // callers fetch it again for each frame.
        return ReflectionHelpers.getField(activity.findViewById(R.id.camera_view_java), "mCamera");
    }

    /** Sends an NV21 frame, left half luma lo and right half hi, and returns the processed RGBA frame. */
    private Mat frame(int lo, int hi) {
        Camera.Size s = camera().getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by width*height/2 chroma bytes. Filling
        // everything with 128 makes the chroma neutral, so only luma differs between the halves;
        // e.g. a 176x144 preview needs 38016 bytes, with columns 0–87 set to lo and 88–175 to hi.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < s.width * s.height; i++)
            nv21[i] = (byte) (i % s.width < s.width / 2 ? lo : hi);
        shadowOf(camera()).invokePreviewCallback(nv21);
        // Read right after the callback, so the matrix holds the result for the frame just sent.
        return ReflectionHelpers.getField(activity, "mRgba");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static boolean opened(ShadowActivity launcher) {
        // Drains every started intent, so a later call sees only activities started after this
        // one.
        for (Intent i; (i = launcher.getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(NightvisionActivity.class.getName()))
                return true;
        return false;
    }

    @Test
    public void startAsksCameraThenStorageAndOpensCameraScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        launcher.findViewById(R.id.buttonLieDetetctor).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // With both permissions denied, the first request asks for the camera alone; a denial
        // result (-1) shows the toast and opens nothing.
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("Cannot play without permission.", ShadowToast.getTextOfLatestToast());
        assertFalse(opened(shadow));

        app.grantPermissions(CAMERA);
        // Granting the camera leads to a second, separate request for storage, and the camera
        // screen opens only once that is granted too.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(opened(shadow));
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(opened(shadow));
    }

    @Test
    public void framesComeBackEqualisedTintedAndShiftedByBrightnessBar() {
        start();
        String[] colors = {"green", "yellow", "red", "blue", "cyan", "purple", "orange", "pink"};
        // E.g. orange "Fg0": red is 255 on both halves, green follows the equalised gray (0 on the
        // lo half, 255 on the hi half), and blue stays 0.
        String[] tints = {"0g0", "gg0", "g00", "00g", "0gg", "g0g", "Fg0", "ggg"}; // per R, G, B: gray, 0 or 255
        Preferences preferences = new Preferences(activity);
        for (int i = 0; i < colors.length; i++) {
            preferences.setVideoColor(colors[i]);
            Mat m = frame(100, 110);
            for (int half = 0; half < 2; half++) {
                // Half 0 reads column 0 (the lo half) and half 1 reads the last column (the hi
                // half), both on row 0.
                double[] px = m.get(0, half * (m.cols() - 1));
                for (int c = 0; c < 3; c++) {
                    char t = tints[i].charAt(c);
                    assertEquals(colors[i], t == 'F' || (t == 'g' && half == 1) ? 255 : 0, px[c], 0);
                }
            }
        }
        // Dragging the bar a quarter down from its top sets progress 150 of 200: 50 is added.
        SeekBar bar = activity.findViewById(R.id.seekBarBrightness);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 4f, 0));
        // The loop leaves pink selected, whose three channels all follow the gray, so the lo
        // half's 0 plus 50 reads 50 in each, with alpha 255.
        assertArrayEquals(new double[]{50, 50, 50, 255}, frame(100, 110).get(0, 0), 0);
    }

    @Test
    public void takePictureSavesJpegShowsToastPlaysSoundAndTellsScanner() throws Exception {
        File dir = new File(Const.PHOTO_PATH);
        dir.getParentFile().mkdirs();
        // Counts the photos already there, so the test holds however many files earlier runs left
        // behind.
        int before = dir.exists() ? dir.list().length : 0;
        new Preferences(RuntimeEnvironment.getApplication()).setVideoColor("red");
        start();
        // The click arms one capture: the next frame is saved, and the frame after it adds no
        // file.
        click(R.id.buttonPicture);
        frame(100, 110);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the media scanner request, and its data URI gives the saved
        // photo's path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File photo = new File(scan.getData().getPath());
        assertEquals(dir, photo.getParentFile());
        assertEquals(before + 1, dir.list().length);
        Mat saved = Imgcodecs.imread(photo.getPath()); // BGR
        // Red was chosen, so the hi half's last column is saved as strong red (BGR index 2 above
        // 200) with blue below 50.
        assertTrue(saved.get(0, saved.cols() - 1)[2] > 200 && saved.get(0, saved.cols() - 1)[0] < 50);
        // The toast uses a custom layout, identified by its root view id.
        assertEquals(R.id.toast_layout_root, ShadowToast.getLatestToast().getView().getId());
        MediaPlayer sound = ReflectionHelpers.getField(activity, "flashSound");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());

        frame(100, 110);
        assertEquals(before + 1, dir.list().length);
        // The second second keeps the new photo's name from matching the first one's, so the count
        // can reach before + 2.
        Thread.sleep(1000); // file names have second resolution
        click(R.id.buttonPicture);
        frame(100, 110);
        assertEquals(before + 2, dir.list().length);
    }

    @Test
    public void changeColourPickChangesNextFramesAndResetsZoom() {
        // Zoom support is set on the shared parameters before start, so the activity sees zoom
        // with a max of 10.
        params(0).set("zoom-supported", "true");
        params(0).set("max-zoom", 10);
        start();
        ((SeekBar) activity.findViewById(R.id.seekBarZoom)).setProgress(5);
        click(R.id.buttonChangeColor);
        // Pauses before the color screen opens and resumes after it closes; the resume must bring
        // zoom back to 0, both on the bar and in the camera parameters.
        controller.pause();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeColorActivity colors = Robolectric.buildActivity(ChangeColorActivity.class, intent).setup().get();
        colors.findViewById(R.id.colorsLayout).findViewWithTag("blue").performClick();
        assertTrue(colors.isFinishing());
        controller.resume();
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBarZoom)).getProgress());
        assertEquals(0, params(0).getZoom());
        Mat m = frame(100, 110);
        // Blue on the hi half reads 0, 0, 255 with alpha 255.
        assertArrayEquals(new double[]{0, 0, 255, 255}, m.get(0, m.cols() - 1), 0);
    }

    @Test
    public void flashTogglesTorchAndHidesWithoutItAndSwitchChangesCamera() {
        ShadowCamera.ShadowParameters back = Shadow.extract(params(0));
        // Only the back camera offers torch. The front camera gets a single 176x144 preview size
        // and no flash modes are set for it, so switching to it hides the flash button and frames
        // come back 176 wide.
        back.setSupportedFlashModes("off", "torch");
        ShadowCamera.ShadowParameters front = Shadow.extract(params(1));
        front.initSupportedPreviewSizes();
        front.addSupportedPreviewSize(176, 144);
        start();
        View flash = activity.findViewById(R.id.buttonFlash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        assertEquals("torch", params(0).getFlashMode());
        flash.performClick();
        assertEquals("off", params(0).getFlashMode());

        Camera backCamera = camera();
        click(R.id.buttonCameraChange);
        // Switching releases the back camera and opens camera id 1.
        assertTrue(shadowOf(backCamera).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, flash.getVisibility());
        assertEquals(176, frame(100, 110).cols());
    }

    @Test
    public void zoomBarShowsOnlyWhenSupportedAndSetsZoom() {
        start();
        // Without zoom-supported the bar is hidden; pause followed by start builds a new activity
        // that reads the changed parameters.
        assertEquals(View.GONE, activity.findViewById(R.id.seekBarZoom).getVisibility());
        controller.pause();
        params(0).set("zoom-supported", "true");
        params(0).set("max-zoom", 30);
        start();
        SeekBar zoom = activity.findViewById(R.id.seekBarZoom);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The bar's max equals max-zoom, and its progress maps one to one onto the zoom index.
        assertEquals(30, zoom.getMax());
        zoom.setProgress(12);
        assertEquals(12, params(0).getZoom());
    }

    @Test
    public void headingScrollsStripToHeadingTimesScale() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        start();
        HorizontalScrollView strip = activity.findViewById(R.id.horizontalScrollView);
        // Pixels of scroll per degree: the strip's scrollable width spread over 360. E.g. a 1080
        // px child in a 360 px strip gives 2 px per degree, so heading 90 scrolls to 180.
        double scale = (strip.getChildAt(0).getWidth() - strip.getWidth()) / 360.0;
        for (int heading : new int[]{90, 200}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{heading, 0, 0}).build());
            // Gives the scrolling started by the heading a second of main-looper time, then lets
            // the view take the scroller's position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            strip.computeScroll();
            assertEquals((int) (heading * scale), strip.getScrollX());
        }
    }

    @Test
    public void galleryButtonOpensGalleryAndBackFinishesAfterInterstitial() {
        start();
        click(R.id.buttonGallery);
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back does not finish the screen at once; it finishes within 5 seconds of idling, after
        // the interstitial step.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }
}
