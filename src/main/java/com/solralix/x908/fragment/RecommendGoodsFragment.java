/*
 * Runs a screen where the user recommends a product. The user enters or picks a product link,
 * fetches its description and image from the server, can replace the image by camera or gallery
 * followed by a cropping activity, and submits a reason of 25 to 500 characters. Submitting has
 * two stages: when mBaseUplodPath holds a local picture, it is uploaded and registered through
 * SolralixSpAppliction, whose callback then calls upLoadGoodsInfo; otherwise upLoadGoodsInfo sends
 * the server-provided icon id directly. While the fragment is resumed, a Handler fetches a
 * purchase list and shows one entry at a time in purchaseInfoAutoText, every four seconds.
 */
package com.solralix.x908.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.PurchaseInfo;
import com.solralix.request.BaseJsonRequest;
import com.solralix.widgets.AutoTextView;
import com.solralix.x908.ClipPictureActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.RecommendActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.CameraUtil;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGoodsFragment extends Fragment {

    private AQuery mAquery;
    private TextView mTitle;
    private EditText mTaobaoUrl;
    private ImageView mUploadPic;
    private TextView mUploadPicTxt;
    private TextView mRecommendTxt;
    private TextView mGetGoodsInfo;
    private TextView mConfirmUpload;
    private View view;
    private RelativeLayout mDeletePic;
    /**
     * File URI the camera app writes into. It is set in onContextItemSelected, read back for
     * request code 100, and kept in the saved state so it survives recreation.
     */
    private Uri photoUri;
    private File mydir;
    private String postfix = ".jpg";
    private String filename;
    private long timestamp;
    /**
     * Local path of the picture the user chose or cropped. When non-empty, submitting uploads this
     * file first and sends the resulting media id as pids instead of mIcon.
     */
    private String mBaseUplodPath;
    /**
     * Shared by getGoodsInfo and the submit flow; every success, failure and cancel path that is
     * reached dismisses it if it is showing.
     */
    public ProgressDialog mDialog;
    private String taobaoUrl;
    private AutoTextView purchaseInfoAutoText;
    /**
     * Incremented on each roll tick and used modulo the list size, so it is never reset when the
     * list is replaced.
     */
    private int currentPurchaseInfoIndex;
    /**
     * Replaced as a whole by requestDataFromServer and read by purhcaseInfoRollRun.
     */
    private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<>();
    private TextView mInputCount;
    private TextView mKfqq;
    private LinearLayout mHowWriteRecommendLayout;
    private LinearLayout mHowAddSelectLayout;
    private TextView mHowRecommendTxt;
    private TextView mHowAddSelect;
    /**
     * Receives the path of the copy that the Picasso transformation in getGoodsInfo saves of the
     * server thumbnail.
     */
    private String  path;
    /**
     * Image id returned by getGoodsInfo. It builds the thumbnail URL and is the pids value when no
     * local picture was chosen; before any fetch it is 0, so "0" would be sent.
     */
    private int mIcon;

    /**
     * Sets no arguments, so the fragment starts with no bundle.
     */
    public static RecommendGoodsFragment newInstance() {
        RecommendGoodsFragment fragment = new RecommendGoodsFragment();
        return fragment;
    }

    public RecommendGoodsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            filename = savedInstanceState.getString("filename");
            timestamp = savedInstanceState.getLong("timestamp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("filename", filename);
        outState.putLong("timestamp", timestamp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recommend_goods_layout, null); // 添加recommend_goods_layout布局
        mAquery = new AQuery(view);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTaobaoUrl = mAquery.id(R.id.taobao_url).getEditText(); // 商品淘宝网址
        mUploadPic = mAquery.id(R.id.upload_pic).getImageView(); // 商品图片
        mUploadPicTxt = mAquery.id(R.id.upload_pic_text).getTextView();
        mRecommendTxt = mAquery.id(R.id.recommended_reasons_text).getTextView();
        mGetGoodsInfo = mAquery.id(R.id.get_goods_information).getTextView(); // 获取用户输入的url商品信息
        mConfirmUpload = mAquery.id(R.id.confirm_upload).getTextView(); // 验证无误后，确认上传
        mDeletePic = (RelativeLayout) mAquery.id(R.id.delete_pic).getView();
        purchaseInfoAutoText = (AutoTextView) mAquery.findView(R.id.purchase_info);

        mInputCount = (TextView) mAquery.findView(R.id.Input_text_count);
        mKfqq = (TextView) mAquery.findView(R.id.kf_qq);
        mHowWriteRecommendLayout = (LinearLayout) mAquery.findView(R.id.how_write_recommend_layout);
        mHowAddSelectLayout = (LinearLayout) mAquery.findView(R.id.how_add_select_layout);
        mHowRecommendTxt = (TextView) mAquery.findView(R.id.how_write_recommend_txt);
        mHowAddSelect = (TextView) mAquery.findView(R.id.how_add_select);

        mHowRecommendTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mHowRecommendTxt.getPaint().setAntiAlias(true);
        mHowAddSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mHowAddSelect.getPaint().setAntiAlias(true);
        mRecommendTxt.addTextChangedListener(mTextWatcher);

        String qq = Constants.KF_QQ;
        // An empty or null Constants.KF_QQ falls back to a fixed number, so the contact line is
        // never left without a number.
        if (qq != null && !qq.equals("")) {
            mKfqq.setText(SolralixSpAppliction.resources.getString(R.string.kf_qq) + "  " + Constants.KF_QQ);
        } else {
            mKfqq.setText(SolralixSpAppliction.resources.getString(R.string.kf_qq) + "  " + "123456789");
        }

        mTitle.setText("推荐商品");
        setTextType();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(requestPurchaseInfoRun);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(requestPurchaseInfoRun);
        handler.removeCallbacks(purhcaseInfoRollRun);
    }

    /**
     * 设置文本格式
     */
    public void setTextType() {
        // 上传图片
        String str1 = SolralixSpAppliction.resources.getString(R.string.product_pic);
        // Each label gets a heading prefix at 16 sp in black and a remainder at 12 sp in gray. The
        // prefix lengths 3 and 4 are fixed, so a resource shorter than that makes setSpan throw.
        // For example, a 10-character product_pic gives characters 0–3 at 16 sp and 3–10 at 12 sp.
        SpannableString spannableString1 = new SpannableString(str1);
        spannableString1.setSpan(new AbsoluteSizeSpan(16, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new AbsoluteSizeSpan(12, true), 3, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_black_font)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_gray_font)), 3, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUploadPicTxt.setText(spannableString1);

        // This is the same view as mRecommendTxt. The styled text goes into the hint, so the
        // user's typing replaces it instead of appending to it.
        TextView mRecommended_resons = (TextView) view.findViewById(R.id.recommended_reasons_text);
        String str2 = SolralixSpAppliction.resources.getString(R.string.recommend_reason);
        SpannableString spannableString2 = new SpannableString(str2);
        spannableString2.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new AbsoluteSizeSpan(12, true), 4, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_black_font)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_gray_font)), 4, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRecommended_resons.setHint(spannableString2);
    }

    /**
     * Wires all click handlers. It is called once from onCreateView after the views exist.
     */
    public void setListener() {
        // 打开淘宝添加商品网址
        mAquery.id(R.id.select).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCommodityTbUrls();
            }
        });

        // 上传图片
        mDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context menu is registered only around this call, so a long press on
                // mDeletePic does not open it; the entries come from onCreateContextMenu.
                registerForContextMenu(view);
                getActivity().openContextMenu(view);
                unregisterForContextMenu(view);

            }
        });

        // 获取商品信息
        mGetGoodsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGoodsInfo();
            }
        });
        mConfirmUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is counted in UTF-16 chars. With 24 characters the submit is refused,
                // and 25 through 500 inclusive pass.
                int textLength = mRecommendTxt.getText().toString().length();
                if (textLength < 25) {
                    Toast.makeText(getActivity(), "内容描述至少为25个字符", Toast.LENGTH_LONG).show();
                    return;
                } else if (textLength > 500) {
                    Toast.makeText(getActivity(), "内容描述最多500个字符", Toast.LENGTH_LONG).show();
                    return;
                }

                MobclickAgent.onEvent(getActivity(),"commodity_post");
                // Shown before either branch so both paths reuse it; the upload callbacks or
                // upLoadGoodsInfo dismiss it.
                mDialog = ProgressDialog.show(getActivity(), SolralixSpAppliction.app.getString(R.string.prompt), SolralixSpAppliction.app.getString(R.string.pic_load));
                mDialog.setCanceledOnTouchOutside(true);

                // A chosen local picture must be uploaded first so its media id exists before
                // upLoadGoodsInfo runs from the upload callback.
                if (mBaseUplodPath != null && mBaseUplodPath.length() > 0) {
                    upLoadPic(mBaseUplodPath);
                } else {
                    upLoadGoodsInfo();
                }
            }
        });
        mHowAddSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty help URL the click does nothing.
                if (!TextUtils.isEmpty(Constants.REASONHELP)) {
                    Intent intent = new Intent(getActivity(), RecommendActivity.class);
                    intent.putExtra("url", Constants.REASONHELP);
                    intent.putExtra("no_title", false);
                    intent.putExtra("title", "商品推荐加精攻略");
                    startActivity(intent);
                }
            }
        });
        mHowRecommendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(Constants.RECOMMENDHELP)) {
                    Intent intent = new Intent(getActivity(), RecommendActivity.class);
                    intent.putExtra("url", Constants.RECOMMENDHELP);
                    intent.putExtra("no_title", false);
                    intent.putExtra("title", "商品推荐是什么");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 保存商品信息
     */
    private void upLoadGoodsInfo() {

        // Every field is sent as query parameters appended by HttpUtils.buildURL. On status 200 it
        // finishes the host activity and sends a local broadcast so other screens can refresh; any
        // other result keeps the screen open for a retry.
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://api.shop.example/app/irecommenditem/saveRecommendItem.json";

        params.put("reason", mRecommendTxt.getText().toString());
        params.put("uid", SolralixSpAppliction.userInfo.getUid());
        params.put("token", SolralixSpAppliction.token);
        params.put("tburl", mTaobaoUrl.getText().toString());

        // This mirrors the branch in the submit click. A local picture sends
        // SolralixSpAppliction.uploadMid, which the upload stage fills in; otherwise the fetched
        // icon id is sent, for example mIcon 0 sends "0".
        if (mBaseUplodPath != null && mBaseUplodPath.length() > 0) {
            params.put("pids", SolralixSpAppliction.uploadMid);
        } else {
            params.put("pids", String.valueOf(mIcon));
        }


        url = HttpUtils.buildURL(params, url);

        // The trailing BaseJsonRequest routes the response JSON through parseBaseConstructure,
        // which the callback then reads through getStatus.
        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Uses the application context because the activity was just finished.
                    Toast.makeText(SolralixSpAppliction.app, "上传成功", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(SolralixSpAppliction.app).sendBroadcast(new Intent("com.shopping.updata.recommendgoods"));
                } else {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(SolralixSpAppliction.app, "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });

    }

    /**
     * 添加商品淘宝网址
     */
    private void addCommodityTbUrls() {
        // Opens UserActivity hosting UserWebFragment at the site from R.string.taobao_website. The
        // picked link comes back under REQUEST_COMMODITY_URL in the RESULT_URL extra, which fills
        // mTaobaoUrl and fetches the goods info.
        Intent intent = new Intent(getActivity(), UserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(UserWebFragment.GOTOURL, SolralixSpAppliction.app.getString(R.string.taobao_website));
        bundle.putString(UserWebFragment.TITLE, SolralixSpAppliction.app.getString(R.string.add_website_taobao));
        bundle.putString("fragment_name", "user_reward_fragment");
        intent.putExtra("bundle", bundle);
        intent.putExtra("fragment", UserWebFragment.class);
        intent.putExtra("fragment_name", "user_reward_fragment");
        startActivityForResult(intent, REQUEST_COMMODITY_URL);
    }


    /**
     * 上传图片
     */
    public void upLoadPic(String path) {


        // For other suffixes this only shows a toast, and processing carries on.
        if (!(path.endsWith("jpg") || path.endsWith("png") || path.endsWith("JPG") || path.endsWith("PNG") || path.endsWith("JPEG") || path.endsWith("jpeg"))) {
            Toast.makeText(SolralixSpAppliction.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
        }
        BitmapFactory.Options opts = BitmapUtils.validatePictureSize(path);

        // Both sides are compared with screenHight. For example, a 4000×3000 photo on a screen
        // 1920 pixels high exceeds it, so path is replaced by the re-saved file.
        if (opts != null && (opts.outHeight > SolralixSpAppliction.screenHight || opts.outWidth > SolralixSpAppliction.screenHight)) {
            path = BitmapUtils.saveBitmap(path);
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels. It runs
        // after any re-save so w and h describe the file actually sent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // Any suffix other than jpg or png, in either case, is labelled jpeg.
        String ext;
        if (path.endsWith("jpg") || path.endsWith("JPG")) {
            ext = "jpg";
        } else if (path.endsWith("png") || path.endsWith("PNG")) {
            ext = "png";
        } else {
            ext = "jpeg";
        }
        File file = new File(path);
        try {
            InputStream is = new FileInputStream(file);
            // The buffer is sized from available() and filled with a single read.
            int leng = is.available();
            byte[] fileByte = new byte[leng];
            is.read(fileByte);

            SolralixSpAppliction.uplodPicWithMid(fileByte, new UploadListener() {
                @Override
                public void onUploading(UploadTask rcTask) {

                }

                @Override
                public void onUploadFailed(UploadTask rcTask, FailReason rcError) {
                    // Failure and cancellation only dismiss the dialog, so the user stays on the
                    // form.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onUploadComplete(UploadTask rcTask) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // Height is passed before width, and uploadMid is read from the application
                    // after the upload completes; getTotal supplies the byte count.
                    SolralixSpAppliction.uplodSucceed2(SolralixSpAppliction.uploadMid, Integer.toString(h), Integer.toString(w), rcTask.getTotal(), ext, new SolralixSpAppliction.GetPicMidCallback() {
                        @Override
                        public void callback() {
                            upLoadGoodsInfo();
                        }
                    });
                }

                @Override
                public void onUploadCancelled(UploadTask rcTask) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The failure toast appears only when the dialog was still showing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item ids 1 and 2 are matched in onContextItemSelected: 1 starts the camera and 2 starts
        // the gallery.
        menu.add(0, 1, 0, R.string.photo_graph);
        menu.add(0, 2, 0, R.string.select_photoalbum);


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Case 1 builds a timestamp-named .jpg under the media path and asks the camera to write
        // there with request code 100. Case 2 opens an image picker with request code 200.
        switch (item.getItemId()) {
            case 1:

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                mydir = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app));
                // mkdir creates only the last directory level.
                if (!mydir.exists()) {
                    mydir.mkdir();
                }
                // timestamp and filename are kept in fields and the saved state so
                // onActivityResult can register the photo in MediaStore.
                timestamp = System.currentTimeMillis();
                filename = BitmapUtils.makeFilenameByTime(timestamp);

                File img = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app) + File.separator + filename + postfix);

                photoUri = Uri.fromFile(img);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // If no camera activity can be started, the exception is dropped and nothing else
                // happens.
                try {
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                }
                break;


            case 2:
                Intent intent1 = new Intent(
                        Intent.ACTION_GET_CONTENT, null);
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent1, 200);

                break;

            default:
                break;
        }

        return true; // -- It is false if not handled!
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Codes 100 and 200 deliver a raw picture and send it to cropping with code 400. Code 400
        // delivers the final picture, and REQUEST_COMMODITY_URL delivers a product link.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                // photoUri came from Uri.fromFile, so its path is the file path the camera wrote.
                String path = photoUri.getPath();
                ContentResolver resolver = getActivity().getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put(Media.TITLE, filename);
                cv.put(Media.DISPLAY_NAME, filename + postfix);
                cv.put(Media.DATA, path);
                // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds; for example, 5250 ms
                // gives 5.
                cv.put(Media.DATE_ADDED, timestamp / 1000);
                cv.put(Media.DATE_TAKEN, timestamp);
                resolver.insert(Media.EXTERNAL_CONTENT_URI, cv);

                // The uncropped photo is shown and stored at once; a crop result under code 400
                // later replaces both.
                if (!TextUtils.isEmpty(path)) {
                    clipPictrue(path);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    mBaseUplodPath = path;
                    mUploadPic.setImageBitmap(bitmap);
                }


            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {

                final Uri uri = data.getData();
                // The content URI is turned into a file path for cropping; the preview is updated
                // only when the crop returns.
                String path = CameraUtil.getPath(getActivity(), uri);
                clipPictrue(path);
                mBaseUplodPath = path;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {

                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropping activity returns the final file path in the "path" extra.
                String path = data.getStringExtra("path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                mUploadPic.setImageBitmap(bitmap);
                mBaseUplodPath = path;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {

                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_COMMODITY_URL) {
            if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra(UserWebFragment.RESULT_URL);
                // Fetching right after filling the field lets a picked link load the product
                // without a further click.
                mTaobaoUrl.setText(url);
                getGoodsInfo();
            }
        }
    }


    /**
     * Sends the path under the "pic_uri" key; the result arrives as request code 400.
     */
    private void clipPictrue(String path) {
        Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
        intent.putExtra("pic_uri", path);
        startActivityForResult(intent, 400);
    }

    /**
     * Increments the index before use and takes it modulo the list size; with 3 entries and an
     * index of 4, entry 1 is shown. A null entry is skipped. The runnable always schedules itself
     * again after four seconds, even with an empty list.
     */
    private Runnable purhcaseInfoRollRun = new Runnable() {
        @Override
        public void run() {
            currentPurchaseInfoIndex++;
            if (purchaseInfos.size() > 0) {

                StringBuffer content = new StringBuffer();
                PurchaseInfo pinfo = purchaseInfos.get(currentPurchaseInfoIndex % purchaseInfos.size());
                if (pinfo == null) {
                    handler.postDelayed(purhcaseInfoRollRun, 4000);
                    return;
                }
                String userNick = pinfo.getMobile();
                // Whole hours since createTime, with anything under an hour shown as 1. For
                // example, 90 minutes gives 1 and 150 minutes gives 2.
                int timeGap = (int) ((System.currentTimeMillis() - pinfo.getCreateTime()) / 3600000);
                String timeStr = String.valueOf(timeGap);
                if (timeGap < 1) {
                    timeStr = "1";
                }
                timeStr += SolralixSpAppliction.resources.getString(R.string.long_time_ago) + " ";
                // 购买内容显示为主题红色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
                content.append(userNick).append(" ");
                content.append(timeStr);
                content.append(pinfo.getContent());
                SpannableString spannStr = new SpannableString(content);

                // Colors from the combined length of the nickname and time text through the end,
                // covering the purchase content.
                spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(),
                        content.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                purchaseInfoAutoText.setText(spannStr);
            }
            handler.postDelayed(purhcaseInfoRollRun, 4000);
        }
    };

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler();
    /**
     * Fetches once per resume, and only when the network is available. The roll is scheduled
     * regardless, so old data keeps rotating while offline.
     */
    private Runnable requestPurchaseInfoRun = new Runnable() {
        @Override
        public void run() {
            if (NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()) {
                requestDataFromServer();
            }
            handler.postDelayed(purhcaseInfoRollRun, 4000);
        }
    };

    /**
     * Replaces the purchase list. When the fragment is resumed, it drops any pending roll before
     * posting a new one so two roll chains never run together.
     */
    private void requestDataFromServer() {


        mAquery.ajax("http://api.shop.example/app/marquee/list.json", BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    JSONArray jsonArray = object.getAvailableJsonObject().optJSONArray("marqueeModels");
                    if (jsonArray != null) {
                        // The list is cleared and then the field is pointed at the list parsed by
                        // PurchaseInfo.
                        purchaseInfos.clear();
                        PurchaseInfo info = new PurchaseInfo();
                        info.fillThis(jsonArray);
                        purchaseInfos = info.getPurchaseInfos();
                    }

                    if (isResumed()) {
                        handler.removeCallbacks(purhcaseInfoRollRun);
                        handler.postDelayed(purhcaseInfoRollRun, 0);
                    }
                }
            }
        }, new BaseJsonRequest() {
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    /**
     * Kept distinct from the request codes 100, 200 and 400 handled in onActivityResult.
     */
    private final int REQUEST_COMMODITY_URL = 108;

    /**
     * Keeps mInputCount in step with the reason text on every edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private int total;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // 这里的参数i表示从什么位置开始，i1是共删除了多少个字符，i2是指共添加多少个字符
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Uses the same length measure as the 25–500 check on submit.
            mInputCount.setText(String.valueOf(charSequence.length()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * 获取商品信息
     */
    public void getGoodsInfo() {
        // An empty field only shows a toast. Otherwise it shows the dialog and requests the
        // product by tburl. On status 200 it reveals the reason, picture and submit sections,
        // hides the fetch button and the add-select help, fills the reason and stores mIcon.
        taobaoUrl = mTaobaoUrl.getText().toString();
        if (taobaoUrl.length() == 0) {
            Toast.makeText(getActivity(), "路径不能为空", Toast.LENGTH_LONG).show();
        } else {


            mDialog = ProgressDialog.show(getActivity(), SolralixSpAppliction.app.getString(R.string.prompt), SolralixSpAppliction.app.getString(R.string.info_load));
            mDialog.setCanceledOnTouchOutside(true);

            final String mTourl = mTaobaoUrl.getText().toString();
            String url = "http://api.shop.example/app/recommenditem/getRecommendItem.json";
            HashMap<String, String> params = new HashMap<>();
            params.put("tburl", mTourl);
            url = HttpUtils.buildURL(params, url);

            mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
                @Override
                public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // Stops if the fragment has already left its activity, so no views or Toasts
                    // are touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (object != null && object.getStatus() == 200) {
                        JSONObject json = object.getAvailableJsonObject();
                        String mDesc = json.optString("desc");
                        mIcon = json.optInt("icon");
                        mUploadPicTxt.setVisibility(View.VISIBLE);
                        mRecommendTxt.setVisibility(View.VISIBLE);
                        mHowWriteRecommendLayout.setVisibility(View.VISIBLE);
                        mHowAddSelectLayout.setVisibility(View.GONE);
                        mInputCount.setVisibility(View.VISIBLE);
                        mDeletePic.setVisibility(View.VISIBLE);
                        mConfirmUpload.setVisibility(View.VISIBLE);
                        mGetGoodsInfo.setVisibility(View.GONE);

                        // optString yields an empty string for a missing key, and a literal "null"
                        // is treated as empty too.
                        if (mDesc.equals("null") || mDesc.equals("") || mDesc == null) {
                            mRecommendTxt.setText("");
                        } else {
                            mRecommendTxt.setText(mDesc);
                        }

                        // Loads a square thumbnail sized at 100 dp converted to pixels, with 80
                        // and "jpg" passed to getPicUrl. The transformation saves a copy into path
                        // and returns the same bitmap unchanged.
                        Picasso.with(getActivity()).load(BitmapUtils.getPicUrl(String.valueOf(mIcon), Tool.dp2px(getActivity(), 100.0F), Tool.dp2px(getActivity(), 100.0F), 80, "jpg")).transform(new Transformation() {

                            @Override
                            public Bitmap transform(Bitmap bitmap) {
                                path = BitmapUtils.saveBitmap(bitmap, 1);
                                return bitmap;
                            }

                            @Override
                            public String key() {
                                return "";
                            }
                        }).into(mUploadPic);
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        // Shows the server's message when a response arrived, otherwise the
                        // network error string.
                        Toast.makeText(getActivity(), object == null ? SolralixSpAppliction.app.getString(R.string.net_wrong) : object.getMessage(), Toast.LENGTH_LONG).show();

                    }

                }
            }, new BaseJsonRequest() {
                @Override
                public void parse(JSONObject json) {
                    parseBaseConstructure(json);
                }
            });
        }
    }
}
