/*
 * Profile screen: a list of account fields where each row opens an editor or picker, and the
 * avatar row starts a photo capture, crop and upload chain. Any sub-activity that returns
 * RESULT_OK makes the screen reload the account, refresh the list and broadcast
 * "teacher_apply_result". An avatar change flows from showDialog to onActivityResult (camera 1001
 * or gallery 1005, then crop 1006), then to handleBitmap on a worker thread, saveBitmap and
 * setAvatar for the upload, handleResult to store the new URL and cache the rounded image, and
 * finally handler to refresh and broadcast ACTION_AVATAR_CHANGED. The birthday is edited in place
 * with a date dialog and sent by setBirthday.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.SendImageUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.login.ResetPhoneActivity;
import com.belsatra.weixiao.view.adapter.PersonalInfoAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    /**
     * Row titles. Which string array is loaded depends on whether the account is a bureau account,
     * and the row index selects the action in listener_contact_info.
     */
    public String[] contact_info_list;

    private AccountEntity currAccount;
    private PersonalInfoAdapter contactInfoAdaper;
    private DatePickerDialog datePickerDialog;
    /**
     * Birthday parts, with a 1-based month. They start from the account, and the date dialog
     * overwrites them before setBirthday sends them.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Temp file path written by saveBitmap and read by setAvatar for the upload.
     */
    private String path;
    /**
     * Rounded copy of the picked image, made in handleBitmap and cached under the new URL in
     * handleResult.
     */
    private Bitmap avatar;
    private Dialog loadingDialog;
    private boolean isTeacher;
    /**
     * Source image for the crop: either the camera target set in showDialog or the gallery pick
     * from request 1005.
     */
    private Uri mUri;
	/*
	 * 展示图片的路径
	 */
	private Uri output;
    /**
     * Sent locally after an avatar upload succeeds, so other screens can reload the avatar.
     */
    public static final String ACTION_AVATAR_CHANGED = "ACTION_AVATAR_CHANGED";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PERSON_INFO);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_eduin_personal_info, null);
        setContentView(view);
        updateSubTitleBar((String) MainApplication.getContext().getText(R.string.personal_info), -1, null);
        currAccount = AccountController.getAccount();
        ListView lv_contact_info = (ListView) findViewById(R.id.lv_contact_info);
        isTeacher = AccountController.isTeacher();
        if (RegisterController.getInstance().isBureau()) {
        	contact_info_list = getResources().getStringArray(R.array.contact_info_list_edu);
        } else {
        	contact_info_list = getResources().getStringArray(R.array.contact_info_list);
        }
        contactInfoAdaper = new PersonalInfoAdapter(isTeacher, this, contact_info_list);
        lv_contact_info.setAdapter(contactInfoAdaper);
        lv_contact_info.setOnItemClickListener(listener_contact_info);
        year = currAccount.birthyear;
        month = currAccount.birthmonth;
        day = currAccount.birthday;
    }

    private AdapterView.OnItemClickListener listener_contact_info = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are matched by fixed index, so reordering the title arrays changes which editor
            // each row opens.
            if (position == 0) { // 点击头像
                showDialog();
            } else if (position == 4) {//点击手机号
                boolean hasPhone = true ;
                // Whether a phone number is stored decides which usage event is reported, and it
                // is passed to ResetPhoneActivity as "hasPhone".
                if (StringUtil.isEmpty(ConfigDao.getInstance().getTel())) {
                    hasPhone = false ;
                }
                if (hasPhone) {//绑定过了手机号
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_MOBILE_BIND);
                } else {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_MOBILE_UNBIND);
                }
                Intent intent = new Intent(PersonalInfoActivity.this, ResetPhoneActivity.class);
                intent.putExtra("hasPhone", hasPhone) ;
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(PersonalInfoActivity.this, EditPersonalInfoTextActivity.class);
                String fieldName = contact_info_list[position];
                intent.putExtra("title", fieldName);
                if (position == 1) {// 点击名字
                    // Students and parents cannot edit the name; for them the tap does nothing.
                    if (ConfigDao.getInstance().getUserType() != AccountEntity.TYPE_STUDENT
                    		&& ConfigDao.getInstance().getUserType() != AccountEntity.TYPE_PARENTS){
                        intent.putExtra("field", "name");
                        intent.putExtra("value", currAccount.realName);
                        intent.putExtra("hint", getString(R.string.please_input) + fieldName);
                        startActivityForResult(intent, 1);
                    }
                } else if (position == 2) {// 点击职务
                	// Opening the job or subject editor clears that item's "new" flag in
                	// UserConfigDao first.
                	UserConfigDao.getInstance().setJobNew(false);
                    Intent intent2 = new Intent(PersonalInfoActivity.this, SetJobActivity.class);
                    intent2.putExtra("title", fieldName);
                    startActivityForResult(intent2, 1);
                } else if (position == 3){//点击教学科目
                	UserConfigDao.getInstance().setSubjectNew(false);
                	intent = new Intent(PersonalInfoActivity.this, SetSubjectActivity.class);
                    intent.putExtra("title", fieldName);
                    startActivityForResult(intent, 1);
                } else if (position == 5) {// 点击QQ
                    intent.putExtra("field", "qq");
                    intent.putExtra("value", currAccount.qq);
                    intent.putExtra("hint", "");
                    startActivityForResult(intent, 1);
                } else if (position == 6) {// 点击学号
                    // The student number can be edited only by non-teachers; for teachers the tap
                    // does nothing.
                    if(!isTeacher) {
                        intent.putExtra("field", "studentid");
                        intent.putExtra("value", currAccount.studentId);
                        intent.putExtra("hint", getString(R.string.please_input) + fieldName);
                        startActivityForResult(intent, 1);
                    }
                } else if (position == 7) {// 点击性别
                    Intent intent2 = new Intent(PersonalInfoActivity.this, ChooseGenderActivity.class);
                    intent2.putExtra("title", contact_info_list[position]);
                    intent2.putExtra("gender", currAccount.sex);
                    startActivityForResult(intent2, 0);
                } else if (position == 8) {//点击生日
                    initDateDialog();
                    datePickerDialog.show();
                } else if (position == 9) {// 点击籍贯
                    Intent intent2 = new Intent(PersonalInfoActivity.this, EditPersonalInfoAddressActivity.class);
                    intent2.putExtra("title", contact_info_list[position]);
                    intent2.putExtra("type", 0);
                    intent2.putExtra("province", currAccount.sheng);
                    intent2.putExtra("city", currAccount.shi);
                    startActivityForResult(intent2, 0);
                } else if (position == 10) {// 点击住址
                    Intent intent2 = new Intent(PersonalInfoActivity.this, EditPersonalInfoAddressActivity.class);
                    intent2.putExtra("title", contact_info_list[position]);
                    intent2.putExtra("type", 1);
                    intent2.putExtra("province", currAccount.sheng_address);
                    intent2.putExtra("city", currAccount.shi_address);
                    startActivityForResult(intent2, 0);
                } else if (position == 11) {// 点击个人秀
                    Intent intent2 = new Intent(PersonalInfoActivity.this, EditPersonalIntroActivity.class);
                    intent2.putExtra("title", contact_info_list[position]);
                    intent2.putExtra("field", "spacenote");
                    intent2.putExtra("value", currAccount.whatsUp);
                    intent2.putExtra("hint", getString(R.string.personal_intro_hint));
                    startActivityForResult(intent2, 0);
                } else {
                	if(!isTeacher) {
                		ToastUtil.ShowSimpleTextShortToast(getString(R.string.please_wait), false);
                	}
                }
            }
        }
    };

    private void initDateDialog() {
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                PersonalInfoActivity.this.year = year;
                // DatePicker months are 0-based: March arrives as 2 and is kept as 3, and month -
                // 1 turns it back to 2 when the dialog is built.
                PersonalInfoActivity.this.month = monthOfYear + 1;
                PersonalInfoActivity.this.day = dayOfMonth;
                setBirthday(year);
            }
        }, year, (month - 1), day) {
            @Override
            protected void onStop() {
                // super.onStop() is intentionally not called
            }
        };
    }

    private void setBirthday(final int year) {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // Only the birthday arguments carry values; -1 and nulls fill the other positions. The
        // date reaches ConfigDao only after the server reports success, so after a failure the
        // stored birthday stays as it was, although the fields here already hold the new date.
        RegisterController.getInstance().updateProfile(-1, null, null, year, month, day, null, null, null, null, null, null, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
            	loadingDialog.dismiss();
                if (data != null) {
                    // A non-null result is cast to ResultEntity. If isResult is false, the request
                    // was refused and its message is shown.
                    ResultEntity entity = (ResultEntity) data;
                    boolean result = entity.isResult();
                    if (!result) {
                        // 提示失败
                    	ToastUtil.showLongToast(entity.getMessage());
                    } else {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
                        ConfigDao.getInstance().setBirthdayYear(year);
                        ConfigDao.getInstance().setBirthdayMonth(month);
                        ConfigDao.getInstance().setBirthdayDay(day);
                        
                        contactInfoAdaper.notifyDataSetChanged();
                    }

                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen comes back to the foreground.
        if (contactInfoAdaper != null) {
            contactInfoAdaper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
        	// Crops are requested at 500 by 500 pixels with a 1:1 aspect ratio.
        	int avatarSize = 500;
            switch (requestCode) {
			// Camera result: crops the photo at mUri, which was saved when the camera was
			// launched, and sends the crop to a fresh URI kept in output.
			case 1001:
				int cameraType = PictureTools.currentType;
				Bundle cameraExtras = new Bundle();
				cameraExtras.putInt("outputX", avatarSize);
				cameraExtras.putInt("outputY", avatarSize);
				cameraExtras.putInt("aspectX", 1);
				cameraExtras.putInt("aspectY", 1);
				cameraExtras.putInt("crop_type", cameraType);
				output = PictureTools.getUri();
				PictureTools.doCropPhoto(mUri, this, cameraExtras, output);
				break;
			case 1005:
				// Gallery result: the picked image's URI comes from the returned intent and
				// becomes the crop source.
				mUri = SendImageUtil.getUri(data);
				output = PictureTools.getUri();
				int type = PictureTools.currentType;
				Bundle gallerExtras = new Bundle();
				gallerExtras.putInt("outputX", avatarSize);
				gallerExtras.putInt("outputY", avatarSize);
				gallerExtras.putInt("aspectX", 1);
				gallerExtras.putInt("aspectY", 1);
				gallerExtras.putInt("crop_type", type);
				PictureTools.doCropPhoto(mUri, this, gallerExtras, output);
				break;
			case 1006:

				// Crop result: output holds the URI of the cropped image from the earlier case.
				handleBitmap(output);

				break;
			default:
				break;
			}
            // This runs for every OK result, not only avatar ones, so each editor's return reloads
            // the account and notifies listeners of "teacher_apply_result".
            currAccount = AccountController.getAccount();
            contactInfoAdaper.notifyDataSetChanged();

            Intent intent = new Intent("teacher_apply_result");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
    
    private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence[] items = { "拍照",
				"从相册中选择" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// Neither choice does anything unless takePicturePermissionCheck passes.
				if(takePicturePermissionCheck()){//检查照相权限
					// Index 0 launches the camera and keeps its target URI in mUri for request
					// 1001; index 1 opens the gallery picker.
					if (i == 0) {
						// -----照相-------
						mUri = PictureTools.taskCameraPhoto2(PersonalInfoActivity.this, 12);
					} else if (i == 1) {
						// ------相册-------
						PictureTools.customGallery(PersonalInfoActivity.this);
					}
				}
			}
		});
		builder.create().show();
    }
    
   /**
    * handle bitmap
    */
	private void handleBitmap(final Uri uri) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(PersonalInfoActivity.this);
		}
		loadingDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					if (bitmap == null) {
						// Reads the whole cropped image through the content resolver and decodes
						// it; a rounded copy is kept in avatar for later caching.
						byte[] cameraByte = PictureTools.streamToByteArray(getContentResolver()
								.openInputStream(Uri.parse(uri.toString())));
						bitmap = PictureTools.bytesToBitmap(cameraByte);
					}
					avatar = PictureTools.getRoundedBitmap(bitmap);
					// The unrounded bitmap is the one written to the temp file and uploaded.
					saveBitmap(bitmap);
				} catch (Exception e) {
					Log.d("Exception", e.toString());
					// Nothing is uploaded, so setAvatar will not close the dialog: it is closed here.
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							ToastUtil.showShortToast(R.string.updatefail);
						}
					});
				}
			}
		}).start();
	}
    
    private void saveBitmap(Bitmap bitmap){
    	// This must run before setAvatar, which uploads whatever file path names.
    	path = saveAvatarTempBitmap(bitmap);
    	setAvatar();
    }
    
    /**
     * 保存头像
     */
    public static String saveAvatarTempBitmap(Bitmap bitmap) {
        String fileDir = FileUtil.getCommonFileDir();
        // The name is fixed per sid and user ID, so each new pick overwrites the previous temp
        // file.
        String fileName = MainConfig.sid + "_" + ConfigDao.getInstance().getUID() + "_class_avatar_temp.et";
        PictureTools.saveBitmap(bitmap, fileDir, fileName);
        return fileDir + fileName;
    }
    
	/**
	 * 提交头像信息
	 */
	private void setAvatar() {

		RegisterController.getInstance().setAvatar(ConfigDao.getInstance().getUID(), path, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// The dialog is dismissed before the result is checked, so it closes on success
				// and failure alike.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (data != null) {
					String result = data.toString();
					// handleJson decides whether the upload succeeded; only then is the response
					// parsed for the new avatar URL.
					if (handleJson(result)) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
						handleResult(result);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

			}
		});
	}
	
	private void handleResult(final String result) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String newAvatarUrl = "";
				try {
					// The "message" field is itself a JSON string, so it is parsed a second time
					// to reach "avatar".
					JSONObject json = new JSONObject(result);
					String mess = json.getString("message");
					JSONObject jsonMess = new JSONObject(mess);
					newAvatarUrl = jsonMess.getString("avatar");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The URL is stored before the image is cached under its MD5, and handler is
				// signalled only after both steps.
				ConfigDao.getInstance().setAvatarUrl(newAvatarUrl);
				// 保存头像到本地
				saveAvatarBitmap(avatar, newAvatarUrl);
				// 更新UI
				handler.sendEmptyMessage(0);

			}
		}).start();
    }
	
	private void saveAvatarBitmap(Bitmap bitmap, String url) {
		String url_md5 = StringUtil.getMD5Str(url);
		// The cached file is named by the MD5 of the new URL plus the suffix "_a.et".
		String fileName = url_md5 + "_a.et";
		String fileDir = FileUtil.getCommonFileDir();
		PictureTools.saveBitmap(bitmap, fileDir, fileName);
	}
	
	private Handler handler = new Handler() {
		// The field initializer binds this handler to the main thread, so the list refresh and the
		// broadcast run there.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			contactInfoAdaper.notifyDataSetChanged();
			
			Intent intent = new Intent(ACTION_AVATAR_CHANGED);
			LocalBroadcastManager.getInstance(PersonalInfoActivity.this).sendBroadcast(intent);
		}
	};
}
