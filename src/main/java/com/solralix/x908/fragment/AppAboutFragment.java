/*
 * Builds the about screen entirely in onCreateView through AQuery. It shows the installed version
 * name and copies the group number from Constants.KF_QQ to the clipboard with a prompt dialog. It
 * also runs the update check only on Wi-Fi and draws a QR code of Constants.DOWLOAD_URL.
 * getVersionName is static and reads through the application object, so it does not need an
 * attached fragment.
 */
package com.solralix.x908.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.x908.SolralixSpAppliction;
import com.solralix.x908.R;
import com.solralix.x908.http.Constants;
import com.solralix.x908.utils.DialogMag;
import com.solralix.x908.utils.NetUtil;
import com.solralix.x908.utils.QRCodeUtil;
import com.solralix.x908.utils.Tool;
import com.umeng.update.UmengUpdateAgent;

public class AppAboutFragment extends Fragment{

	public static AppAboutFragment newInstance() {
		
		AppAboutFragment fragment = new AppAboutFragment();
		return fragment;
	}
	
	public AppAboutFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.fragment_app_about, container, false);
		AQuery aquery=new AQuery(view);
		aquery.id(R.id.title).text(R.string.about);
		aquery.id(R.id.version).text(getVersionName());
		aquery.id(R.id.help).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		aquery.id(R.id.join_us).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogMag.buildOKButtonDialog(getActivity(), SolralixSpAppliction.app.getString(R.string.prompt), "QQ交流群："+Constants.KF_QQ);
				
				ClipboardManager clip = (ClipboardManager) SolralixSpAppliction.app.getSystemService(Context.CLIPBOARD_SERVICE); 
				clip.setText(Constants.KF_QQ);
				
				Toast.makeText(SolralixSpAppliction.app, "QQ交流群号已复制到剪贴板", Toast.LENGTH_LONG).show();
			}
		});
		
		aquery.id(R.id.check_update).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The update check runs only on Wi-Fi; on any other connection, or none, the user
				// just gets a toast.
				if (NetUtil.isWifi(getActivity())) {
					UmengUpdateAgent.update(getActivity());
				}else {
					Toast.makeText(getActivity(), "请在wifi连接的情况下更新", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ImageView imageView=aquery.id(R.id.r_code_view).getImageView();
		// Each side of the image view is set to three fifths of the matching screen size. Division
		// happens first in integers, so a width of 1080 gives 1080/5*3 = 648.
		imageView.getLayoutParams().width=SolralixSpAppliction.screenWidth/5*3;
		imageView.getLayoutParams().height=SolralixSpAppliction.screenHight/5*3;
		// The QR code is drawn only when a download URL is set, as a square that uses the
		// width-based size for both sides.
		if (!Tool.isEmpty(Constants.DOWLOAD_URL)) {
			QRCodeUtil.createQRImage(Constants.DOWLOAD_URL, SolralixSpAppliction.screenWidth/5*3, SolralixSpAppliction.screenWidth/5*3, null, imageView);
		}
		
		return view;
	}
	
	/**
	 * Reads versionName for this app's own package. On NameNotFoundException it prints the stack
	 * trace and returns null.
	 */
	public static String getVersionName() {
		PackageManager packageManager = SolralixSpAppliction.app.getPackageManager();
		String vs = null;
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(SolralixSpAppliction.app.getPackageName(), 0);
			vs = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return vs;
	}
	
}
