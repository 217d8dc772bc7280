/*
 * Shows the personal-center screen as a ListView whose rows come from the me_fragment_list string
 * array and whose header shows the account's name, phone, gender, avatar, role badge and review
 * state. onCreate loads the titles, inflates the header, binds MeFragmentAdapter and registers a
 * local receiver that redraws the header when a review result or avatar change is broadcast. A row
 * tap is dispatched on the row's title text, and each branch opens another screen, several of them
 * with web URLs built from MainConfig and ConfigDao values. Whenever a row's new-item marker may
 * change, sendTabNewBroadcast stores adapter.hasNew() in UserConfigDao and sends ACTION_TAB_NEW so
 * the tab badge can be redrawn.
 */
package com.belsatra.weixiao.view.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CreditController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.CreditRulesEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleUserActivity;
import com.belsatra.weixiao.view.activity.login.TeacherJoinActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.MeFragmentAdapter;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

public class MeActivity extends BaseActivity {

    /**
     * Holds the header's views; it is created in setHeaderView and used by setAccount and by the
     * receiver, whose null check covers a broadcast that arrives before the header exists.
     */
    private ViewHolder viewHolder;
    private ListView list_view;
    private MeFragmentAdapter adapter;
    /**
     * Row titles loaded from resources; the click handler indexes this array by item id and
     * compares each entry against fixed text, so the array's strings and the branch texts must
     * match exactly.
     */
    private String[] dataList;
    private ImageView iv_line_top_class;
    /**
     * Kept so onDestroy can unregister the same instance that registerNewReceivers added.
     */
    private BroadcastReceiver newReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initUI builds the adapter from dataList, and setInitUI calls
        // sendTabNewBroadcast, which reads the adapter, so both must already exist.
        initData();
        initUI();
        setInitUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the receiver from updating header views after the screen is
        // gone.
        unregisterNewReceivers();
    }

    @Override
    public void onResume() {
        // Screens opened from here can change counts or settings, so on every return the rows are
        // redrawn and the tab badge state is republished.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            sendTabNewBroadcast();
        }

        // A teacher account without power refetches its profile on each resume; the null callback
        // means nothing here waits for the result.
        if (AccountController.isTeacher() && !AccountController.hasPower()) {
            RegisterController.getInstance().getProfile(null);
        }

        super.onResume();
    }

    private void initData() {
        dataList = getResources().getStringArray(R.array.me_fragment_list);
    }

    private void initUI() {
        setContentView(R.layout.fragment_me);

        // Records one open of the personal center in the usage statistics each time the screen is
        // created.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PERSON_CENTER);

        iv_line_top_class = (ImageView)findViewById(R.id.iv_line_top_class);
        list_view = (ListView) findViewById(R.id.list_view);
        // The header is built before setAdapter so it is added to the list first, and setAccount
        // inside it needs viewHolder to exist.
        initHeader();

        adapter = new MeFragmentAdapter(this, dataList);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(onItemClickListener);

        // Registered last, once viewHolder and adapter exist, because the receiver uses both.
        registerNewReceivers();
    }

    private void setInitUI() {
        updateSubTitleBar("",-1, null);
        iv_line_top_class.setVisibility(View.GONE);
        sendTabNewBroadcast();
    }

    /**
     * Fetches the current credit, stores it through ConfigDao and redraws the rows after the
     * stored value changes; a null result leaves the stored value as it was.
     */
    private void updateCredit() {
        CreditController.newInstance().getMyCredit(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    CreditRulesEntity entity = (CreditRulesEntity) data;
                    ConfigDao.getInstance().setUserCredit(entity.credit);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Inflates the header, binds its views, makes the whole header open PersonalInfoActivity, and
     * adds it above the rows, which shifts every list position by one.
     */
    private void initHeader() {
        View header_view = View.inflate(this, R.layout.header_me_activity, null);
        setHeaderView(header_view);
        viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeActivity.this, PersonalInfoActivity.class);
                // The title is passed as a string resource id, an int, not as text.
                intent.putExtra("title", R.string.personal_info);
                startActivity(intent);
            }
        });
        list_view.addHeaderView(header_view);
    }

    /** 头像部分 */
    private View setHeaderView(View view) {
        // The holder must be built before setAccount, because setAccount writes every header view
        // through viewHolder.
        viewHolder = new ViewHolder(view);
        setAccount(AccountController.getAccount());
        return view;
    }

    /**
     * Fills the header from entity and ConfigDao; it runs once on create and again on each
     * received broadcast, so every branch sets visibility both ways instead of relying on the
     * previous state. entity must be non-null because its fields are read directly.
     */
    private void setAccount(AccountEntity entity) {
        // For teachers, checked 1 hides both banners, 2 shows only the failure banner, and any
        // other value, for example 0, shows only ll_checked; other roles never see either banner.
        if (AccountController.isTeacher()) {
            if (entity.checked == 1) {
                viewHolder.ll_checked.setVisibility(View.GONE);
                viewHolder.ll_check_fail.setVisibility(View.GONE);
            } else if (entity.checked == 2) {
                viewHolder.ll_checked.setVisibility(View.GONE);
                viewHolder.ll_check_fail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_checked.setVisibility(View.VISIBLE);
                viewHolder.ll_check_fail.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_checked.setVisibility(View.GONE);
            viewHolder.ll_check_fail.setVisibility(View.GONE);
        }

        viewHolder.tv_real_name.setText(ConfigDao.getInstance().getRealName());

        String tel = ConfigDao.getInstance().getTel();
        // An empty phone shows a not-bound placeholder instead of a bare prefix.
        if (StringUtil.isEmpty(tel)) {
            viewHolder.tv_class.setText("注册手机:暂未绑定");
        } else {
            viewHolder.tv_class.setText("注册手机:" + tel);
        }
        // The tv_check link goes through the shared onClickListener below, which opens
        // TeacherJoinActivity with reset set.
        viewHolder.tv_check.setOnClickListener(onClickListener);

        // Only sex 1 gets the boy icon; every other value, including 0, falls to the girl icon.
        if (entity.sex == 1) {
            viewHolder.iv_gander.setBackgroundResource(R.drawable.icon_boy);
        } else {
            viewHolder.iv_gander.setBackgroundResource(R.drawable.icon_girl);
        }

        final ImageView iv_avatar = viewHolder.iv_avatar;
        // AccountController loads the avatar image; tapping it opens ImagePagerActivity with the
        // avatar URL from ConfigDao as a one-item array.
        AccountController.setAvatar(this, iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeActivity.this, ImagePagerActivity.class);
                String[] imgurls = {ConfigDao.getInstance().getAvatarUrl()};
                intent.putExtra("image_urls", imgurls);
                startActivity(intent);
            }
        });

        // Student and parent roles have their own badge backgrounds; any other role uses the
        // teacher one.
        if (AccountController.isStudent()) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_student);
        } else if (AccountController.isParent()) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_parent);
        } else {
            viewHolder.tv_status.setBackgroundResource(R.drawable.bg_status_teacher);
        }
        // The spaces pad the title text on both sides within the badge.
        viewHolder.tv_status.setText(" " + AccountController.getTitle() + " ");

        // The ID line is shown only for a student outside bureau mode, with a placeholder when
        // student_number is empty.
        if (!AccountController.isStudent() || RegisterController.getInstance().isBureau()) {
            viewHolder.tv_children_id.setVisibility(View.GONE);
        } else {
            viewHolder.tv_children_id.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(AccountController.getAccount().student_number)) {
                viewHolder.tv_children_id.setText("ID: 暂无");
            } else {
                viewHolder.tv_children_id.setText("ID: " + AccountController.getAccount().student_number);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Because the header is part of the list, position counts it, so the item id is used
            // as the dataList index; the header row reports a negative id and is skipped by the
            // check. This relies on the adapter returning each row's index as its id.
            int pos = (int) id;
            if (pos >= 0) {
                String title = dataList[pos];

                String url;
                // Each title selects one branch; a title with no matching branch does nothing.
                if ("切换子女".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, SelectionOrSwitchingChildrenActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if ("VIP专区".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, VIPWebViewActivity.class);

                    url = MainConfig.isTestService ? MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?"
                            : MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
                    // The base URL ends in '?', so the output of getAPI is appended directly after
                    // it and the cid and student_number_id values follow as extra parameters.
                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid()
                            + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("我的工资".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, WebViewActivity.class);
                    url = MainConfig.isTestService ? MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?"
                            : MainConfig.webUrl + "/open/index.php/WebView/MyWages/index?";
                    url += MainConfig.getAPI();
                    intent.putExtra("url", url);
                    intent.putExtra("hideRightButton", true);
                    startActivity(intent);
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_MY_PAY);
                } else if ("我的动态".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, CircleUserActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("uid", ConfigDao.getInstance().getUID());
                    startActivity(intent);
                } else if ("我的知识库".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, KnowledgeWebActivity.class);

                    url = MainConfig.isTestService ? MainConfig.webUrl + "/open/index.php/WebView/Knowledge/myConsole?"
                            : MainConfig.webUrl + "/open/index.php/WebView/Knowledge/myConsole?";

                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid()
                            + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("我的二维码".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, MyQRCodeActivity.class);
                    startActivity(intent);
                } else if ("学校二维码".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, SchoolQRCodeActivity.class);
                    startActivity(intent);
                } else if ("我的积分".equals(title)) {
                    // The credit new-flag is cleared and the rows redrawn before leaving, so the
                    // marker is gone on return; updateCredit refreshes the stored credit in the
                    // background, and sendTabNewBroadcast republishes the badge now that this row
                    // may no longer count as new.
                    ConfigDao.getInstance().setShowCreditNew(false);
                    adapter.notifyDataSetChanged();
                    updateCredit();
                    Intent intent = new Intent(MeActivity.this, VIPWebViewActivity.class);

                    url = MainConfig.isTestService ? MainConfig.webUrl + "/open/index.php/WebView/Separate/integralNew?"
                            : MainConfig.webUrl + "/open/index.php/WebView/Separate/integralNew?";
                    url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid()
                            + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
                    intent.putExtra("url", url);
                    intent.putExtra("hideTitle", true);
                    startActivity(intent);
                    sendTabNewBroadcast();
                } else if ("我的消息".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, SystemMessageActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    // The unread message count is reset to 0 right after the messages screen is
                    // opened, then the rows and the tab badge are refreshed so the marker
                    // disappears.
                    UserConfigDao.getInstance().setSystemMessageNewCount(0);
                    adapter.notifyDataSetChanged();
                    sendTabNewBroadcast();
                } else if ("账号及隐私".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, PrivacySettingActivity.class);
                    intent.putExtra("title", getString(R.string.account_and_privacy));
                    // Request code 0 is never checked; onActivityResult redraws the rows for any
                    // RESULT_OK.
                    startActivityForResult(intent, 0);
                } else if ("用户帮助".equals(title)) {
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(MeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "用户帮助");
                    intent.putExtra("type", WebViewActivity.TYPE_HELP);

                    String helpUrl;
                    helpUrl = MainConfig.isTestService ? MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index" : MainConfig.webUrl + "/open/index.php/WebView/UserHelp/index";
                    intent.putExtra("url", helpUrl);
                    startActivity(intent);
                } else if ("系统设置".equals(title)) {
                    Intent intent = new Intent(MeActivity.this, SystemSettingActivity.class);
                    intent.putExtra("title", getString(R.string.system_settings));
                    startActivityForResult(intent, 0);
                }
            }

        }
    };

    static final class ViewHolder {
        LinearLayout ll_qr_code;
        TextView tv_status;
        ImageView iv_avatar;
        ImageView iv_gander;
        TextView tv_class;
        TextView tv_real_name;
        LinearLayout ll_all;
        LinearLayout ll_checked;
        LinearLayout ll_check_fail;
        TextView tv_check;
        TextView tv_children_id;

        public ViewHolder(View view) {
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_gander = (ImageView) view.findViewById(R.id.iv_gander);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_real_name = (TextView) view.findViewById(R.id.tv_real_name);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            ll_checked = (LinearLayout) view.findViewById(R.id.ll_checked);
            ll_check_fail = (LinearLayout) view.findViewById(R.id.ll_check_fail);
            tv_check = (TextView) view.findViewById(R.id.tv_check);
            tv_children_id = (TextView) view.findViewById(R.id.tv_children_id);
        }
    }

    /**
     * The intent carries no extras; the boolean is stored in UserConfigDao first, under the bureau
     * key or the normal key, so receivers must read it from there. adapter must be non-null, so
     * this runs only after initUI.
     */
    private void sendTabNewBroadcast() {

        Intent new_intent = new Intent("ACTION_TAB_NEW");

        if(RegisterController.getInstance().isBureau()){
            UserConfigDao.getInstance().setBreauMeRed(adapter.hasNew());
        } else {
            UserConfigDao.getInstance().setMeRed(adapter.hasNew());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(new_intent);
    }

    /**
     * Shared click handler for the header's tv_check link.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MeActivity.this, TeacherJoinActivity.class);
            intent.putExtra("reset", true);
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started for a result that returns RESULT_OK triggers a redraw of the rows.
        if (resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    private void registerNewReceivers() {
        IntentFilter statusFilter = new IntentFilter();
        // Both actions lead to the same full header refresh in NewBroadcastReceiver.
        statusFilter.addAction("teacher_apply_result");
        statusFilter.addAction("ACTION_AVATAR_CHANGED");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, statusFilter);
    }

    private void unregisterNewReceivers() {
        // The null check covers a destroy that happens before registerNewReceivers ran.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }

    }

    //监听审核结果及头像变更的broadcast
    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the account so a new review state or avatar shows at once, then redraws the
            // rows.
            if (viewHolder != null) {
                setAccount(AccountController.getAccount());
                adapter.notifyDataSetChanged();
            }
        }

    }
}
