/*
 * Shows the feedback conversation and sends new feedback text through the shared
 * FeedbackController. On creation it clears the new-feedback flag, wires the input box and send
 * button, and asks the controller to fetch all data. When that fetch calls back, a worker thread
 * reads the full list and hands it to mHandler, which fills the adapter on the main looper. Live
 * changes arrive through onFeedbackChanged, are reposted to handler, and are applied to the
 * adapter according to the entity's status. The activity registers itself as listener in initData
 * and unregisters in onDestroy.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.FeedbackController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.FeedbackAdapter;

import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackController.IFeedbackChangeListener{

	private static final String TAG = "FeedbackActivity";
	private FeedbackController mFeedbackController;
	private Button mBtnSend;
	private ListView mListView;
	private FeedbackAdapter mFeedbackAdapter;
	private EditText mEditMsgContent;
	/**
	 * Read once, when the class is loaded, from the application context; only the first entry is
	 * used, as the screen title.
	 */
	public static String[] title = MainApplication.getContext().getResources().getStringArray(R.array.setting_list_bottom);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		ConfigDao.getInstance().setFeedbackNew(false);		//手动关闭反馈提示

		initUI();
		initData();
	}

	/**
	 * 重新设定标题
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		updateSubTitleBar(title[0], -1, null);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		//标题
		updateSubTitleBar(title[0], -1, null);

		//发送按钮
		mBtnSend = (Button)findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		// Starts disabled because the box is empty; the watcher below enables it whenever the text
		// is non-empty.
		mBtnSend.setEnabled(false);

		//消息列表
		mListView = (ListView)findViewById(R.id.list_msg);

		//输入框
		mEditMsgContent = (EditText)findViewById(R.id.et_msg);
		mEditMsgContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBtnSend.setEnabled(!TextUtils.isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mListView.setOnTouchListener(new View.OnTouchListener() {  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyBoard(FeedbackActivity.this);
				// Returning false leaves the touch unconsumed, so the list still scrolls while the
				// keyboard is hidden.
				return false;  
			}  
		});  

		StatusBarController.getInstance().cancelByType(8);
	}

	private void initData() {
		mFeedbackController = FeedbackController.getInstance();

		// The callback only starts LoadThread; the list is read again with getAll on that thread
		// rather than taken from the callback's data.
		mFeedbackController.getAllData(true, this, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				new Thread(new LoadThread(), "loadMsgThread").start();
			}
		});

		// 注册监听
		mFeedbackController.registerMsgListener(this);

		// Although it is created after the fetch starts, the adapter is in place before the loaded
		// list is applied, because that result reaches mHandler as a message handled on the main
		// looper after initData returns.
		mFeedbackAdapter = new FeedbackAdapter(this);
		mListView.setAdapter(mFeedbackAdapter);

		mFeedbackController.cancelUrsNewMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				sendTxtMsg();
				// The box is cleared even when nothing was sent, which also disables the send
				// button through the watcher.
				clearEditCache();
				break;
		}
	}

	/**
	 * 发送文本消息
	 */
	private void sendTxtMsg() {
		String body = mEditMsgContent.getText().toString();
		if (!StringUtil.isEmpty(body)) {
			mFeedbackController.sendFeedback(body);
		}
	}

	/**
	 * 清空输入框
	 */
	private void clearEditCache() {
		if (mEditMsgContent != null)
			mEditMsgContent.setText("");
	}

	@Override
	public void onFeedbackChanged(FeedbackEntity msg) {
		// Wraps the entity in a message so the adapter is only touched on the thread that owns
		// handler, the one that built the activity.
		handler.sendMessage(handler.obtainMessage(0, msg));
	}

	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// Every message comes from onFeedbackChanged, so obj is a FeedbackEntity; statuses not
			// listed below are ignored.
			FeedbackEntity entity = (FeedbackEntity)msg.obj;

			switch (entity.status){
				case 0:
				case 4:
					mFeedbackAdapter.addMessage(entity);

				case 5:
					mFeedbackAdapter.onRetryMsgSucc(entity);
					break;

				case 1:
					mFeedbackAdapter.addMessage(entity);
					break;

				case 2:
					mFeedbackAdapter.updateMsgStatus(entity);
					break;

				case 3:
					ToastUtil.showShortToast("\u53d1\u9001\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5!");
					mFeedbackAdapter.updateMsgStatus(entity);
					break;
			}
		}
	};

	/**
	 * 加载消息线程
	 *
	 */
	private class LoadThread implements Runnable {
		@Override
		public void run() {
			// Runs off the main thread; the list goes back through mHandler because the adapter
			// and list view may only be touched on the main thread.
			List<FeedbackEntity> msgs = mFeedbackController.getAll();
			Message msg = mHandler.obtainMessage(R.id.feedback_load_msg_list, msgs);
			msg.sendToTarget();
		}
	}

	/** 
	 * 消息线程处理handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.feedback_load_msg_list:
					UsageReportManager.getInstance().putHit(UsageConstant.ID_SEND_FEEDBACK);
					List<FeedbackEntity> msgs = (List<FeedbackEntity>) msg.obj;
					mFeedbackAdapter.setListData(msgs);
					// Selecting the position equal to the item count scrolls to the end of the
					// list, so the newest message shows.
					mListView.setSelection(mFeedbackAdapter.getCount());
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		if (mFeedbackController != null) {
			// Without this the singleton controller would keep a reference to the destroyed
			// activity and keep calling it.
			mFeedbackController.unregisterMsgListener(this);
		}
		super.onDestroy();
	}

}
