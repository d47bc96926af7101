/*
 * Shows a full-screen portrait splash image for three seconds, then opens SquareActivity and
 * finishes itself. The image URL is built from LAUNCH_MID, which the application fills before any
 * activity starts, and the default launch drawable shows until the image loads.
 */
package com.solralix.x908;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.solralix.x908.http.BitmapUtils;
import com.squareup.picasso.Picasso;

public class LaunchActivity extends StatisticsActivity {
	
	private ImageView mImageView;
	public static String LAUNCH_MID;
	private Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are requested before setContentView, because
		// Android requires requestWindowFeature to come first.
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);	
		
		mImageView=(ImageView)findViewById(R.id.activity_launch_image);
		String url=BitmapUtils.getPicUrl(LAUNCH_MID, SolralixSpAppliction.screenWidth, SolralixSpAppliction.screenHight, 80, "jpg");
		Picasso.with(this).load(url).placeholder(R.drawable.defaul_launch).into(mImageView);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Intent intent=new Intent(LaunchActivity.this, SquareActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}, 3000);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the pending 3000 ms navigation, so leaving early does not start SquareActivity
		// from a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
}
