/*
 * Shows a bitmap in a CropImageView and builds one centered crop rectangle for the chosen aspect
 * ratio. Call onCreateView, then setSource, then startCropTask. startCropTask hands the source to
 * the view, and then on a TaskRunner background thread it waits for a zoom reset on the UI thread.
 * It then posts building the crop rect back to the UI thread and selects that rect when it is the
 * only one. getCropRect reads the selected rect, so it needs a finished build.
 */
package glitch.photo.video.maker.crop;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.LifecycleActivity;

import java.util.concurrent.CountDownLatch;

public class CropFragment extends Fragment {
    /**
     * aspectX and aspectY form the ratio; a zero in either means free-form cropping with no fixed
     * aspect.
     */
    private int aspectX;
    private int aspectY;
    private CropImageView cropView;
    private CropSource cropSource;
    private CropRect selectedCrop;
    /**
     * Bound to the looper of the thread that constructs the fragment; every UI step below is
     * posted through it.
     */
    private final Handler handler = new Handler();

    public CropSource getCropSource() {
        return this.cropSource;
    }

    public void setAspectRatio(int x, int y) {
        // The zoom is reset and every existing rect dropped; a new rect appears only after the
        // build runs again.
        this.cropView.fitToBounds();
        this.cropView.cropRects.clear();
        this.aspectX = x;
        this.aspectY = y;
    }

    public void setSource(Bitmap bitmap) {
        // onDestroy recycles this source.
        this.cropSource = new CropSource(bitmap, 0);
    }

    public void startCropTask(final LifecycleActivity host) {

        // The source is set on the UI thread before the background work starts, with the zoom
        // reset requested.
        this.cropView.setSource(this.cropSource, true);
        // The empty message makes TaskRunner skip the progress dialog.
        TaskRunner.runWithProgress(host, null, "", new Runnable() {
            @Override
            public void run() {
                // wait for the zoom reset on the UI thread before building the crop rect
                CountDownLatch latch = new CountDownLatch(1);
                CropFragment.this.handler.post(new ZoomResetTask(latch));
                try {
                    latch.await();
                    new CropRectBuilder().scheduleBuild();
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked; TaskRunner's finally block still
                    // schedules its cleanup.
                    throw new RuntimeException(e);
                }
            }
            class ZoomResetTask implements Runnable {
                final CountDownLatch latch;

                ZoomResetTask(CountDownLatch latch) {
                    this.latch = latch;
                }

                @Override
                public void run() {
                    // The view is refit only at exactly unit scale. countDown is always reached,
                    // so the waiting thread cannot hang here.
                    if (CropFragment.this.cropView.getScale() == 1.0f) {
                        CropFragment.this.cropView.fitToBounds();
                    }
                    this.latch.countDown();
                }
            }
        }, this.handler);
    }
    private class CropRectBuilder {
        public void scheduleBuild() {
            // The build and redraw are posted back to the UI thread, because this is called from
            // the background thread.
            CropFragment.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CropRectBuilder.this.buildCropRect();
                    CropFragment.this.cropView.invalidate();
                    // When older rects are still in the list, none gets selected, and selectedCrop
                    // keeps its previous value.
                    if (CropFragment.this.cropView.cropRects.size() == 1) {
                        CropFragment.this.selectedCrop = CropFragment.this.cropView.cropRects.get(0);
                        CropFragment.this.selectedCrop.setSelected(true);
                    }
                }
            });
        }

        // Builds the largest centered crop rect of the chosen aspect ratio that fits the source.
        private void buildCropRect() {
            // With no source set, no rect is added.
            if (CropFragment.this.cropSource != null) {
                CropRect cropRect = new CropRect(CropFragment.this.cropView);
                int sw = CropFragment.this.cropSource.getWidth();
                int sh = CropFragment.this.cropSource.getHeight();
                // Bounds and the initial rect are in source-pixel coordinates; the matrix below
                // maps them onto the view.
                Rect bounds = new Rect(0, 0, sw, sh);
                // With a 4000x3000 source at 3:4, cropWidth = 3000 and cropHeight = 4000. Then
                // cropHeight exceeds 3000, so both scale by 0.75 to 2250x3000, with offX = 875. In
                // free mode both start at 4000, so the result is the largest centered square,
                // 3000x3000.
                int cropWidth = Math.max(sw, sh);
                int cropHeight = cropWidth;
                // Integer division truncates. At 16:9 on a 4000x3000 source, cropHeight becomes
                // 2250, which needs no shrinking, so offY is 375.
                if (CropFragment.this.aspectX != 0 && CropFragment.this.aspectY != 0) {
                    if (CropFragment.this.aspectX > CropFragment.this.aspectY) {
                        cropHeight = (CropFragment.this.aspectY * cropWidth) / CropFragment.this.aspectX;
                    } else {
                        cropWidth = (CropFragment.this.aspectX * cropWidth) / CropFragment.this.aspectY;
                    }
                }
                // Each shrink keeps the ratio by scaling both sides with one float factor, then
                // truncating. Only the side that overflows triggers its step.
                if (cropHeight > sh) {
                    float ratio = (float) sh / cropHeight;
                    cropHeight = (int) (cropHeight * ratio);
                    cropWidth = (int) (cropWidth * ratio);
                }
                if (cropWidth > sw) {
                    float ratio = (float) sw / cropWidth;
                    cropHeight = (int) (cropHeight * ratio);
                    cropWidth = (int) (cropWidth * ratio);
                }
                boolean keepAspect = true;
                int offX = (sw - cropWidth) / 2;
                int offY = (sh - cropHeight) / 2;
                RectF initialRect = new RectF(offX, offY, offX + cropWidth, offY + cropHeight);
                Matrix matrix = CropFragment.this.cropView.getUnrotatedMatrix();
                // Free-form rects may be resized without keeping their ratio.
                if (CropFragment.this.aspectX == 0 || CropFragment.this.aspectY == 0) {
                    keepAspect = false;
                }
                cropRect.init(matrix, bounds, initialRect, keepAspect);
                // addCropRect also invalidates the view, so the new rect is drawn.
                CropFragment.this.cropView.addCropRect(cropRect);
            }
        }
    }

    public Rect getCropRect() {
        // selectedCrop must already have been set by a completed build.
        return this.selectedCrop.toRect(1.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout params declared on the root view are not applied.
        View rootView = inflater.inflate(R.layout.view_crop, null);
        rootView.setBackgroundColor(0xFFF7F7F7);
        this.cropView = (CropImageView) rootView.findViewById(R.id.crop_image);
        this.cropView.setBackgroundColor(0xFFF7F7F7);
        this.cropView.hostContext = getActivity();
        // Bitmaps handed back by the view are recycled at once and a collection is requested.
        this.cropView.setRecycler(new ZoomImageView.RecycleListener() {
            @Override
            public void onRecycle(Bitmap bitmap) {
                bitmap.recycle();
                System.gc();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before setSource was called.
        if (this.cropSource != null) {
            this.cropSource.recycle();
        }
    }
}
