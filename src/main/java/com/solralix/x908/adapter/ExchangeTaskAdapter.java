/*
 * Binds a list of TaskInfo rows into exchange_task_item views and turns a tap on a row into the
 * next step of that task. getView reuses each row through a ViewHolder kept as the view tag. It
 * loads the task icon, and for type 5 rows the master's rounded avatar, with Picasso, and it
 * colours the progress badge by task status. Tip rows show a closable tip whose closed flag lives
 * in AppStatePrefenrence, so it applies to every row. Taps branch on task type to open
 * CommentTipActivity, a UserActivity fragment or an invite-code dialog, and that dialog calls
 * startTaskFromServer, whose reply reaches TaskCallBackListener on success.
 */
package com.solralix.x908.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.ApprenticeMasterInfo;
import com.solralix.entity.CommodityTask;
import com.solralix.entity.TaskInfo;
import com.solralix.local.AppStatePrefenrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitTaskRequest;
import com.solralix.x908.CommentTipActivity;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.UserActivity;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.http.HttpUtils;
import com.solralix.x908.utils.Tool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeTaskAdapter extends BaseAdapter {
	private Context mContext ;
	/**
	 * The list passed to the constructor is kept as is, so the caller's later changes to it show
	 * here after notifyDataSetChanged.
	 */
	private ArrayList<TaskInfo> datas;
	private LayoutInflater mInflate;
	/**
	 * Side length in pixels for the square task icon, worked out once from the screen width when
	 * the adapter is built.
	 */
	private int width = (int) (SolralixSpAppliction.screenWidth*0.15297906f);
	private AQuery mAquery;
	private CommodityTask commodityTaskInfo;
	/**
	 * Called only after the invite-code request comes back with status 200, so the host can reload
	 * or update its task list.
	 */
	private TaskCallBackListener mTaskCallBack;
	private AppStatePrefenrence mSharePrefrence;
	private ApprenticeMasterInfo mMasterInfo;

	/**
	 * Lets the host react once the invite code has been accepted by the server.
	 */
	public interface TaskCallBackListener{
		public void newUserTaskCallBack();
	}
	
	public ExchangeTaskAdapter(Context context, ArrayList<TaskInfo> datas,AQuery mAquery, CommodityTask commodityTaskInfo,TaskCallBackListener taskCallback, AppStatePrefenrence sharePrefrence, ApprenticeMasterInfo masterInfo){
		this.mContext = context;
		this.datas = datas;
		mInflate = LayoutInflater.from(mContext);
		this.mAquery = mAquery;
		this.commodityTaskInfo = commodityTaskInfo;
		this.mTaskCallBack = taskCallback;
		this.mSharePrefrence = sharePrefrence;
		this.mMasterInfo = masterInfo;
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0, so the list shows no rows and never calls getView.
		return datas!=null && datas.size() > 0 ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		
		final TaskInfo mTaskInfo = datas.get(position);
		
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// Rows are inflated only when there is no recycled view; every later bind goes through
			// the holder, so each view is looked up just once per row.
			convertView = View.inflate(mContext, R.layout.exchange_task_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			// The icon's width and height are both set from the field, so the icon stays square
			// whatever size the layout file gives it.
			holder.icon.getLayoutParams().width = width;
			holder.icon.getLayoutParams().height =width;
			holder.iconDisc = (ImageView) convertView.findViewById(R.id.iv_task_icon_disc);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.allowance = (TextView) convertView.findViewById(R.id.tv_item_allowance);
			holder.disc = (TextView) convertView.findViewById(R.id.tv_item_disc);
			holder.degree = (TextView) convertView.findViewById(R.id.tv_item_degree);
			holder.tipLayout = (LinearLayout) convertView.findViewById(R.id.tip_layout);
			holder.tipText = (TextView) convertView.findViewById(R.id.tip_text);
			holder.closeTip = (ImageView) convertView.findViewById(R.id.close_tip);
			holder.mentorLayout = (LinearLayout) convertView.findViewById(R.id.mentor_layout);
			holder.mentorName = (TextView) convertView.findViewById(R.id.mentor_name);
			holder.mentorPic = (ImageView) convertView.findViewById(R.id.mentor_pic);
			holder.itemLine = convertView.findViewById(R.id.item_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden first on every bind, because a recycled row may still show a mentor block from an
		// earlier type 5 task; only the type 5 case turns it back on.
		holder.mentorLayout.setVisibility(View.GONE);

		// This local shadows the field but uses the same formula, so the requested image is the
		// same size as the view it is loaded into.
		int width = (int) (SolralixSpAppliction.screenWidth*0.15297906f);
		String url = BitmapUtils.getPicUrl(String.valueOf(mTaskInfo.getPid()), width, width, 80, "jpg");

		Picasso.with(mContext).load(url).into(holder.icon);

		holder.name.setText(mTaskInfo.getTaskName());
		holder.allowance.setText(mTaskInfo.getTextOne());
		holder.disc.setText(mTaskInfo.getTextTwo());

		double progress = mTaskInfo.getProgress();
		DecimalFormat decimalFormat=new DecimalFormat("#.0");
		// Values under 10 are printed as the raw double, so 5.5 gives "+5.5%"; larger values go
		// through "#.0", so 12.34 gives "+12.3%".
		holder.degree.setText("+" + (progress < 10 ?progress :decimalFormat.format(progress)) + "%");
		
		// The divider is hidden under the last row only; the else branch is needed because a
		// recycled last row may later be bound to a middle position.
		if(position == datas.size() - 1){
			holder.itemLine.setVisibility(View.GONE);
		}else{
			holder.itemLine.setVisibility(View.VISIBLE);			
		}
		
		if(mTaskInfo.getTaskStatus() == 0){
			holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
			holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_red);
		}else if(mTaskInfo.getTaskStatus() == 10){
			holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_task_list_green));
			holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_green);
			// Status 10 replaces the percentage set above with a fixed string, so the progress is
			// not shown for these rows.
			holder.degree.setText(mContext.getResources().getString(R.string.task_in_starting));
		}else if(mTaskInfo.getTaskStatus() == 20){
			holder.iconDisc.setVisibility(View.VISIBLE);
			holder.degree.setTextColor(mContext.getResources().getColor(R.color.app_gray_font));
			holder.degree.setBackgroundResource(R.drawable.stroke_rectangle_gray);
		}
		
		// Once any tip has been closed, this flag is true and the tip stays hidden on every tip
		// row.
		boolean state = mSharePrefrence.getTipState();
		
		switch (mTaskInfo.getType()) {
		
		case 2:
			if(!state){
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipText.setText(mTaskInfo.getPrompt());
			}else{
				holder.tipLayout.setVisibility(View.GONE);
			}
			holder.mentorLayout.setVisibility(View.GONE);
			break;
		case 4:
			if(!state){
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipText.setText(mTaskInfo.getPrompt());
			}else{
				holder.tipLayout.setVisibility(View.GONE);
			}
			holder.mentorLayout.setVisibility(View.GONE);
			break;
		case 5:
			if(mMasterInfo != null){
				holder.mentorLayout.setVisibility(View.VISIBLE);
				holder.mentorName.setText(mMasterInfo.getMasterNick());

				Picasso.with(mContext)
						.load(BitmapUtils.getPicUrl(String.valueOf(mMasterInfo.getMasterHeadFace()),
								Tool.dp2px(mContext,35), Tool.dp2px(mContext,35), 80, "jpg"))
						.transform(new Transformation() {
							@Override
							public Bitmap transform(Bitmap source) {
								// Picasso expects the source to be recycled when a new bitmap is
								// returned, so it is recycled only if a rounded copy was made;
								// otherwise the source itself is passed on.
								Bitmap result = BitmapUtils.getRoundedCornerBitmap(source);
								if (result != null) {
									source.recycle();
								}
								return result;
							}
							@Override
							public String key() {
								return "";
							}
						}).placeholder(SolralixSpAppliction.resources.getDrawable(R.drawable.default_icon))
						.into(holder.mentorPic);

				holder.mentorLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The master's uid is read when the tap happens, and it is used as the
						// chat target for the intent built by the application's messaging kit.
						String target = String.valueOf(mMasterInfo.getMasterUid());
						Intent intent = SolralixSpAppliction.ywimKit.getChattingActivityIntent(target);
						mContext.startActivity(intent);
					}
				});
			}else{
				holder.mentorLayout.setVisibility(View.GONE);
			}
			break;
		case 6:
			if(!state){
				holder.tipLayout.setVisibility(View.VISIBLE);
				holder.tipText.setText(mTaskInfo.getPrompt());
			}else{
				holder.tipLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		// A final copy of holder, so the close-tip listener below can reach this row's tip layout.
		final ViewHolder finalHolder = holder;
		// The listener is set again on every bind, so a recycled view acts on the task now at this
		// position and not on the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (mTaskInfo.getType()) {
				case 1:
					try {
						final View layout = View.inflate(mContext, R.layout.dialog2, null);
						final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
						dialog.setView(layout);
						layout.findViewById(R.id.tv_dialog2_ok).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reports an analytics event before the code is sent.
								MobclickAgent.onEvent(mContext, "superbuy_invitedCode");
								EditText et_input_code = (EditText) layout.findViewById(R.id.et_input_code);
								String Verification_code = et_input_code.getText().toString();
								// The request runs in the background, so the dialog closes at once
								// and the result shows later as a toast.
								startTaskFromServer(Verification_code);
								dialog.dismiss();
							}
						});
						layout.findViewById(R.id.tv_dialog2_cancel).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
					
				case 2:
					MobclickAgent.onEvent(mContext, "superbuy_comment");
					// Only statuses 0 and 20 open a screen; a tap on a row with any other status
					// does nothing.
					if(mTaskInfo.getTaskStatus() == 0){
						Intent i = new Intent(mContext, CommentTipActivity.class);
						mContext.startActivity(i);
					}else if(mTaskInfo.getTaskStatus() == 20){
						Intent i = new Intent(mContext, CommentTipActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "areadyView");
						bundle.putSerializable("taskObject", commodityTaskInfo);
						i.putExtra("bundle", bundle);
						mContext.startActivity(i);
					}
					break;

				case 3:
					Intent intent = new Intent(mContext,UserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskObject",commodityTaskInfo);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment_name", "task_invitation_fragment");
					mContext.startActivity(intent);
					break;

				case 4:
					MobclickAgent.onEvent(mContext, "superbuy_postCommodity");
					Intent intent1 = new Intent(mContext,UserActivity.class);
					intent1.putExtra("fragment_name", "recommend_goods_fragment");
					mContext.startActivity(intent1);
					break;

				case 5:
					Intent intent2 = new Intent(mContext,UserActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("taskObject",commodityTaskInfo);
					intent2.putExtra("bundle", bundle2);
					intent2.putExtra("fragment_name", "task_apprentice_fragment");
					mContext.startActivity(intent2);
					break;

				case 6:
					if(mTaskInfo.getTaskStatus() == 0){
						Intent i = new Intent(mContext, CommentTipActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", "appTry");
						// Passes the static use time held by InitTaskRequest with the "appTry"
						// type, so the tip screen gets the time the task needs.
						bundle1.putInt("usertime",InitTaskRequest.useTime);
						i.putExtra("bundle", bundle1);
						mContext.startActivity(i);
					}else if(mTaskInfo.getTaskStatus() == 20){
						Intent i = new Intent(mContext, CommentTipActivity.class);
						Bundle bundle3 = new Bundle();
						bundle3.putString("type", "areadyView");
						bundle3.putSerializable("taskObject", commodityTaskInfo);
						i.putExtra("bundle", bundle3);
						mContext.startActivity(i);
					}
					break;

				}
			}
		});

		holder.closeTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finalHolder.tipLayout.setVisibility(View.GONE);
				// Saving true hides the tip on every other row the next time it is bound, but only
				// this row's tip disappears right away.
				mSharePrefrence.saveTipState(true);
			}
		});
		
		return convertView;
	}
	
	//新手任务用户 输入邀请码新手任务入口---------找到服务器则回调处理
	private void startTaskFromServer(String verification_code) {
		// The request sends the current user's uid and token together with the typed code as
		// otheruid; HttpUtils.buildURL adds these parameters to the URL.
		String url = "https://api.example/app/isuperBuy/newPeopleTask.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSpAppliction.userInfo.getUid());
		params.put("token", SolralixSpAppliction.token);
		params.put("otheruid", verification_code);
		url = HttpUtils.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// no result object when the request failed
				if(object == null){
					return;
				}
				// Only status 200 counts as success and reaches the host callback; any other
				// status shows the server's message in a longer toast.
				if(object.getStatus() == 200){
					Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
					mTaskCallBack.newUserTaskCallBack();
				}else{
					Toast.makeText(mContext, object.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				// Only the common response fields are parsed; the callback uses the status and
				// message and nothing else.
				parseBaseConstructure(json);
			}
			
		});
	}

	/**
	 * Holds the row's views after the first lookup, so a recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		ImageView icon;
		ImageView iconDisc;
		TextView name;
		TextView allowance;
		TextView disc;
		TextView degree;
		LinearLayout tipLayout;
		TextView tipText;
		ImageView closeTip;
		LinearLayout mentorLayout;
		TextView mentorName;
		ImageView mentorPic;
		View itemLine;
	}
}
