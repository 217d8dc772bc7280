/*
 * Abstract base fragment that drives a subclass's title bars, tip panel, network-error banner and
 * weather readout. onViewCreated registers a system connectivity receiver and an in-process
 * weather receiver, and onDestroy unregisters both. Each connectivity broadcast is passed to a
 * Handler after 500 ms; the Handler throttles these messages and then shows or hides the banner
 * through setConnectionState. onResume sets the banner's starting state. The V3 title, banner and
 * weather code find their views through contextView, so a subclass has to call setContextView
 * first.
 */
package com.belsatra.weixiao.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ApiKeyController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

public abstract class BaseFragment extends LazyBaseFragment {
	/**
	 * Set only while connectionStateChangedReceiver is registered with the activity, so a second
	 * register or unregister call does nothing.
	 */
	private boolean mReceiverTag = false; // 广播接受者标识

	private ConnectionStateChangedReceiver connectionStateChangedReceiver;

	// 上次处理网络切换消息的时间
	private long time;
	// 是否被中断
	protected boolean isBreak;
	/**
	 * Local broadcast action that WeatherLoadReceiver listens for; whatever sends it must use this
	 * exact string.
	 */
	public static final String WEATHER_LOAD_COMPLETE = "WEATHER_LOAD_COMPLETE";

	/**
	 * Non-null exactly while the weather receiver is registered; registerWeatherReceiver and
	 * unRegisterWeatherReceiver both test it.
	 */
	private WeatherLoadReceiver mWeatherLoadReceiver;
	/**
	 * 网络状态改变的消息
	 */
	Handler connectionStateChangedHandler = new Handler() {
		// Overrides dispatchMessage rather than handleMessage, so the switch below runs after any
		// callback or handleMessage logic that super performs.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message 1 is the only one handled, and ConnectionStateChangedReceiver is the only
			// sender.
			switch (msg.what) {
			case 1:
				// 优化网络切换消息
				if (System.currentTimeMillis() - time > 100) {
					// Stamping the time before checking the network means messages closer than 100
					// ms are dropped. For example, two broadcasts 40 ms apart give two messages 40
					// ms apart, and only the first one is acted on.
					time = System.currentTimeMillis();
					// A non-zero netState counts as connected; zero shows the error banner.
					if (AppUtils.netState() != 0) {
						// 设置可用状态
						isBreak = false;
						setConnectionState(isBreak, 1);
					} else {
						// 设置不可用状态
						isBreak = true;
						setConnectionState(isBreak, 1);
					}
				}
				break;
			}
		}
	};

	/**
	 * 初始化布局的ID
	 * 
	 * @param view
	 */
	protected abstract void initUI(View view);

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	// 检查JSON结果，失败时提示
	protected boolean handleJson(String json) {
		// Returns true only when the fragment has an activity, json is non-null and JsonUtils
		// reports success. Every other case returns false: a null json shows the generic network
		// or server error toast, and a failed result shows the server's message if that message is
		// not empty.
		boolean result = false;
		// When detached, it returns quietly with no toast, because getString needs an attached
		// fragment.
		if (getActivity() == null) {
			result = false;
		} else {
			if (json == null) {
				String message = getString(R.string.network_or_server_error);
				ToastUtil.showLongToast(message);
			} else {
				if (JsonUtils.isSuccess(json)) {
					result = true;
				} else {
					String message = JsonUtils.getMessage(json);
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showLongToast(message);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Shows the rl_tips panel, its icon and the notice text. If the notice is exactly the network
	 * or server error string, it also switches the icon to the network error drawable. A view that
	 * is null or has no rl_tips is ignored.
	 */
	public void showTipsView(View view, String notice) {
		if (view != null) {
			LinearLayout rl_tips = (LinearLayout) view.findViewById(R.id.rl_tips);
			if (rl_tips != null) {
				rl_tips.setVisibility(View.VISIBLE);

				View iv_tips_icon = view.findViewById(R.id.iv_tips_icon);
				if (iv_tips_icon != null) {
					iv_tips_icon.setVisibility(View.VISIBLE);
				}

				TextView textView = (TextView) view.findViewById(R.id.tv_tips_text);
				if (textView != null) {
					textView.setText(notice);
				}

				// getString throws on a detached fragment, so the icon check runs only while the
				// fragment is added.
				if (isAdded()) {
					String error = getString(R.string.network_or_server_error);
					if (error.equals(notice)) {
						setTipsIcon(view, R.drawable.icon_network_error);
					}
				}
			}
		}
	}

	/**
	 * Sets the drawable as the background, not the image source, which matches how the title icons
	 * below are set.
	 */
	public void setTipsIcon(View view, int tipsIcon) {
		ImageView iv_tips_icon = (ImageView) view.findViewById(R.id.iv_tips_icon);
		if (iv_tips_icon != null) {
			iv_tips_icon.setBackgroundResource(tipsIcon);
		}
	}

	public void hideTipsView(View view) {
		if (view != null) {
			LinearLayout rl_tips = (LinearLayout) view.findViewById(R.id.rl_tips);

			if (rl_tips != null) {
				rl_tips.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the standard sub title bar with a title and an optional right icon button, and wires
	 * the back area to close the host activity. Titles longer than 12 characters are shrunk to
	 * 16.7sp; a 13-character title is shrunk, a 12-character one is not.
	 */
	protected void updateSubTitleBar(View view, String title, int rightIconResourceId,
			OnClickListener rightClickListener) {
		TextView tv = (TextView) view.findViewById(R.id.sub_title_bar_tv_title);
		if (tv != null) {
			if (title != null && title.length() > 12) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
			}

			tv.setText(title);
		}

		LinearLayout rightTextLL = (LinearLayout) view.findViewById(R.id.sub_title_bar_ll_btn_right);
		if (rightTextLL != null) {
			// This variant uses the icon button, so the text button container is always hidden.
			rightTextLL.setVisibility(View.GONE);
		}
		RelativeLayout leftLL = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left);
		RelativeLayout rightLL = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_right);
		setTitleBarColor(view, leftLL, rightLL);
		ImageView rightIcon = (ImageView) view.findViewById(R.id.sub_title_bar_img_right);

		if (rightIcon != null) {
			// 若不传图片id，则表示不显示右侧按钮
			if (rightIconResourceId != -1) {
				rightIcon.setBackgroundResource(rightIconResourceId);
				rightLL.setVisibility(View.VISIBLE);
			} else {
				if (rightLL != null) {
					// INVISIBLE rather than GONE, so the right area still takes up its space in
					// the layout.
					rightLL.setVisibility(View.INVISIBLE);
				}
			}
		}

		if (leftLL != null) {
			// The back area finishes the whole host activity, not just this fragment.
			leftLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}

		if (rightLL != null) {
			rightLL.setOnClickListener(rightClickListener);
		}

		LinearLayout ll_title_bar_top = (LinearLayout) view.findViewById(R.id.ll_title_bar_top);

		if (ll_title_bar_top != null) {
			// The top strip is shown only on API 19 (KITKAT) and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ll_title_bar_top.setVisibility(View.VISIBLE);
			} else {
				ll_title_bar_top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shorter overloads all forward to the seven-argument form. In that form, -1 means the button
	 * is hidden, and a null listener leaves whatever listener the button already had.
	 */
	public void upDateFragmentTitleV3(String title, String userAvatar, OnClickListener avatarClick) {
		upDateFragmentTitleV3(title, userAvatar, avatarClick, -1, null, -1, null);
	}

	public void upDateFragmentTitleV3(String title, int firstBtnResource, OnClickListener firstClick) {
		upDateFragmentTitleV3(title, null, null, firstBtnResource, firstClick, -1, null);
	}

	public void upDateFragmentTitleV3(String title, int firstBtnResource, OnClickListener firstClick,
			int secondBtnResource, OnClickListener secondClick) {
		upDateFragmentTitleV3(title, null, null, firstBtnResource, firstClick, secondBtnResource, secondClick);
	}

	public void upDateFragmentTitleV3(String title) {
		upDateFragmentTitleV3(title, null, null, -1, null, -1, null);
	}

	/*
	 * 只作用于V3系统中，非基准Fragment的名字更新和title上图标的更换
	 */
	public void upDateFragmentTitleV3(String title, String userAvatar, OnClickListener avatarClick,
			int firstBtnResource, OnClickListener firstClick, int secondBtnResource, OnClickListener secondClick) {

		// Views are found in contextView, not in a passed-in view, so setContextView must have
		// been called first.
		TextView tv_title = (TextView) contextView.findViewById(R.id.tv_title);
		ImageView iv_right_btn_first = (ImageView) contextView.findViewById(R.id.iv_right_btn_first);
		ImageView iv_right_btn_second = (ImageView) contextView.findViewById(R.id.iv_right_btn_second);

		FrameLayout fl_school_user_avatar = (FrameLayout) contextView.findViewById(R.id.fl_school_user_avatar);
		ImageView iv_user_avatar = (ImageView) contextView.findViewById(R.id.iv_user_avatar);

		TextView tv_tem = (TextView) contextView.findViewById(R.id.tv_tem);
		// The weather and time text is refreshed from ConfigDao on every call.
		tv_tem.setText(ConfigDao.getInstance().getCityWeatherAndTime());

		if (firstClick != null) {
			iv_right_btn_first.setOnClickListener(firstClick);
		}

		if (secondClick != null) {
			iv_right_btn_second.setOnClickListener(secondClick);
		}

		if (!StringUtil.isEmpty(title)) {
			tv_title.setText(title);
		}

		if (StringUtil.isEmpty(userAvatar)) {
			fl_school_user_avatar.setVisibility(View.GONE);
		} else {
			// The userAvatar string only decides whether the avatar is visible; AccountController
			// supplies the image that is loaded.
			AccountController.setAvatar(getActivity(), iv_user_avatar);
			fl_school_user_avatar.setVisibility(View.VISIBLE);
		}

		if (avatarClick != null) {
			iv_user_avatar.setOnClickListener(avatarClick);
		}

		if (firstBtnResource == -1) {
			iv_right_btn_first.setVisibility(View.GONE);
		} else {
			iv_right_btn_first.setVisibility(View.VISIBLE);
			iv_right_btn_first.setBackgroundResource(firstBtnResource);
		}

		if (secondBtnResource == -1) {
			iv_right_btn_second.setVisibility(View.GONE);
		} else {
			iv_right_btn_second.setVisibility(View.VISIBLE);
			iv_right_btn_second.setBackgroundResource(secondBtnResource);
		}
	}

	/**
	 * The text argument only decides whether the text button is visible, and the text itself is
	 * not set here. A click listener gives the _p colour, and no listener gives the _d colour.
	 */
	public void setV3TitleRightBtnText(String text, OnClickListener onClick) {
		TextView tv_right_btn_first = (TextView) contextView.findViewById(R.id.tv_right_btn_first);
		if (tv_right_btn_first != null) {
			if (StringUtil.isEmpty(text)) {
				tv_right_btn_first.setVisibility(View.GONE);
			} else {
				tv_right_btn_first.setVisibility(View.VISIBLE);
			}

			if (onClick != null) {
				tv_right_btn_first.setOnClickListener(onClick);
				tv_right_btn_first.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			} else {
				tv_right_btn_first.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_d));
			}

		}

	}

	/**
	 * Text-button counterpart of updateSubTitleBar: the icon area is hidden, and the text button
	 * shows rightText or becomes INVISIBLE when rightText is empty. The 12-character title shrink
	 * rule and the back behaviour are the same.
	 */
	protected void updateSubTitleTextBar(View view, String title, String rightText,
			OnClickListener rightClickListener) {
		TextView tv = (TextView) view.findViewById(R.id.sub_title_bar_tv_title);
		if (tv != null) {
			if (title != null && title.length() > 12) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
			}

			tv.setText(title);
		}

		RelativeLayout leftLL = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left);
		RelativeLayout rightLL = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_right);
		setTitleBarColor(view, leftLL, rightLL);
		if (rightLL != null) {
			rightLL.setVisibility(View.GONE);
		}

		LinearLayout rightTextLL = (LinearLayout) view.findViewById(R.id.sub_title_bar_ll_btn_right);
		TextView rightBtn = (TextView) view.findViewById(R.id.sub_title_bar_btn_right);

		if (!StringUtil.isEmpty(rightText)) {
			if (rightBtn != null) {
				rightBtn.setText(rightText);
			}

			if (rightTextLL != null) {
				rightTextLL.setVisibility(View.VISIBLE);
			}
		} else {
			if (rightTextLL != null) {
				rightTextLL.setVisibility(View.INVISIBLE);
			}
		}

		if (leftLL != null) {
			leftLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}

		if (rightTextLL != null) {
			// The listener is attached even when the text container is INVISIBLE; an invisible
			// view receives no touches.
			rightTextLL.setOnClickListener(rightClickListener);
		}

		LinearLayout ll_title_bar_top = (LinearLayout) view.findViewById(R.id.ll_title_bar_top);

		if (ll_title_bar_top != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ll_title_bar_top.setVisibility(View.VISIBLE);
			} else {
				ll_title_bar_top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes nulls so setTitleBarColor looks up the left and right areas itself before applying
	 * the theme.
	 */
	protected void updateTitleText(View view, String title) {
		TextView tv = (TextView) view.findViewById(R.id.sub_title_bar_tv_title);
		setTitleBarColor(view, null, null);
		if (tv != null) {
			if (title != null && title.length() > 12) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
			}
			tv.setText(title);
		}
	}

	/**
	 * leftVisible takes the View.VISIBLE, INVISIBLE or GONE constants.
	 */
	public void setleftTitleBarBtnVisable(View view, int leftVisible) {
		RelativeLayout leftIcon = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left);
		if (leftIcon != null) {
			leftIcon.setVisibility(leftVisible);
		}
	}

	public void setIconNewVisible(View view, int leftVisible) {
		ImageView iv_new = (ImageView) view.findViewById(R.id.iv_new);
		if (iv_new != null) {
			iv_new.setVisibility(leftVisible);
		}
	}

	/**
	 * rightVisible takes View visibility constants as well.
	 */
	public void setRightTitleBarBtnVisable(View view, int rightVisible) {
		RelativeLayout rightIcon = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_right);
		if (rightIcon != null) {
			rightIcon.setVisibility(rightVisible);
		}
	}

	/**
	 * 根据ID设置返回键监听
	 * 
	 * @param view
	 * @param leftListener
	 */
	public void setLeftTitleBarBtnListener(View view, OnClickListener leftListener) {
		RelativeLayout leftIcon = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left);
		if (leftIcon != null) {
			leftIcon.setOnClickListener(leftListener);
		}

	}

	/**
	 * Receivers are registered before super.onViewCreated, and registration needs getActivity to
	 * be non-null at this point.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 设置网络监听
		registerConnectionState();
		registerWeatherReceiver();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Receivers are released in onDestroy, not in onDestroyView, so they outlive a recreated view.
	 * The guard flags stop them from being registered twice.
	 */
	public void onDestroy() {
		// 注销网络监听
		unregisterConnectionState();
		unRegisterWeatherReceiver();
		super.onDestroy();
	}

	/**
	 * 网络连接监听
	 */
	private void registerConnectionState() {
		// If the view is created again, this keeps the existing receiver instead of registering a
		// second one.
		if (!mReceiverTag) {
			mReceiverTag = true;
			connectionStateChangedReceiver = new ConnectionStateChangedReceiver();

			IntentFilter orderFilter = new IntentFilter();
			// 网络状态改变
			orderFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			// Registered on the activity context, so unregistration has to go through the same
			// activity.
			getActivity().registerReceiver(connectionStateChangedReceiver, orderFilter);

		}
	}

	private void unregisterConnectionState() {
		if (mReceiverTag) {
			// The flag is cleared first, so a later unregister call does nothing even if the
			// receiver is still referenced.
			mReceiverTag = false;
			if (connectionStateChangedReceiver != null) {
				getActivity().unregisterReceiver(connectionStateChangedReceiver);
			}

		}
	}

	/**
	 * Root view that the V3 title, banner, hide methods and both receivers search. It stays null
	 * until setContextView is called.
	 */
	private View contextView;

	// 设置context
	public void setContextView(View view) {
		contextView = view;
	}

	// 切换网络状态
	private void setConnectionState(boolean isBreak, int type) {
		// Does nothing until contextView is set or if the layout has no ll_network_error banner.
		if (contextView != null) {
			LinearLayout ll_network_error = (LinearLayout) contextView.findViewById(R.id.ll_network_error);

			if (ll_network_error != null) {
				if (isBreak) {
					if (ll_network_error != null) {
						ll_network_error.setVisibility(View.VISIBLE);
					}
				} else {
					if (ll_network_error != null) {
						ll_network_error.setVisibility(View.GONE);
					}
					// 检查百度Key是否正常
					ApiKeyController.getInstance().checkBaiduApiKey();
				}
			}
		}
	}

	/**
	 * Sets the banner from NetWorkUtil.checkNet when the fragment resumes; the result is negated
	 * because setConnectionState takes a broken-connection flag.
	 */
	public void onResume() {
		super.onStart();
		// 设置网络初始状态
		setConnectionState(!NetWorkUtil.checkNet(getActivity()), 0);
	}

	/**
	 * Applies one of two title themes depending on RegisterController.isBureau: a white title on
	 * the bureau background, or the normal text colour on white. Left and right areas passed as
	 * null are looked up by id.
	 */
	public void setTitleBarColor(View view, RelativeLayout ll_left, RelativeLayout ll_right) {
		TextView tv_title = (TextView) view.findViewById(R.id.sub_title_bar_tv_title);// 获取标题引用
		RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);// 获取标题引用
		LinearLayout sub_title_bar_ll_btn_right = (LinearLayout) view.findViewById(R.id.sub_title_bar_ll_btn_right);// 获取按钮引用

		if (ll_left == null) {
			ll_left = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left);
		}

		if (ll_right == null) {
			ll_right = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_right);
		}

		// Resources come from the activity, so nothing is styled while the fragment is detached.
		if (isAdded() && getActivity() != null) {
			if (RegisterController.getInstance().isBureau()) {
				tv_title.setTextColor(getActivity().getResources().getColor(R.color.white));
				rl_title.setBackgroundResource(R.color.bureau_common_title_bg);
				ll_left.setBackgroundResource(R.drawable.sel_bureau_btn_title);
				ll_right.setBackgroundResource(R.drawable.sel_bureau_btn_title);
				sub_title_bar_ll_btn_right.setBackgroundResource(R.drawable.sel_bureau_btn_title);
			} else {
				tv_title.setTextColor(getActivity().getResources().getColor(R.color.button_white_abovetext_color));
				rl_title.setBackgroundResource(R.color.white);
				ll_left.setBackgroundResource(R.drawable.sel_btn_title);
				ll_right.setBackgroundResource(R.drawable.sel_btn_title);
				sub_title_bar_ll_btn_right.setBackgroundResource(R.drawable.sel_btn_title);
			}
		}
	}

	/**
	 * 广播接受者，接收网络监听
	 * 
	 * 
	 */
	public class ConnectionStateChangedReceiver extends BroadcastReceiver {

		/**
		 * Each connectivity broadcast queues message 1 to run after 500 ms. A burst of broadcasts
		 * can queue several messages, and the Handler's 100 ms throttle drops the close repeats.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (contextView != null) {
				connectionStateChangedHandler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * On WEATHER_LOAD_COMPLETE, copies ConfigDao's weather text into the homepage temperature view
	 * and picks an icon from the first keyword that matches, checked in the order of the branches
	 * below. For example, text containing both 多云 and 晴 matches 晴 first and shows sunny; text with
	 * none of the keywords also shows sunny.
	 */
	private class WeatherLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ignored until contextView is set; a layout without homepage_temperature is skipped
			// as well.
			if (WEATHER_LOAD_COMPLETE.equals(action) && contextView != null) {
				TextView temperature = (TextView) contextView.findViewById(R.id.homepage_temperature);
				ImageView homepage_weather_img = (ImageView) contextView.findViewById(R.id.homepage_weather_img);
				if (temperature != null) {
					temperature.setText(ConfigDao.getInstance().getCityWeatherAndTime());

					if (ConfigDao.getInstance().getCityWeatherAndTime().contains("晴")) {
						Glide.with(getActivity()).load(R.drawable.sunny).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("阴")) {
						Glide.with(getActivity()).load(R.drawable.overcast).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("多云")) {
						Glide.with(getActivity()).load(R.drawable.cloudy).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("雨")) {
						Glide.with(getActivity()).load(R.drawable.rain).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("雪")) {
						Glide.with(getActivity()).load(R.drawable.snow).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("雾")) {
						Glide.with(getActivity()).load(R.drawable.fog).into(homepage_weather_img);
					} else if (ConfigDao.getInstance().getCityWeatherAndTime().contains("沙尘暴")) {
						Glide.with(getActivity()).load(R.drawable.sandstorm).into(homepage_weather_img);
					} else {
						Glide.with(getActivity()).load(R.drawable.sunny).into(homepage_weather_img);
					}
				}
			}
		}
	}

	/**
	 * The weather receiver is built and registered only once, even if the view is created
	 * again; it is released in unRegisterWeatherReceiver.
	 */
	private void registerWeatherReceiver() {
		if (mWeatherLoadReceiver != null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WEATHER_LOAD_COMPLETE);

		mWeatherLoadReceiver = new WeatherLoadReceiver();
		// LocalBroadcastManager only delivers broadcasts sent inside this app process.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWeatherLoadReceiver, intentFilter);
	}

	private void unRegisterWeatherReceiver() {
		// The field is reset to null after unregistering, so registerWeatherReceiver can register
		// a fresh receiver later.
		if (mWeatherLoadReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWeatherLoadReceiver);
			mWeatherLoadReceiver = null;
		}
	}

	/**
	 * Hides the V3 title container within contextView.
	 */
	public void hideV3Title() {
		View title_view = contextView.findViewById(R.id.ll_title_v3);
		if (title_view != null) {
			title_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the older title parent container within contextView.
	 */
	public void hideV2Title() {
		View title_view = contextView.findViewById(R.id.rl_title_parent);
		if (title_view != null) {
			title_view.setVisibility(View.GONE);
		}
	}

}
