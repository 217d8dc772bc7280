/*
 * Records an assessment for a class. The user picks a class through ChooseClazzActivity, picks a
 * score of 1 to 5 from a bottom popup as either a deduction or a bonus, and can add a reason,
 * related persons and photos. The "提交" toolbar button first passes the photos to BitmapController
 * and stores the returned paths in mPicPath. It then posts message 0x65 to mHandler, whose
 * callback runs commit(), which validates the form, locks against repeats and calls
 * ExamineController.confirmExamine. Related persons come back through the application's kept list
 * rather than the result Intent, and they are cleared whenever the class label changes.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity.MessageBean;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.PopWindowFromBottom;

import java.util.ArrayList;
import java.util.List;

public class ExamineActivity extends BaseActivity {
	private static final String TAG = "ExamineActivity";
	/**
	 * Request codes that onActivityResult switches on to tell a related-person result from a class
	 * result.
	 */
	private static final int CHOOSE_RELATED = 0x83;
	private static final int CHOOSE_CLASS = 0x84;
	private View mView;
	private MainApplication mApp;
	private TextView mRightTitle;
	private TextView mChooseClassTv;
	private TextView mAddScoreTv;
	private TextView mMinusScoreTv;
	private TextView mRelatedPersonTv;
	private EditText mExamineReasonTv;
	private String[] mPicPath;

	private LinearLayout mPlusLayout;
	private LinearLayout mMinusLayout;
	private boolean mIsAdd;
	private PopWindowFromBottom mPW;
	private ListView mScoreLv;
	/**
	 * Score string sent to the server: the picked digit, with changeView adding a "-" for
	 * deductions, so "3分" in the minus popup becomes "-3". It stays null until a score is picked,
	 * and commit rejects that.
	 */
	private String mScore;
	private String mCName;

	/**
	 * Id from ChooseClazzActivity; -1 means no class yet and blocks opening the related-person
	 * picker.
	 */
	private long mCid = -1;
	/**
	 * Comma-joined "sid:uid" list built by setCarbons; it is reset to null by mWatcher when the
	 * class changes and is "" after an empty selection.
	 */
	private String mCarbons;
	private String mReason;

	private List<RelatedPersonEntity.MessageBean> mEntities;
	private View mPoPView;
	private ImageView mPlusSymbol;
	private ImageView mMinusSymbol;
	private String mTitle;
	private FrameLayout mTransparentView;
	private TextView mBaseLineTv;
	private ChoosePhotosView choosePhotosView;
	private RelativeLayout mLoadingLayout;
	/**
	 * People both enabled and selected in the application's kept list, rebuilt on each
	 * related-person result.
	 */
	private ArrayList<RelatedPersonEntity.MessageBean> relatedSelected = new ArrayList<RelatedPersonEntity.MessageBean>();
	/**
	 * True from a passed validation until a reply that is not a save success arrives, so a second
	 * confirmExamine cannot start while one is pending.
	 */
	private boolean mIsForbidden = false;
	private Handler mHandler;
	/**
	 * Attached to the class label, so each class name written in onActivityResult drops the
	 * previously chosen related persons, which belong to the old class.
	 */
	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 班级改变时，清除已经选定的人员
			mApp.setKeepRelated(null);
			mRelatedPersonTv.setText("请选择相关人员");
			ChooseRelatedPersonActivity.isNull = false;
			relatedSelected.clear();
			mCarbons = null;
		}
	};

	/**
	 * 初始化消息
	 */
	private void initHandler() {
		// 创建Handler对象，用于处理提交消息
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Only 0x65, the code sent after photo processing, triggers commit. Because the
				// Handler is built in onCreate on the main looper, commit runs on the UI thread
				// whichever thread the photo callback used. Returning false also hands the message
				// to the Handler's own handleMessage, which does nothing here.
				switch (msg.what) {
				case 0x65:
					commit();
					break;
				default:
					break;
				}
				return false;
			}
		});

	}
	/**
	 * 提交
	 */
	private void commit() {
		if (mIsForbidden) {
			return;
		}
		// Checks run in order: score, then reason only for deductions, then class. The first
		// failure toasts and returns without setting the lock.
		if (StringUtil.isEmpty(mScore)) {
			Toast.makeText(ExamineActivity.this, "请先选择分数，才能提交！", Toast.LENGTH_SHORT).show();
			return;
		}

		mReason = mExamineReasonTv.getText().toString().trim();
		if (!mIsAdd && StringUtil.isEmpty(mReason)) {
			Toast.makeText(this, "扣分需要填写考核理由，才能提交！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The class is detected by the label text, not mCid; the label keeps this placeholder
		// until a CHOOSE_CLASS result writes a name.
		if (TextUtils.equals(mChooseClassTv.getText(), "请选择考核班级")){
			Toast.makeText(this, "请先选择考核班级，才能提交！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Locked only after validation passes, so a rejected form can be corrected and submitted
		// again.
		mIsForbidden = true;
		// 1.开始转菊花
		initLoading();
		// 2.调用提交考核接口
		Log.e(TAG, "" + "------>>mPicPath is " + mPicPath.toString());
		Log.e(TAG, "" + "------>>mCid is " + mCid);
		Log.e(TAG, "" + "------>>mCheckTag is " + mTitle);
		// Sends the class id, the comma-joined carbons (may be null or ""), the examine type from
		// the Intent as the tag, the reason, the signed score and the photo paths.
		ExamineController.getInstance().confirmExamine(mCid, null, mCarbons, mTitle, mReason, mScore, mPicPath, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// The loading layer is hidden before the reply is examined, so every outcome
				// removes it.
				stopLoading();
				if (data != null && data instanceof ResultEntity) {
					Toast.makeText(ExamineActivity.this, ((ResultEntity) data).getMessage(), Toast.LENGTH_SHORT).show();
					// Success is recognised only by the server message text "保存成功" after trimming;
					// any other message is shown as a toast, keeps the screen open and clears
					// mIsForbidden so the user can submit again.
					if (TextUtils.equals(((ResultEntity) data).getMessage().trim(), "保存成功")) {
						ExamineResultListActivity.hasLoading = true;
						ExamineActivity.this.finish();
					} else {
						mIsForbidden = false;
					}
				} else {
					// A null or non-ResultEntity reply counts as a network or server failure and
					// releases the lock for a retry.
					showTipsView(getResources().getString(R.string.network_or_server_error));
					mIsForbidden = false;

				}
			}
		});
	}

	private void initLoading() {
		// The layout is looked up here, so stopLoading depends on initLoading having run first.
		mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	private void stopLoading() {
		mLoadingLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(this).inflate(R.layout.activity_examine, null);
		setContentView(mView);
		mApp = (MainApplication) getApplication();
		// Views must exist before listeners and the toolbar are set. The handler is created last,
		// which works because it is first used only after a submit tap.
		initView();
		initListener();
		initData();
		initHandler();
	}

	private void initView() {
		mRightTitle = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		mChooseClassTv = (TextView) findViewById(R.id.choose_class_tv);
		mAddScoreTv = (TextView) findViewById(R.id.add_score_tv);
		mMinusScoreTv = (TextView) findViewById(R.id.minus_score_tv);
		mExamineReasonTv = (EditText) findViewById(R.id.examine_reason_tv);
		mRelatedPersonTv = (TextView) findViewById(R.id.choose_related_person_tv);
		mPlusSymbol = (ImageView) findViewById(R.id.examine_input_symbol_plus);
		mMinusSymbol = (ImageView) findViewById(R.id.examine_input_symbol_minus);
		mPlusLayout = (LinearLayout) findViewById(R.id.examine_input_plus_ll);
		mMinusLayout = (LinearLayout) findViewById(R.id.examine_input_minus_ll);
		mTransparentView = (FrameLayout) findViewById(R.id.transparent_view);
		mBaseLineTv = (TextView) findViewById(R.id.base_line_touch);


		mExamineReasonTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the warning each time an edit leaves exactly 50 characters.
				if (mExamineReasonTv.getText().length() == 50){
					ToastUtil.showShortToast("不能超过50个汉字！");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		choosePhotosView = (ChoosePhotosView) this.findViewById(R.id.ll_choose_photos);
		 // 计算出需要的宽度
        int width = ConfigDao.getInstance().getScreenWidth() - (int) (24 * ConfigDao.getInstance().getDensity());
        // Width is the screen width minus 24 dp of margins; for example, 1080 px at density 3
        // gives 1080 - 72 = 1008 px.
        choosePhotosView.initView(this, 4, 9, width);
		mChooseClassTv.addTextChangedListener(mWatcher);
		mRightTitle.setClickable(false);
	}


	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent, String.valueOf turns the null into the text "null", which
			// then becomes the title and the check tag sent on commit.
			mTitle = String.valueOf(intent.getStringExtra("examine_type"));
		}
		initToolbar();
	}

	private void initToolbar() {
		updateTitleText(mTitle);
		updateRightTextBtn(true);
		updateLeftAndRightText(null, "提交", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photos are processed asynchronously. Each tap reprocesses them, and the result
				// callback is expected to deliver a String[] of paths before the handler message
				// triggers commit.
				BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {

					@Override
					public void onCallback(Object data) {
						Log.e(TAG, "" + "---->>data is " + data.toString());
						mPicPath = (String[]) data;
						mHandler.sendEmptyMessage(0x65);
					}
				});
			}
		});

	}

	private void initListener() {
		mChooseClassTv.setOnClickListener(mListener);
		mAddScoreTv.setOnClickListener(mListener);
		mPlusLayout.setOnClickListener(mListener);
		mMinusLayout.setOnClickListener(mListener);
		mRelatedPersonTv.setOnClickListener(mListener);

	}

	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_class_tv:
				Intent intent = new Intent(ExamineActivity.this, ChooseClazzActivity.class);
				startActivityForResult(intent, CHOOSE_CLASS);
				break;
			case R.id.examine_input_plus_ll:
				hideSoftKeyBoard(ExamineActivity.this);
				// 添加分数
				mIsAdd = true;
				showPopWindow(mIsAdd);
				break;
			case R.id.examine_input_minus_ll:
				hideSoftKeyBoard(ExamineActivity.this);
				// 扣分
				mIsAdd = false;
				showPopWindow(mIsAdd);
				break;
			case R.id.choose_related_person_tv:
				// Related persons are listed per class, so a class id is required first.
				if (mCid == -1) {
					Toast.makeText(ExamineActivity.this, "请先选择考核班级", Toast.LENGTH_SHORT).show();
				}else {
					Intent intentNotify = new Intent();
					intentNotify.setClass(ExamineActivity.this, ChooseRelatedPersonActivity.class);
					intentNotify.putExtra("cid", mCid);
					// isGoingOn is true when the label no longer shows the placeholder, meaning
					// persons were already chosen for this class.
					intentNotify.putExtra("isGoingOn", !TextUtils.equals(mRelatedPersonTv.getText(), "请选择相关人员"));
					startActivityForResult(intentNotify, CHOOSE_RELATED);
				}
				break;
			default:
				break;
			}
		}
	};

	private void showPopWindow(boolean isAdd) {
		// The dimming overlay is shown here and hidden on cancel, on a pick and in the dismiss
		// listener.
		showTransparentView(true);

		mPoPView = LayoutInflater.from(this).inflate(R.layout.custom_pop_score, null);
		mScoreLv = (ListView) mPoPView.findViewById(R.id.choose_score_lv);
		dynamicAddScore(isAdd);
		// A new popup and list are built on every open, so the item listener always sees the
		// current isAdd.
		mPW = new PopWindowFromBottom(this, null, mPoPView, true);
		TextView cancelTv = (TextView) mPoPView.findViewById(R.id.pop_score_cancel_tv);
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTransparentView(false);
				mPW.dismiss();
			}
		});
		// Covers dismissals that come from neither the cancel button nor a pick, so the overlay
		// never stays visible.
		mPW.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				showTransparentView(false);
			}
		});
	}

	private void showTransparentView(boolean isShow) {
		if (isShow) {
			mTransparentView.setVisibility(View.VISIBLE);
		} else {
			mTransparentView.setVisibility(View.GONE);
		}
	}

	private void dynamicAddScore(boolean isAdd) {
		List<String> data = new ArrayList<String>();
		// Items are "1分" through "5分".
		for (int i = 1; i < 6; i++) {
			data.add(i + "分");
		}
		// Restyles the stock spinner row: centred, larger and padded.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data) {

			private View setCentered(View v) {
				TextView textview = (TextView) v.findViewById(android.R.id.text1);
				textview.setPadding(0, 24, 0, 24);
				textview.setTextSize(18);
				textview.setTextColor(getResources().getColor(R.color.text_black));
				textview.setGravity(Gravity.CENTER);
				return v;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				return setCentered(view);
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				return setCentered(view);
			}

		};
		mScoreLv.setAdapter(dataAdapter);
		mScoreLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = (String) parent.getItemAtPosition(position);
				// Taking the first character works because every item starts with a single digit
				// from 1 to 5.
				char score = s.charAt(0);
				if (isAdd) {
					mScore = score + "";
				} else {
					mScore = score + "";
				}
				showTransparentView(false);
				mPW.dismiss();
				// changeView receives the unsigned digit and, for deductions, overwrites mScore
				// with a signed value.
				changeView(mScore, isAdd);
			}

		});
	}

	/**
	 * setBackground needs API 16, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void changeView(String score, boolean isAdd) {
		// Highlights the chosen side and resets the other side to its white look, so only one of
		// the two score labels is visible.
		if (!isAdd) {
			mPlusSymbol.setImageResource(R.drawable.icon_plus_big_white_bg);
			mPlusLayout.setBackground(getResources().getDrawable(R.drawable.add_score_white_bg));
			mAddScoreTv.setVisibility(View.GONE);
			mMinusScoreTv.setText(score);
			mMinusScoreTv.setTextColor(Color.WHITE);
			mMinusScoreTv.setVisibility(View.VISIBLE);
			mMinusSymbol.setImageResource(R.drawable.icon_minus_small_color_bg);
			mMinusLayout.setBackground(getResources().getDrawable(R.drawable.minus_score_red_bg));
			// For example, "2" becomes "-2"; the plus branch leaves mScore unsigned.
			mScore = "-" + score;
		} else {
			mMinusSymbol.setImageResource(R.drawable.icon_minus_big_white_bg);
			mMinusLayout.setBackground(getResources().getDrawable(R.drawable.minus_score_white_bg));
			mMinusScoreTv.setVisibility(View.GONE);
			mAddScoreTv.setText(score);
			mAddScoreTv.setTextColor(Color.WHITE);
			mAddScoreTv.setVisibility(View.VISIBLE);
			mPlusSymbol.setImageResource(R.drawable.icon_plus_small_color_bg);
			mPlusLayout.setBackground(getResources().getDrawable(R.drawable.add_score_green_bg));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results update state, but choosePhotosView still receives every result
		// below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_RELATED:
				// The picker leaves its list in the application object; the result Intent is not
				// read for this case.
				List<MessageBean> list = mApp.getKeepRelated();
				relatedSelected.clear();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						MessageBean b = list.get(i);
						// Only entries that are both enabled and selected count.
						if (b.isEnable() && b.isSelected()) {
							relatedSelected.add(b);
						}
					}
				}
				setCarbons();
				break;
			case CHOOSE_CLASS:
				if (data != null) {
					// Defaulting to -1 keeps the "no class" sentinel if the extra is missing.
					mCid = data.getLongExtra("cid", -1);
					mCName = data.getStringExtra("cname");
					// Setting the name fires mWatcher, which clears any related persons chosen for
					// the previous class.
					mChooseClassTv.setText(mCName);
				}
				break;
			}
		}
		// Forwarded for every request code and result, so the photo view can handle its own
		// results.
		choosePhotosView.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the related-person label, the carbons string and the locally saved selection from
	 * relatedSelected.
	 */
	private void setCarbons() {
		mEntities = new ArrayList<MessageBean>();
		String c = "";
		mCarbons = "";

		if (relatedSelected != null && relatedSelected.size() > 0) {
			// One person shows one name and two show both names. More people show the first two
			// names plus a count, for example "A,B等4人" for four people.
			if (relatedSelected.size() == 1) {
				mRelatedPersonTv.setText(relatedSelected.get(0).getName());
			} else if (relatedSelected.size() == 2) {
				mRelatedPersonTv.setText(relatedSelected.get(0).getName() + "," + relatedSelected.get(1).getName());
			} else if (relatedSelected.size() > 2) {
				mRelatedPersonTv.setText(relatedSelected.get(0).getName() + "," + relatedSelected.get(1).getName() + "等" + relatedSelected.size() + "人");
			}
			mRelatedPersonTv.setTextColor(this.getResources().getColor(R.color.text_second_color));

			for (int i = 0; i < relatedSelected.size(); i++) {
				MessageBean messageBean = new MessageBean();
				messageBean.setUid(relatedSelected.get(i).getUid());
				mEntities.add(messageBean);
				// For uids 7 and 9 this builds "sid:7,sid:9," using MainConfig.sid; the trailing
				// comma is stripped below.
				c += MainConfig.sid + ":" + relatedSelected.get(i).getUid() + ",";
			}
			// Always true inside this branch because at least one entry was appended.
			if (c.length() > 0) {
				mCarbons = c.substring(0, c.length() - 1);
			}
			// 保存到本地 relatedPerson
			UserConfigDao.getInstance().setEXAMINE_RELATED(JsonUtils.toJson(relatedSelected));
		} else {
			// An empty selection restores the placeholder, so isGoingOn becomes false, and it
			// stores an empty string; mCarbons stays "".
			mRelatedPersonTv.setText("请选择相关人员");
			UserConfigDao.getInstance().setEXAMINE_RELATED("");
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the kept list so the next screen starts with no carried-over selection.
		mApp.setKeepRelated(null);
		super.onDestroy();
	}
}
