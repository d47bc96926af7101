/*
 * Shows a popup-style screen for the CommentDialog passed in the intent. It sizes the dialog view
 * from the screen width, wires the close button, and sets a progress label whose "+N%" tail is red
 * and larger. It also reads the day-count and next-progress strings with their "@var"
 * placeholders.
 */
package com.solralix.x908;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.entity.CommentDialog;
import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.Tool;

public class CommentDialogActivity extends StatisticsActivity {

	private CommentDialog mCommentDialog;

	private View mDialogView;
	private ImageView mCloseImage;
	private TextView mAddText;

	private AQuery mAQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_dialog);

		// The "comment" extra holds the CommentDialog this screen shows.
		mCommentDialog = (CommentDialog) getIntent().getSerializableExtra("comment");

		mAQuery = new AQuery(this);
		mCloseImage = (ImageView) mAQuery.findView(R.id.comment_dialog_close);
		mAddText = (TextView) mAQuery.findView(R.id.comment_dialog_add_progress);
		mDialogView = mAQuery.findView(R.id.activity_comment_dialog_view);

		// Multiplying before dividing keeps precision: a 1080 screen gives 900 wide and 900 * 1348
		// / 1027 = 1181 tall.
		int dialogWidth = SolralixSpAppliction.screenWidth * 5 / 6;

		mDialogView.getLayoutParams().width = dialogWidth;
		mDialogView.getLayoutParams().height = dialogWidth * 1348 / 1027;

		mCloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Requests the icon URL for a 180 dp square at quality 80 as jpg.
		BitmapUtils.getPicUrl(mCommentDialog.getIcon(), Tool.dp2px(this, 180), Tool.dp2px(this, 180),
				80, "jpg");

		String addString = getResources().getString(R.string.task_schedule);

		// With progress 5 this is the schedule text followed by "+5%".
		String totalString = addString + "+" + mCommentDialog.getNowProgress() + "%";

		SpannableString spanString = new SpannableString(totalString);

		ForegroundColorSpan fColorSpan = new ForegroundColorSpan(
				SolralixSpAppliction.resources.getColor(R.color.app_theme_red));
		// The span runs from the end of addString to the end of the text, so only the "+N%" part
		// is coloured.
		spanString.setSpan(fColorSpan, addString.length(), totalString.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// The true flag makes 22 a size in dip rather than pixels.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);

		spanString.setSpan(sizeSpan, addString.length(), totalString.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		mAddText.setText(spanString);

		String continueCommentString = getResources().getString(R.string.continus_comment_days);

		// "@var" is the placeholder for the number of days.
		continueCommentString.replace("@var", Integer.toString(mCommentDialog.getDays()));

		String torrowCommentString = getResources().getString(R.string.torrow_comment);

		torrowCommentString.replace("@var", mCommentDialog.getNextProgress());

	}

}
