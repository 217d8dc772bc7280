/*
 * Lays out up to nine group-member avatars in a grid of three rows. setMembers finds the nine
 * image slots and the three row layouts among this view's children. It then shows a 2 by 2 grid
 * for fewer than five members or a 3 by 3 grid otherwise, loading each member's avatar through
 * AccountController. It must be called after the child views exist, since the lookups run inside
 * setMembers.
 */
package com.belsatra.weixiao.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;

import java.util.ArrayList;

public class GroupAvatarLayout extends LinearLayout{

	private Context context;

	private ArrayList<GroupChatMemberEntity> members;
	/**
	 * Nine image slots, filled in order starting from member index 0.
	 */
	private ImageView[] iv_avatar = new ImageView[9];
	/**
	 * Three row containers; the third is hidden for the 2 by 2 grid.
	 */
	private LinearLayout[] ll_avatar = new LinearLayout[3];

	/**
	 * A null list still looks up the child views but changes no visibility.
	 */
	public void setMembers(ArrayList<GroupChatMemberEntity> members){
		this.members = members;
		initUI();
		setUI();
	}

	public GroupAvatarLayout(Context context) {
		super(context);
		this.context = context;
	}

	public GroupAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GroupAvatarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void initUI(){
		iv_avatar[0] = (ImageView) findViewById(R.id.iv_avatar_0);
		iv_avatar[1] = (ImageView) findViewById(R.id.iv_avatar_1);
		iv_avatar[2] = (ImageView) findViewById(R.id.iv_avatar_2);

		iv_avatar[3] = (ImageView) findViewById(R.id.iv_avatar_3);
		iv_avatar[4] = (ImageView) findViewById(R.id.iv_avatar_4);
		iv_avatar[5] = (ImageView) findViewById(R.id.iv_avatar_5);

		iv_avatar[6] = (ImageView) findViewById(R.id.iv_avatar_6);
		iv_avatar[7] = (ImageView) findViewById(R.id.iv_avatar_7);
		iv_avatar[8] = (ImageView) findViewById(R.id.iv_avatar_8);

		ll_avatar[0] = (LinearLayout) findViewById(R.id.ll_avatar_0);
		ll_avatar[1] = (LinearLayout) findViewById(R.id.ll_avatar_1);
		ll_avatar[2] = (LinearLayout) findViewById(R.id.ll_avatar_2);
	}

	private void setUI(){
		if(members != null){
			int length = members.size();
			// For example, with 3 members rows 0 and 1 are shown and row 2 is gone. Slot 3 is
			// invisible so the grid keeps its shape, slots 4 to 8 are gone, and slots 0 to 2 show
			// avatars.
			if(length < 5){
				ll_avatar[0].setVisibility(View.VISIBLE);
				ll_avatar[1].setVisibility(View.VISIBLE);
				ll_avatar[2].setVisibility(View.GONE);
				setAvatarVisibility(length, 4);
			}else{
				ll_avatar[0].setVisibility(View.VISIBLE);
				ll_avatar[1].setVisibility(View.VISIBLE);
				ll_avatar[2].setVisibility(View.VISIBLE);
				setAvatarVisibility(length, 9);
			}

			// at most 9 avatar slots, so the loop is bounded by 9 rather than the member count
			for(int i=0; i<9; ++i){
				if(i<length){
					iv_avatar[i].setVisibility(View.VISIBLE);

					// Members beyond the ninth are not shown.
					AccountController.setGroupAvatar(context, iv_avatar[i], members.get(i).avatar);
				}
			}
		}
	}

	/**
	 * Slots from min up to max become invisible and keep their space, and slots from max to 8
	 * become gone. With 9 or more members and max 9, neither loop runs.
	 */
	private void setAvatarVisibility(int min, int max){
		for(int i=min; i<max; ++i){
			iv_avatar[i].setVisibility(View.INVISIBLE);
		}

		for(int i=max; i<9; ++i){
			iv_avatar[i].setVisibility(View.GONE);
		}
	}
}
