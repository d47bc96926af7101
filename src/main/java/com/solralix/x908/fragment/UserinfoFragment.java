/*
 * Shows the user's profile page: avatar, nickname, phone, uid-based invite text and an
 * unread-message badge, plus rows that open the address list, orders, cart, customer service,
 * settings and chat. Most rows put their action in a callback passed to LoginHelp.login with the
 * tag "other". A new avatar goes through a context menu to the camera (request 100) or the gallery
 * (200), then to ClipPictureActivity (400), then to uploadHeadface, whose success calls
 * updateInfos to save the media id on the server and redraw the avatar. Two local broadcasts
 * refresh the profile and the badge. Session state is read from and reset in static fields of
 * SolralixSpAppliction such as isLogin, userInfo and token.
 */
package com.solralix.x908.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.UserInfo;
import com.solralix.local.UserSharePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.ClipPictureActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.SetingActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.analytics.Analytic;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.CameraUtil;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.LoginHelp;
import com.solralix.x908.utils.Tool;
import com.solralix.x908.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.tae.sdk.constant.ResultCode;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class UserinfoFragment extends Fragment {
    /**
     * Action of the local broadcast that makes updataBroad redraw the profile from
     * SolralixSpAppliction.userInfo.
     */
    public static final String UPDATA_USER_RECEIVER = "com.supergo.updatauserinfo";

    /**
     * Action of the local broadcast whose "newscount" int extra drives the unread badge in
     * updataNews.
     */
    public static final String UPDATA_NEWS = "com.supergo.updatausernews";

    /**
     * Takes no arguments, because the page reads all user data from the application's static
     * fields.
     */
    public static UserinfoFragment newInstance() {
        UserinfoFragment fragment = new UserinfoFragment();
        return fragment;
    }

    public UserinfoFragment() {
    }

    /**
     * Local user copy used only by the nickname dialog and updateInfos. It starts with no name,
     * and only a successful nickname update sets one, so until then the edit dialog opens with an
     * empty field.
     */
    private UserInfo mUserInfo = new UserInfo();

    private View headfaceLayout, mAddress, mOrder;
    private TextView mOrderCount, mInvitText, mNick, mTelNum;
    private AQuery mAquery;
    private File mydir;
    private LinearLayout mPhoneNumberLayout, mInviteCodeLayout, mShoppintCart;
    private ImageView mHeadface;
    private View view, mCustomService;
    /**
     * photoUri and filename, together with timestamp, describe the pending camera capture;
     * onActivityResult for request 100 reads all three after the camera app returns, so they are
     * saved and restored across recreation.
     */
    private Uri photoUri;
    private String filename;
    private TextView mLogin, mLogin_only, mNewsCount;

    /**
     * Restores the capture fields written by onSaveInstanceState, so a fragment recreated while
     * the camera was open can still register and crop the photo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            filename = savedInstanceState.getString("filename");
            timestamp = savedInstanceState.getLong("timestamp");
        }
    }

    /**
     * Saves the three capture fields; a Uri is Parcelable, so photoUri can go in with
     * putParcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("filename", filename);
        outState.putLong("timestamp", timestamp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(
                R.layout.fragment_userinfo, container, false);
        // AQuery bound to the root view finds the child views here and later runs the update
        // request in updateInfos.
        mAquery = new AQuery(view);
        mAquery.id(R.id.title).text(R.string.info);
        mLogin = mAquery.id(R.id.login).getTextView();
        mLogin_only = mAquery.id(R.id.login_in).getTextView();
        headfaceLayout = mAquery.id(R.id.headface_layout).getView();
        mOrderCount = mAquery.id(R.id.msg_count).getTextView();
        mInvitText = mAquery.id(R.id.invite_code).getTextView();
        mPhoneNumberLayout = (LinearLayout) mAquery.id(R.id.phone_number_ll).getView();
        mInviteCodeLayout = (LinearLayout) (mAquery.id(R.id.invite_code_ll).getView());
        mHeadface = mAquery.id(R.id.headface).getImageView();
        mNewsCount = mAquery.id(R.id.news_count).getTextView();
        // Asks BitmapUtils for an avatar URL sized 55 dp square, converted to pixels for this
        // screen by Tool.dp2px, with quality 80 and jpg format.
        String url = BitmapUtils.getPicUrl(SolralixSpAppliction.userInfo.getHeadFace(), Tool.dp2px(getActivity(), 55), Tool.dp2px(getActivity(), 55), 80, "jpg");
        // Picasso draws the avatar through a transform that makes a rounded copy and recycles the
        // source bitmap; the placeholder shows until the load finishes. key() returns an empty
        // string for this transform.
        Picasso.with(getActivity()).load(url).
                transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        Bitmap bt = BitmapUtils.getRoundedCornerBitmap(bitmap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return bt;
                    }

                    @Override
                    public String key() {
                        return "";
                    }
                }).placeholder(R.drawable.default_icon).into(mHeadface);


        // Tapping the avatar row opens the photo-source context menu once login passes.
        // Registering, opening and unregistering in one step shows the menu on this tap without
        // leaving the row registered afterwards. While isUploading is true, only a toast is shown,
        // so a second pick cannot start during an upload.
        headfaceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isUploading) {
                            Toast.makeText(SolralixSpAppliction.app, "正在上传头像", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reaching this callback means login passed, so the sign-in button is
                            // hidden and the sign-out button shown.
                            mLogin_only.setVisibility(View.GONE);
                            mLogin.setVisibility(View.VISIBLE);
                            registerForContextMenu(headfaceLayout);
                            getActivity().openContextMenu(headfaceLayout);
                            unregisterForContextMenu(headfaceLayout);
                        }
                    }
                }, "other");

            }
        });


        mNick = mAquery.id(R.id.nickname).getTextView();
        // Logged-in users see their stored name; logged-out users see the default placeholder
        // nickname.
        if (SolralixSpAppliction.isLogin) {
            if (SolralixSpAppliction.isLogin) {

                mNick.setText(SolralixSpAppliction.userInfo.getName());
            } else {
                mNick.setText("点击设置昵称");
            }

        } else {
            mNick.setText("火星弟弟（妹妹）");

        }
        // Tapping the nickname opens an edit dialog after login; the new name is sent through
        // updateInfos.
        mNick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytic.onAnalyticEvent("user_nick");
                        View menuView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.modify_user_info, null);
                        final EditText contentView = (EditText) menuView.findViewById(R.id.userinfo_edit);
                        // The field is pre-filled from the label only when mUserInfo already has a
                        // name, which in this class happens only after a successful update.
                        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getName())) {
                            contentView.setText(mNick.getText().toString());
                        } else {
                            contentView.setText("");
                        }

                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setView(menuView);
                        menuView.findViewById(R.id.tv_dialog2_ok).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The text is trimmed before checking: "  ab  " becomes "ab"
                                // (length 2) and is accepted. An empty result shows a toast and
                                // the dialog still closes. More than 10 characters shows a toast
                                // and returns early, so the dialog stays open for editing.
                                String name = contentView.getText().toString().trim();
                                if (name.length() == 0) {
                                    Toast.makeText(
                                            SolralixSpAppliction.app,
                                            "昵称不能为空！", Toast.LENGTH_SHORT)
                                            .show();

                                } else if (name.length() > 10) {
                                    Toast.makeText(
                                            SolralixSpAppliction.app,
                                            "最多输入10个字符", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                } else {
                                    // The label changes before the server answers; the failure
                                    // branch in updateInfos puts back the stored name. Passing ""
                                    // as mid means no head field is sent.
                                    mNick.setText(name);
                                    if (mUserInfo != null) {
                                        updateInfos("", name);
                                    }
                                }

                                dialog.dismiss();

                            }
                        });
                        menuView.findViewById(R.id.tv_dialog2_cancel).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(true);

                        dialog.show();

                        // The 500 ms delay gives the dialog's window time to attach and take focus
                        // before the field asks for focus and the soft keyboard, which may not
                        // appear on a view whose window is not yet focused.
                        contentView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                contentView.requestFocus();
                                InputMethodManager manager = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                manager.showSoftInput(contentView, 0);
                            }
                        }, 500);

                    }
                }, "other");
            }
        });

        // The phone and invite-code rows only call LoginHelp.login with a callback that does
        // nothing.
        mPhoneNumberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }, "other");
            }
        });

        mInviteCodeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }, "other");

            }
        });

        mTelNum = mAquery.id(R.id.telnum_value).getTextView();
        // Filled from the app-wide user at view creation; updateUserInfo and clearUserInfo change
        // it later.
        mTelNum.setText(SolralixSpAppliction.userInfo.getTelphoneNum());

        mAddress = mAquery.id(R.id.address).getView();

        mAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytic.onAnalyticEvent("user_address");
                        Intent intent = new Intent(getActivity(),
                                UserActivity.class);
                        intent.putExtra("fragment_name",
                                "address_list_fragment");
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing UserActivity in the task and
                        // finishes the activities above it, instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, "other");

            }
        });

        mOrder = mAquery.id(R.id.order).getView();
        mOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                UserActivity.class);
                        // UserActivity picks the screen to show from the fragment_name extra; here
                        // it is the order manager.
                        intent.putExtra("fragment_name", "order_manager_fragment");
                        startActivity(intent);

                    }
                }, "other");
            }
        });

        // 我的购物车
        mShoppintCart = (LinearLayout) mAquery.id(R.id.shopping_cart).getView();
        mShoppintCart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cart opens through the Alibaba trade CartService; a failure is only logged
                // with its message and code.
                CartService cartService = AlibabaSDK.getService(CartService.class);
                cartService.showCart(getActivity(), new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult result) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dLog.e("ShoppingCart", msg + ", " + code);
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        }
                    }
                });
            }
        });

        // 客服
        mCustomService = mAquery.id(R.id.custom_service).getView();
        mCustomService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytic.onAnalyticEvent("contack_customer_service");
                // joinQQGroup appends this key to the join-group URI prefix and launches it.
                joinQQGroup(Constants.ServiceQQKey);
            }
        });

        mAquery.id(R.id.app_set).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SetingActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // mLogin_only is the sign-in button and mLogin the sign-out button; every visibility
        // switch in this class shows one and hides the other.
        mLogin_only.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelp.login(getActivity(), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        login();
                    }
                }, "other");

            }
        });
        // Sign-out asks for confirmation first; logout runs only from the dialog's positive
        // listener.
        mLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogMag.buildEnsureDialog(getActivity(), "提示",
                        "确定要退出登录吗?", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        }).show();

            }
        });

        mAquery.findView(R.id.massage).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the conversation list using the app-wide ywimKit instance.
                Intent intent = SolralixSpAppliction.ywimKit.getConversationActivityIntent();
                startActivity(intent);
            }
        });

        // Sets the starting login state: when logged in the invite text shows the uid, otherwise
        // it is blank.
        if (SolralixSpAppliction.isLogin == true) {

            mLogin_only.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
            mInvitText.setText(SolralixSpAppliction.userInfo.getUid());

        } else {
            mLogin_only.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.GONE);
            mInvitText.setText("");
        }

        // Both receivers use the application-wide LocalBroadcastManager, so only broadcasts sent
        // inside this process reach them; they stay registered until onDestroy.
        LocalBroadcastManager
                .getInstance(SolralixSpAppliction.app)
                .registerReceiver(updataBroad,
                        new IntentFilter(UPDATA_USER_RECEIVER));
        LocalBroadcastManager
                .getInstance(SolralixSpAppliction.app)
                .registerReceiver(updataNews,
                        new IntentFilter(UPDATA_NEWS));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(SolralixSpAppliction.app).unregisterReceiver(updataBroad);

        LocalBroadcastManager.getInstance(SolralixSpAppliction.app).unregisterReceiver(updataNews);
    }

    /**
     * Treats any UPDATA_USER_RECEIVER broadcast as a completed login: it switches to the sign-out
     * button and redraws the page from the app-wide user.
     */
    BroadcastReceiver updataBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            mLogin_only.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
            updateUserInfo(SolralixSpAppliction.userInfo);
        }
    };


    BroadcastReceiver updataNews = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which hides the badge; a newscount of 3 shows the
            // text "3".
            int count = intent.getIntExtra("newscount", 0);
            if (count != 0) {
                mNewsCount.setVisibility(View.VISIBLE);
                mNewsCount.setText(String.valueOf(count));
            } else {
                mNewsCount.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Redraws avatar, nickname, phone and invite text from the given user; a null user leaves
     * every view unchanged. The placeholder comes from BitmapUtils.getPlaceDrawable, and Picasso
     * is given the application context.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            String url = BitmapUtils.getPicUrl(userInfo.getHeadFace(), Tool.dp2px(getActivity(), 55), Tool.dp2px(getActivity(), 55), 80, "jpg");
            Picasso.with(SolralixSpAppliction.app)
                    .load(url).transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            Bitmap bitmap1 = BitmapUtils.getRoundedCornerBitmap(bitmap);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return bitmap1;
                        }

                        @Override
                        public String key() {
                            return "";
                        }
                    }).placeholder(BitmapUtils.getPlaceDrawable(R.drawable.default_icon, SolralixSpAppliction.app)).
                    into(mHeadface);
            mNick.setText(userInfo.getName());
            mTelNum.setText(userInfo.getTelphoneNum());
            // The invite text follows the global login flag and the global user's uid, not the
            // user passed in.
            if (SolralixSpAppliction.isLogin) {
                mInvitText.setText(SolralixSpAppliction.userInfo.getUid());
            } else {
                mInvitText.setText("");
            }
        }

    }

    /**
     * Resets the session: the global login flag, user object and token first, then the visible
     * fields, then the stored preferences and the InitTaskRequest init data. It does not switch
     * the login buttons; logout does that before calling it.
     */
    private void clearUserInfo() {

        SolralixSpAppliction.isLogin = false;
        SolralixSpAppliction.userInfo = new UserInfo();
        SolralixSpAppliction.token = "";
        mNick.setText("火星弟弟（妹妹）");
        mTelNum.setText("未设置");
        mOrderCount.setVisibility(View.GONE);
        mHeadface.setImageResource(R.drawable.default_icon);
        mInvitText.setText("");
        UserSharePrefenrence mSharePrefenrence = new UserSharePrefenrence(getActivity());
        mSharePrefenrence.clearUserInfo();
        InitTaskRequest.clearInitData();
    }

    private void logout() {
        // The remote logout gets uid and token from the current global user, so it must run before
        // clearUserInfo replaces that user with an empty one.
        SolralixSpAppliction.aliLogout(SolralixSpAppliction.userInfo.getUid(), SolralixSpAppliction.userInfo.getToken(), getActivity());
        mLogin_only.setVisibility(View.VISIBLE);
        mLogin.setVisibility(View.GONE);
        clearUserInfo();

        // The community SDK session is closed only when CommonUtils reports a login there; its
        // listener ignores both callbacks.
        if (CommonUtils.isLogin(SolralixSpAppliction.app)) {
            CommunitySDK mCommSDK = CommunityFactory.getCommSDK(SolralixSpAppliction.app);
            mCommSDK.logout(SolralixSpAppliction.app, new LoginListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int i, CommUser commUser) {
                }
            });
        }
    }

    /**
     * Runs from the sign-in button once LoginHelp.login calls back; it redraws from the app-wide
     * user and switches to the sign-out button.
     */
    private void login() {
        updateUserInfo(SolralixSpAppliction.userInfo);
        mLogin_only.setVisibility(View.GONE);
        mLogin.setVisibility(View.VISIBLE);

    }

    /**
     * Adds item id 1 for taking a photo and id 2 for picking from the album; onContextItemSelected
     * switches on these ids.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, R.string.photo_graph);
        menu.add(0, 2, 0, R.string.select_photoalbum);
    }

    /**
     * Starts the chosen image source and returns true to mark the selection as handled, whatever
     * the item id.
     */
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // 拍照获取图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a file in the app's media path; the folder is created first
                // if it does not exist.
                mydir = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app));
                if (!mydir.exists()) {
                    mydir.mkdir();
                }
                // The capture time is kept because onActivityResult writes it to DATE_TAKEN and,
                // divided by 1000, to DATE_ADDED.
                timestamp = System.currentTimeMillis();
                filename = BitmapUtils.makeFilenameByTime(timestamp);
                File img = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app)
                        + File.separator + filename + postfix);
                photoUri = Uri.fromFile(img);
                // EXTRA_OUTPUT tells the camera app to write the full image to this file Uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // If no activity can take the capture intent, the exception is swallowed and
                // nothing else happens.
                try {
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                }

                break;
            case 2:
                // 打开本地图库选择图片
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        intent,
                        200);
                break;
            default:
                break;
        }
        return true;
    }

    private String postfix = ".jpg";

    private long timestamp;

    /**
     * Handles one step of the avatar chain per request code: 100 camera result, registered in
     * MediaStore and sent to cropping; 200 gallery result, resolved to a path and sent to
     * cropping; 400 crop result, uploaded. Non-OK results show a cancel toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // 拍照结束
            if (resultCode == Activity.RESULT_OK) {
                // The photo is read from photoUri rather than from data, because the capture was
                // sent to that file.
                String path = photoUri.getPath();
                ContentResolver resolver = getActivity().getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Images.Media.TITLE, filename);
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename + postfix);
                cv.put(MediaStore.Images.Media.DATA, path);
                // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds: a timestamp of 12345678
                // ms stores 12345 and 12345678.
                cv.put(MediaStore.Images.ImageColumns.DATE_ADDED,
                        timestamp / 1000);
                cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestamp);
                // Adds the new photo to the external image table so it also appears in the
                // gallery.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                if (!TextUtils.isEmpty(path)) {
                    clipPictrue(path);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // CameraUtil.getPath turns the picked content Uri into a file path for the crop
                // screen.
                String path = CameraUtil.getPath(getActivity(), uri);
                clipPictrue(path);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop screen returns the path of the clipped image in the "path" extra.
                String path = data.getStringExtra("path");
                uploadHeadface(path);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Starts ClipPictureActivity with the file path under "pic_uri"; its result comes back as
     * request 400.
     */
    private void clipPictrue(String path) {
        Intent intent = new Intent(getActivity(),
                ClipPictureActivity.class);
        intent.putExtra("pic_uri", path);
        startActivityForResult(intent, 400);

    }

    private void uploadHeadface(String path) {

        if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("JPG") || path.endsWith("PNG") || path.endsWith("JPEG") || path.endsWith("jpeg")) {

        } else {
            Toast.makeText(SolralixSpAppliction.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
        }
        
        BitmapFactory.Options options = null;
        // validatePictureSize gives the image bounds; when either side is larger than screenHight,
        // saveBitmap writes a smaller copy and its path is used from then on. With a screen height
        // of 1920, a 3000 by 2000 image is resaved and a 1080 by 1920 one is kept.
        options = BitmapUtils.validatePictureSize(path);
        if (options != null && (options.outHeight > SolralixSpAppliction.screenHight || options.outWidth > SolralixSpAppliction.screenHight)) {
            path = BitmapUtils.saveBitmap(path);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth and outHeight without loading
        // pixels; these become w and h for uplodSucceed.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        String ext;
        // The extension sent with the upload comes from the path ending: "a.JPG" gives "jpg",
        // "a.PNG" gives "png", anything else such as "a.jpeg" gives "jpeg".
        if (path.endsWith("jpg") || path.endsWith("JPG")) {
            ext = "jpg";
        } else if (path.endsWith("png") || path.endsWith("PNG")) {
            ext = "png";
        } else {
            ext = "jpeg";
        }
        File file = new File(path);


        // ProgressDialog.show already displays the dialog; setCanceledOnTouchOutside lets the user
        // dismiss it by touching outside.
        mDialog = ProgressDialog.show(getActivity(),
                SolralixSpAppliction.app.getString(R.string.prompt),
                SolralixSpAppliction.app.getString(R.string.pic_load));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        try {
            InputStream inputStream = new FileInputStream(file);

            // available() on a FileInputStream gives the bytes left in the file, so the array is
            // sized to hold the whole file before uplodPicWithMid sends it.
            int leng = inputStream.available();
            byte[] pic = new byte[leng];
            inputStream.read(pic);
            SolralixSpAppliction.uplodPicWithMid(pic, new UploadListener() {
                @Override
                public void onUploading(UploadTask task) {

                }

                // Failure and cancel only log, dismiss the dialog and clear isUploading; on
                // success both are left to the updateInfos callback.
                @Override
                public void onUploadFailed(UploadTask task, FailReason failReason) {
                    dLog.e("uplodPic", "uplod pic fail:" + failReason.getMessage() + ", code = " + failReason.getCode());
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    isUploading = false;
                }

                @Override
                public void onUploadComplete(UploadTask task) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // Reports the stored media id with height, width, total size and extension to
                    // uplodSucceed, then saves that id as the user's head through updateInfos.
                    SolralixSpAppliction.uplodSucceed(SolralixSpAppliction.uploadMid, Integer.toString(h), Integer.toString(w), task.getTotal(), ext);
                    updateInfos(SolralixSpAppliction.uploadMid, null);
                }

                @Override
                public void onUploadCancelled(UploadTask task) {
                    dLog.e("uplodPic", "uplod pic cancel");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    isUploading = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        isUploading = true;
    }

    /**
     * Blocks a second avatar pick while true; cleared on upload failure or cancel, or when the
     * updateInfos response arrives.
     */
    private boolean isUploading = false;

    /**
     * Builds the update query from the global uid and token, adds head only when mid is not empty
     * and nick only when nick is not empty. A call with mid "" and nick "Tom" sends uid, token and
     * nick. AQuery runs the request and parses the reply into a BaseJsonRequest.
     */
    private void updateInfos(String mid, final String nick) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", SolralixSpAppliction.userInfo.getUid());
        map.put("token", SolralixSpAppliction.userInfo.getToken());
        if (!Tool.isEmpty(mid)) {
            map.put("head", String.valueOf(mid));
        }
        if (nick != null && !"".equals(nick))
            map.put("nick", nick);
        String url = HttpUtils.buildURL(
                map,
                "https://api.example/service/iuser/update.json");
        mAquery.ajax(url, BaseJsonRequest.class,
                new AjaxCallback<BaseJsonRequest>() {

                    @Override
                    public void callback(String url, BaseJsonRequest object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        // Success means a parsed reply whose status is 200: a sent nickname goes
                        // to the label, mUserInfo and the global user, and a sent mid redraws the
                        // avatar and is stored as the global head face.
                        if (object != null && object.getStatus() == 200) {

                            Toast.makeText(
                                    SolralixSpAppliction.app,
                                    "修改成功!", Toast.LENGTH_SHORT).show();

                            if (!Tool.isEmpty(nick)) {
                                mNick.setText(nick);
                                mUserInfo.setName(nick);
                                SolralixSpAppliction.userInfo.setName(nick);
                            }

                            if (!Tool.isEmpty(mid)) {
                                String headface = BitmapUtils.getPicUrl(String.valueOf(mid), Tool.dp2px(getActivity(), 55), Tool.dp2px(getActivity(), 55), 80, "jpg");
                                Picasso.with(SolralixSpAppliction.app).load(headface).
                                        transform(new Transformation() {
                                            @Override
                                            public Bitmap transform(Bitmap bitmap) {
                                                Bitmap bit = BitmapUtils.getRoundedCornerBitmap(bitmap);
                                                if (bitmap != null) {
                                                    bitmap.recycle();
                                                }
                                                return bit;
                                            }

                                            @Override
                                            public String key() {
                                                return "";
                                            }
                                        }).
                                        placeholder(R.drawable.default_icon).
                                        into(mHeadface);
                                SolralixSpAppliction.userInfo.setHeadFace(mid);
                            }
                        } else {
                            Toast.makeText(
                                    SolralixSpAppliction.app,
                                    "修改失败!", Toast.LENGTH_SHORT).show();
                            // On failure a sent nickname is undone by showing the stored global
                            // name again.
                            if (!Tool.isEmpty(nick)) {
                                mNick.setText(SolralixSpAppliction.userInfo.getName());
                            }
                        }
                        // Runs for every reply, so both nickname and avatar updates clear
                        // isUploading and close the dialog if it is still showing.
                        isUploading = false;
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }, new BaseJsonRequest() {

                    @Override
                    public void parse(JSONObject json) {
                        // A null JSON leaves the object unparsed; otherwise parseBaseConstructure
                        // fills it from the reply.
                        if (json != null) {
                            parseBaseConstructure(json);

                        }
                    }
                });

    }

    /**
     * Returns false for a null or empty key, or when starting the join-group URI throws; returns
     * true once startActivity returns. FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    public boolean joinQQGroup(String key) {
        boolean result = false;
        if (key != null && key.length() > 0) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(Constants.JOIN_QQ_GROUP + key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the unread count straight from ywimKit, so the badge is current after returning
        // from chat even without an UPDATA_NEWS broadcast.
        int count = SolralixSpAppliction.ywimKit.getUnreadCount();
        if (count == 0) {
            mNewsCount.setVisibility(View.GONE);
        } else {
            mNewsCount.setVisibility(View.VISIBLE);
            mNewsCount.setText(String.valueOf(count));
        }
    }

    /**
     * Shared by the upload listener and the updateInfos callback; each dismisses it only when it
     * exists and is still showing.
     */
    public ProgressDialog mDialog;
}
