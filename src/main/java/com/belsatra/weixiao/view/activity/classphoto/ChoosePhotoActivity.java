/*
 * Lists the photos of one album, identified by cid and aid from the launching Intent, in a paged
 * pull-to-refresh list of 40 per request. The reply is a ClassPhotoAlbumEntity whose data.list
 * holds groups, each with its own photo list. getData(0) replaces the cached entity; other offsets
 * append the groups and copy the newest hasNext. setUI creates the adapter on the first data it
 * gets and only updates it afterwards. The tips view is decided from the cached entity and the
 * adapter count.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ClassAlbumListEntity;
import com.belsatra.weixiao.model.jentity.ClassPhotoAlbumEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChoosePhotoAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;

public class ChoosePhotoActivity extends BaseActivity {
	private long cid;
	private long aid;
	private XListView lv_list;
	private ChoosePhotoAdapter adapter;
	/**
	 * Set to 40 on every getData call before the request.
	 */
	private int size;
	private ClassPhotoAlbumEntity entity;
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		initView();
		getData(0);
	}

	private void initView() {
		Intent intent=getIntent();
		cid=intent.getLongExtra("cid", 0);
		// Defaults to 1 when the extra is absent.
		aid=intent.getLongExtra("aid", 1);
		updateSubTitleBar("选择照片", -1, null);
		rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
		lv_list=(XListView) findViewById(R.id.lv_list);
		rl_loading.setVisibility(View.VISIBLE);
		lv_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				// The offset counts photos across all groups, not groups. For example, groups
				// holding 40, 0 and 12 photos give 52, and a group with a null list counts as 0.
				int size = 0;
				if(entity != null && entity.data != null && entity.data.list != null) {
					int length = entity.data.list.size();
					for(int i=0;i<length;i++) {
						ArrayList<ClassAlbumListEntity> photList = entity.data.list.get(i).list;
						if(photList != null) {
							size += entity.data.list.get(i).list.size();
						}
					}
				}
				getData(size);
			}
		});
		setTipsIcon(R.drawable.img_tip_photo);
	}

	private void getData(final int page) {
		size = 40;
		ClassPhotosController.getInstance().getPhotosAlbumList(cid, aid, page, size, new SimpleCallback(){

			@Override
			public void onCallback(Object obj) {
				rl_loading.setVisibility(View.GONE);
				if(obj instanceof ClassPhotoAlbumEntity) {
					ClassPhotoAlbumEntity entity = (ClassPhotoAlbumEntity) obj;
					// A later page with nothing cached yet becomes the whole entity instead of
					// being appended to null.
					if (page == 0 || ChoosePhotoActivity.this.entity == null) {
						ChoosePhotoActivity.this.entity = entity;
					} else {
						ChoosePhotoActivity.this.entity.data.hasNext = entity.data.hasNext;
						ChoosePhotoActivity.this.entity.data.list.addAll(entity.data.list);
					}
					setUI();
				}else{
					// A failure only shows a toast; the tips decision below still uses whatever
					// was cached before.
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

				// With no page ever loaded the error tips show. An empty adapter shows the
				// placeholder only when the server reports no further pages; otherwise the tips
				// are hidden so the user can still load more.
				if (ChoosePhotoActivity.this.entity == null) {
					showTipsView(getString(R.string.network_or_server_error));
				} else if (adapter == null || adapter.getCount() == 0) {
					if(!ChoosePhotoActivity.this.entity.data.hasNext) {
						showTipsView("无图无真相TOT");
					} else {
						hideTipsView();
					}
				} else {
					hideTipsView();
				}
				
				onLoad();
			}

		});
	}

	private void setUI() {
		if(entity!=null){
			// The adapter stays null until the first successful response, which is why the tips
			// check above tests for null.
			if(adapter==null){
				adapter=new ChoosePhotoAdapter(this, entity.data.list);
				lv_list.setAdapter(adapter);
			}else{
				adapter.setData(entity.data.list);
				adapter.notifyDataSetChanged();
			}
			// hasNext from the cached entity, updated on every page, toggles the load-more footer.
			lv_list.setPullLoadEnable(entity.data.hasNext);
		}
	}
	
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
	}

}
