/*
 * Builds and updates the app's dialogs through static factory methods: two-button confirm dialogs,
 * a non-cancelable loading dialog whose content is later switched to a success state, text-entry
 * dialogs, an item list, a remote-image dialog and bottom sheets. Button taps reach a
 * DialogInterface.OnClickListener with FIRST_BUTTON_CLICK or SECOND_BUTTON_CLICK as the `which`
 * value, while list and sheet picks report a position instead. On API level 19 and below, guarded
 * dialogs consume ACTION_DOWN events at their decor view from creation until 500 ms after being
 * shown. The static handler and dialogItemCanClick flag behind that guard are shared by every
 * guarded dialog. The factories only build dialogs; callers show them.
 */
package com.belsatra.weixiao.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.util.List;

/**
 * 自定义Dialog
 */

public class CustomDialog {

    /** 第一个按钮的点击标识 */
    public static final int FIRST_BUTTON_CLICK = 12345;
    /** 第二个按钮的点击标识 */
    public static final int SECOND_BUTTON_CLICK = 54321;

    /**
     * Shared timer for the touch guard: its dispatchMessage sets dialogItemCanClick back to true
     * after any message. ConsoleClickErro and createAlertDialog (on API 19 and below) each replace
     * it, and dismissing an alert dialog sets it to null. It is created with new Handler(), so it
     * binds to the calling thread's Looper and must be created on a thread that has one, normally
     * the main thread.
     */
    private static Handler handler;
    /**
     * Read by the decor-view touch listeners: while it is false, each of them returns true for
     * ACTION_DOWN, consuming that event. Because it is static, it is set and cleared for all
     * guarded dialogs at once.
     */
    public static  boolean dialogItemCanClick = true; //是否可点击，默认可以点击

    /**
     * Shows a remote image at four fifths of the screen width, with a close icon. The callback
     * fires in two roles: with the tapped image View on each tap, and with the Dialog once Glide
     * has put the image in place, so a callback handling both must tell them apart by argument
     * type.
     */
    public static Dialog createWebCustomDialogCommon(int layout, Context context, String url,
            final SimpleCallback listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_common);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // On API 19 and below the touch guard is installed before the content exists; it sets the
        // dialog's show and dismiss listeners, which a later setOnShowListener or
        // setOnDismissListener call would replace.
        if(Build.VERSION.SDK_INT <=19){
            ConsoleClickErro(dialog);
        }
        View contentView = inflater.inflate(layout, null);
        final ImageView iv_tip = (ImageView) contentView.findViewById(R.id.iv_tip);
        ViewGroup.LayoutParams layoutParams = iv_tip.getLayoutParams();
        // Integer arithmetic divides first, so a 1080-pixel screen gives 1080 / 5 * 4 = 864, and
        // 1082 also gives 864 because the remainder is dropped. The params object is changed in
        // place before the view is first laid out.
        layoutParams.width = ConfigDao.getInstance().getScreenWidth() / 5 *4;
        final ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallback(v);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // The load runs asynchronously and the dialog is returned before the image arrives;
        // super.onResourceReady sets the drawable on iv_tip before the callback runs, so the
        // callback sees the image in place.
        Glide.with(context).load(url).into(new GlideDrawableImageViewTarget(iv_tip){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                listener.onCallback(dialog);
            }
        });
        return dialog;
    }

    /**
     * @param title
     *            没有就传null值
     * @param firstString
     *            没有就传null值
     * @param secondString
     *            没有就传null值
     */
    public static Dialog createCustomDialogCommon(int layout, Context context, String mainTitle, String title, String firstString,
            String secondString, android.content.DialogInterface.OnClickListener listener) {
        // With a non-null title, the dialog shows the labelled buttons and closes on an outside
        // touch. With a null title, no button is wired and the dialog cannot be cancelled by back
        // or outside touch; the loading dialog is built this way. Button visibility checks only
        // for null, so an empty string still shows a button with empty text, unlike the edit
        // dialogs.
        final Dialog dialog = new Dialog(context, R.style.dialog_common);

        // The parameter is copied into a final local so the anonymous click listener below can
        // capture it.
        final DialogInterface.OnClickListener listener2 = listener;
        final LayoutInflater inflater = LayoutInflater.from(context);
        if(Build.VERSION.SDK_INT <=19){
            ConsoleClickErro(dialog);
        }
        View contentView = inflater.inflate(layout, null);
        final LinearLayout leftButton = (LinearLayout) contentView.findViewById(R.id.btn_first);
        final LinearLayout rightButton = (LinearLayout) contentView.findViewById(R.id.btn_second);

        final TextView tvLeft = (TextView) contentView.findViewById(R.id.tv_left);
        final TextView tvRight = (TextView) contentView.findViewById(R.id.tv_right);
        final TextView titleText = (TextView) contentView.findViewById(R.id.tv_title);

        TextView tvMainTitle = (TextView) contentView.findViewById(R.id.tv_main_title);
        // The main-title view is optional in the layout; when present, it is hidden whenever
        // StringUtil.isEmpty reports mainTitle as empty.
        if (tvMainTitle != null) {
            if (StringUtil.isEmpty(mainTitle)) {
                tvMainTitle.setVisibility(View.GONE);
            } else {
                tvMainTitle.setVisibility(View.VISIBLE);
                tvMainTitle.setText(mainTitle);
            }
        }

        if (title != null) {
            titleText.setText(title);
            if (firstString != null) {
                tvLeft.setText(firstString);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }

            if (secondString != null) {
                tvRight.setText(secondString);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }

            // One listener serves both buttons and maps the clicked id to the class constants:
            // btn_first reports 12345 and btn_second 54321, not the framework's BUTTON_POSITIVE or
            // BUTTON_NEGATIVE. The dialog is not dismissed here, so the listener must do that
            // itself; with a null listener, taps do nothing.
            View.OnClickListener btnOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener2 != null) {
                        switch (v.getId()) {
                            case R.id.btn_second:
                                listener2.onClick(dialog, SECOND_BUTTON_CLICK);
                                break;
                            case R.id.btn_first:
                                listener2.onClick(dialog, FIRST_BUTTON_CLICK);
                                break;
                            default:
                                break;
                        }
                    }

                }
            };
            leftButton.setOnClickListener(btnOnClickListener);
            rightButton.setOnClickListener(btnOnClickListener);
            // Only dialogs with a title can be closed by tapping outside.
            dialog.setCanceledOnTouchOutside(true);
        } else {
            // The titleless form blocks both outside touches and the back key, so it stays up
            // until code dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.setContentView(contentView);

        // Returning true consumes only the search key; every other key, including back, gets
        // default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;

            }
        });

        return dialog;
    }

    public static Dialog createCustomDialogCommon(Context context, String title, String firstString,
            String secondString, DialogInterface.OnClickListener listener) {
        // Uses the standard two-button layout with no main title.
        return createCustomDialogCommon(R.layout.custom_dialog_common, context, null, title, firstString, secondString, listener);
    }

    public static Dialog createCustomDialogCommon(Context context, String mainTitle, String title, String firstString,
            String secondString, DialogInterface.OnClickListener listener) {
        return createCustomDialogCommon(R.layout.custom_dialog_common, context, mainTitle, title, firstString, secondString, listener);
    }

    public static Dialog createCustomDialogCommon(Context context, String title, String firstString,
        DialogInterface.OnClickListener listener) {
        
        // One-button variant with its own layout: passing null as secondString hides the right
        // button, and a null title still yields the non-cancelable, button-less form.
        return createCustomDialogCommon(R.layout.customg_dialog_special_activity, context, null, title, firstString,null, listener);
    }

    public static Dialog createCustomWebDialogCommon(Context context, String url, SimpleCallback callback) {
        return createWebCustomDialogCommon(R.layout.custom_dialog_web, context, url, callback);
    }

    public static void setTitleLeft(Dialog dialog) {
        // There is no null check, so the dialog's content must contain tv_main_title or this
        // throws a NullPointerException.
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_main_title);
        tvTitle.setGravity(Gravity.LEFT);
    }

    public static void setDialogTitle(Dialog dialog, String title) {
        if (dialog != null) {
            // Does nothing when the dialog is null or its layout has no tv_title.
            TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * 显示加载框
     */
    public static Dialog createCustomLoadingDialog(Context context) {
        // All-null arguments give the titleless, non-cancelable form, so nothing on screen closes
        // it; code such as resultOk or resultOkTeacherComment dismisses it.
        return createCustomDialogCommon(R.layout.custom_dialog_loading, context, null, null, null, null, null);
    }

    /**
     * 显示加载成功
     * 
     * @param text
     *            提示文字
     */
    public static void resultOk(final Dialog dialog, String text, final Activity activity) {
        // Because the callback passed is null, this form always finishes the activity after the
        // one-second success display.
        resultOk(dialog, text, activity, null);
    }

    /**
     * 显示成功之后的回调
     */
    public static void resultOk(final Dialog dialog, String text, final Activity activity, final SimpleCallback callback) {
        // Switches the loading view to the success view and sets its text. After 1000 ms it
        // dismisses the dialog, finishes the activity and only then calls the callback with null,
        // so the callback runs with the activity already finishing. The delay is posted on
        // rl_loading_ok, so if the layout lacks that view nothing is scheduled and the dialog
        // stays up.
        if (dialog != null) {
            RelativeLayout rl_loading = (RelativeLayout) dialog.findViewById(R.id.rl_loading);
            RelativeLayout rl_loading_ok = (RelativeLayout) dialog.findViewById(R.id.rl_loading_ok);
            TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

            if (rl_loading != null) {
                rl_loading.setVisibility(View.GONE);
            }
            if (rl_loading_ok != null) {
                rl_loading_ok.setVisibility(View.VISIBLE);
                rl_loading_ok.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        activity.finish();
                        if(callback != null){
                            callback.onCallback(null);
                        }
                    }
                }, 1000);
            }
            if (tv_ok != null) {
                tv_ok.setText(text);
            }
        }
    }

    /**
     * 显示成功之后的回调，可选择是否关闭页面
     */
    public static void resultOk(final Dialog dialog, String text, final Activity activity, final SimpleCallback callback, final boolean finish) {
        // Follows the same flow as the four-argument form, except that the activity is finished
        // only when finish is true; with false, the dialog closes and the callback still runs
        // after 1000 ms.
        if (dialog != null) {
            RelativeLayout rl_loading = (RelativeLayout) dialog.findViewById(R.id.rl_loading);
            RelativeLayout rl_loading_ok = (RelativeLayout) dialog.findViewById(R.id.rl_loading_ok);
            TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

            if (rl_loading != null) {
                rl_loading.setVisibility(View.GONE);
            }
            if (rl_loading_ok != null) {
                rl_loading_ok.setVisibility(View.VISIBLE);
                rl_loading_ok.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        if(finish){
                            activity.finish();
                        }
                        if(callback != null){
                            callback.onCallback(null);
                        }
                    }
                }, 1000);
            }
            if (tv_ok != null) {
                tv_ok.setText(text);
            }
        }
    }

    /**
     * 老师评论成功提示框
     */
    public static void resultOkTeacherComment(final Dialog dialog, final Activity activity, boolean firstComment) {
        // Replaces the loading view with the comment-success view. For a first comment, the
        // ll_first_know note is shown and the dialog stays until tv_ok_and_close is tapped.
        // Otherwise, the note is made INVISIBLE, keeping its space, and the dialog closes on its
        // own after 1000 ms. Either way, the activity is finished when the dialog closes.
        if (dialog != null) {
            RelativeLayout rl_loading = (RelativeLayout) dialog.findViewById(R.id.rl_loading);
            LinearLayout ll_loading_ok_teacher_comment = (LinearLayout) dialog.findViewById(R.id.ll_loading_ok_teacher_comment);
            TextView tv_ok_and_close = (TextView) dialog.findViewById(R.id.tv_ok_and_close);
            LinearLayout ll_first_know = (LinearLayout) dialog.findViewById(R.id.ll_first_know);

            if (rl_loading != null) {
                rl_loading.setVisibility(View.GONE);
            }
            if (ll_loading_ok_teacher_comment != null) {
                ll_loading_ok_teacher_comment.setVisibility(View.VISIBLE);
                if (firstComment) {
                    // ll_first_know and tv_ok_and_close are not null-checked, so any layout
                    // containing ll_loading_ok_teacher_comment must also contain them.
                    ll_first_know.setVisibility(View.VISIBLE);
                    tv_ok_and_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    });
                } else {
                    ll_first_know.setVisibility(View.INVISIBLE);
                    ll_loading_ok_teacher_comment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }, 1000);
                }
            }

        }
    }

    /**
     * Text-entry dialog with no touch guard and default cancel behaviour. Visibility is decided by
     * StringUtil.isEmpty rather than a null check, so an empty label hides its button, and an
     * empty title leaves the layout's own title text. Taps report the button constants without
     * dismissing; read the entered text with getEditContent.
     */
    public static Dialog createEditDialog(String title, String firstString, String secondString,
                                          Context ctx, DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(ctx, R.style.dialog_common);

        View contentView = LayoutInflater.from(ctx).inflate(R.layout.custom_edit_dialog, null);
        LinearLayout leftButton = (LinearLayout) contentView.findViewById(R.id.btn_first);
        LinearLayout rightButton = (LinearLayout) contentView.findViewById(R.id.btn_second);

        TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        if(!StringUtil.isEmpty(title)){
            tv_title.setText(title);
        }
        if(!StringUtil.isEmpty(firstString)) {
            tv_left.setText(firstString);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if(!StringUtil.isEmpty(secondString)){
            tv_right.setText(secondString);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // listener is captured directly, which compiles only because it is never reassigned and so
        // is effectively final.
        View.OnClickListener btnOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.btn_second:
                            listener.onClick(dialog, SECOND_BUTTON_CLICK);
                            break;
                        case R.id.btn_first:
                            listener.onClick(dialog, FIRST_BUTTON_CLICK);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        leftButton.setOnClickListener(btnOnClickListener);
        rightButton.setOnClickListener(btnOnClickListener);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Same as createEditDialog but with the custom_edit_dialog_new layout and an extra main title;
     * an empty mainTitle keeps the layout's own text rather than hiding the view.
     */
    public static Dialog createEditNewDialog(String mainTitle, String title, String firstString, String secondString, Context ctx, DialogInterface.OnClickListener listener){
        final Dialog dialog = new Dialog(ctx, R.style.dialog_common);
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.custom_edit_dialog_new, null);
        LinearLayout leftButton = (LinearLayout) contentView.findViewById(R.id.btn_first);
        LinearLayout rightButton = (LinearLayout) contentView.findViewById(R.id.btn_second);

        TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        TextView tv_main_title = (TextView) contentView.findViewById(R.id.tv_main_title);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);

        if(!StringUtil.isEmpty(mainTitle)){
            tv_main_title.setText(mainTitle);
        }
        if(!StringUtil.isEmpty(title)){
            tv_title.setText(title);
        }
        if(!StringUtil.isEmpty(firstString)) {
            tv_left.setText(firstString);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if(!StringUtil.isEmpty(secondString)){
            tv_right.setText(secondString);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        View.OnClickListener btnOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.btn_second:
                            listener.onClick(dialog, SECOND_BUTTON_CLICK);
                            break;
                        case R.id.btn_first:
                            listener.onClick(dialog, FIRST_BUTTON_CLICK);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        leftButton.setOnClickListener(btnOnClickListener);
        rightButton.setOnClickListener(btnOnClickListener);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Lists items and reports a tap as its 0-based position in `which`, not as a button constant,
     * and tapping does not dismiss. On API 19 and below it installs its own guard handler and
     * clears the flag, so the guard runs from creation until 500 ms after showing.
     */
    public static Dialog createAlertDialog(String[] items, Context ctx, DialogInterface.OnClickListener listener) {
        if(Build.VERSION.SDK_INT <=19){
            handler = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    dialogItemCanClick = true;
                }
            };
            dialogItemCanClick=false;
        }
         final Dialog dialog = new Dialog(ctx, R.style.dialog_common);

        View contentView = LayoutInflater.from(ctx).inflate(R.layout.custom_alert_dialog, null);
        ListView lv_dialog = (ListView) contentView.findViewById(R.id.lv_dialog);
        // Installed on every API level; above 19 this method does not clear the flag, so the
        // listener returns false unless another guarded dialog has cleared it.
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_DOWN && !dialogItemCanClick;
            }
        });  //拦截点击事件
        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
            }
        });
        DialogItemDialogAdapter adapter = new DialogItemDialogAdapter(ctx, items);
        lv_dialog.setAdapter(adapter);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // The 500 ms timer starts at show, not at creation; the message's content is ignored
        // because the handler reacts to any dispatch.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(handler != null){
                    handler.sendEmptyMessageDelayed(0, 500);
                }

            }
        });   //显示500毫秒后恢复可点击
        // Only the static reference is cleared, so a message already queued is still delivered and
        // still sets the flag true. Showing this dialog again afterwards sends no message, and the
        // flag is not reset here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler = null;
            }
        });
        return dialog;
    }


    /**
     * Returns the edit_multi_msg text, or "" when the dialog is null or has no such view, so
     * callers never receive null.
     */
    public static String getEditContent(Dialog editDialog) {
        String s = "";
        if (editDialog == null) {
            return s;
        }
        EditText edit = (EditText) editDialog.findViewById(R.id.edit_multi_msg);
        if (edit != null) {
            s = edit.getText().toString();
        }
        return s;
    }
    /**
     * Colours the right button's text by whether the field is empty: tv_dialog_no_text when empty
     * and bg_growth_space_blue otherwise, first for the current text and again after each edit. It
     * only recolours, so taps on the button still reach the listener. Neither view is
     * null-checked, and each call adds another watcher.
     */
    public static void setEditDialogListener(Dialog editDialog, final Context context){
        if(editDialog == null){
            return;
        }
        EditText edit = (EditText) editDialog.findViewById(R.id.edit_multi_msg);
        final TextView tv_right = (TextView) editDialog.findViewById(R.id.tv_right);
        if(StringUtil.isEmpty(edit.getText().toString())){
            tv_right.setTextColor(context.getResources().getColor(R.color.tv_dialog_no_text));
        } else {
            tv_right.setTextColor(context.getResources().getColor(R.color.bg_growth_space_blue));
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // edit is captured directly because it is effectively final; the Editable argument
                // holds the same text.
                if(StringUtil.isEmpty(edit.getText().toString())){
                    tv_right.setTextColor(context.getResources().getColor(R.color.tv_dialog_no_text));
                } else {
                    tv_right.setTextColor(context.getResources().getColor(R.color.bg_growth_space_blue));
                }
            }
        });
    }

    /** 弹框显示后的500毫秒内拦截按下事件 */
    public static void ConsoleClickErro(final Dialog dialog) {
        // The handler is static and shared, so each call replaces the one set up by an earlier
        // dialog.
        handler = new Handler() {
            // Overriding dispatchMessage rather than handleMessage restores the flag for any
            // message or posted callback this handler runs.
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                dialogItemCanClick = true;
            }
        };
        // Clearing the flag at creation starts the guarded period before the dialog is shown.
        // Example: if the dialog is shown at t = 0, an ACTION_DOWN reaching the listener at 200 ms
        // is consumed, while one at 600 ms is not, because the message sent from onShow has set
        // the flag true by then.
        dialogItemCanClick=false;
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the ACTION_DOWN as consumed by the decor view; every other
                // action, and any press once the flag is true, returns false and is handled
                // normally.
                return event.getAction() == MotionEvent.ACTION_DOWN && !dialogItemCanClick;
            }
        });//拦截alert的touch事件
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The flag is cleared again at show as well as at creation, so reopening a dialog
                // whose dismissal set the flag true gets a fresh 500 ms window.
                dialogItemCanClick = false;
                if(handler != null){
                    // The handler can be null here if createAlertDialog's dismiss cleared it. In
                    // that case a one-off timer restores the flag after the same delay.
                    handler.sendEmptyMessageDelayed(0, 500);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogItemCanClick = true;
                        }
                    }, 500);
                }

            }
        });   //显示500毫秒后恢复可点击
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing sets the shared flag true, so a dialog that is still showing does not
                // stay blocked.
                dialogItemCanClick = true;
            }
        });
    }
    
    /**
     * Bottom sheet spanning the screen width, with cancel and confirm views: confirm reports
     * FIRST_BUTTON_CLICK and cancel reports SECOND_BUTTON_CLICK. Neither tap dismisses the dialog,
     * and onClickListener must not be null because it is called without a check.
     */
    public static Dialog createOutClassDialog(Context context, String title, final DialogInterface.OnClickListener onClickListener){
        final Dialog dialog = new Dialog(context, R.style.bottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_out_class_detail, null);
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                
                switch (v.getId()) {
                    case R.id.dialog_edit_cancel:
                        onClickListener.onClick(dialog, SECOND_BUTTON_CLICK);
                        break;
                    case R.id.dialog_edit_confirm:
                        onClickListener.onClick(dialog, FIRST_BUTTON_CLICK);
                        break;
                    default:
                        break;
                }
            }
        };
                
        View leftButton = contentView.findViewById(R.id.dialog_edit_cancel);
        leftButton.setOnClickListener(viewOnClick);
        View rightButton = contentView.findViewById(R.id.dialog_edit_confirm);
        rightButton.setOnClickListener(viewOnClick);         
        TextView text = (TextView) contentView.findViewById(R.id.dialog_edit_text);
        text.setText(title);          
        dialog.setContentView(contentView);
        // Read after setContentView, because a view inflated with a null parent has no layout
        // params until it is added to the window's content.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
    
    /**  底部三项选择弹窗 */
    public static Dialog createSelectClassDetailDialig(final Activity activity, List<String> list, final SimpleCallback callback){
        // Three-choice bottom sheet: tapping item 0, 1 or 2 calls the callback with that index,
        // while the cancel view gives no callback. list must hold at least three entries or
        // list.get(2) throws IndexOutOfBoundsException; any later entries are ignored. The
        // callback is not null-checked.
        final Dialog dialog = new Dialog(activity, R.style.dialog_common);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_class_detail, null);
       
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                
                switch (v.getId()) {
                    case R.id.dialog_edit_item0:
                        callback.onCallback(0);
                        break;
                    case R.id.dialog_edit_item1:
                        callback.onCallback(1);
                        break;
                    case R.id.dialog_edit_item2:
                        callback.onCallback(2);
                        break;
                    default:
                        break;
                }
                // Dismissal follows every click, including cancel, which falls to the default
                // branch.
                dialog.dismiss();
                
            }
        };
        
        TextView item0 = (TextView) contentView.findViewById(R.id.dialog_edit_item0);
        TextView item1 = (TextView) contentView.findViewById(R.id.dialog_edit_item1);
        TextView item2 = (TextView) contentView.findViewById(R.id.dialog_edit_item2);
        item0.setText(list.get(0));
        item1.setText(list.get(1));
        item2.setText(list.get(2));
        item0.setOnClickListener(viewOnClick);
        item1.setOnClickListener(viewOnClick);
        item2.setOnClickListener(viewOnClick);
        contentView.findViewById(R.id.dialog_edit_cancel).setOnClickListener(viewOnClick);
        
        dialog.setContentView(contentView);
        // The params object is changed in place before the dialog is first laid out, so the
        // full-width value is used when it is shown.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
