/*
 * Offers two picture sources from a context menu: taking a photo with a camera app (request 100)
 * or picking an image through ACTION_GET_CONTENT (request 200). For the camera, the target file,
 * its name and the timestamp are stored in fields when the request starts, because
 * onActivityResult needs them later to register the photo in MediaStore. A non-OK result shows a
 * cancel toast, except that request codes 200 and 400 show it only for RESULT_CANCELED and
 * RESULT_FIRST_USER. Request code 400 is also handled, reading a "path" extra.
 */
package com.solralix.x908;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solralix.x908.http.BitmapUtils;
import com.solralix.x908.utils.CameraUtil;

import java.io.File;

public class SelectPictureActivity extends StatisticsActivity {

	private File mydir;
	private long timestamp;
	private String filename;
	private String postfix = ".jpg";
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		// Registering the root content view lets a long press anywhere on the screen open the
		// two-item menu.
		registerForContextMenu(findViewById(android.R.id.content));
		
	}
	

	// 上下文菜单处理
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 are the values onContextItemSelected switches on; changing them here
		// means changing those cases as well.
		menu.add(0, 1, 0, R.string.photo_graph);
		menu.add(0, 2, 0, R.string.select_photoalbum);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// photo_graph
			{
				// 发起拍照请求
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// mkdir creates only the last directory in the path, so its parent must already
				// exist.
				mydir = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app));
				if (!mydir.exists()) {
					mydir.mkdir();
				}
				// This one timestamp names the file through makeFilenameByTime and later fills
				// DATE_ADDED (divided by 1000, in seconds) and DATE_TAKEN (in milliseconds).
				timestamp = System.currentTimeMillis();
				filename = BitmapUtils.makeFilenameByTime(timestamp);
				File cameraFile = new File(BitmapUtils.getMediaPath(SolralixSpAppliction.app) +
						File.separator + filename + postfix);
				// Passing the file Uri as EXTRA_OUTPUT makes the camera write the full image to
				// that path, so the result handler reads the path from photoUri and not from the
				// returned Intent.
				photoUri = Uri.fromFile(cameraFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				try {
					// If no camera activity can be started, the exception is ignored and no
					// feedback is shown.
					startActivityForResult(intent, 100);
				} catch (Exception ex) {
				
				}
			}
			break;
		case 2:
			// select_photoalbum
			{
			Intent intent = new Intent("android.intent.action.GET_CONTENT",null);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 200);
			}
			break;
		}
		return true;
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100){
			if(resultCode==RESULT_OK){
				// Inserts a row whose DATA points at the saved file, so the new photo becomes
				// visible to other apps through MediaStore.
				String url = photoUri.getPath();
				ContentResolver resolver = getContentResolver(); 
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.Media.TITLE, filename);
				cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename+postfix);
				cv.put(MediaStore.Images.Media.DATA, url);
				cv.put(MediaStore.Images.Media.DATE_ADDED, timestamp/1000);
				cv.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv); 
				if(!TextUtils.isEmpty(url)){
				}
			}else if(resultCode==Activity.RESULT_CANCELED){
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==200){
			if(resultCode==RESULT_OK){
				Uri selectedImage = data.getData();
				// CameraUtil.getPath turns the content Uri returned by the picker into a file
				// path.
				String imagePath = CameraUtil.getPath(this,selectedImage);
			}else if(resultCode==Activity.RESULT_CANCELED){
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}else if(resultCode==Activity.RESULT_FIRST_USER){
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == 400){
			if(resultCode==RESULT_OK){
				String path = data.getStringExtra("path");
			}else if(resultCode==Activity.RESULT_CANCELED){
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}else if(resultCode==Activity.RESULT_FIRST_USER){
				Toast.makeText(SolralixSpAppliction.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
