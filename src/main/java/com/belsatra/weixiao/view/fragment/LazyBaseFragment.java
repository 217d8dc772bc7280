package com.belsatra.weixiao.view.fragment;

import android.support.v4.app.Fragment;

public abstract class LazyBaseFragment extends Fragment {
}
