package com.jalbeza.app.nightvision;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalbeza.app.nightvision.activities.NightvisionActivity;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.IOException;
import java.util.List;

/**
 * Runs android.hardware.Camera for the night-vision screen: each NV21 preview frame is turned
 * into an RGBA Mat and handed to the listener. It also works the torch and the zoom, and switches
 * between the back and front cameras.
 */
public class CameraView extends CameraBridgeViewBase {
    // The preview goes to an off-screen texture; the view draws the processed frames itself.
    private static final int MAGIC_TEXTURE_ID = 10;

    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Mat mYuv, mRgba;
    private final CvCameraViewFrame mFrame = new CvCameraViewFrame() {
        @Override
        public Mat rgba() {
            return mRgba;
        }
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the current camera with the preview size nearest the view's (the screen's while the
     * view is not laid out yet) and starts the preview. Returns false when the camera can't be
     * opened.
     */
    @Override
    protected boolean connectCamera(int width, int height) {
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e("CameraView", "Camera " + mCameraId + " can't be opened", e);
            return false;
        }
        if (width == 0 || height == 0) {
            // The screen is landscape, like the camera's sizes.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = Math.max(metrics.widthPixels, metrics.heightPixels);
            height = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = NightvisionActivity.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
        parameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(parameters);
        mFrameWidth = size.width;
        mFrameHeight = size.height;

        // An NV21 frame is the full-size Y plane followed by the half-height interleaved VU plane.
        mYuv = new Mat(mFrameHeight * 3 / 2, mFrameWidth, CvType.CV_8UC1);
        mRgba = new Mat();
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mYuv.put(0, 0, data);
                Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
                deliverAndDrawFrame(mFrame);
            }
        });
        try {
            mSurfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);
            mCamera.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            Log.e("CameraView", "No preview texture", e);
        }
        mCamera.startPreview();
        return true;
    }

    @Override
    protected void disconnectCamera() {
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        mSurfaceTexture.release();
        mYuv.release();
        mRgba.release();
    }

    public boolean isFlashAvailable() {
        List<String> flashModes = mCamera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(flashMode);
        mCamera.setParameters(parameters);
    }

    public boolean isZoomSupported() {
        return mCamera.getParameters().isZoomSupported();
    }

    public int getMaxZoom() {
        return mCamera.getParameters().getMaxZoom();
    }

    public void setZoom(int zoom) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    /**
     * Switches between the back and front cameras: the view is stopped and started again, so the
     * listener learns the new camera's frame size.
     */
    public void changeCamera() {
        disableView();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        enableView();
    }
}
