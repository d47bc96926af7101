/*
 * Loads a local picture, lets the user drag and pinch it behind a clip overlay, and on save crops
 * the clip region out of a window screenshot, saves it, and returns its path as the activity
 * result. onCreate pre-scales mBitmap so its shorter side fills a square of screen width. onTouch
 * drives the shared matrix and savedMatrix through the NONE, DRAG and ZOOM modes and snaps the
 * image back into bounds on release. onClick calls getBitmap, which must measure the bar heights
 * before cropping because the crop offsets depend on them.
 */
package com.solralix.x908;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.view.ClipView;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.Tool;
import com.solralix.x908.utils.dLog;

public class ClipPictureActivity extends StatisticsActivity implements View.OnTouchListener,
        View.OnClickListener {
    public static final String BROAD_ACTION = "com.solralix.ugcsearch.picture";
    public static final String BUNDLE_EXTRAS = "extras";
    /**
     * Intent extra key whose value onCreate reads as the local file path of the picture.
     */
    public static final String PIC_URI = "pic_uri";
    public static final String CLIP_MODE = "clip_mode";
    private String picPath;

    private TextView next;
    ClipView clipview;
    private ImageView last;
    private TextView title;
    ImageView srcPic;
    /**
     * matrix is the live transform applied to srcPic; savedMatrix is a snapshot taken at gesture
     * start, so each move rebuilds from the snapshot instead of stacking deltas.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    private static final String TAG = "ClipPictureActivity";

    // Three modes of motion: none, drag, scale
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    // Default start mode: none
    int mode = NONE;

    // Drag
    PointF start = new PointF();
    // Midpoint of scaling
    PointF mid = new PointF();
    // Distance between two points during zoom
    float oldDist = 1f;
    // Bitmap
    Bitmap mBitmap;
    private int clipMode;
    // bitmp state
    ImageState state;
    BitmapWH bitmapWH;
    /**
     * Minimum allowed scale, set to 1 in onCreate, i.e. the pre-scaled bitmap's own size, which
     * already covers the square.
     */
    BitmapScale bs;
    View view;
    /**
     * The visible area is treated as a square: its height equals the screen width.
     */
    int mShowHeight = SolralixSpAppliction.screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clip_picture);
        picPath = getIntent().getStringExtra(PIC_URI);
        clipview = (ClipView) findViewById(R.id.clip_picture_clipview);
        clipview.invalidate();
        last = (ImageView) findViewById(R.id.tv_clip_picture_last);
        title = (TextView) findViewById(R.id.tv_clip_picture_title);
        next = (TextView) findViewById(R.id.tv_clip_picture_next);
        title.setText("图片裁剪");

        next.setText(R.string.save);

        last.setOnClickListener(this);
        next.setOnClickListener(this);
        srcPic = (ImageView) findViewById(R.id.iv_clip_picture_pic);
        srcPic.setOnTouchListener(this);
        BitmapFactory.Options op=BitmapUtils.validatePictureSize(picPath);
        mBitmap = BitmapUtils.loadLocalBitmapBySize(picPath, SolralixSpAppliction.screenWidth, mShowHeight,op);
        // On a failed or empty decode the activity finishes; state, bitmapWH and bs stay null,
        // which is why onTouch repeats this check before using them.
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            Toast.makeText(SolralixSpAppliction.app, "非法的图片", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Landscape or square: scale so the height equals mShowHeight. For example, 800x600 on
            // a 1080 screen gives scaleW 1.8 and a 1440x1080 bitmap whose extra width can be
            // dragged.
            if (mBitmap.getWidth() >= mBitmap.getHeight()) {
            	float scaleW = (float) mShowHeight/mBitmap.getHeight();

                Matrix matrixbm = new Matrix();
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                matrixbm.postScale(scaleW, scaleW);

                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrixbm, true);
            } else {
                // Portrait: scale so the width equals the screen width. For example, 600x800 gives
                // 1.8 and 1080x1440.
                float scaleW = (float) SolralixSpAppliction.screenWidth / mBitmap.getWidth();

                Matrix matrixbm = new Matrix();
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                matrixbm.postScale(scaleW, scaleW);

                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrixbm, true);
            }

            srcPic.setImageBitmap(mBitmap);
            // These helpers exist only when a valid bitmap was loaded.
            state = new ImageState();
            bitmapWH = new BitmapWH();
            bs = new BitmapScale();
            bs.sh = 1f;
            bs.sw = 1f;
        }

    }

    /**
     * Image edges in view coordinates, computed when a gesture ends.
     */
    private class ImageState {
        public float left;
        public float top;
        public float right;
        public float bottom;
    }

    class BitmapWH {
        public float width;
        public float height;
    }

    class BitmapScale {
        public float sw;
        public float sh;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return true;
        }
        float[] f = new float[9];
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger moved.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A starting distance of 10 px or less is ignored, since newDist / oldDist would
                // jump wildly for a tiny divisor.
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, clamp the transform so the image still covers the square and the
                // scale stays between bs and 3.
                mode = NONE;
                // Keep the image inside the visible area and within the scale limits
                matrix.getValues(f);
                // A positive translation would leave a gap at the left or top edge.
                if (f[Matrix.MTRANS_X] > 0) {
                    f[Matrix.MTRANS_X] = 0;
                }
                if (f[Matrix.MTRANS_Y] > 0) {
                    f[Matrix.MTRANS_Y] = 0;
                }
                if (f[Matrix.MSCALE_Y] >= 3) {
                    f[Matrix.MSCALE_Y] = 3;
                    f[Matrix.MSCALE_X] = 3;
                } else if (f[Matrix.MSCALE_Y] <= bs.sw || f[Matrix.MSCALE_X] <= bs.sh) {
                    f[Matrix.MSCALE_Y] = bs.sw;
                    f[Matrix.MSCALE_X] = bs.sh;
                }
                bitmapWH.width = mBitmap.getWidth() * f[Matrix.MSCALE_X];
                bitmapWH.height = mBitmap.getHeight() * f[Matrix.MSCALE_X];
                state.left = f[Matrix.MTRANS_X];
                state.top = f[Matrix.MTRANS_Y];
                state.right = state.left + bitmapWH.width;
                state.bottom = state.top + bitmapWH.height;
                // If the right edge has moved inside the screen, shift it back so the right edge
                // sits on screenWidth. For example, width 1440 on 1080 gives a translation of
                // -360.
                if (state.right <= SolralixSpAppliction.screenWidth) {
                    f[Matrix.MTRANS_X] = -(bitmapWH.width - SolralixSpAppliction.screenWidth);
                }
                // The same correction for the bottom edge against mShowHeight.
                if (state.bottom <= mShowHeight) {
                    f[Matrix.MTRANS_Y] = -(bitmapWH.height - mShowHeight);
                }
                matrix.setValues(f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom; the remaining finger does not drag
                // until a new ACTION_DOWN.
                mode = NONE;
                dLog.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag applies the total offset from the touch-down point to the snapshot.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers going from 200 to 300 px apart scale the snapshot
                        // by 1.5 around their midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        // The matrix is reapplied on every event, including the clamped one after release.
        view.setImageMatrix(matrix);
        return true;
    }

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clip_picture_next:

                // Saves at quality 40 and hands the stored path back under the "path" extra.
                String path=BitmapUtils.saveBitmap(getBitmap(), 40);

                Intent data = new Intent();
                data.putExtra("path", path);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.tv_clip_picture_last:
                // Closing without setResult leaves the result as cancelled.
                finish();
                break;
            default:
                break;
        }
    }

    // Crops the clip area out of a screenshot of the window
    private Bitmap getBitmap() {
        
        // This fills statusBarHeight and titleBarHeight, which the crop offset below reads.
        getBarHeight();
        Bitmap originView = takeScreenShot();
        int w=clipview.getWidth();
        // The crop starts 2 px in and below the bars plus 45 dp. It is w - 3 wide and w - 1 tall,
        // close to a square the width of the clip view.
        Bitmap b =
                Bitmap.createBitmap(originView, 2, statusBarHeight + titleBarHeight+Tool.dp2px(getApplicationContext(), 45) + 2,
                        w - 3, w - 1);
        // The cache is turned off only after the crop has been copied out of it.
        if (view != null) {
        	view.setDrawingCacheEnabled(false);
        }
        return b;
    }

    /**
     * Both stay 0 until getBarHeight runs on the first save.
     */
    int statusBarHeight = 0;
    int titleBarHeight = 0;

    private void getBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar's height; the content view's top
        // minus that gives the title bar height.
        statusBarHeight = frame.top;

        int contenttop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        titleBarHeight = contenttop - statusBarHeight;
        Log.v(TAG, "statusBarHeight = " + statusBarHeight + ", titleBarHeight = " + titleBarHeight);

    }

    private Bitmap takeScreenShot() {
        // Kept in the view field so getBitmap can disable the drawing cache afterwards.
        view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    /**
     * Saves a bitmap off the UI thread, then posts back to the UI thread to dismiss progressDlg
     * and return the path, just as onClick does; the quality defaults to 50.
     */
    class SaveBitmapThread implements Runnable {

        Bitmap bmp;
        int qulity = 50;

        public SaveBitmapThread(Bitmap bmp) {
            this.bmp = bmp;
        }

        public SaveBitmapThread(Bitmap bmp, int qulity) {
            this.bmp = bmp;
            this.qulity = qulity;
        }

        @Override
        public void run() {
            final String path=BitmapUtils.saveBitmap(bmp, qulity);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The dialog is dismissed only while the activity is alive and the dialog is
                    // showing.
                    if (!isFinishing() && progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }

                    Intent data = new Intent();
                    data.putExtra("path", path);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }

    }
    

    Dialog progressDlg;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the displayed bitmap's pixels when the screen goes away.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

}
