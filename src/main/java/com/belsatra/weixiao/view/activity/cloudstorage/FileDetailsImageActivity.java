/*
 * Shows one image full-screen through an ImageDetailFragment. Depending on the launch extras, it
 * either previews an album photo or offers download, share and delete for a cloud or local file.
 * initView reads the Intent into fields and a FileEntity, sets the title bar and adds the
 * fragment. It then shows or hides the bottom actions from the caller's role, and their listeners
 * pass the entity or ids to OSSManager, CloudStorageController or ShareActivity.
 */
package com.belsatra.weixiao.view.activity.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.customview.viewpager.ImageDetailFragment;

public class FileDetailsImageActivity extends BaseFragmentActivity {
	/**
	 * Value of the "decide" extra for album-photo preview: only url is filled, from the photo, and
	 * every file field keeps its default.
	 */
	public static final int DECIDE_DOCUMENT_APPROVAL_PHOTO_ADD = 1;
	private LinearLayout ll_download, ll_share, ll_deleted;
	private LinearLayout ll_bottom;
	private FileEntity entity;
	/**
	 * Refers to the same object as entity, so the download uses the data that checkFile inspected.
	 */
	private FileEntity updateEntity;
	private int haveDownload;
	private String url, thumb;

	private long uid,fid,cid;
	private String name;
	private int type;
	private String bucket, object;
	/**
	 * Chooses between a cloud file and a local copy, which changes both who sees delete and what
	 * the delete tap removes.
	 */
	private boolean forCloud;
	private int isUpload;
	private boolean isMaster;
	private int decide;// 0为默认，1为添加照片页面，2时隐藏底部操作栏
	private ImageItem photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	private void initView() {
		int id = R.id.iv_photo_details;
		Intent intent = getIntent();
		decide = intent.getIntExtra("decide", 0);
		if (decide == DECIDE_DOCUMENT_APPROVAL_PHOTO_ADD) {
			photo = (ImageItem) intent.getSerializableExtra("photo");
			url = photo.imagePath;
    	}
		else {
			url = intent.getStringExtra("url");
			thumb = intent.getStringExtra("thumb");
			uid = intent.getLongExtra("uid", 0);
			fid = intent.getLongExtra("fid", 0);
			cid = intent.getLongExtra("cid", 0);
			name = intent.getStringExtra("name");
			type = intent.getIntExtra("type", 0);
			bucket = intent.getStringExtra("bucket");
			object = intent.getStringExtra("object");
			forCloud = intent.getBooleanExtra("forCloud", false);
			isUpload = intent.getIntExtra("isUpload", 0);
			isMaster = intent.getBooleanExtra("isMaster", false);

			entity = new FileEntity();
			entity.url = url;
			entity.thumb = thumb;
			entity.uid = uid;
			entity.fid = fid;
			entity.cid = cid;
			entity.name = name;
			entity.type = type;
			entity.bucket = bucket;
			entity.object = object;
			entity.isUpload = isUpload;
			updateEntity = entity;
		}
		setContentView(R.layout.activity_file_details_image);
		// In preview mode the right title button returns the same photo with RESULT_OK so the
		// caller can act on it. Other modes show the file name and pass a null listener.
		if (decide == DECIDE_DOCUMENT_APPROVAL_PHOTO_ADD) {
			updateSubTitleTextBar("预览", "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("photo", photo);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}else {
			updateSubTitleBar(name, -1, null);
		}

		ll_download = (LinearLayout)findViewById(R.id.ll_download);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_deleted = (LinearLayout)findViewById(R.id.ll_deleted);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ImageDetailFragment f = ImageDetailFragment.newInstance(url);
		ft.add(id, f);
		ft.commit();

		// Decide 1 or 2 hides the whole bottom bar, so none of the three actions can be reached
		// from it.
		if (decide == DECIDE_DOCUMENT_APPROVAL_PHOTO_ADD || decide == 2) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			if (forCloud) {
				// Cloud delete shows for a school master, for the uploader whose uid equals the
				// logged-in UID, or for a master when the file belongs to a class (cid not 0).
				// Example: uid 42 with logged-in UID 42 shows delete without any master role.
				if (AccountController.isSchoolMaster() || ConfigDao.getInstance().getUID() == uid || (cid != 0 && isMaster)) {
					ll_deleted.setVisibility(View.VISIBLE);
				} else {
					ll_deleted.setVisibility(View.GONE);
				}
			} else {
				ll_deleted.setVisibility(View.VISIBLE);
				ll_download.setVisibility(View.GONE);
			}

			if (AccountController.isParentOrStudent()) {
				ll_share.setVisibility(View.GONE);
			}
		}

		ll_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null from checkFile means no local copy exists. Only then is a download
				// started, the usage hit recorded and the screen closed. An existing copy only
				// repeats the toast.
				FileEntity localFile = OSSManager.getInstance().checkFile(entity);
				if (localFile == null) {
					OSSManager.getInstance().downloadFile(updateEntity, null);
					ToastUtil.showShortToast("已添加至本地文件");
					UsageReportManager.getInstance().putHit(UsageConstant.ID_FILE_DOWNLOAD);
					finish();
				} else {
					ToastUtil.showShortToast("已添加至本地文件");
				}
			}
		});

		ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileDetailsImageActivity.this, ShareActivity.class);
				intent.putExtra("fid", fid);
				intent.putExtra("cid", cid);
				// cid goes out both as the source and as exclude, which ShareActivity forwards to
				// shareFileList.
				intent.putExtra("exclude", cid);
				intent.putExtra("forCloud", forCloud);
				startActivity(intent);
			}
		});

		ll_deleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null callback object is a network or server failure. A false result shows the
				// server message if there is one, and only success finishes with RESULT_OK.
				if (forCloud) {
					CloudStorageController.getInstance().removeFile(cid, fid, new SimpleCallback() {

						@Override
						public void onCallback(Object object) {
							if (object != null) {
								ResultEntity result = (ResultEntity) object;
								if (result.isResult()) {
									setResult(RESULT_OK);
									finish();
								} else {
									if (!StringUtil.isEmpty(result.getMessage())) {
										ToastUtil.showShortToast(result.getMessage());
									}
								}
							} else {
								ToastUtil.showShortToast(getString(R.string.network_or_server_error));
							}
						}
					});
				} else {
					// The local delete acts only when checkFile finds the copy; otherwise the tap
					// does nothing and the screen stays open.
					FileEntity localFile = OSSManager.getInstance().checkFile(entity);
					if (localFile != null) {
						OSSManager.getInstance().deleteLocalFile(localFile);
						finish();
					}
				}
			}
		});
		if (decide == 0) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_SEE_CLASS_FILE_DETAIL);
		}
	}

	private void getData() {

	}
}
