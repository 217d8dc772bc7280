/*
 * Reports the fragment's effective visibility to subclasses through a single callback. A page
 * counts as visible when its pager hint says visible and it is resumed. visibleToUser holds the
 * last value passed on, so the callback fires only when that value changes.
 */
package com.belsatra.weixiao.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载的基类：页面对用户可见状态改变时回调 onVisibleToUserChanged。
 * ViewPager 切换页面（setUserVisibleHint）时 invokeInResumeOrPause 为 false，
 * 界面恢复或暂停（onStart/onResume/onPause）时为 true；同一状态只回调一次。
 */
public abstract class LazyBaseFragment extends Fragment {

	// 当前是否对用户可见（已回调出去的状态）
	private boolean visibleToUser = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 还没恢复的页面等 onResume 时再回调
		if (isResumed()) {
			dispatchVisibleToUser(isVisibleToUser, false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getUserVisibleHint()) {
			dispatchVisibleToUser(true, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStart and onResume both try to report visible, and the second call finds the state
		// already true and does nothing.
		if (getUserVisibleHint()) {
			dispatchVisibleToUser(true, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing always reports hidden, whatever the hint. A page that the pager has already
		// hidden sees no callback here, because nothing changes.
		dispatchVisibleToUser(false, true);
	}

	private void dispatchVisibleToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
		// Repeated hints or lifecycle calls with the same value are dropped, so each transition
		// fires at most once.
		if (visibleToUser != isVisibleToUser) {
			visibleToUser = isVisibleToUser;
			onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
		}
	}

	/**
	 * 可见状态改变时调用，子类按需覆盖（如第一次可见时加载数据）
	 *
	 * @param isVisibleToUser       现在是否对用户可见
	 * @param invokeInResumeOrPause 是否由 onResume/onPause 引起（否则由 ViewPager 切换引起）
	 */
	public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
	}
}
