/*
 * Shows one image full screen from the url passed to newInstance. The view tree, built in code, is
 * a match_parent ImageView with a centred spinner. Loading starts once the activity is created.
 * Glide fills the image, then the spinner hides and the zoom attacher is refreshed. A failed load
 * only hides the spinner.
 */
package com.belsatra.weixiao.view.customview.viewpager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belsatra.weixiao.view.customview.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 单张大图：加载 url（网络地址或本地路径）显示，可缩放拖动，加载时显示进度圈。
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;

	/**
	 * The url goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the fragment was made without arguments.
		mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		mImageView = new ImageView(getActivity());
		layout.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(getActivity());
		layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The attacher is bound to the image view here, before any drawable exists.
		mAttacher = new PhotoViewAttacher(mImageView);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar.setVisibility(View.VISIBLE);
		// Glide.with(this) ties the request to this fragment's lifecycle.
		Glide.with(this).load(mImageUrl).into(new GlideDrawableImageViewTarget(mImageView) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
				super.onResourceReady(resource, animation);
				progressBar.setVisibility(View.GONE);
				// Once the drawable is set, update() makes the attacher recalculate its scaling
				// for the new image size.
				mAttacher.update();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
