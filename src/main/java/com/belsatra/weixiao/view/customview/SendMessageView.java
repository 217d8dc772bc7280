/*
 * A chat input bar that switches between typed text, an emoji panel and hold-to-talk voice
 * recording, and sends text, picked or captured images and recorded voice through MsgV1Controller
 * using the ids handed to initView. The `states` field is the single mode switch: click handlers
 * change it, then checkSendView resyncs the buttons, input widgets, focus and emoji panel, and
 * checkSoftKeyBoard shows or hides the keyboard. initView must run after inflation and before
 * anything else, because every other method relies on the child views and the PTTEngine it sets
 * up. The host activity is expected to forward onActivityResult, pause, back press and
 * instance-state calls, and to supply the recording overlay through setVoiceWapper.
 */
package com.belsatra.weixiao.view.customview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.media.PTTEngine;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.contacts.AtSomebodyActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.other.ImageFolderActivity;

import java.util.ArrayList;

/**
 * Acts as long-click and touch listener only for the hold-to-talk button; both callbacks switch on
 * the view id and ignore any other view.
 */
public class SendMessageView extends LinearLayout implements View.OnLongClickListener, View.OnTouchListener {
	/**
	 * Request code for the image picker started by choosePhoto, matched again in onActivityResult.
	 */
	private final int REQUEST_IMAGE = 205;
	private Context context;
	/**
	 * Passed unchanged into every send call.
	 */
	private String strMember;
	/**
	 * Image to send, set either by the picker result or by chooseCamera before capture, read by
	 * sendImageMessage and kept across recreation through the saved state.
	 */
	private String picPath;
	private long cid;
	private long gid;
	private String sid; 
	private long toUserId;
	private int position;
	private Activity activity;
    private GridView smileGridView;
    private ScrollLayoutFace smileCurPage;
    private ImageView smileImgCur1;
	private ImageView smileImgCur2;
	private ImageView smileImgCur3;
	private ImageView smileImgCur4;
	private ImageView smileImgCur5;
    /**
     * Used both for the number of emoji grid pages and for the indicator count, yet
     * setSmileCurPage and setSmilePageImg handle exactly five indicators, so changing it means
     * changing those too.
     */
    private static final int SmileFace_PageCount = 5;
	
	/**
	 * Input modes held in `states`; at any moment one of them decides button selection, which
	 * input widget shows and whether the emoji panel is visible.
	 */
	private static final int STATES_TEXT = 0;
	private static final int STATES_FACE = 1;
	private static final int STATES_PTT = 2;
	private static final int STATES_OTHER = 3;
	private EditText et_reply;
	private Button btn_media_voice;
	
	/**
	 * Recording overlay supplied by setVoiceWapper; null until then.
	 */
	private RelativeLayout	mRlMediaWapper;
	private TextView tvPttTimeText;
	private ImageView mIvMediaMove; // 装饰麦克风；
	private TextView mtvMediaStatus; // 装饰麦克风；
	
	/**
	 * The constructors only keep the context, which is later used to create grid pages and read
	 * strings; no child view is looked up until initView.
	 */
	public SendMessageView(Context context) {
		super(context);
		this.context = context;
	}
	
	public SendMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	@SuppressLint("NewApi")
	public SendMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Order matters: et_reply must be found before setEditText and checkButton use it, and
	 * mMediaHandler and the engine must exist before a long press can start recording.
	 */
	public void initView(Activity activity, long toUserId, long cid, long gid,int position,String sid) {
		this.position = position;
		this.cid = cid;
		this.gid = gid;
		this.sid = sid;
		this.toUserId = toUserId;
		this.activity = activity;
		et_reply = (EditText)findViewById(R.id.et_reply);
		setEditText(et_reply);
		initHandler();
		btn_media_voice = (Button)findViewById(R.id.btn_media_voice);
		btn_media_voice.setOnTouchListener(this);
		btn_media_voice.setOnLongClickListener(this);
		mPTTEngine = new PTTEngine(context);
		// Returns early when the pages already exist, so a second initView call keeps the existing
		// emoji pages.
		initFaceView();
		initBtnListeners();
		checkButton();
	}
	
	/**
	 * Must be called before the first long press on the voice button, because showMicLayout and
	 * the MSG_RECORDING handling use these views directly.
	 */
	public void setVoiceWapper(RelativeLayout view) {
		mRlMediaWapper = view;
		mIvMediaMove = (ImageView) view.findViewById(R.id.mic_move); // MIC晃动那个，用于xml中的这个id的控件
		mtvMediaStatus = (TextView) view.findViewById(R.id.tv_mic_status);
		tvPttTimeText = (TextView) view.findViewById(R.id.time_text);
	}
	
	public void setMember(String strMember) {
		this.strMember = strMember;
	}
	private ArrayList<String> atList = new ArrayList<String>();
	public void addAt(String name) {
		addAt(name, false);
	}
	
	// hasAt: the '@' before the cursor was already typed and gets replaced
	public void addAt(String name, boolean hasAt) {
		// Example with hasAt true, text "hi @" and cursor at 4: first is "hi ", second is "", the
		// box becomes "hi @Li " for name "Li", and the cursor moves to 3 + 4 = 7, after the
		// trailing space.
		String at = "@" + name + " ";
    	atList.add(at);
    	
		int selectionStart = et_reply.getSelectionStart();
		String text = et_reply.getText().toString();
		String first = text.substring(0, !hasAt ? selectionStart : selectionStart - 1);
		String second = text.substring(selectionStart, text.length());
		et_reply.setText(first + at + second);
		et_reply.setSelection((!hasAt ? selectionStart : selectionStart - 1) + at.length());
		
		// Returns to text mode and shows the keyboard once now and again 100 ms later through the
		// handler.
		gotoTextStates();
		showSoftKeyBoardDelay();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void setEditText(final EditText editText) {
		editText.addTextChangedListener(mTextWatcher);
		editText.setOnTouchListener(onTouchListener);
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On delete key-down, if the text before the cursor ends with a recorded mention,
				// the whole mention is removed. Example: "hi @Li x" with cursor at 7 gives del "hi
				// @Li ", which ends with "@Li " of length 4, so the text becomes "hi x" with the
				// cursor at 3.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					int selectionStart = editText.getSelectionStart();
					String text = editText.getText().toString();
					String del = editText.getText().toString().substring(0, selectionStart);
					for (String at : atList) {
						if (StringUtil.isEmpty(at)) 
						{
							continue;
						}
						int length = at.length();
						if (del.endsWith(at)) {
							editText.setText(text.substring(0, selectionStart - length) + text.substring(selectionStart, text.length()));
							atList.remove(at);
							editText.setSelection(selectionStart - length);
							// Returning true consumes the key so the normal one-character delete
							// does not also run; returning right after remove also stops iterating
							// over the list just changed.
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Touching the text box collapses the emoji panel and asks for the keyboard; it returns false
	 * so the EditText still handles the touch, for example to place the cursor.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideDownView();
			showSoftKeyBoard();
			return false;
		}
	};
	

    /**
     * Every message carries the view to receive input in obj; both posting methods pass et_reply.
     * Because dispatchMessage is overridden, each message forces the keyboard up and then notifies
     * the host callback, whatever its what code.
     */
    private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			View view = (View) msg.obj;
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager != null) 
			{
				manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
			executeCallback();
		}
	};
	
	private int states = STATES_TEXT;
	
	private void initBtnListeners() {
		findViewById(R.id.btn_mic).setOnClickListener(iconOnClickListener);
		findViewById(R.id.btn_pic).setOnClickListener(iconOnClickListener);
		findViewById(R.id.btn_camera).setOnClickListener(iconOnClickListener);
		findViewById(R.id.btn_send).setOnClickListener(iconOnClickListener);
		findViewById(R.id.btn_face).setOnClickListener(iconOnClickListener);
	}
	
	/**
	 * Hides the keyboard through the decor view's window token, and only when the input method
	 * service exists and reports itself active.
	 */
	private void hideSoftKeyBoard(Activity activity2) {
		InputMethodManager imm = (InputMethodManager) activity2.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) 
		{
			return;
		}
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity2.getWindow()
					.peekDecorView().getWindowToken(), 0);
		}
	}
	
	private void showSoftKeyBoard() {
		// Posting instead of calling showSoftInput directly moves the request to a later pass of
		// the UI thread's message loop.
		handler.sendMessage(handler.obtainMessage(0, et_reply));
	}
	
	private void showSoftKeyBoardDelay() {
		handler.sendMessageDelayed(handler.obtainMessage(0, et_reply), 100);
	}

	
	private void gotoTextStates() {
		states = STATES_TEXT;
		checkSendView();
		checkSoftKeyBoard();
	}
	/**
	 * Refuses only when the text is blank after replaceBlank and no voice path is pending; on
	 * success it clears the mention list and the box, in that order after sending.
	 */
	private void sendTextMessage() {
		String reply = et_reply.getText().toString();
		if (StringUtil.isEmpty(MessageActivity.replaceBlank(reply)) 
				&& StringUtil.isEmpty(mPttPath)) 
		{
			ToastUtil.showShortToast(context.getString(R.string.tip_please_input_reply), false);
		}
		else
		{
			sendTxtMsg(reply);
			atList.clear();
			et_reply.setText("");				
		}
	}
	
	/**
	 * Runs on the handler thread after MSG_RECORD_SUCC; sends only if a path is set and the
	 * controller accepts that file.
	 */
	private void sendPTT() {
		if(!StringUtil.isEmpty(mPttPath) && MsgChatV1Controller.getInstance().checkPttFile(mPttPath))
		{
			sendVoice();
		}
		else
		{
			ToastUtil.showShortToast("录制语音失败");
		}
	}
	
	/**
	 * Sends only when the image path is set and the file still exists on disk.
	 */
	private void sendImageMessage() {
		if (!StringUtil.isEmpty(picPath) && FileUtil.hasFile(picPath)) 
		{
			sendImageMsg();
		}
		else
		{
			ToastUtil.showShortToast("图片不存在了");
		}
	}
	
	/**
	 * The three send methods pass the same recipient, group, conversation, position, sid and
	 * member values; the image and voice sends differ only in the type argument and the path, and
	 * each records one usage hit.
	 */
	private void sendTxtMsg(String body) {
		MsgV1Controller.getInstance().sendTxtMsg(body, toUserId, gid, cid, position, sid, strMember);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_SEND_MESSAGE);
	}
    
    private void sendImageMsg() {
    	MsgV1Controller.getInstance().sendAttMsg(toUserId, gid, cid, 1, picPath, position, sid, strMember);
    	UsageReportManager.getInstance().putHit(UsageConstant.ID_SEND_MESSAGE);
    }
    
	private void sendVoice() {
    	MsgV1Controller.getInstance().sendAttMsg(toUserId, gid, cid, 2, mPttPath, position, sid, strMember);
    	UsageReportManager.getInstance().putHit(UsageConstant.ID_SEND_MESSAGE);
	}
	
	/**
	 * Returns true only when it collapsed the emoji or other panel, which lets onBackPressed
	 * consume the back key; it does not touch the keyboard.
	 */
	public boolean hideDownView() {
		boolean isHidden = false;
		if (states == STATES_FACE 
				|| states == STATES_OTHER) {
			states = STATES_TEXT;
			checkSendView();
			isHidden = true;
		}
		return isHidden;
	}
	
	/**
	 * Only syncs the view from `states`: buttons, then input widget, then focus, then the emoji
	 * panel; callers that need the keyboard changed call checkSoftKeyBoard separately.
	 */
	private void checkSendView() {
		checkButton();
		checkInputView();
		setEditTextFocus();
		checkDownView();
	}
	
	private void checkSoftKeyBoard() {
		if (states == STATES_TEXT) {
			showSoftKeyBoard();
		} else {
			hideSoftKeyBoard(activity);
		}
	}
	
	/**
	 * Focus is kept in text and emoji modes, so emoji taps insert at et_reply's cursor.
	 */
	private void setEditTextFocus() {
		if (states == STATES_TEXT || states == STATES_FACE) {
			et_reply.setFocusable(true);
			et_reply.setFocusableInTouchMode(true);
			et_reply.requestFocus();
		}
	}
	
	private void checkDownView() {
		if (states == STATES_FACE) {
			findViewById(R.id.faceview).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.faceview).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Voice mode swaps the text box for the hold-to-talk button and resets that button's label and
	 * background.
	 */
	private void checkInputView() {
		if (states == STATES_PTT) {
			btn_media_voice.setText(R.string.media_record_press_to_talk);
			btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
			btn_media_voice.setVisibility(View.VISIBLE);
			et_reply.setVisibility(View.GONE);
		} else {
			btn_media_voice.setVisibility(View.GONE);
			et_reply.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears every selection, then marks the current mode; send is enabled only outside voice mode
	 * and only while the box holds at least one character.
	 */
	private void checkButton() {
		findViewById(R.id.btn_mic).setSelected(false);
		findViewById(R.id.btn_pic).setSelected(false);
		findViewById(R.id.btn_camera).setSelected(false);
		findViewById(R.id.btn_face).setSelected(false);
		findViewById(R.id.btn_send).setSelected(false);
		
		if (states == STATES_PTT) {
			findViewById(R.id.btn_send).setEnabled(false);
			findViewById(R.id.btn_mic).setSelected(true);
		} else {
			if (states == STATES_FACE) {
				findViewById(R.id.btn_face).setSelected(true);
			}
			int length = et_reply.length();
			if (length == 0) {
				findViewById(R.id.btn_send).setEnabled(false);
			} else {
				findViewById(R.id.btn_send).setEnabled(true);
			}
		}
	}
	
 	/**
 	 * Builds the five pages, marks page 0, keeps the indicator in step with paging, and attaches
 	 * one shared click listener to every emoji ImageView listed in SmileyParser.sButtonIds that
 	 * exists in this layout.
 	 */
 	private void initFaceView() {
 		if (smileCurPage != null) 
 		{
 			return;
 		}
 		findSmileViews();

 		setSmileGrid();
 		

 		setSmileCurPage(0);


 		smileCurPage.setPageListener(new ScrollLayoutFace.PageListener() {
 			@Override
 			public void page(int page) {
 				setSmileCurPage(page);
 			}
 		});
 		

 		OnClickListener onFaceClickLinstener = new OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Maps the tapped view id to its emoji text; the delete entry acts as a delete key
 				// and a null result is ignored.
 				String smiley = SmileyParser.getInstance().getSmileyText(v.getId());
 				if ("[删除]".equals(smiley)) 
 				{
 					btnDelOnClick();
 				} 
 				else if(smiley != null)
 				{
 					int select = et_reply.getSelectionStart();
 					// Inserting triggers mTextWatcher, which may turn the inserted text into an
 					// image span through updateSmileyToFace.
 					et_reply.getText().insert(select, smiley);
 				}
 			}
 		};
 		
 		for (int i = 0; i < SmileyParser.sButtonIds.length; i++) 
 		{
 			View v = findViewById(SmileyParser.sButtonIds[i]);
 			if (v != null && v instanceof ImageView) 
 			{
 				v.setOnClickListener(onFaceClickLinstener);
 			}
 		}
 	}
    

 	/**
 	 * Feeds a synthetic delete key-down straight into the EditText's own key handling.
 	 */
 	private void btnDelOnClick() {
 		KeyEvent ev1 = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
 		et_reply.onKeyDown(KeyEvent.KEYCODE_DEL, ev1);
 	}
 	
 	private void findSmileViews() {
 		smileCurPage = (ScrollLayoutFace) findViewById(R.id.scr);
 		smileCurPage.setPageCount(SmileFace_PageCount);
 	}
 	
 	/**
 	 * Removes any pages built earlier, then adds SmileFace_PageCount empty GridViews;
 	 * smileGridView ends up pointing at the last one.
 	 */
 	private void setSmileGrid() {
 		if(smileGridView!=null)
 		{
 			smileCurPage.removeAllViews();
 		}
        for (int i = 0; i < SmileFace_PageCount; i++) {
            smileGridView = new GridView(context);
            smileGridView.setHorizontalSpacing(8);
            smileGridView.setVerticalSpacing(8);
            smileCurPage.addView(smileGridView);
        }
 	}
 	/**
 	 * The indicator views are looked up again on every call; pages 0 to 4 each light exactly one
 	 * of the five indicators.
 	 */
 	private void setSmileCurPage(int page) {
 		smileImgCur1 = (ImageView) findViewById(R.id.face_iamge_button1);
 		smileImgCur2 = (ImageView) findViewById(R.id.face_iamge_button2);
 		smileImgCur3 = (ImageView) findViewById(R.id.face_iamge_button3);
 		smileImgCur4 = (ImageView) findViewById(R.id.face_iamge_button4);
 		smileImgCur5 = (ImageView) findViewById(R.id.face_iamge_button5);

 		switch (page) {
  		case 0:
  			setSmilePageImg(true, false, false, false,false);
  			break;
  		case 1:
  			setSmilePageImg(false, true, false, false,false);
  			break;
  		case 2:
  			setSmilePageImg(false, false, true, false,false);
  			break;
  		case 3:
  			setSmilePageImg(false, false, false, true,false);
  			break;
  		case 4:
  			setSmilePageImg(false, false, false, false,true);
  			break;
  		default:
  			if (page >= SmileFace_PageCount) 
  			{
  				page--;
  			}
  			
  			if (page < SmileFace_PageCount) 
  			{
  				int currentPage = page + 1;
  			}
 		}
 	}

 	
 	private void setSmilePageImg(boolean cur1, boolean cur2, boolean cur3, boolean cur4, boolean cur5) {
 		smileImgCur1.setBackgroundResource(cur1 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
 		smileImgCur2.setBackgroundResource(cur2 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
 		smileImgCur3.setBackgroundResource(cur3 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
 		smileImgCur4.setBackgroundResource(cur4 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
 		smileImgCur5.setBackgroundResource(cur5 ? R.drawable.icon_pagenumber_press : R.drawable.icon_pagenumber_nor);
 	}
	
	/**
	 * Mic and face toggle between their own mode and text mode; for example, tapping face twice
	 * goes FACE then TEXT, hiding and then showing the keyboard. Picture, camera and send force
	 * text mode first.
	 */
	private OnClickListener iconOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_mic) {
				if (states != STATES_PTT) {
					states = STATES_PTT;
				} else {
					states = STATES_TEXT;
				}
				checkSendView();
				checkSoftKeyBoard();
				// Notifies the host after a mode toggle, with a null argument.
				executeCallback();
			} else if (id == R.id.btn_pic) {
				states = STATES_TEXT;
				// The picker's result comes back through onActivityResult under REQUEST_IMAGE.
				choosePhoto();
				checkSendView();
			} else if (id == R.id.btn_camera) {
				states = STATES_TEXT;
				chooseCamera();
				checkSendView();
			} else if (id == R.id.btn_face) {
				if (states != STATES_FACE) {
					states = STATES_FACE;
				} else {
					states = STATES_TEXT;
				}
				checkSendView();
				checkSoftKeyBoard();
				executeCallback();
			} else if (id == R.id.btn_send) {
				states = STATES_TEXT;
				// Sending comes before checkSendView so the send button is disabled against the
				// now empty box.
				sendTextMessage();
				checkSendView();
			}
		}
	};
	
	private SimpleCallback callback;
	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}
	
	private void executeCallback() {
		if (this.callback != null) 
		{
			this.callback.onCallback(null);
		}
	}
	
 	/**
 	 * On each change: in a group (gid > 0), typing a single '@' hides the keyboard and opens the
 	 * mention picker, then emoji text near the edit is turned into spans and the send button is
 	 * refreshed.
 	 */
 	private TextWatcher mTextWatcher = new TextWatcher() {
 		@Override
 		public void onTextChanged(CharSequence s, int start, int before,
 				int count) {
 			if(gid > 0 && isInputAt(s, start, before, count)) 
 			{
				hideSoftKeyBoard(activity);
				Intent intent = new Intent(context, AtSomebodyActivity.class);
				intent.putExtra("gid", gid);
				activity.startActivityForResult(intent, 1293);
			}
 			updateSmileyToFace(s, start, before, count);
 			checkButton();
 		}
 		@Override
 		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
 		}
 		@Override
 		public void afterTextChanged(Editable s) {
 		}
 	};
	private boolean isInputAt(CharSequence s, int start, int before, int count) {
		if (count - before == 1 
				&& "@".equals(s.toString().substring(start, start + count))) 
		{
			return true;
		}
		return false;
	}
	
    /**
     * Only pure insertions are scanned, inside a window extended four characters each side and
     * clamped to the text. Example: inserting 1 character at 6 in text of length 10 gives s = 2
     * and subEnd = min(11, 10) = 10.
     */
    private void updateSmileyToFace(CharSequence text, int start, int before, int count) {
    	if (before != 0 || count <= 0) 
    	{
    		return;
    	}
    	int subEnd = start + count + 4 > text.length() ? text.length() : start + count + 4;
    	int s = start - 4 > 0 ? start - 4 : 0;
    	
    	SpannableStringBuilder Result = new SpannableStringBuilder();
    	int smileysize = SmileyParser.getInstance().addSmileySpans(text, et_reply.getTextSize(), Result, s, subEnd);
    	if (smileysize > 0) 
    	{
			// This setText re-enters the watcher as a whole-text replacement with before equal to
			// the old length, which the first guard rejects whenever the old text was non-empty.
			et_reply.setText(Result);
			et_reply.setSelection(start + count);
    	}
    }

    /**
     * The host must forward its results here. The picker branch sends only the first selected
     * item; the 1001 branch sends the picPath stored by chooseCamera when the result is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE) {
			if (data != null && data.hasExtra("list")) 
			{
				@SuppressWarnings("unchecked")
				ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("list");
				if (imageItems == null || imageItems.isEmpty()) 
				{
					return;
				}
				picPath = imageItems.get(0).imagePath;
				sendImageMessage();
			}
			
		} else if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) 
			{
				sendImageMessage();
			}
		}
	}
	
	private void chooseCamera() {
    		//先取得用户权限检测结果
    		int cameraPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
    		int storagePermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

    		// If camera permission is missing, the storage check below still runs, but the
    		// capture starts only when both permissions are granted.
    		if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {  //未验证通过
    			// Each missing permission gets its own request with code 999, and its toast is
    			// shown right after requesting, without waiting for the user's answer.
    			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 999);
    			Toast.makeText(activity, "摄像头权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();
    		} 
    		if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
    			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 999);
    			Toast.makeText(activity, "存储权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();		
    		} else if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED) {
    			// Capture starts only when camera and storage permissions are granted. picPath is set here,
    			// before the result arrives, so it has to survive recreation.
    			picPath = PictureTools.taskCameraPhotoForCircle(activity, 12);
    		}
	}
	
	private void choosePhoto() {
		Intent intent = new Intent(activity, ImageFolderActivity.class);
		// Asks the picker for a single image, matching onActivityResult's use of the first item
		// only.
		intent.putExtra("isSingleSelect", true);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}
	
	private PTTEngine mPTTEngine;
	/**
	 * Path of the current or last recording: set on long press, cleared on a failed or cancelled
	 * recording and by onSendVoiceFinished, and kept in the saved state.
	 */
	private String mPttPath;
	public String getPttPath() {
		return mPttPath;
	}
	
	/**
	 * While this path is set, sendTextMessage's emptiness check passes even for a blank text.
	 */
	public void onSendVoiceFinished() {
		mPttPath = null;
	}

	private void initHandler() {
		// Created on the thread that calls initView, so engine callbacks posted from any thread
		// are handled on that thread's looper.
		mMediaHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_RECORDING:
					int volume = msg.arg1;
					int t = msg.arg2;
					// Dividing by 10 maps volume onto the nine level icons: 57 gives 5 and
					// level_5, while 95 gives 9 and any negative value, both of which show
					// level_8.
					volume = volume / 10;
					// A non-negative retainT is shown followed by a double quote; a negative one
					// hides the time text.
					if (t >= 0) {
						if (tvPttTimeText.getVisibility() == View.INVISIBLE) {
							tvPttTimeText.setVisibility(View.VISIBLE);
						}
						tvPttTimeText.setText(String.valueOf(t) + "\"");
					} else {
						if (tvPttTimeText.getVisibility() == View.VISIBLE) {
							tvPttTimeText.setVisibility(View.INVISIBLE);
						}
					}
					int micIconResource[] = { R.drawable.icon_mic_level_0, R.drawable.icon_mic_level_1,
							R.drawable.icon_mic_level_2, R.drawable.icon_mic_level_3, R.drawable.icon_mic_level_4,
							R.drawable.icon_mic_level_5, R.drawable.icon_mic_level_6, R.drawable.icon_mic_level_7,
							R.drawable.icon_mic_level_8 };
					if (volume < 0 || volume >= 9) {
						mIvMediaMove.setBackgroundResource(micIconResource[8]);
					} else {
						mIvMediaMove.setBackgroundResource(micIconResource[volume]);
					}
					break;

				case MSG_RECORD_SUCC:
					sendPTT();
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}
	
	/**
	 * Message codes shared by pttListener and mMediaHandler.
	 */
	private final int MSG_RECORDING = 0x006E;
	private final int MSG_RECORD_SUCC = 0x006F;
	private final int MSG_RECORD_CANCEL = 0x0070;
	private Handler mMediaHandler;
	/**
	 * Registers the listener before starting, so no callback from this recording is missed; writes
	 * to a fresh temp path and keeps the screen on while recording.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_media_voice:
			// 开始录制
			showMicLayout();

			mPTTEngine.registerListener(pttListener);
			mPttPath = FileUtil.getTempAttPath();
			mPTTEngine.startPTT(mPttPath);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Log.d("SendMessageView", "[ start record ]");
			
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Always returns false so the button's own touch handling still runs, and long-press
	 * detection, which starts recording, depends on it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.btn_media_voice:
			// 录制语音
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_media_voice.setText(R.string.media_record_up_over);
				btn_media_voice.setBackgroundResource(R.drawable.btn_voice_p);
				mtvMediaStatus.setText(R.string.up_to_cancel);
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Y is relative to the button, so a negative value means the finger has moved
				// above its top edge; releasing there cancels.
				if(event.getY() < 0){
					mtvMediaStatus.setText(R.string.out_to_cancel);
				} else {
					mtvMediaStatus.setText(R.string.up_to_cancel);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				pttActionUp(event.getY());
				break;
				
			case MotionEvent.ACTION_CANCEL:
				// 用户强制取消；
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// A system cancel aborts the recording, detaches the listener, then mediaHandler
				// restores the button label and hint.
				mPTTEngine.cancelPTT();
				mPTTEngine.unregisterListener();
				mediaHandler.sendEmptyMessage(0);
				break;
				
			default:
				break;
			}
			
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Clears keep-screen-on, cancels when released above the button and stops otherwise, then
	 * detaches the listener, hides the overlay and restores the button.
	 */
	private void pttActionUp(float y) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 录制语音的结束
		if (y < 0) {
			// 取消录制
			mPTTEngine.cancelPTT();
		} else {
			// 停止录制
			mPTTEngine.stopPTT();						
		}
		mPTTEngine.unregisterListener();
		hideMicLayout();		
		btn_media_voice.setText(R.string.media_record_press_to_talk);
		btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
	}

	/**
	 * Whatever the message, it resets the voice button and the status hint; only ACTION_CANCEL
	 * posts to it.
	 */
	private Handler mediaHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			btn_media_voice.setText(R.string.media_record_press_to_talk);
			btn_media_voice.setBackgroundResource(R.drawable.sel_btn_voice);
			mtvMediaStatus.setText(R.string.up_to_cancel);
		}
	};
	
	/**
	 * Volume updates and the success signal go through mMediaHandler; too short, failed and
	 * cancelled results delete the file and clear the path, while a timeout only hides the overlay
	 * and keeps the path.
	 */
	private PTTEngine.onPttRecordingListener pttListener = new PTTEngine.onPttRecordingListener() {
		@Override
		public void OnRecording(int volume, int retainT) {
			Message volumeMsg = mMediaHandler.obtainMessage(MSG_RECORDING);
			volumeMsg.arg1 = volume;
			volumeMsg.arg2 = retainT;
			mMediaHandler.sendMessage(volumeMsg);
		}

		@Override
		public void onRecordFinish(PTTEngine.PTTRecordResult result) {
			if (result == PTTEngine.PTTRecordResult.TooShort) {
				ToastUtil.showShortToast(R.string.recording_time_too_short, false);
				onFailedRecord();
			} else if(result == PTTEngine.PTTRecordResult.TimeOut) {
				ToastUtil.showShortToast(R.string.recording_timeout);
				hideMicLayout();

			} else if (result == PTTEngine.PTTRecordResult.Filed) {
				onFailedRecord();
				
			} else if (result == PTTEngine.PTTRecordResult.Success) {
				Message msg = mMediaHandler.obtainMessage(MSG_RECORD_SUCC);
				mMediaHandler.sendMessage(msg);
				
			} else if (result == PTTEngine.PTTRecordResult.Cancel) {
				Message msg = mMediaHandler.obtainMessage(MSG_RECORD_CANCEL);
				mMediaHandler.sendMessage(msg);
				onFailedRecord();
			}			
		}
	};
	
	/**
	 * The file is deleted before the path is cleared, because delete needs the path.
	 */
	private void onFailedRecord() {
		hideMicLayout();
		FileUtil.delete(mPttPath);
		mPttPath = null;
	}

	private void hideMicLayout() {
		if (mRlMediaWapper != null && mRlMediaWapper.getVisibility() == View.VISIBLE) 
		{
			mRlMediaWapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires setVoiceWapper to have been called.
	 */
	private void showMicLayout() {
		mRlMediaWapper.setVisibility(View.VISIBLE);
	}
	

	public void onViewResume() {
	}

	/**
	 * Stops playback, cancels any running recording, detaches the listener and returns to text
	 * mode, so no panel is open when the view comes back.
	 */
	public void onViewPause() {
		if (HiAudioPlayer.getInstance().isPlaying()) {
			HiAudioPlayer.getInstance().stop();
		}
		if (mPTTEngine.isRecording()) {
			mPTTEngine.cancelPTT();
		}
		mPTTEngine.unregisterListener();
		
		states = STATES_TEXT;
		checkSendView();
	}

	public void onOutTouch() {
	}

	/**
	 * True means a panel was collapsed and the host should consume the back press.
	 */
	public boolean onBackPressed() {
		return hideDownView();
	}

	/**
	 * Keys must match those read in onRestoreInstanceState.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("cid", cid);
		outState.putString("picPath", picPath);
		outState.putString("ptt", mPttPath);
		outState.putInt("position", position);
		outState.putInt("states", states);
		outState.putLong("toUserId", toUserId);
		outState.putString("sid", sid);
	}
	
	/**
	 * Needs initView to have run first, since checkSendView uses the buttons and et_reply; it
	 * resyncs the widgets but does not show or hide the keyboard.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		cid = savedInstanceState.getLong("cid");
		picPath = savedInstanceState.getString("picPath");
		mPttPath = savedInstanceState.getString("ptt");
		states = savedInstanceState.getInt("states");
		position = savedInstanceState.getInt("position");
		toUserId = savedInstanceState.getLong("toUserId");
		sid = savedInstanceState.getString("sid");
		checkSendView();
	}
}
