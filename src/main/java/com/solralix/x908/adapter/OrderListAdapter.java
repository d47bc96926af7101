/*
 * Fills a list of order rows from OrderInfo objects. Each order's status sets the text, colour and
 * click action of two buttons on the row: the status button and a logistics button. A click opens
 * another screen, asks the server to confirm receipt through makeSureGetGoods, or fetches a
 * prepaid order and passes it to AlipayTool with the constructor's callback. Login data and
 * resources come from static fields on SolralixSpAppliction. The context must be an Activity,
 * because several actions cast it, and a confirmed receipt changes the OrderInfo object itself
 * before the list is redrawn.
 */
package com.solralix.x908.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.OrderInfo;
import com.solralix.entity.PayOrder;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.RecommendActivity;
import com.solralix.x908.UserActivity;
import com.solralix.x908.fragment.OrderManagerFragment;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.Constants;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.pay.alipay.AlipayTool;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Kept as the caller passed it, not copied, so status changes written into its OrderInfo
	 * objects here are seen by anyone else holding the same list.
	 */
	private ArrayList<OrderInfo> mOrders;
	private Context mContext;
	/**
	 * Passed to each AlipayTool that a pay button creates.
	 */
	private AlipayTool.AlipayCallback callback;
	private int requestType;

	/**
	 * Holds the row's child views, found once when the row is inflated; it is stored as the row's
	 * tag and read back when the list recycles that row.
	 */
	static class ViewHolder{
		TextView orderId;
		TextView date;
		ImageView icon;
		TextView name;
		TextView colors;
		TextView price;
		TextView logistics;
		TextView status;
		
	}
	
	/**
	 * 构造器
	 * @param ctx
	 * @param infos
	 */
	public OrderListAdapter(Context ctx, ArrayList<OrderInfo> infos, AlipayTool.AlipayCallback callback){
		// The order, receipt and pay actions cast this context to Activity, so those clicks need
		// an Activity here.
		this.mContext = ctx;
		this.mOrders = infos;
		this.callback = callback;
	}

	/**
	 * 设置请求类型
	 * @param type
	 */
	public void setRequestType(int type){
		this.requestType = type;
	}


	/**
	 * Binds one order row; because rows are recycled, each status branch sets or clears the status
	 * button's listener and the logistics button's visibility, so a reused row does not keep the
	 * previous order's action.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.order_manager_item, null);

			holder.orderId = (TextView)convertView.findViewById(R.id.tv_order_id);
			holder.date = (TextView)convertView.findViewById(R.id.tv_order_date);
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_order_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_order_name);
			holder.colors = (TextView)convertView.findViewById(R.id.tv_order_sku);
			holder.price = (TextView)convertView.findViewById(R.id.tv_order_price);
			holder.logistics = (TextView)convertView.findViewById(R.id.tv_order_operation2);
			holder.status = (TextView)convertView.findViewById(R.id.tv_order_operation1);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderInfo info = mOrders.get(position);
		holder.orderId.setText(SolralixSpAppliction.resources.getString(R.string.order_id) + info.getId());
		// Formats the order time through TimeUtil with a date-only pattern, so no time of day is
		// shown.
		holder.date.setText(TimeUtil.getTime(info.getOrderTime(), "yyyy-MM-dd"));
		holder.name.setText(info.getName());
	

		// Reset to visible first, because the branches below may hide this line and a recycled row
		// could still be hidden from an earlier order.
		holder.colors.setVisibility(View.VISIBLE);

        // In the start state, a getVirtual of 0 shows the prompt string in place of the property
        // text.
        if(info.getStatus() == OrderInfo.ORDER_INFO_STATE_START){
            if(info.getVirtual() == 0){ 
                holder.colors.setText(SolralixSpAppliction.resources.getString(R.string.please_make_order));
            }
        }else{
            if(info.getVirtual() == 0){ 
                  
                // A null or empty property text hides the line, and so does any non-zero
                // getVirtual, so the row keeps no blank gap.
                if(info.getPropertyResult() != null && !"".equals(info.getPropertyResult())){
                    holder.colors.setText(info.getPropertyResult());
                }else{
                    holder.colors.setText("");
                    holder.colors.setVisibility(View.GONE);
                }
            }else{
                holder.colors.setText("");
                holder.colors.setVisibility(View.GONE);
            }
        }

	
		// The gift price is appended after the yuan sign exactly as getGiftPrice returns it, with
		// no number formatting.
		holder.price.setText("￥" + info.getGiftPrice());
		

		String icon = "" + info.getIcon();

		// The icon goes through BitmapUtils.getPicUrl with the fixed arguments 120, 120, 1 and
		// png, and Picasso loads the result into this row's ImageView.
		icon = BitmapUtils.getPicUrl(icon, 120, 120, 1, "png");

		Picasso.with(SolralixSpAppliction.app).load(icon).into(holder.icon);

		// Status mapping: start opens UserActivity; delivered offers receipt confirmation plus
		// logistics; placed offers payment; 400 opens a group-join request. Handed-over, affirmed
		// and any other status give the button no action.
		switch (info.getStatus()) {
		case OrderInfo.ORDER_INFO_STATE_START:
			holder.status.setText("提交订单");
			holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
			holder.status.setBackgroundResource(R.drawable.red_line_white_content);
            holder.logistics.setVisibility(View.GONE);
			holder.status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
                    // Opens UserActivity with fragment_name set to order_fragment and writes the
                    // item id under pid and the order id under GOODS_TASK_PID into the bundle; it
                    // starts for a result with OrderManagerFragment.KEY_FOR_RETURN, which is why
                    // mContext must be an Activity.
                    Intent startOrder = new Intent(mContext, UserActivity.class);  
                    Bundle bundle = new Bundle();  
                    bundle.putString("pid", info.getItemId());
                    startOrder.putExtra("bundle", bundle);
                    bundle.putString(UserActivity.GOODS_TASK_PID, Integer.toString(info.getId()));
                    startOrder.putExtra("fragment_name", "order_fragment");
                    ((Activity)mContext).startActivityForResult(startOrder, OrderManagerFragment.KEY_FOR_RETURN);
				}
			});
			break;
			// Handed-over is an end state here: the received label is shown in gray, with no
			// listener and no logistics button.
			case OrderInfo.ORDER_INFO_STATE_HANDER_OVER:
				holder.status.setText(SolralixSpAppliction.resources.getString(R.string.has_get_gift));
				holder.status.setOnClickListener(null);
				holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_gray_font));
				holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
				holder.logistics.setVisibility(View.GONE);
				break;

		case OrderInfo.ORDER_INFO_STATE_DELIVER_GOODS:
			holder.status.setBackgroundResource(R.drawable.red_line_white_content);
			holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
			holder.status.setText(SolralixSpAppliction.resources.getString(R.string.get_gift_ok));
			// A final copy lets the nested callbacks reach this row's views when the server
			// answers later.
			final ViewHolder statusHolder = holder;
			holder.status.setOnClickListener(new View.OnClickListener() {

				// Receipt is confirmed in two steps: a dialog first, and only the listener given
				// to DialogMag.buildEnsureDialog sends the request.
				@Override
				public void onClick(View v) {
					// 提示确定吗？
					DialogMag.buildEnsureDialog(
							(Activity)mContext, 
							SolralixSpAppliction.app.getResources().getString(R.string.prompt),
							"您收到这个宝贝了吗?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									//请求数据完成确认收货流程
									makeSureGetGoods(info, new GetGoodOkCallBack() {
										// After the server confirms, the row is repainted at once
										// in the handed-over look and the model moves to
										// HANDER_OVER, so the next getView for this order takes
										// that branch and shows the same result.
										@Override
										public void getOk() {
											statusHolder.logistics.setVisibility(View.GONE);
											statusHolder.status.setText(SolralixSpAppliction.resources.getString(R.string.has_get_gift));
											statusHolder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_gray_font));
											statusHolder.status.setBackgroundResource(R.drawable.gray_line_white_content);
											statusHolder.status.setOnClickListener(null);
											info.setStatus(OrderInfo.ORDER_INFO_STATE_HANDER_OVER);
											notifyDataSetChanged();
										}
									});
								}
							}).show();
				}
			});

			// The logistics button is visible only in this delivered state; it opens
			// RecommendActivity with the order's logistics value as the url extra.
			holder.logistics.setVisibility(View.VISIBLE);
			holder.logistics.setText(SolralixSpAppliction.resources.getString(R.string.show_logistics));
			holder.logistics.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
			holder.logistics.setBackgroundResource(R.drawable.red_line_white_content);

			holder.logistics.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(info != null){
						Intent intent = new Intent(mContext, RecommendActivity.class);
						intent.putExtra("url", info.getLogistics());
						mContext.startActivity(intent);
					}
				}
			});


			break;
		case OrderInfo.ORDER_INFO_STATE_AFFIRM_ORDEER:
			holder.status.setBackgroundResource(R.drawable.gray_line_white_content);
			holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_gray_font));
			holder.status.setText(SolralixSpAppliction.resources.getString(R.string.to_off_gift));
			holder.logistics.setVisibility(View.GONE);
			holder.status.setOnClickListener(null);

			break;
		case OrderInfo.ORDER_INFO_STATE_PLACE_ORDER:
			// Pay flow: the click fetches a prepaid order from the server and, if that succeeds,
			// starts Alipay with it.
			holder.status.setText("去付款");
			holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
			holder.status.setBackgroundResource(R.drawable.red_line_white_content);
			holder.logistics.setVisibility(View.GONE);

			holder.status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The query carries the exchange number as orderno, the app id, the user id
					// and SolralixSpAppliction.token, and the order id as useritemid;
					// HttpUtils.buildURL joins them to the endpoint.
					String url = "https://shop.example/api/ipay/pay.json";
					HashMap<String, String> content = new HashMap<String, String>();
					content.put("orderno", info.getExchangeNum());
					content.put("appid", Constants.PID);
					content.put("uid", SolralixSpAppliction.userInfo.getUid());
					content.put("token", SolralixSpAppliction.token);
					content.put("useritemid", Integer.toString(info.getId()));
					url = HttpUtils.buildURL(content, url);
					new AQuery(mContext).ajax(url, BaseJsonRequest.class , new AjaxCallback<BaseJsonRequest>(){
						@Override
						public void callback(String url, BaseJsonRequest object,
								AjaxStatus status) {
							// Only a non-null response with status 200 goes on. Its prepay field
							// is itself a JSON string, so it is parsed again and copied into a
							// PayOrder. Any other response, or a prepay value that fails to parse,
							// ends without a message to the user; a missing prepay becomes an
							// empty string, which also fails.
							if (object != null && object.getStatus() == 200){
								String prepay = object.getAvailableJsonObject().optString("prepay");
								try {
									JSONObject json = new JSONObject(prepay);
									PayOrder mPayOrder = new PayOrder();
									mPayOrder.fillThis(json);
									AlipayTool pay = new AlipayTool((Activity)mContext, mPayOrder, OrderListAdapter.this.callback);
									pay.pay();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

					},new BaseJsonRequest() {

						@Override
						public void parse(JSONObject responseObject) {
							parseBaseConstructure(responseObject);
						}
					});
				}
			});
			break;
            
        // Status 400 shows a fixed notice on a red button, and its click calls joinQQGroup with
        // Constants.ServiceQQKey.
        case 400:
            holder.status.setText("  违规订单不予以发货，请联系客服  ");
            holder.status.setTextColor(SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
            holder.status.setBackgroundResource(R.drawable.red_line_white_content);
            holder.logistics.setVisibility(View.GONE);
        
            holder.status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        joinQQGroup(Constants.ServiceQQKey);
                    }
            });
            
        break;
            
		// Any unknown status shows both buttons as a new row does: no text, background or action.
		default:
			holder.status.setText("");
			holder.status.setBackgroundResource(0);
			holder.status.setOnClickListener(null);
			holder.logistics.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}
	/**
	 * 发送网络请求，完成收货后的流程
	 */
	private void makeSureGetGoods(OrderInfo orderInfo,final GetGoodOkCallBack callBack) {
		// Sends the confirm-receive request for one order, taking the token from userInfo rather
		// than from SolralixSpAppliction.token as the pay request does. Status 200 shows the
		// success toast and then calls callBack.getOk; a null response or any other status shows
		// only the failure toast and leaves the row unchanged.
		AQuery aq = new AQuery(mContext);
		HashMap<String, String> content = new HashMap<String, String>();
		content.put("uid", SolralixSpAppliction.userInfo.getUid());
		content.put("token", SolralixSpAppliction.userInfo.getToken());
		content.put("useritemid", String.valueOf(orderInfo.getId()));
		String url = "https://shop.example/api/isuperBuy/confirmreceive.json";
		url = HttpUtils.buildURL(content, url);
		
		aq.ajax(url, BaseJsonRequest.class , new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object != null && object.getStatus() == 200){
					Toast.makeText(SolralixSpAppliction.app, SolralixSpAppliction.resources.getString(R.string.get_gift_suc)+" 需要更新用户信息", Toast.LENGTH_SHORT).show();
					callBack.getOk();
				}else{
					Toast.makeText(SolralixSpAppliction.app, SolralixSpAppliction.resources.getString(R.string.get_gift_fail), Toast.LENGTH_SHORT).show();
				}
			}
		},new BaseJsonRequest() {

			@Override
			public void parse(JSONObject responseObject) {
				parseBaseConstructure(responseObject);
				if(availableJsonObject != null){
				}
			}
		});


	}
	/**
	 * A single-method hook, so makeSureGetGoods updates the row that started it only after the
	 * server confirms.
	 */
	private interface GetGoodOkCallBack{
		public void getOk();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was given; otherwise an index outside the list throws, as
		// ArrayList.get does.
		return mOrders == null ? null : mOrders.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mOrders == null ? 0 : mOrders.size();
	}


	/****************
	 *
	 * 发起手Q客户端申请加群流程，key 为群的加群 key
	 *
	 *****************/
	public boolean joinQQGroup(String key) {
		// Builds a view intent from Constants.JOIN_QQ_GROUP followed by the key. It returns true
		// only when the key is non-empty and startActivity did not throw; NEW_TASK lets the start
		// work from a non-Activity context.
		boolean ret = false;
		if(null != key && key.length() > 0){
			Intent intent = new Intent();
			intent.setData(Uri.parse(Constants.JOIN_QQ_GROUP+key));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				// 未安装手Q或安装的版本不支持
			}
		}
		return ret;
	}

}
