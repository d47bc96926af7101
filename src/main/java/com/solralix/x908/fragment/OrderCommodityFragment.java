/*
 * Shows a one-item order screen. It reads an item id from the fragment arguments, loads the item
 * details and then the user's first saved address from the server, and fills the price, picture
 * and color/size chip views. Tapping the buy button does one of two things. When the item's
 * virtual value is 2, submitMibiOrder sends a group app id and a typed user id. Otherwise
 * submitOrder sends the address and the chosen options, then asks for prepay data and hands it to
 * AlipayTool. Results from the address picker and the group search screen arrive in
 * onActivityResult and fill mAddressValue, mFtAppId and mFtBelong, which the submit paths read.
 * The chip taps set isSelectColors and isSelectSize, and submitOrder checks them.
 */
package com.solralix.x908.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.Address;
import com.solralix.entity.OrderCommodityDetail;
import com.solralix.entity.PayOrder;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.CommodityDetialsRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.request.impl.AddressListRequest;
import com.solralix.view.PropertyView;
import com.solralix.widgets.FlowLayout;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.SearchFtInfoActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.pay.alipay.AlipayTool;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 商品下单页面
 */
@SuppressLint("ValidFragment")
public class OrderCommodityFragment extends Fragment {
    private String Tag = "CommitOrder";
    /**
     * Item id taken from the arguments under UserActivity.GOODS_TASK_PID. It is sent as useritemid
     * when loading details and is also printed as the order number in successDialog.
     */
    private String mCommodityID;
    private AQuery mAquery;
    private View backUpView;

    private ImageView mCommodityIcon;
    private TextView mCommodityName;
    private TextView mReceivingAddress;
    private TextView mName;
    private TextView mTel;
    private TextView mAddress;
    private TextView mCommodityColor;
    private TextView mCommoditySize;
    private TextView mSuperPrice;
    private TextView mOrderBuyPrice;
    private TextView mOrderBtn;
    private TextView mPriceBelow;
    private LinearLayout addressValueLayout;
    private View mLine;

    /**
     * Delivery address used by submitOrder, which stops while this is null. It is set by
     * showAddress, either from the default-address load or from the address picker result.
     */
    Address mAddressValue = null;

    /**
     * The two request codes let onActivityResult tell the address picker result apart from the
     * group search result.
     */
    public static final int GET_ADDRESS_CODE = 1875;
    public static final int SEARCH_FT_REQUESTCODE = 100;//搜索饭团请求码
    /**
     * Stays null until the details request returns a parsed detail object. The buy button checks
     * it before choosing a branch, and submitOrder checks it again before doing anything.
     */
    private OrderCommodityDetail mOrderCommodityDetial;

    private FlowLayout gridColors, gridSize;
    /**
     * Only ever set to true in this class. This happens when a list has exactly one option, which
     * is preselected, or when any chip in that list is tapped. submitOrder refuses to continue
     * while the matching list is non-empty and its flag is false.
     */
    private boolean isSelectColors, isSelectSize;

    private EditText mFtid;
    private LinearLayout mFtIdLayout;
    private TextView mFtBelong;
    /**
     * App id of the group picked in SearchFtInfoActivity. submitMibiOrder joins it with the typed
     * user id into the result parameter.
     */
    private String mFtAppId;
    private LinearLayout mFtBelongLayout;

    /**
     * The bundle constructor needs the ValidFragment suppression on the class. The empty
     * constructor below is still needed so the framework can recreate the fragment, and in that
     * case the arguments come back from the saved state.
     */
    public OrderCommodityFragment(Bundle bundle) {
        setArguments(bundle);
    }
    public OrderCommodityFragment() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_commodity_fragment,null);
        // Binding AQuery to the inflated root makes every later id lookup search only inside this
        // fragment's layout.
        mAquery = new AQuery(view);
        if (getArguments() != null) {
            // Without arguments mCommodityID stays null. String.valueOf then sends the literal
            // text null as useritemid.
            mCommodityID = getArguments().getString(UserActivity.GOODS_TASK_PID);
        }
        // initView must run before the network load, because the load callback writes into the
        // views that initView stores in fields.
        initView();
        // 获取网络数据
        if (NetUtil.getInstance(SolralixSpAppliction.app).checkNetwork()) {
            // Details load only when the network check passes. Offline, the screen stays empty and
            // mOrderCommodityDetial stays null, so a buy tap ends in submitOrder's failure toast.
            getDataFromServer();
        } else {
            Toast.makeText(SolralixSpAppliction.app,
                    R.string.no_network, Toast.LENGTH_SHORT)
                    .show();
        }
        // Listeners are attached whether or not the load started, so each click handler has to
        // cope with missing details.
        initListener();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Requests the item details with the session uid and token. The callback then fills the screen
     * and starts the default-address request.
     */
    private void getDataFromServer() {
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", SolralixSpAppliction.userInfo.getUid());
        parmas.put("token", SolralixSpAppliction.token);
        parmas.put("useritemid", String.valueOf(mCommodityID));
        String orderUrl = HttpUtils.buildURL(parmas,
                "https://shop.example/app/iorder/subuseritem.json");

        mAquery.ajax(orderUrl, CommodityDetialsRequest.class,
                new AjaxCallback<CommodityDetialsRequest>() {
                    @Override
                    public void callback(String url,
                                         CommodityDetialsRequest object, AjaxStatus status) {
                        // A null object means the request or parsing failed, and the else branch
                        // at the bottom shows the network error toast.
                        if (object != null) {
                            mOrderCommodityDetial = object.getmOrderCommodityDetial();
                            //为页面中的数据赋值
                            if (mOrderCommodityDetial != null) {
                                // The address request starts only after the details are stored.
                                // Its callback reads the virtual value of mOrderCommodityDetial to
                                // decide whether to hide the address block.
                                getDefaultAddress();
                                // The picture is requested as a square of half the screen width.
                                // For example, a 1080-pixel-wide screen asks for 540 by 540.
                                String iconUrl = BitmapUtils.getPicUrl(mOrderCommodityDetial.getHeadMid(),
                                        (SolralixSpAppliction.screenWidth) / 2,
                                        (SolralixSpAppliction.screenWidth) / 2,
                                        1, "jpg");
                                if (iconUrl != null) {
                                    Picasso.with(SolralixSpAppliction.app).load(iconUrl).into(mCommodityIcon);
                                }
                                mCommodityName.setText(mOrderCommodityDetial.getName());
                                // The gift price is shown as the buy price, and the regular price
                                // goes to mSuperPrice, which initView draws with a strike-through.
                                // Both are prefixed with the currency sign resource.
                                mOrderBuyPrice.setText(SolralixSpAppliction.resources.getString(R.string.rmb_sign) + mOrderCommodityDetial.getGiftPrice());
                                mSuperPrice.setText(SolralixSpAppliction.resources.getString(R.string.rmb_sign) + mOrderCommodityDetial.getPrice());
                                // The first option name is shown only when it is non-empty and the
                                // virtual value is neither 1 nor 2. In every other case the label
                                // is hidden.
                                if (!TextUtils.isEmpty(mOrderCommodityDetial.getPropertyName1())) {
                                    if (mOrderCommodityDetial.getVirtual() != 2 && mOrderCommodityDetial.getVirtual() != 1) {
                                        mCommodityColor.setText(mOrderCommodityDetial.getPropertyName1());
                                        mCommodityColor.setVisibility(View.VISIBLE);
                                    } else
                                        mCommodityColor.setVisibility(View.GONE);
                                } else {
                                    mCommodityColor.setVisibility(View.GONE);
                                }
                                // Color chips follow the same virtual rule. With exactly one
                                // option, that chip is preselected, gets no click listener, and
                                // marks the flag true. With several options, every chip starts
                                // unselected and gets a listener that makes the group
                                // single-choice.
                                if (mOrderCommodityDetial.getColorsConfigs().size() > 0) {
                                    if (mOrderCommodityDetial.getVirtual() != 2 && mOrderCommodityDetial.getVirtual() != 1) {
                                        mAquery.id(R.id.color_line).visibility(View.VISIBLE);
                                        gridColors.setVisibility(View.VISIBLE);
                                        if (mOrderCommodityDetial.getColorsConfigs().size() == 1) {
                                            final PropertyView pv = new PropertyView(SolralixSpAppliction.app);
                                            pv.setText(mOrderCommodityDetial.getColorsConfigs().get(0));
                                            pv.setSelect();
                                            isSelectColors = true;
                                            gridColors.addView(pv);
                                        } else {
                                            for (int i = 0; i < mOrderCommodityDetial.getColorsConfigs().
                                                    size(); i++) {
                                                final PropertyView pv = new PropertyView(SolralixSpAppliction.app);
                                                pv.setText(mOrderCommodityDetial.getColorsConfigs().get(i));
                                                pv.unSelect();
                                                pv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // The flag is set before the check, so even tapping
                                                        // a chip that is already selected counts as a
                                                        // choice.
                                                        isSelectColors = true;
                                                        if (!pv.isSelect()) {
                                                            // Single choice is kept by clearing every child and
                                                            // then selecting the tapped one. For example, with
                                                            // three chips and the second tapped, all three are
                                                            // cleared and then the second is selected. The cast
                                                            // assumes gridColors holds only PropertyView
                                                            // children.
                                                            for (int i = 0; i < gridColors.getChildCount(); i++) {
                                                                ((PropertyView) gridColors.getChildAt(i)).unSelect();
                                                            }
                                                            pv.setSelect();
                                                        }
                                                    }
                                                });
                                                gridColors.addView(pv);
                                            }
                                        }
                                    } else {
                                        mAquery.id(R.id.color_line).visibility(View.GONE);
                                        gridColors.setVisibility(View.GONE);
                                    }
                                } else {
                                    gridColors.setVisibility(View.GONE);
                                    mAquery.id(R.id.color_line).visibility(View.GONE);
                                }
                                // The second option name follows the same non-empty and virtual
                                // rule as the first.
                                if (!TextUtils.isEmpty(mOrderCommodityDetial.getPropertyName2())) {
                                    if (mOrderCommodityDetial.getVirtual() != 2 && mOrderCommodityDetial.getVirtual() != 1) {
                                        mCommoditySize.setText(mOrderCommodityDetial.getPropertyName2());
                                        mCommoditySize.setVisibility(View.VISIBLE);
                                    } else
                                        mCommoditySize.setVisibility(View.GONE);
                                } else {
                                    mCommoditySize.setVisibility(View.GONE);
                                }
                                // Size chips mirror the color chips, using gridSize and
                                // isSelectSize. This block leaves the size separator alone;
                                // getDefaultAddress hides mLine for virtual items.
                                if (mOrderCommodityDetial.getSizeConfigs().size() > 0) {
                                    if (mOrderCommodityDetial.getVirtual() != 2 && mOrderCommodityDetial.getVirtual() != 1) {
                                        gridSize.setVisibility(View.VISIBLE);
                                        if (mOrderCommodityDetial.getSizeConfigs().size() == 1) {
                                            final PropertyView pv = new PropertyView(SolralixSpAppliction.app);
                                            pv.setText(mOrderCommodityDetial.getSizeConfigs().get(0));
                                            pv.setSelect();
                                            isSelectSize = true;
                                            gridSize.addView(pv);
                                        } else {
                                            for (int i = 0; i < mOrderCommodityDetial.getSizeConfigs().size(); i++) {
                                                final PropertyView pv = new PropertyView(SolralixSpAppliction.app);
                                                pv.setText(mOrderCommodityDetial.getSizeConfigs().get(i));
                                                pv.unSelect();
                                                pv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        isSelectSize = true;
                                                        if (!pv.isSelect()) {
                                                            for (int i = 0; i < gridSize.getChildCount(); i++) {
                                                                ((PropertyView) gridSize.getChildAt(i)).unSelect();
                                                            }
                                                            pv.setSelect();
                                                        }
                                                    }
                                                });
                                                gridSize.addView(pv);
                                            }
                                        }
                                    } else {
                                        gridSize.setVisibility(View.GONE);
                                    }
                                } else {
                                    gridSize.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Reached when the details request returned no object at all.
                            Toast.makeText(SolralixSpAppliction.app,
                                    SolralixSpAppliction.resources.getString(R.string.net_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new CommodityDetialsRequest());

    }

    /**
     * Looks up and caches every view used later. It must run after mAquery is bound to the
     * inflated layout, or the lookups find nothing.
     */
    private void initView() {
        backUpView = mAquery.id(R.id.back).getView();
        backUpView.setVisibility(View.VISIBLE);
        backUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        TextView title = mAquery.id(R.id.title).getTextView();
        title.setText("订单详情");
        title.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_black_font));
        mCommodityIcon = mAquery.id(R.id.iv_order_commodity_picture).getImageView();
        mCommodityName = mAquery.id(R.id.tv_commodity_name).getTextView();
        mReceivingAddress = mAquery.id(R.id.tv_order_commodity_address).getTextView();
        mName = mAquery.id(R.id.tv_order_commodity_name).getTextView();
        mTel = mAquery.id(R.id.tv_order_commodity_tel).getTextView();
        mAddress = mAquery.id(R.id.tv_order_address).getTextView();
        mCommodityColor = mAquery.id(R.id.tv_order_commodity_color).getTextView();
        mCommoditySize = mAquery.id(R.id.tv_order_commodity_size).getTextView();
        addressValueLayout = (LinearLayout) mAquery.id(R.id.address_value_layout).getView();
        mSuperPrice = mAquery.id(R.id.super_price).getTextView();
        mOrderBuyPrice = mAquery.id(R.id.order_buy_price).getTextView();
        mSuperPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置文字带删除线
        mOrderBtn = mAquery.id(R.id.tv_order_commodity_buy).getTextView();
        mPriceBelow = mAquery.id(R.id.price_below).getTextView();
        mLine = mAquery.id(R.id.size_line).getView();
        // The quantity is fixed at 1. The text is 共, a space, the digit, a space and 件, so the
        // span from index 2 to 3 colors exactly the single digit.
        SpannableString newString = new SpannableString("共 " + String.valueOf(1) + " 件");
        ForegroundColorSpan span = new ForegroundColorSpan(SolralixSpAppliction.resources.getColor(R.color.app_dark_red));//设置数量文字的颜色
        newString.setSpan(span, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceBelow.setText(newString);

        // The group id input and the group selector are made visible in getDefaultAddress, and
        // only when the virtual value is 2.
        mFtIdLayout = (LinearLayout) mAquery.id(R.id.fantuan_id_layout).getView();
        mFtid = mAquery.id(R.id.fantuan_id_txt).getEditText();
        mFtBelongLayout = (LinearLayout) mAquery.id(R.id.fantuan_belong_layout).getView();
        mFtBelong = mAquery.id(R.id.fantuan_belong_txt).getTextView();

        gridColors = (FlowLayout) mAquery.id(R.id.grad_colors).getView();
        gridSize = (FlowLayout) mAquery.id(R.id.grad_size).getView();
    }

    /**
     * Wires the buy button and the group selector. Both depend on state filled in later by the
     * server callbacks and onActivityResult.
     */
    private void initListener() {
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only virtual value 2 takes the group path. It requires a typed user id and a
                // picked group name, and that name text is filled in onActivityResult together
                // with mFtAppId. Null details fall through to submitOrder, which reports the
                // failure.
                if(mOrderCommodityDetial != null && mOrderCommodityDetial.getVirtual() == 2){
                    if(TextUtils.isEmpty(mFtid.getText().toString())){
                        Toast.makeText(getActivity(), "请输入饭团用户 ID", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(TextUtils.isEmpty(mFtBelong.getText().toString())){
                        Toast.makeText(getActivity(), "请选择所属饭团", Toast.LENGTH_LONG).show();
                        return;
                    }
                    submitMibiOrder();
                }else{
                    submitOrder();
                }
            }
        });
        mFtBelong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the group search screen. Its result returns under SEARCH_FT_REQUESTCODE
                // and is handled in onActivityResult.
                Intent intent = new Intent(getActivity(), SearchFtInfoActivity.class);
                startActivityForResult(intent, SEARCH_FT_REQUESTCODE);
            }
        });

    }
    /**
     * 提交米币订单
     */
    private void submitMibiOrder() {
        // The result parameter has the form appId|userId. For example, app id a1 and typed id 778
        // give a1|778.
        String ftUserId = mFtid.getText().toString();
        StringBuffer newStr = new StringBuffer();
        newStr.append(mFtAppId).append("|").append(ftUserId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SolralixSpAppliction.userInfo.getUid());
        params.put("token", SolralixSpAppliction.token);
        // The detail object's own id is sent here, not the mCommodityID taken from the arguments.
        params.put("useritemid", String.valueOf(mOrderCommodityDetial.getId()));
        params.put("result", newStr.toString());
        String url = HttpUtils.buildURL(params, "https://shop.example/app/ipay/subordermb.json");
        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null object shows the network error. Status 200 shows the success dialog and
                // clears InitTaskRequest's cached data. Any other status shows the server's own
                // message.
                if(object == null){
                    Toast.makeText(SolralixSpAppliction.app,
                            SolralixSpAppliction.resources.getString(R.string.net_wrong),
                            Toast.LENGTH_SHORT).show();
                }else if(object.getStatus() == 200){
                    successDialog();
                    InitTaskRequest.clearInitData();
                }else{
                    Toast.makeText(getActivity(), object.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new BaseJsonRequest(){
            // The parser only calls parseBaseConstructure, so only the base response fields, such
            // as status and message, are read.
            @Override
            public void parse(JSONObject json) {
                this.parseBaseConstructure(json);
            }
        });
    }
    /**
     * Checks run in a fixed order: details, then address, then colors, then sizes. Any failed
     * check returns before a request is sent. A successful suborder call is followed by a pay
     * request, and its prepay data goes to AlipayTool.
     */
    private void submitOrder() {
        if (mOrderCommodityDetial == null) {
            Toast.makeText(SolralixSpAppliction.app,
                    "获取订单信息失败!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Without an address, the user gets a prompt only for non-virtual items. For virtual value
        // 1 or 2 the method returns silently, since those items have their address block hidden.
        if(mAddressValue == null){
            if(mOrderCommodityDetial.getVirtual() != 2 && mOrderCommodityDetial.getVirtual() != 1){
                Toast.makeText(SolralixSpAppliction.app,
                        "请您选择收货地址ַ",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SolralixSpAppliction.userInfo.getUid());
        params.put("token", SolralixSpAppliction.token);
        params.put("useritemid", String.valueOf(mOrderCommodityDetial.getId()));

        //拼接配置
        StringBuilder sb = new StringBuilder();
        // When color options exist, one must have been chosen. The loop stops at the first
        // selected chip and appends name:value, but only when both the option name and the chip
        // text are non-empty.
        if(mOrderCommodityDetial.getColorsConfigs().size() > 0){
            if(!isSelectColors){
                Toast.makeText(SolralixSpAppliction.app,
                        SolralixSpAppliction.resources.getString(R.string.select_configs),
                        Toast.LENGTH_SHORT).show();
                return;
            }else{
                for (int i = 0; i < gridColors.getChildCount(); i++) {
                    PropertyView pv = (PropertyView)gridColors.getChildAt(i);
                    if(pv.isSelect()){
                        if(!Tool.isEmpty(mOrderCommodityDetial.getPropertyName1()) && !Tool.isEmpty(pv.getText()))
                            sb.append(mOrderCommodityDetial.getPropertyName1()).append(":").
                                    append(pv.getText()).append(",");
                        break;
                    }
                }
            }
        }else if(!Tool.isEmpty(mOrderCommodityDetial.getPropertyName1())){

        }
        // Sizes append name:value without the empty checks used for colors. For example, Color
        // with Red and Size with M give the result text Color:Red,Size:M, including the trailing
        // comma.
        if(mOrderCommodityDetial.getSizeConfigs().size() > 0){
            if(!isSelectSize){
                Toast.makeText(SolralixSpAppliction.app,
                        SolralixSpAppliction.resources.getString(R.string.select_configs),
                        Toast.LENGTH_SHORT).show();
                return;
            }else{
                for (int i = 0; i < gridSize.getChildCount(); i++) {
                    PropertyView pv = (PropertyView)gridSize.getChildAt(i);
                    if(pv.isSelect()){
                        sb.append(mOrderCommodityDetial.getPropertyName2()).append(":").
                                append(pv.getText()).append(",");
                        break;
                    }
                }
            }
        }
        String result = sb.toString();
        // The address id is read here only after the null check above has passed.
        params.put("addressid", String.valueOf(mAddressValue.getId()));
        params.put("result", result);
        String url = HttpUtils.buildURL(params,
                "https://shop.example/app/ipay/suborder.json");
        mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null object shows the network error. Status 200 goes on to the pay request,
                // and any other status is shown to the user with its numeric code.
                if(object == null){
                    Toast.makeText(SolralixSpAppliction.app,
                            SolralixSpAppliction.resources.getString(R.string.net_wrong),
                            Toast.LENGTH_SHORT).show();
                }else if(object.getStatus() == 200){
                    //调用支付接口
                    String payUrl = "https://shop.example/app/ipay/pay.json";
                    // The order number comes from the exchange number loaded with the details, not
                    // from the suborder response. The app id is Constants.PID.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderno", mOrderCommodityDetial.getExchangeNum());
                    map.put("appid", Constants.PID);
                    map.put("uid",SolralixSpAppliction.userInfo.getUid());
                    map.put("token",SolralixSpAppliction.token);
                    map.put("useritemid", Integer.toString(mOrderCommodityDetial.getId()));
                    payUrl = HttpUtils.buildURL(map,payUrl);
                    // This request uses an AQuery bound to the activity rather than to the
                    // fragment's view.
                    new AQuery(getActivity()).ajax(payUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
                        @Override
                        public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                            if(object == null){
                                Toast.makeText(SolralixSpAppliction.app,
                                        SolralixSpAppliction.resources.getString(R.string.net_wrong),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The payload object is read before the status check but is used only
                            // on the 200 path.
                            JSONObject availableJsonObject = object.getAvailableJsonObject();
                            if(object.getStatus() == 200){
                                // The activity result is set to OK as soon as prepay data arrives,
                                // before the payment outcome is known.
                                getActivity().setResult(Activity.RESULT_OK);
                                // The prepay field holds JSON as text, which is parsed a second
                                // time into a PayOrder. If that parse throws, the exception is
                                // only printed.
                                String jsonString = availableJsonObject.optString("prepay");
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    PayOrder payOrder = new PayOrder();
                                    payOrder.fillThis(jsonObject);
                                    // On success the callback shows the success dialog and clears
                                    // the init data. On failure it asks the user to pay again. The
                                    // countersigning callback does nothing.
                                    AlipayTool alipayTool = new AlipayTool(getActivity(), payOrder, new AlipayTool.AlipayCallback(){
                                        @Override
                                        public void paySuccees() {
                                            successDialog();
                                            InitTaskRequest.clearInitData();
                                        }
                                        @Override
                                        public void payFail() {
                                            Toast.makeText(getActivity(), "支付失败，请继续支付", Toast.LENGTH_LONG).show();
                                        }
                                        @Override
                                        public void payCountersigning() {

                                        }
                                    });
                                    alipayTool.pay();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }, new BaseJsonRequest(){
                        @Override
                        public void parse(JSONObject json) {
                            this.parseBaseConstructure(json);
                        }
                    });
                }else{
                    // Shows the suborder status code so the user sees which server status was
                    // returned.
                    Toast.makeText(SolralixSpAppliction.app,
                            "提交订单失败!错误码：" + object.getStatus(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                this.parseBaseConstructure(json);
            };
        });

    }

    /**
     * Asks for page 1 with page size 1, so at most the first saved address comes back and is
     * treated as the default. The address label gets its text and click listener only when the
     * response status is 200.
     */
    private void getDefaultAddress() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SolralixSpAppliction.userInfo.getUid());
        params.put("token", SolralixSpAppliction.token);
        params.put("pageno", "1");
        params.put("pagesize", "1");
        String url = HttpUtils.buildURL(params,
                "https://shop.example/app/v/address/list.json");
        mAquery.ajax(url, AddressListRequest.class, new AjaxCallback<AddressListRequest>() {
            @Override
            public void callback(String url, AddressListRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    if (object.getList().size() > 0) {
                        // showAddress also stores the address in mAddressValue, so an order can be
                        // submitted without opening the picker.
                        showAddress(object.getList().get(0));
                        mReceivingAddress.setText("修改收货地址");
                    } else {
                        mReceivingAddress.setText("添加收货地址");
                    }
                    mReceivingAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAddress();
                        }
                    });

                    // This is safe to read because getDefaultAddress is called only after
                    // mOrderCommodityDetial has been set. Virtual values 1 and 2 hide the whole
                    // address block and size separator, and only value 2 shows the group inputs.
                    if(mOrderCommodityDetial.getVirtual() == 2 || mOrderCommodityDetial.getVirtual() == 1){
                        mReceivingAddress.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                        addressValueLayout.setVisibility(View.GONE);
                        if(mOrderCommodityDetial.getVirtual() == 2){
                            mFtBelongLayout.setVisibility(View.VISIBLE);
                            mFtIdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }, new AddressListRequest());
    }

    /**
     * Opens the address list inside UserActivity in select mode. The chosen address returns under
     * GET_ADDRESS_CODE.
     */
    private void selectAddress() {
        Intent intent = new Intent(getActivity(), UserActivity.class);
        intent.putExtra("fragment_name",
                "address_list_fragment");
        intent.putExtra("mode", AddressListFragment.SELECT_MODE);
        startActivityForResult(intent, GET_ADDRESS_CODE);
    }

    /**
     * @param address
     * @description 显示用户填写的地址信息
     */
    private void showAddress(Address address) {
        // Stores the shown address as the one submitOrder sends, and makes its layout visible.
        mAddressValue = address;
        addressValueLayout.setVisibility(View.VISIBLE);
        mName.setText("姓名:" + address.getName());
        mTel.setText("电话：" + address.getTelNum());
        // Province, city and county are joined with no separator, followed by a space and the
        // street detail.
        mAddress.setText(address.getProvice() + address.getCity()
                + address.getCounty() + " " + address.getAddressDetail());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker returns a serializable Address under the key address, and it replaces
        // any default address.
        if (requestCode == GET_ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            Address address = (Address) data.getSerializableExtra("address");
            showAddress(address);
        }
        if (requestCode == SEARCH_FT_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // The search screen returns a map: its name entry labels the selector, and its appId
            // entry is kept for submitMibiOrder.
            HashMap<String, String> datas = (HashMap<String, String>) data.getExtras().getSerializable("ftInfo");
            String name = datas.get("name");
            mFtAppId = datas.get("appId");
            mFtBelong.setText(name);
        }
    }
    /**
     * @description 提交订单成功的提示dialog
     */
    public void successDialog() {
        // Shared by the group order path and the payment success callback. The message shows
        // mCommodityID as the order number, followed by two resource strings.
        DialogMag
                .buildChioceDialog(
                        getActivity(),
                        "提示",
                        "提交订单成功! \n订单编号："
                                + mCommodityID
                                + "\n"
                                + SolralixSpAppliction.resources
                                .getString(R.string.order_deail)
                                + SolralixSpAppliction.resources
                                .getString(R.string.order_arrange),
                        new DialogInterface.OnClickListener() {
                            // This handler opens UserActivity on the order manager fragment, then
                            // sets OK and closes the current activity.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(getActivity(),
                                        UserActivity.class);
                                intent.putExtra(
                                        "fragment_name",
                                        "order_manager_fragment");
                                // With CLEAR_TOP, an existing UserActivity in the task is brought
                                // forward and the activities above it are cleared.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();

                            }
                        }, new DialogInterface.OnClickListener() {
                            // This handler tells in-process listeners about the new order through
                            // a local broadcast, then sets OK and closes the activity.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.putExtra("type", "order");
                                // A local broadcast reaches only receivers registered with
                                // LocalBroadcastManager for this action in the same process.
                                intent.setAction("com.solralix.square.update");
                                LocalBroadcastManager.getInstance(getActivity()).
                                        sendBroadcast(intent);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        },
                        SolralixSpAppliction.resources
                                .getString(R.string.continue_purhcase),
                        SolralixSpAppliction.resources
                                .getString(R.string.order_deial)
                ).show();
    }
}
