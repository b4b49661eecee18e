/*
 * Shows the live camera preview as a night-vision image: each frame from the OpenCV camera view is
 * turned gray, histogram-equalized, turned back into four channels, tinted by the color saved in
 * preferences, and shifted by the brightness slider. onCameraFrame hands every frame to one
 * single-threaded executor and waits for it. The shared Mats mRgba, mGray and photoMat are
 * therefore touched by one frame at a time; they are allocated in onCameraViewStarted and released
 * in onCameraViewStopped. The picture button only raises a flag, and the next processed frame acts
 * on it by saving a JPEG. An orientation sensor pans a horizontal strip to follow the compass
 * heading.
 */
package com.jalbeza.app.nightvision.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsManager;
import com.jalbeza.app.nightvision.CameraView;
import com.jalbeza.app.nightvision.ChangeColorActivity;
import com.jalbeza.app.nightvision.Const;
import com.jalbeza.app.nightvision.Preferences;
import com.jalbeza.app.nightvision.R;
import com.jalbeza.app.nightvision.VerticalSeekBar;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class NightvisionActivity extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2, Const, SensorEventListener {
    /**
     * lastDegree holds the last rounded azimuth seen by onSensorChanged. brightness is the offset
     * added to every channel, taken from the brightness slider as progress minus 100.
     */
    private int lastDegree = 0, lastScrollPosition = 0, brightness = 0;
    /**
     * takePicture is set on the UI thread and is read and cleared by the frame worker.
     * changedColor marks a trip to the color picker so onResume can reset zoom. firstTime gates
     * the one-time scroll calibration.
     */
    private boolean firstTime = true, isFlashOn = false, takePicture = false, changedColor = false, isZoomSuported = false;
    private Button buttonPicture, buttonCameraChange, buttonGallery, buttonChangeColor, buttonFlash;
    private MediaPlayer flashSound;
    private Toast toast;
    /**
     * Frame buffers shared between the camera callback and the worker runnable; they exist only
     * between onCameraViewStarted and onCameraViewStopped.
     */
    private Mat mRgba, mGray, photoMat;
    private Preferences preferences;
    private VerticalSeekBar seekBarBrigthness, seekBarZoom;
    private SensorManager mSensorManager;
    private HorizontalScrollView scrollView;
    /**
     * Pixels of horizontal scroll per degree of azimuth, measured once on the first sensor event.
     */
    private double scale;
    /**
     * Never started itself; it serves only as the Runnable that the executor runs for each frame.
     */
    private Thread thread;
    private ThreadPoolExecutor executor;
    private List<Camera.Size> mResolutionList;
    private CameraView mCameraView;
    private Boolean isFirstTime = true;
    private AdsManager adsManager;

    /**
     * Status 0 is OpenCV's success code. Enabling the view starts the camera, which leads to
     * onCameraViewStarted and then to onCameraFrame calls. Any other status goes to the base class
     * handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case 0: {
                    Log.i("nightvision", "OpenCV loaded successfully");
                    mCameraView.enableView();
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    /**
     * Called when the camera starts and after a camera switch, because the newly selected camera
     * may or may not have a flash.
     */
    private void buttonFlashVisibility() {
        if (mCameraView.isFlashAvailable())
            buttonFlash.setVisibility(View.VISIBLE);
        else
            buttonFlash.setVisibility(View.GONE);
    }

    /**
     * Returns true when the photo folder exists or was just made. mkdir creates only the last path
     * level, so if the parent folder is missing it returns false and no photo is saved.
     */
    private boolean createDirectory() {
        File folder = new File(Const.PHOTO_PATH);
        if (!folder.exists()) {
            if (folder.mkdir()) {
                Log.d("createDirectory", "Folder created");
                return true;
            } else {
                Log.d("createDirectory", "Can't create folder");
                return false;
            }
        } else {
            Log.d("createDirectory", "Folder exist");
            return true;
        }
    }

    /**
     * Broadcasts a media scan for the saved file so gallery apps can index it.
     */
    private void galleryAddPic(String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Among sizes whose width/height ratio is within 0.1 of w/h, picks the one whose height is
     * closest to h; the skip on >= keeps the first of equally close sizes. If no size matches the
     * ratio, it falls back to the closest height alone, and it returns null for a null or empty
     * list. Example: w=1280, h=720 (ratio 1.78) with 1920x1080, 1280x720 and 640x480. 640x480
     * fails the ratio (1.33), 1920x1080 has a height gap of 360, and 1280x720 has a gap of 0 and
     * wins.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE || Math.abs(size.height - targetHeight) >= minDiff)
                continue;
            optimalSize = size;
            minDiff = Math.abs(size.height - targetHeight);
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Saves the image as photo_ plus the getDate() stamp plus .jpg in the photo folder; the stamp
     * has one-second resolution, so two shots in the same second get the same name. On success it
     * shows the toast, plays the shutter sound and registers the file with the media scanner. On a
     * failed write it deletes whatever file was left.
     */
    private void takePicture(final Mat image) {
        if (createDirectory()) {
            String currentDate = "photo_" + getDate() + ".jpg";
            File photo = new File(Const.PHOTO_PATH + "/", currentDate);
            String currentPhotoPath = photo.toString();
            if (Imgcodecs.imwrite(currentPhotoPath, image)) {
                toast.show();
                flashSound.start();
                galleryAddPic(currentPhotoPath);
            } else {
                photo.delete();
            }
        }
    }

    // Views every pixel as a row of channel values and overwrites the chosen channel columns
    void doBlueVideo(Mat m) {
        // Columns 0, 1 and 2 are red, green and blue of the RGBA frame, so zeroing red and green
        // leaves a blue image whose intensity is the equalized gray. A non-continuous Mat cannot
        // be reshaped this way and is left as it is.
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(0).setTo(new Scalar(0.0));
            m.reshape(1, m.rows() * m.cols()).col(1).setTo(new Scalar(0.0));
        }
    }

    /**
     * Zeroing red alone leaves green plus blue, which reads as cyan.
     */
    void doCyanVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(0).setTo(new Scalar(0.0));
        }
    }

    /**
     * Keeps only the green channel by zeroing red and blue.
     */
    void doGreenVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(0).setTo(new Scalar(0.0));
            m.reshape(1, m.rows() * m.cols()).col(2).setTo(new Scalar(0.0));
        }
    }

    /**
     * Sets red to a full 255 and zeroes blue, so green carries the gray level: dark pixels come
     * out red and bright ones yellow.
     */
    void doOrangeVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(0).setTo(new Scalar(255.0));
            m.reshape(1, m.rows() * m.cols()).col(2).setTo(new Scalar(0.0));
        }
    }

    /**
     * Removing green leaves equal red and blue, giving purple tones.
     */
    void doPurpleVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(1).setTo(new Scalar(0.0));
        }
    }

    /**
     * Keeps only red by zeroing green and blue.
     */
    void doRedVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(1).setTo(new Scalar(0.0));
            m.reshape(1, m.rows() * m.cols()).col(2).setTo(new Scalar(0.0));
        }
    }

    /**
     * Zeroing blue leaves equal red and green, which reads as yellow.
     */
    void doYellowVideo(Mat m) {
        if (m.isContinuous()) {
            m.reshape(1, m.rows() * m.cols()).col(2).setTo(new Scalar(0.0));
        }
    }

    /**
     * Builds a file-name stamp. Calendar.MONTH counts from 0, and every field but the year is
     * zero-padded to two digits. Example: day 3, month index 0, 9:05:07 gives "0300" + year + "090507".
     */
    public String getDate() {
        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentSecond = calendar.get(Calendar.SECOND);
        return String.format(Locale.US, "%02d", day) +
                String.format(Locale.US, "%02d", month) +
                String.valueOf(year) +
                String.format(Locale.US, "%02d", currentHour) +
                String.format(Locale.US, "%02d", currentMinute) +
                String.format(Locale.US, "%02d", currentSecond);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only from the listener's startAction, so leaving goes through the
        // interstitial flow instead of super.onBackPressed.
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                finish();
            }
        });
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Takes the frame's RGBA Mat; the worker edits it in place, and the same Mat is returned
        // for display.
        mRgba = inputFrame.rgba();
        try {
            // Runs the shared runnable on the single worker and blocks on get() until it ends, so
            // the returned frame is already processed and frames never overlap. An interrupted or
            // failed run is only logged, and the frame is returned as it stands.
            executor.submit(thread).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mRgba;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Only logs on the first start; nothing sets the flag back to true.
        if (isFirstTime) {
            isFirstTime = false;
            Log.d("setBestResolution", "" + isFirstTime);
        }

        // When zoom is supported, the zoom slider runs from 0 to the camera's maximum zoom step,
        // and isZoomSuported turns on the zoom resets in the button handlers and onResume.
        if (mCameraView.isZoomSupported()) {
            seekBarZoom.setMax(mCameraView.getMaxZoom());
            seekBarZoom.setVisibility(View.VISIBLE);
            isZoomSuported = true;
        }

        buttonFlashVisibility();

        // Buffers match the frame size: one channel for the gray image, four for the RGBA frame
        // and the photo copy.
        mGray = new Mat(height, width, CvType.CV_8UC1);
        mRgba = new Mat(height, width, CvType.CV_8UC4);
        photoMat = new Mat(height, width, CvType.CV_8UC4);
    }

    @Override
    public void onCameraViewStopped() {
        // Pairs with onCameraViewStarted, which runs again when the view is re-enabled and
        // allocates fresh Mats.
        mGray.release();
        mRgba.release();
        photoMat.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.nightvision);
        adsManager = new AdsManager(this);
        preferences = new Preferences(this);
        flashSound = MediaPlayer.create(this, R.raw.camera_flash_sound);

        buttonFlash = (Button) findViewById(R.id.buttonFlash);
        buttonCameraChange = (Button) findViewById(R.id.buttonCameraChange);
        buttonGallery = (Button) findViewById(R.id.buttonGallery);
        buttonPicture = (Button) findViewById(R.id.buttonPicture);
        buttonChangeColor = (Button) findViewById(R.id.buttonChangeColor);

        mCameraView = (CameraView) findViewById(R.id.camera_view_java);
        mCameraView.setVisibility(View.VISIBLE);
        mCameraView.setCvCameraViewListener(this);

        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        scrollView.setSmoothScrollingEnabled(true);
        // Consumes every touch so the strip cannot be dragged by hand; only onSensorChanged moves
        // it.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        seekBarBrigthness = (VerticalSeekBar) findViewById(R.id.seekBarBrightness);
        // Starting at 100 matches the brightness field's initial 0. The listener is attached
        // afterwards, so this call does not pass through it.
        seekBarBrigthness.setProgress(100);
        seekBarBrigthness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is centred on 100. For example, progress 150 adds 50 to every channel
                // in the worker and progress 40 subtracts 60, with results clamped to 0..255 by
                // convertTo.
                brightness = progress - 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarZoom = (VerticalSeekBar) findViewById(R.id.seekBarZoom);
        seekBarZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed straight to the camera as a zoom step.
                mCameraView.setZoom(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        buttonFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flash using isFlashOn as the only record of its current state.
                if (!isFlashOn) {
                    mCameraView.turnOnFlash();
                    isFlashOn = true;
                } else {
                    mCameraView.turnOffFlash();
                    isFlashOn = false;
                }
            }
        });

        buttonCameraChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets zoom to 0 before switching cameras, then re-checks whether the new camera
                // has a flash.
                if (isZoomSuported)
                    seekBarZoom.setProgress(0);
                mCameraView.changeCamera();
                buttonFlashVisibility();
            }
        });

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets zoom to 0 before leaving for the gallery.
                if (isZoomSuported)
                    seekBarZoom.setProgress(0);
                Intent openGallery = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(openGallery);
            }
        });

        buttonChangeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lets onResume reset zoom when the user comes back. The new color
                // applies at once because the worker reads the preference on every frame.
                changedColor = true;
                Intent changeColorIntent = new Intent(getApplicationContext(), ChangeColorActivity.class);
                startActivity(changeColorIntent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        buttonPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the next frame processed by the worker saves the photo and
                // clears it.
                takePicture = true;
            }
        });

        // One core thread, one maximum thread and an unbounded queue, so tasks run strictly one
        // after another on a single worker.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // RGB to gray, then back to a four-channel image
                Imgproc.cvtColor(mRgba, mGray, Imgproc.COLOR_RGB2GRAY, 1);
                Imgproc.equalizeHist(mGray, mGray);
                Imgproc.cvtColor(mGray, mRgba, Imgproc.COLOR_GRAY2RGB, 4);
                // The color preference is read anew for each comparison on each frame; a value
                // that matches none of these names leaves the frame gray.
                if (preferences.getVideoColor().equals("green"))
                    doGreenVideo(mRgba);
                else if (preferences.getVideoColor().equals("yellow"))
                    doYellowVideo(mRgba);
                else if (preferences.getVideoColor().equals("red"))
                    doRedVideo(mRgba);
                else if (preferences.getVideoColor().equals("blue"))
                    doBlueVideo(mRgba);
                else if (preferences.getVideoColor().equals("cyan"))
                    doCyanVideo(mRgba);
                else if (preferences.getVideoColor().equals("purple"))
                    doPurpleVideo(mRgba);
                else if (preferences.getVideoColor().equals("orange"))
                    doOrangeVideo(mRgba);

                // rtype -1 keeps the 8-bit four-channel type; alpha 1.0 and beta brightness add
                // the slider offset to each channel with saturation.
                mRgba.convertTo(mRgba, -1, 1.0, brightness);
                if (takePicture) {
                    // Swap red and blue so the saved file has the expected channel order
                    Imgproc.cvtColor(mRgba, photoMat, Imgproc.COLOR_RGB2BGR, 4);
                    takePicture(photoMat);
                    takePicture = false;
                }
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom layout shown as a long toast after each saved photo.
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null)
            mCameraView.disableView();
        // Stops the executor from taking new frame tasks once the camera view is disabled.
        executor.shutdown();
        if (flashSound != null)
            flashSound.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disabling the view stops the camera and triggers onCameraViewStopped, which releases the
        // frame Mats.
        if (mCameraView != null)
            mCameraView.disableView();

        // Stops orientation updates while in the background; onResume registers them again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When OpenCVLoader.initDebug() returns false, this only logs, and the camera view stays disabled.
        if (!OpenCVLoader.initDebug()) {
            Log.d("nightvision", "Error! OpenCV library not found!");
        } else {
            // OpenCV is loaded in-process, so the callback is invoked directly with the success
            // status to enable the camera view.
            mLoaderCallback.onManagerConnected(0);
        }

        // values[0] of the orientation sensor is the azimuth in degrees, 0 to 360. The game rate
        // gives frequent updates for smooth panning.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);

        // Resets zoom once after returning from the color picker, then clears the flag.
        if (changedColor && isZoomSuported) {
            seekBarZoom.setProgress(0);
            changedColor = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int x = Math.round(event.values[0]);

        // Calibrates on the first event. scrollTo clamps to the scroll range, so stepping through
        // 0..2999 leaves the strip at its farthest reachable offset. That offset divided by 360
        // gives pixels per degree; for example, a maximum offset of 1800 px gives a scale of 5.
        if (firstTime) {
            for (int i = 0; i < 3000; i++) {
                scrollView.scrollTo(i, i + 1);

            }
            firstTime = false;
            scale = scrollView.getScrollX() / 360.0;
        }

        // Scrolls only when the rounded heading changed, mapping it onto the strip with x * scale;
        // with a scale of 5, a heading of 90 scrolls to 450 px.
        if (lastDegree < x) {
            scrollView.smoothScrollTo((int) (x * scale), 0);
            lastScrollPosition = (int) (x * scale);
        } else if (lastDegree > x) {
            scrollView.smoothScrollTo((int) (x * scale), 0);
            lastScrollPosition = (int) (x * scale);
        }
        lastDegree = x;
    }
}
