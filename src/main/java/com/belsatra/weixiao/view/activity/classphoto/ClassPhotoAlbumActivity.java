/*
 * Shows one class photo album as a list under a full-width cover header, loading photos 40 at a
 * time from ClassPhotosController and merging each loaded page into the single held entity.
 * onCreate builds the views, requests from offset 0 and registers a local broadcast receiver that
 * reloads the list or closes the screen. Scrolling fades in the title bar background and swaps the
 * header title for the bar title. A popup menu, for accounts where isParentOrStudent is false, and
 * an add button open other screens, passing cid and aid along.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.customInterface.OnScrollYListener;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassPhotoAlbumEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CirclePostActivity;
import com.belsatra.weixiao.view.adapter.ClassPhotoAlbumAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

public class ClassPhotoAlbumActivity extends BaseActivity {
	private TextView tv_title;

	private ImageView iv_top_photo, iv_black_mask, iv_title_bg;
	private XListView lv_list;
	private Button btn_add_photos;
	private PopupWindow popupWindow;

	private RelativeLayout rightButton;
	private RelativeLayout rl_loading;
	private TextView sub_title_bar_tv_title;

	private ClassPhotoAlbumAdapter adapter;

	/**
	 * cid and aid come from the launching intent, defaulting to 0 and 1. They are sent with every
	 * request and every screen this one starts.
	 */
	private long cid;
	private long aid;
	/**
	 * Page size, reset to 40 on every getData call.
	 */
	private int size;
	/**
	 * Holds every loaded date group. It is null until the first successful response, replaced on
	 * an offset-0 load and extended on later loads.
	 */
	private ClassPhotoAlbumEntity entity;

	private UpdateReceiver receiver;
	/**
	 * height is the cover height (two-thirds of screen width). headerHeight and headerTextTop are
	 * scroll thresholds derived from it in initView.
	 */
	private int height, width;
	private int headerHeight, headerTextTop;

	private String albumName, albumCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparentContentView(R.layout.activity_photo_album);
		initView();
		getData(0);
		registerReceiver();
	}

	private void initHeader() {
		// Example: a 1080 px wide screen gives a 1080 × 720 cover.
		height = ConfigDao.getInstance().getScreenWidth() * 2 / 3;
		width = ConfigDao.getInstance().getScreenWidth();
		View view = LayoutInflater.from(this).inflate(R.layout.header_class_photo_album, null);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		iv_top_photo = (ImageView)view.findViewById(R.id.iv_top_photo);
		iv_black_mask = (ImageView)view.findViewById(R.id.iv_black_mask);
		btn_add_photos = (Button)view.findViewById(R.id.btn_add_photos);
		btn_add_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getData makes this button visible only in its branch where entity is non-null,
				// so entity.album can be read here.
				albumName = entity.album.title;
				Intent intent = new Intent(ClassPhotoAlbumActivity.this, CirclePostActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("aid", aid);
				intent.putExtra("albumName", albumName);
				intent.putExtra("sendType", CirclePostActivity.SEND_TYPE_CLASS_PHOTOS);
				intent.putExtra("title", "传照片");
				startActivity(intent);
			}
		});

		ViewGroup.LayoutParams params = iv_top_photo.getLayoutParams();
		params.height = height;
		params.width = width;
		iv_top_photo.setLayoutParams(params);
		// The mask reuses the same params object, so it covers exactly the cover area.
		iv_black_mask.setLayoutParams(params);

		// lv_list must already be assigned, which is why initView calls this only after its
		// findViewById calls.
		lv_list.addHeaderView(view);

	}

	private void initView() {
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		aid = intent.getLongExtra("aid", 1);

		// When isParentOrStudent returns true, the title bar gets no right button, so the popup
		// menu is reachable only by other accounts.
		if (AccountController.isParentOrStudent()) {
			this.updateSubTitleBar("", -1, null);
		} else {
			this.updateSubTitleBar("", R.drawable.icon_more, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopup();
				}
			});
		}

		RelativeLayout rl_title = (RelativeLayout)this.findViewById(R.id.rl_title);
		rl_title.setBackgroundResource(R.drawable.bg_transparent);
		this.findViewById(R.id.sub_title_bar_ll_left).setBackgroundResource(R.drawable.bg_transparent);
		this.findViewById(R.id.sub_title_bar_ll_right).setBackgroundResource(R.drawable.bg_transparent);

		rl_loading = (RelativeLayout)this.findViewById(R.id.rl_loading);
		lv_list = (XListView)this.findViewById(R.id.lv_list);

		iv_title_bg = (ImageView)this.findViewById(R.id.iv_title_bg);
		sub_title_bar_tv_title = (TextView)this.findViewById(R.id.sub_title_bar_tv_title);
		sub_title_bar_tv_title.setVisibility(View.GONE);
		iv_title_bg.setAlpha(0);

		rl_loading.setVisibility(View.VISIBLE);

		lv_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				// The value passed on is an item offset, not a page number: the photo count summed
				// over all held groups. Example: groups of 12 and 30 photos give getData(42).
				int page = 0;
				if (entity != null && entity.data != null && entity.data.list != null) {
					int size = entity.data.list.size();
					for (int i = 0 ; i < size ; i++) {
						if (entity.data.list.get(i).list != null) {
							page += entity.data.list.get(i).list.size();
						}
					}
				}
				getData(page);
			}
		});

		lv_list.setOnScrollListener(new OnScrollYListener(lv_list) {

			@Override
			protected void onScrollY(int scrolledY) {
				ClassPhotoAlbumActivity.this.onScrollY(scrolledY);
			}
		});

		// Must run before the threshold lines below, because they read the height set by
		// initHeader.
		initHeader();

		// Thresholds sit 48 dp above the cover's bottom edge, with the title switch halfway.
		// Example: height 720 and density 3 give headerHeight 576 and headerTextTop 288.
		headerHeight = (int)(height - ConfigDao.getInstance().getDensity() * 48);
		headerTextTop = headerHeight / 2;

		/**适配android 4.4 状态栏**/
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and up, the title bar and its background grow by the status-bar height,
			// and both thresholds move up by the same amount. Example: a 72 px bar turns 576/288
			// into 504/216.
			int actionBarHeight = this.getStatusBarHeight();
			headerTextTop -= actionBarHeight;
			headerHeight -= actionBarHeight;

			ViewGroup.LayoutParams lp = iv_title_bg.getLayoutParams();
			lp.height += actionBarHeight;
			iv_title_bg.setLayoutParams(lp);

			lp = rl_title.getLayoutParams();
			lp.height += actionBarHeight;
			rl_title.setLayoutParams(lp);
		}

	}

	private void onScrollY(int scrolledY) {
		// There are three ranges. Up to headerTextTop, the header title shows and the bar is
		// clear. Between the thresholds, the bar's alpha rises linearly. Past headerHeight, it is
		// opaque. Example: with 576/288, scrolledY 432 gives 255 * 144 / 288 = 127.
		if (scrolledY > headerTextTop) {

			sub_title_bar_tv_title.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			if (scrolledY < headerHeight) {
				int h = scrolledY - headerTextTop;
				int h1 = headerHeight - headerTextTop;
				iv_title_bg.setAlpha(255 * h / h1);
			} else {
				iv_title_bg.setAlpha(255);
			}
		} else {
			iv_title_bg.setAlpha(0);
			sub_title_bar_tv_title.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * page is the item offset to load from. Offset 0 means start over.
	 */
	private void getData(final int page) {
		size = 40;
		ClassPhotosController.getInstance().getPhotosAlbumList(cid, aid, page, size, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				rl_loading.setVisibility(View.GONE);
				// The callback handles three cases. An album entity is data, a ResultEntity means
				// the album was deleted, and anything else is treated as a network or server
				// error.
				if (object instanceof ClassPhotoAlbumEntity) {
					ClassPhotoAlbumEntity tempEntity = (ClassPhotoAlbumEntity)object;
					// An offset-0 load, or one with nothing held yet, replaces the whole list and
					// drops earlier pages.
					if (page == 0 || entity == null) {
						entity = tempEntity;
					} else {
						entity.data.hasNext = tempEntity.data.hasNext;
						int size = entity.data.list.size();
						// When the last held group and the first new group share a dateline, the
						// new group's photos are appended to the held group and that group is
						// dropped. This keeps one date from appearing twice. Example: a held group
						// D with 10 photos plus a new group D with 5 gives a single D group of 15.
						if(size > 0 && entity.data.list.get(size-1).list != null && entity.data.list.get(size-1).list.size() > 0 && tempEntity.data.list.size() > 0
								&& tempEntity.data.list.get(0).list.size() > 0 && entity.data.list.get(size-1).dateline.equals(tempEntity.data.list.get(0).dateline)){
							entity.data.list.get(size-1).list.addAll(tempEntity.data.list.get(0).list);
							tempEntity.data.list.remove(0);
						}
						entity.data.list.addAll(tempEntity.data.list);
					}

					setUI();
				} else if (object instanceof ResultEntity) {
					Dialog dialog = CustomDialog.createCustomDialogCommon(ClassPhotoAlbumActivity.this, "该相册被删除", "确定",
							null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == CustomDialog.FIRST_BUTTON_CLICK) {
										dialog.dismiss();
										// Before closing, this broadcasts ACTION_ADD_ALBUM through
										// the local manager, which any local receiver registered
										// for that action gets.
										Intent intent = new Intent("ACTION_ADD_ALBUM");
										LocalBroadcastManager.getInstance(ClassPhotoAlbumActivity.this).sendBroadcast(intent);
										ClassPhotoAlbumActivity.this.finish();
									}
								}
							});
					// With outside touches ignored, the dialog can be left only through its
					// button.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

				// The add button shows only for an empty album. That means an entity is held, the
				// adapter is missing or empty, and the server reports no further pages.
				if (entity == null) {
					btn_add_photos.setVisibility(View.GONE);
				} else if ((adapter == null || adapter.getCount() == 0) && !entity.data.hasNext) {
					btn_add_photos.setVisibility(View.VISIBLE);
				} else {
					btn_add_photos.setVisibility(View.GONE);
				}

				// Runs for every response kind, so the refresh and load-more indicators always
				// stop.
				ClassPhotoAlbumActivity.this.onLoad();
			}
		});
	}

	/**
	 * The adapter is created on the first call. Later calls hand it the held list and notify it.
	 */
	private void setUI() {
		if (entity != null) {
			if (adapter == null) {
				adapter = new ClassPhotoAlbumAdapter(this, entity.data.list);
				lv_list.setAdapter(adapter);
			} else {
				adapter.setData(entity.data.list);
				adapter.notifyDataSetChanged();
			}

			// Pull-to-load-more stays enabled only while the server reports more pages.
			lv_list.setPullLoadEnable(entity.data.hasNext);

			tv_title.setText(entity.album.title);
			sub_title_bar_tv_title.setText(entity.album.title);
			Glide.with(this).load(entity.album.thumb).centerCrop().placeholder(R.drawable.icon_default_top_photo).error(R.drawable.icon_default_top_photo)
					.into(iv_top_photo);
		}
	}

	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
	}

	private void showPopup() {
		// The popup is built once and reused. Its listener reads entity at click time, not at
		// build time.
		if (popupWindow == null) {
			String[] items = new String[] { "添加照片", "管理照片", "编辑相册" };

			popupWindow = CustomPopupListWindow.getCustomPopupWindow(this, items, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Adding photos and editing the album need the album title, so they are
					// skipped while nothing is loaded. Managing photos needs only the ids and
					// still opens.
					if ((position == 0 || position == 2) && entity == null) {
						popupWindow.dismiss();
						return;
					}
					if (position == 0) {
						albumName = entity.album.title;
						Intent intent = new Intent(ClassPhotoAlbumActivity.this, CirclePostActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("aid", aid);
						intent.putExtra("albumName", albumName);
						intent.putExtra("sendType", CirclePostActivity.SEND_TYPE_CLASS_PHOTOS);
						intent.putExtra("title", "传照片");
						startActivity(intent);
					} else if (position == 1) {
						Intent intent = new Intent(ClassPhotoAlbumActivity.this, ClassManagePhotosActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("aid", aid);
						startActivity(intent);
					} else if (position == 2) {
						albumName = entity.album.title;
						albumCover = entity.album.thumb;
						Intent intent = new Intent(ClassPhotoAlbumActivity.this, ClassEditAlbumActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("aid", aid);
						intent.putExtra("name", albumName);
						intent.putExtra("url", albumCover);
						startActivity(intent);
					}
					popupWindow.dismiss();
				}
			});
		}

		// The popup drops down from the right-side slot of the title bar.
		rightButton = (RelativeLayout)this.findViewById(R.id.sub_title_bar_ll_right);
		popupWindow.showAsDropDown(rightButton);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver stops getting broadcasts once
		// the activity is gone.
		unregisterReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// ACTION_PHOTOS_CHANGED reloads from offset 0, and DELETE_PHOTO_ALBUM closes this screen.
		filter.addAction("ACTION_PHOTOS_CHANGED");
		filter.addAction("DELETE_PHOTO_ALBUM");
		receiver = new UpdateReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_PHOTOS_CHANGED".equals(action)) {
				getData(0);
			} else if ("DELETE_PHOTO_ALBUM".equals(action)) {
				ClassPhotoAlbumActivity.this.finish();
			}
		}
	}
}
