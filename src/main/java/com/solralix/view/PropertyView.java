/*
 * A selectable label: a FrameLayout with a centred TextView and a check icon drawn over its
 * bottom-right corner. setSelect and unSelect each change the isSelect flag, text colour, icon
 * visibility and background together. Right after construction the icon is visible while isSelect
 * is false and no background is set, so the look matches the flag only after one of them has run.
 */
package com.solralix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;

public class PropertyView extends FrameLayout {
	
	private TextView nameView;
	private ImageView iconView;
	private boolean isSelect;

	public PropertyView(Context context) {
		super(context);
		nameView=new TextView(context);
		// Integer division: on a 1080 px wide screen the label is at least 120 px wide.
		nameView.setMinWidth(SolralixSpAppliction.screenWidth/9);
		nameView.setPadding(10, 10, 10, 10);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView);
		
		iconView=new ImageView(context);
		// Added after the text with its own wrap-content params, so the icon sits on top in the
		// corner instead of filling the frame.
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		iconView.setImageResource(R.mipmap.selected_icon);
		addView(iconView,flp);
	}
	
	public void setSelect(){
		isSelect=true;
		nameView.setTextColor(SolralixSpAppliction.app.getResources().getColor(R.color.app_theme_red));
		iconView.setVisibility(View.VISIBLE);
		setBackgroundResource(R.drawable.red_line_white_content);
	}
	
	public void unSelect(){
		isSelect=false;
		iconView.setVisibility(View.GONE);
		nameView.setTextColor(SolralixSpAppliction.app.getResources().getColor(R.color.app_gray_font));
		setBackgroundResource(R.drawable.gray_line_white_content);
	}
	
	public void setText(String value){
		nameView.setText(value);
	}
	
	public String getText() {
		return nameView.getText().toString();
	}
	public boolean isSelect() {
		return isSelect;
	}
	
	public void setNameTextSize(int textSize){
		nameView.setTextSize(textSize);
	}
	
	public TextView getNameView() {
		return nameView;
	}

}
