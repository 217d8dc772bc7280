/*
 * Shows the device's image folders in a grid and opens ChoosePhotosActivity for the tapped folder.
 * The folder's images go through the static nextPage field, not the Intent. The "type" extra sets
 * the mode, which decides what happens when picking returns. In plain choose mode the result goes
 * straight back to the caller; the school/class and document-approval modes keep the returned list
 * and refresh the title button. That button either queues each image for upload on a background
 * thread (school/class) or returns the list to the caller (document approval).
 */
package com.belsatra.weixiao.view.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.AlbumHelper;
import com.belsatra.weixiao.controller.utils.album.ImageBucket;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.UploadListActivity;
import com.belsatra.weixiao.view.adapter.FolderAdapter;
import com.belsatra.weixiao.view.customview.Conver;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.GetFileNameOrExtensionName;

import java.util.ArrayList;

public class ImageFolderActivity extends BaseActivity {

	/**
	 * Request code for ChoosePhotosActivity, matched again in onActivityResult.
	 */
	public static final int GET_SOME_PHOTOS = 0xBA;

	public static final int TYPE_CHOOSE_PHOTOS = 0;
	public static final int TYPE_SCHOOL_OR_CLASS_PHOTOS = 1;
	public static final int TYPE_DOCUMENT_APPROVAL_PHOTOS = 2;

	private FolderAdapter folderAdapter;
	private int type = TYPE_CHOOSE_PHOTOS;
	/**
	 * Number of images chosen so far, shown in the title button; reset from list size on create
	 * and after each pick.
	 */
	private int selected = 0;

	private boolean isSingleSelect;
	private ArrayList<ImageItem> list;

	private TextView sub_title_bar_btn_right;
	private long cid;
	/**
	 * Static so ChoosePhotosActivity can read the tapped folder's images; onCreate nulls it so an
	 * earlier folder is not reused.
	 */
	public static ArrayList<ImageItem> nextPage;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent = new Intent();
			ImageBucket imageBucket = (ImageBucket) folderAdapter.getItem(position);
			String folderName = imageBucket.bucketName;
			intent.putExtra("folderName", folderName);
			nextPage = imageBucket.imageList;

			intent.putExtra("type", type);
			if (type == TYPE_DOCUMENT_APPROVAL_PHOTOS) {
				//规定 教务图片上传 上上限为5张
				ChoosePhotosActivity.maxNum = 5;
			}
			intent.putExtra("isSingleSelect", isSingleSelect);
			// The current selection travels with the request; in the upload and approval modes the
			// returned "list" replaces it.
			intent.putExtra("list", list);
			intent.setClass(ImageFolderActivity.this, ChoosePhotosActivity.class);
			startActivityForResult(intent, GET_SOME_PHOTOS);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_folder);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		ArrayList<ImageBucket> contentList = helper.getImagesBucketList();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", TYPE_CHOOSE_PHOTOS);
		cid = intent.getLongExtra("cid", 0);
		isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
		
		if(intent.hasExtra("list")){
			list = (ArrayList<ImageItem>) intent.getSerializableExtra("list");
			// A passed-in selection sets the starting count, so three incoming images make the
			// upload button read "上传(3)".
			selected = list.size();
		}else{
			list = new ArrayList<ImageItem>();
		}
		nextPage = null;
		
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		sub_title_bar_btn_right =(TextView) findViewById(R.id.sub_title_bar_btn_right);
		folderAdapter = new FolderAdapter(this, contentList);
		
		gridView.setAdapter(folderAdapter);
		gridView.setOnItemClickListener(onItemClickListener);

		initTitle();
		// A null or empty bucket list leaves the grid empty and shows the tips view instead.
		if(contentList != null && !contentList.isEmpty()){
			hideTipsView();
		}else{
			showTipsView("暂无相关数据");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data == null)
				return;
			switch (requestCode) {
			case GET_SOME_PHOTOS:
				// These two modes stay open so the user can pick from another folder; the title is
				// rebuilt with the new count.
				if(type == TYPE_SCHOOL_OR_CLASS_PHOTOS || type == TYPE_DOCUMENT_APPROVAL_PHOTOS){
					list = (ArrayList<ImageItem>) data.getSerializableExtra("list");
					selected = list.size();
					initTitle();
					break;
				}else{
					// Plain choose mode forwards the picker's result unchanged and closes,
					// skipping this screen's button.
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
		}
	}

	private void initTitle() {
		if (type == TYPE_CHOOSE_PHOTOS) {
			updateSubTitleBar(getString(R.string.photo), -1, null);
		} else if (type == TYPE_SCHOOL_OR_CLASS_PHOTOS) {
			// With nothing selected the upload button gets no listener and the note colour, so an
			// empty upload cannot start.
			if (selected > 0) {
				updateLeftSubTitleTextBar(getString(R.string.photo),"取消", "上传(" + selected + ")", new View.OnClickListener() {
					public void onClick(View v) {
						send();
					}
				});
				sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.sel_color_title_right_v3));
			} else {
				updateLeftSubTitleTextBar(getString(R.string.photo),"取消", "上传", null);
				sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.text_note_color));
			}
		}else if (type == TYPE_DOCUMENT_APPROVAL_PHOTOS) {
			// Unlike upload mode, the confirm button always has a listener, so an empty list can
			// be returned.
			updateLeftSubTitleTextBar(getString(R.string.photo),"取消", "确定(" + selected + ")", new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("list", list);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			sub_title_bar_btn_right.setTextColor(getResources().getColor(R.color.sel_color_title_right_v3));
		}
	}

	private Dialog dialog;
	private void send(){
		if (list == null){
			ToastUtil.showShortToast("没找到对应的图片");
		}else{
			dialog = CustomDialog.createCustomLoadingDialog(this);
			dialog.show();
			new Thread(new Runnable(){

				@Override
				public void run() {
					int scope;
					// A missing "cid" extra defaults to 0, giving scope 0; any other cid gives
					// scope 1.
					if(cid == 0){
						scope = 0;
					}else{
						scope = 1;
					}
					for(int i = 0; i < list.size(); i++){
						// Each image is queued from its temp path, named by dateTaken through
						// Conver plus the source file's extension.
						OSSManager.getInstance().addToUploadQueue(BitmapController.getInstance().getTempPaths(list.get(i).getImagePath()), cid, scope, Conver.converToString(list.get(i).dateTaken) + "." + GetFileNameOrExtensionName.getExtensionName(list.get(i).getImagePath()));
					}
					// Runs only after every image is queued, so the dialog stays up for the whole
					// loop.
					handler.sendEmptyMessage(0);
				}}).start();
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from the upload thread are handled
	 * there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			dialog.dismiss();
			Intent intent = new Intent(ImageFolderActivity.this, UploadListActivity.class);
			startActivity(intent);
			UsageReportManager.getInstance().putHit(UsageConstant.ID_UPLOAD_PICTURE);
			finish();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
