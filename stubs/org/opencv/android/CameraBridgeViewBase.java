package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's CameraBridgeViewBase (OpenCV for Android is not served here): a
 * SurfaceView that starts and stops its camera through the subclass and hands each frame to the
 * listener, drawing the returned image when a canvas is available.
 */
public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    /**
     * Only rgba() is offered here, unlike OpenCV, whose frame also offers gray().
     */
    public interface CvCameraViewFrame {
        /**
         * The frame as RGBA.
         */
        Mat rgba();
    }

    protected int mFrameWidth, mFrameHeight;
    private CvCameraViewListener2 listener;
    private boolean enabled = false;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    /**
     * The camera connects at once with the view's current size, unlike OpenCV, whose view waits
     * for its surface.
     */
    public void enableView() {
        if (!enabled && connectCamera(getWidth(), getHeight())) {
            enabled = true;
            if (listener != null) {
                listener.onCameraViewStarted(mFrameWidth, mFrameHeight);
            }
        }
    }

    public void disableView() {
        if (enabled) {
            disconnectCamera();
            enabled = false;
            if (listener != null) {
                listener.onCameraViewStopped();
            }
        }
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    /**
     * The image is drawn unscaled at the top-left corner, unlike OpenCV, which scales and centers
     * it.
     */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat m = listener != null ? listener.onCameraFrame(frame) : frame.rgba();
        if (m == null || m.empty() || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            Bitmap bitmap = Bitmap.createBitmap(m.cols(), m.rows(), Bitmap.Config.ARGB_8888);
            byte[] pixels = new byte[(int) (m.total() * m.channels())];
            m.get(0, 0, pixels);
            bitmap.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(pixels));
            canvas.drawBitmap(bitmap, 0, 0, null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
