/*
 * Composes and sends a new mail with a title, body text, picked photos and a visibility choice.
 * The send action first checks that title and body are non-empty, then shows a loading dialog and
 * passes the picked photos to `BitmapController`. Its callback stores the returned paths and
 * messages the handler, which calls `MailController.send` with the title, content, paths and
 * `type`. On success the screen sets `RESULT_OK` and closes through `CustomDialog.resultOk`; on
 * failure it dismisses the dialog and shows a toast. Photo picker results and saved state are
 * forwarded to `ChoosePhotosView`.
 */
package com.belsatra.weixiao.view.activity.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.MailController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 写信息寄信息界面
 */
public class MailSendActivity extends BaseActivity{
	
	private EditText et_title;
	private EditText et_content;
	private Dialog loadingDialog;
	private ChoosePhotosView choosePhotosView;
	private TextView tv_power;
	
	/**
	 * Visibility choice, 0 by default: 0 matches `items[0]` (visible to everyone) and 1 matches
	 * `items[1]` (visible only to the principal); set in `showDialog`.
	 */
	private int type;
	private String title,content;
	/**
	 * First filled by `check` from the picker's URLs, then replaced by the `BitmapController`
	 * result before the send request.
	 */
	private String[] paths;
	private MailController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	private void initData(){
		controller = new MailController();
		type = 0;
	}
	
	private void initView(){
		setContentView(R.layout.activity_mail_send);
		
		updateSubTitleTextBar("写信件", "发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();	
			}
		});
		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
        // Picker width in pixels: screen width minus 30 dp, e.g. 1080 − 30×3 = 990 at density 3.
        int width = ConfigDao.getInstance().getScreenWidth() - (int)(30.0F * ConfigDao.getInstance().getDensity());
        choosePhotosView.initView(this, 4, 9, width);
        
        findViewById(R.id.ll_bottom).setOnClickListener(clickListener);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the parent from intercepting touches so the body field can scroll its own
				// text; returning false lets the `EditText` still handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
        tv_power = (TextView) findViewById(R.id.tv_power);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
	}
	
	public void send(){
		if(check()){
			loadingDialog.show();
			// The loading dialog stays up through photo processing and the upload; the send
			// callback dismisses or closes it.
			BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
				
				@Override
				public void onCallback(Object object) {
					paths = (String[]) object;
					// Hands off to `handler`, created with the activity on its thread, so the send
					// request starts there.
					handler.sendEmptyMessage(0);
				}
			});
		}
	}
	
	/**
	 * Copies the fields into `title`, `content` and `paths`, and returns true only when both title
	 * and body are non-empty; otherwise it toasts the first missing field.
	 */
	private boolean check(){
		boolean isChecked = false;
		title = et_title.getText().toString();
		content = et_content.getText().toString();
		paths = choosePhotosView.getUrls();
		
		if(StringUtil.isEmpty(title)){
			ToastUtil.showShortToast("请填写标题");
		}else if(StringUtil.isEmpty(content)){
			ToastUtil.showShortToast("请填正文");
		}else{
			isChecked = true;
		}
		return isChecked;
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// The message content is ignored; any message sends with the current field values.
			controller.send(title, content, paths, type, new SimpleCallback() {
				
				@Override
				public void onCallback(Object object) {
					if(object instanceof ResultEntity){
						 ResultEntity resultEntity = (ResultEntity) object;
						 if(resultEntity.isResult()){
							 // Set before closing so the caller sees `RESULT_OK`.
							 setResult(RESULT_OK);
							 CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), MailSendActivity.this);
						 }else{
							 loadingDialog.dismiss();
							 ToastUtil.showShortToast(resultEntity.getMessage());
						 }
					}else{
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		};
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hides the keyboard before the visibility dialog opens.
			BaseActivity.hideSoftKeyBoard(MailSendActivity.this);
			switch(v.getId()){
			case R.id.ll_bottom:
				showDialog();
				break;
			}
		}
	};
    
    private CharSequence[] items = {
            "所有人可见", "仅校长可见"
        };
	
	public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    type = 0;
                    tv_power.setText(items[0]);
                } else if (which == 1) {
                    type = 1;
                    tv_power.setText(items[1]);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Dismissing by an outside tap leaves `type` unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Passes results on to the picker so photos chosen in the camera or gallery screens reach
    	// it.
    	choosePhotosView.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the picker's state so chosen photos survive activity recreation;
		// `onRestoreInstanceState` hands it back.
		if (choosePhotosView != null) {
			choosePhotosView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (choosePhotosView != null) {
			choosePhotosView.onRestoreInstanceState(savedInstanceState);
		}
	}
    
}
