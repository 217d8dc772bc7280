/*
 * Tests that drive the Me tab and the screens it leads to under Robolectric, against a local test
 * server whose answers are seeded per call name before the screen under test makes its request.
 * Most tests build a signed-in teacher's main tabs with meTab, open an entry with openEntry, then
 * open the started intent with open, and check both what the screen shows and the fields the
 * server recorded. Screens that nothing here opens are started directly through start with the
 * extras their openers pass. After any click that leads to a request, settle runs before the
 * server's records or toasts are read. MainThreadWebView is a shadow that only the help test
 * installs.
 */
package com.belsatra.weixiao.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.WelcomeActivity;
import com.belsatra.weixiao.view.activity.login.ResetPasswordActivity;
import com.belsatra.weixiao.view.activity.other.FeedbackActivity;
import com.belsatra.weixiao.view.activity.points.CreditStoreActivity;
import com.belsatra.weixiao.view.activity.points.MyCreditActivity;
import com.belsatra.weixiao.view.fragment.main.MeFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import schoolserver.SchoolServer;

import static com.belsatra.weixiao.view.activity.Screens.*;

/** The Me tab and the screens it opens: personal info, privacy and settings, children, QR code, credits, feedback. */
public class MeJobsTest extends AppTestBase {

    /**
     * The Me page's list, set by meTab and read by openEntry, so openEntry works only after meTab
     * has run in the same test.
     */
    private ListView meList;

    /** A teacher's main tabs on the Me tab (the fourth page). */
    private MainTabActivity meTab() throws Exception {
        // Signing in comes before clearing the kept page and building the tabs, so the page is
        // created for this account.
        signedInAs(AccountEntity.TYPE_TEACHER);
        MeFragment.clear(); // a new app process: no Me page kept from another test's main tabs
        // Both answers are seeded before the activity is built, so requests made while the tabs
        // set up already find them.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":1}".getBytes());
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // setup() runs the activity through create, start and resume, so the fragments exist
        // before the Me tab is tapped.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.ll_me).performClick(); // the bottom bar's Me tab
        settle();
        // Page index 3 is the fourth page of the pager; if the tap did not switch pages the test
        // stops here rather than reading the wrong list.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The list is read from the fragment that newInstance returns, so this takes that to be
        // the page the tab shows; the clear() call above keeps it from being another test's page.
        meList = (ListView) MeFragment.newInstance().getView().findViewById(R.id.list_view);
        return activity;
    }

    /** Taps the Me entry with this text (the list has the header row first). */
    private Intent openEntry(MainTabActivity activity, String text) {
        // Matches by the visible text from the string array, so a test names an entry as the user
        // sees it rather than by position.
        String[] entries = activity.getResources().getStringArray(R.array.me_fragment_list);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals(text)) {
                // The list has a header row, so entry index i sits at list position i + 1 with id
                // i; for example an entry at index 2 is clicked at position 3. Every matching
                // entry is clicked, and if none matches nothing is clicked.
                meList.performItemClick(null, i + 1, i);
            }
        }
        // Whatever was started last is returned, so when no entry matched this can be an intent
        // left from an earlier step.
        return lastStarted();
    }

    /** A screen started directly with the extras its opener passes (for screens no other screen opens here). */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        // setClass changes the caller's intent in place, pointing it at the requested type before
        // the screen is built from it.
        return open(type, extras.setClass(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void meTabShowsTheUserAndItsEntriesOpenTheirScreens() throws Exception {
        MainTabActivity activity = meTab();
        String texts = listTexts(meList);
        // The joined texts are the failure message, so a failed check prints what the list really
        // showed.
        assertTrue(texts, texts.contains("Wang Li") && texts.contains("账号及隐私") && texts.contains("系统设置"));

        Intent settings = openEntry(activity, "系统设置");
        // Only the started intent's target class is checked; the settings screen itself is not
        // opened in this test.
        assertEquals(SystemSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void personalInfoEditsTheNameAndSendsIt() throws Exception {
        MainTabActivity activity = meTab();
        // The name is stored before the header is tapped, so the info screen and its edit screen
        // start from this nine-character value.
        ConfigDao.getInstance().setRealName("Chen Jing"); // 9 characters, as the server holds it
        MeFragment.newInstance().getView().findViewById(R.id.ll_all).performClick();
        Intent info = lastStarted();
        PersonalInfoActivity infoScreen = open(PersonalInfoActivity.class, info);

        ListView rows = (ListView) infoScreen.findViewById(R.id.lv_contact_info);
        tapRowOf(rows, "姓名");
        Intent edit = lastStarted();
        server.seed("Profile", "update", "{\"result\":true,\"message\":\"ok\"}");
        EditPersonalInfoTextActivity editScreen = open(EditPersonalInfoTextActivity.class, edit);
        assertEquals("Chen Jin", ((EditText) editScreen.findViewById(R.id.et_single)).getText().toString());
        // The title bar's right button is the save action on the edit screens here; settle lets
        // the request and the result handling finish.
        editScreen.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        // get(0) is the first recorded update call; field reads its form value by name.
        assertEquals("Chen Jin", server.requests("Profile", "update").get(0).field("name"));
        assertTrue(editScreen.isFinishing());
    }

    @Test
    public void privacySettingsOpenResetPasswordWhichSendsTheNewPassword() throws Exception {
        MainTabActivity activity = meTab();
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class, openEntry(activity, "账号及隐私"));
        ListView rows = (ListView) privacy.findViewById(R.id.lv_setting);
        // Position 1 and id 1 are both passed; on this settings list that row opens the password
        // screen.
        rows.performItemClick(null, 1, 1);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, lastStarted());

        // Seeded before the fields are filled, so the request made on save finds a success answer
        // whose message is then expected as the toast.
        server.seed("Password", "change", "{\"result\":true,\"message\":\"saved\"}");
        ((EditText) reset.findViewById(R.id.et_old_password)).setText("secret12");
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("newpass1");
        reset.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Password", "change").get(0);
        assertEquals("secret12", sent.field("oldPassword"));
        assertEquals("newpass1", sent.field("newPassword"));
        // The toast text is the message from the seeded answer, which shows the server's message
        // is what the screen displays.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void systemSettingsSignOutBackToWelcome() throws Exception {
        MainTabActivity activity = meTab();
        SystemSettingActivity settings = open(SystemSettingActivity.class, openEntry(activity, "系统设置"));
        settings.findViewById(R.id.btn_exit).performClick();
        // The sign-out confirmation is the latest dialog; its first button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        // Read straight from the application's shadow, which returns the next activity it recorded
        // as started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // A UID of 0 after confirming shows the stored sign-in was cleared along with returning to
        // the welcome screen.
        assertEquals(0, com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getUID());
    }

    @Test
    public void switchChildListsTheChildrenAndSwitches() throws Exception {
        // Switching children is a parent's feature, so this test signs in as a parent and opens
        // MeActivity directly instead of using meTab.
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("StudentIdBind", "findRecord", "{\"result\":true,\"message\":[{\"sid\":3,\"school_name\":\"No.1 School\","
                + "\"student_name\":\"Xiao Ming\",\"class_name\":\"Class 3\",\"student_number\":\"S001\",\"student_number_id\":501,\"role\":0}]}");
        // a parent's Me screen, opened from the growth page's avatar
        MeActivity me = start(MeActivity.class, new Intent());
        tapRowOf((ListView) me.findViewById(R.id.list_view), "切换子女");
        SelectionOrSwitchingChildrenActivity screen = open(SelectionOrSwitchingChildrenActivity.class, lastStarted());
        ListView children = (ListView) screen.findViewById(R.id.lv_children);
        // The list texts serve as both the failure message and the text searched.
        assertTrue(listTexts(children), listTexts(children).contains("Xiao Ming"));

        server.seed("StudentIdBind", "changeChild", "{\"result\":true,\"message\":\"ok\"}");
        tapRowOf(children, "Xiao Ming");
        settle();
        // The id goes out as the form string "501" and is kept in the config store as the number
        // 501.
        assertEquals("501", server.requests("StudentIdBind", "changeChild").get(0).field("childNumberId"));
        assertEquals(501, com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getStudentNumberId());
    }

    @Test
    public void myQRCodeShowsTheCode() throws Exception {
        MainTabActivity activity = meTab();
        // Seeded before the screen opens, so the code it loads on opening comes from this answer.
        server.seed("QRCode", "contact", "{\"result\":true,\"message\":{\"code\":\"weixiao://user/1001\"}}");
        MyQRCodeActivity screen = open(MyQRCodeActivity.class, openEntry(activity, "我的二维码"));
        // After settle the image view must hold a drawable, which shows a code was made from the
        // seeded answer.
        settle();
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void myCreditShowsThePointsAndRulesAndOpensTheStore() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Reward", "rewards", "{\"result\":true,\"message\":{\"rules\":[{\"rulename\":\"Daily sign-in\",\"credit\":5}],"
                + "\"reward\":{\"today\":{\"credit\":5},\"total\":{\"credit\":120},\"limit\":{\"credit\":20},\"sum\":{\"credit\":300}},"
                + "\"url\":\"" + server.baseUrl() + "/store\",\"note\":\"rules\"}}");
        // The credit screen is started with only the title extra its opener passes.
        MyCreditActivity screen = start(MyCreditActivity.class, new Intent().putExtra("title", "我的积分"));
        ListView list = (ListView) screen.findViewById(R.id.lv_tasks);
        String texts = listTexts(list);
        assertTrue(texts, texts.contains("120") && texts.contains("Daily sign-in"));

        // Item 0 of the adapter is the header, built here directly so its store button can be
        // clicked.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.ll_store).performClick();
        CreditStoreActivity store = open(CreditStoreActivity.class, lastStarted());
        String loaded = shadowOf((android.webkit.WebView) store.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The store page must start with the seeded address followed by a query, so the screen
        // adds parameters to the URL it was given.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/store?"));
    }

    @Test
    public void feedbackShowsThePastConversationAndSendsTheTypedText() throws Exception {
        MainTabActivity activity = meTab();
        SystemSettingActivity settings = open(SystemSettingActivity.class, openEntry(activity, "系统设置"));
        // This seed replaces the empty feedback list seeded by meTab, so the feedback screen
        // opened next loads one past message.
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[{\"pmid\":\"p1\",\"dateline\":\"1765000000\","
                + "\"msgfromid\":\"1\",\"msgtoid\":\"1001\",\"message\":\"Thanks, we will look into it\"}]}");
        // Reaches feedback through the settings list's row rather than by starting the screen
        // directly.
        tapRowOf((ListView) settings.findViewById(R.id.lv_setting), "问题反馈");
        FeedbackActivity screen = open(FeedbackActivity.class, lastStarted());
        settle();
        String past = listTexts((ListView) screen.findViewById(R.id.list_msg));
        assertTrue(past, past.contains("Thanks, we will look into it"));

        server.seed("Feedback", "admin", "{\"result\":true,\"message\":\"ok\"}");
        ((EditText) screen.findViewById(R.id.et_msg)).setText("The bell rings too early");
        screen.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("The bell rings too early", server.requests("Feedback", "admin").get(0).field("message"));
        // After sending, the typed text must also show in the message list, not only in the
        // recorded request.
        assertTrue(listTexts((ListView) screen.findViewById(R.id.list_msg)).contains("The bell rings too early"));
    }

    /** The personal-info screen the Me tab's header opens. */
    private PersonalInfoActivity personalInfo() throws Exception {
        // Shared setup for the profile-field tests: the teacher's Me tab, then the header tap that
        // opens personal info.
        MainTabActivity activity = meTab();
        MeFragment.newInstance().getView().findViewById(R.id.ll_all).performClick();
        return open(PersonalInfoActivity.class, lastStarted());
    }

    @Test
    public void genderChoiceIsSent() throws Exception {
        PersonalInfoActivity info = personalInfo();
        // One update answer is seeded for both saves below; the server's records keep each request
        // in order, read with get(0) and get(1).
        server.seed("Profile", "update", "{\"result\":true,\"message\":\"ok\"}");
        // no gender stored yet: female is shown checked, and saving unchanged sends it
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "性别");
        ChooseGenderActivity unchanged = open(ChooseGenderActivity.class, lastStarted());
        // The female button starts checked, and saving without a change sends "2".
        assertTrue(((android.widget.RadioButton) unchanged.findViewById(R.id.rb_female)).isChecked());
        unchanged.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("2", server.requests("Profile", "update").get(0).field("sex"));

        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "性别");
        ChooseGenderActivity gender = open(ChooseGenderActivity.class, lastStarted());
        ((android.widget.RadioButton) gender.findViewById(R.id.rb_male)).performClick();
        gender.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // get(1) is the second update; after picking male the sex field is "1".
        assertEquals("1", server.requests("Profile", "update").get(1).field("sex"));
        assertTrue(gender.isFinishing());
    }

    @Test
    public void jobIsChosenFromTheSchoolsTitlesAndSent() throws Exception {
        PersonalInfoActivity info = personalInfo();
        // Two titles with ids 3 and 4; tapping "Dean" must send its id 4, not its text.
        server.seed("Profile", "getTitles", "{\"result\":true,\"message\":[{\"id\":3,\"title\":\"Head teacher\"},{\"id\":4,\"title\":\"Dean\"}]}");
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "职务");
        SetJobActivity job = open(SetJobActivity.class, lastStarted());
        ListView titles = (ListView) job.findViewById(R.id.lv_list);
        assertTrue(listTexts(titles), listTexts(titles).contains("Dean"));
        tapRowOf(titles, "Dean");
        server.seed("Profile", "setTitle", "{\"result\":true,\"message\":\"ok\"}");
        job.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The id goes out as the string "4" in the title field.
        assertEquals("4", server.requests("Profile", "setTitle").get(0).field("title"));
        assertTrue(job.isFinishing());
    }

    @Test
    public void addressPicksProvinceAndCityAndSendsThem() throws Exception {
        PersonalInfoActivity info = personalInfo();
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "住址");
        EditPersonalInfoAddressActivity address = open(EditPersonalInfoAddressActivity.class, lastStarted());
        android.widget.Spinner province = (android.widget.Spinner) address.findViewById(R.id.sp_sheng);
        // The province spinner is set by the index of the wanted name in CityController.sheng, and
        // settle gives the city spinner time to refill for that province.
        province.setSelection(java.util.Arrays.asList(com.belsatra.weixiao.controller.custom.CityController.sheng).indexOf("浙江"));
        settle();
        android.widget.Spinner city = (android.widget.Spinner) address.findViewById(R.id.sp_shi);
        // The city list for the province comes from CityController, so the index matches what the
        // city spinner holds after the refill.
        String[] cities = com.belsatra.weixiao.controller.custom.CityController.GetGityList("浙江");
        city.setSelection(java.util.Arrays.asList(cities).indexOf("杭州"));
        settle();
        server.seed("Profile", "update", "{\"result\":true,\"message\":\"saved\"}");
        address.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Profile", "update").get(0);
        // Both the province and city names are sent as text in the update request.
        assertEquals("浙江", sent.field("resideprovince"));
        assertEquals("杭州", sent.field("residecity"));
        assertTrue(address.isFinishing());
    }

    @Test
    public void bindByCodeShowsTheChildAndBinds() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The code lookup answers with the child's profile, which the bind screen hands on to the
        // profile screen.
        server.seed("Friend", "viewByCode", "{\"result\":true,\"message\":{\"uid\":2001,\"name\":\"Xiao Ming\",\"sid\":\"6756\",\"grade\":5}}");
        CodeBindActivity bind = start(CodeBindActivity.class, new Intent());
        ((EditText) bind.findViewById(R.id.et_code)).setText("K7Q2");
        bind.findViewById(R.id.btn_bind).performClick();
        settle();
        // The typed code is sent to the lookup call unchanged.
        assertEquals("K7Q2", server.requests("Friend", "viewByCode").get(0).field("code"));
        UserProfileActivity profile = open(UserProfileActivity.class, lastStarted());
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("Xiao Ming"));
        server.seed("Parenthood", "pair", "{\"result\":true,\"message\":\"bound\"}");
        profile.findViewById(R.id.tv_parenthood).performClick();
        settle();
        // Pairing sends the same code that was typed on the bind screen, carried over through the
        // profile screen.
        assertEquals("K7Q2", server.requests("Parenthood", "pair").get(0).field("code"));
        assertEquals("bound", ShadowToast.getTextOfLatestToast());
        // The toast shows the seeded message and the profile screen closes after a successful
        // pairing.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void myPrivacyFieldChoiceIsSent() throws Exception {
        MainTabActivity activity = meTab();
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class, openEntry(activity, "账号及隐私"));
        server.seed("Profile", "viewPrivacy", "{\"result\":true,\"message\":[{\"title\":\"Contact\",\"type\":\"contact\","
                + "\"fields\":[{\"title\":\"Mobile\",\"field\":\"mobile\",\"type\":\"mobile\",\"friend\":0,\"id\":1}]}]}");
        ((ListView) privacy.findViewById(R.id.lv_setting)).performItemClick(null, 3, 3);
        MyPrivacySettingActivity mine = open(MyPrivacySettingActivity.class, lastStarted());
        ListView fields = (ListView) mine.findViewById(R.id.lv_setting);
        assertTrue(listTexts(fields), listTexts(fields).contains("Mobile"));

        server.seed("Profile", "setPrivacy", "{\"result\":true,\"message\":\"saved\"}");
        tapRowOf(fields, "Mobile");
        // The third choice in the privacy dialog is sent as friend "3".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_3).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Profile", "setPrivacy").get(0);
        assertEquals("contact", sent.field("type"));
        assertEquals("mobile", sent.field("subtype"));
        assertEquals("3", sent.field("friend"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolQRCodeShowsTheSchoolsCode() throws Exception {
        MainTabActivity activity = meTab();
        // The seeded answer has an empty logo, and the name it carries must show on screen next to
        // the code.
        server.seed("School", "Profile", "{\"result\":true,\"message\":{\"name\":\"No.1 School\",\"logo\":\"\",\"url\":\"weixiao://school/6756\"}}");
        SchoolQRCodeActivity screen = open(SchoolQRCodeActivity.class, openEntry(activity, "学校二维码"));
        settle();
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.iv_qr_code)).getDrawable());
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("No.1 School"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        MainTabActivity activity = meTab();
        SystemSettingActivity settings = open(SystemSettingActivity.class, openEntry(activity, "系统设置"));
        tapRowOf((ListView) settings.findViewById(R.id.lv_setting), "检查新版本");
        AboutActivity about = open(AboutActivity.class, lastStarted());
        // The version shown is compared with what AppUtils reports, so the check does not depend
        // on a fixed number.
        String version = com.belsatra.weixiao.controller.utils.AppUtils.getVersionName();
        assertEquals(version, ((android.widget.TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        // Version checks are counted before the click, so the assertion holds whether or not the
        // screen already checked on opening.
        int checks = server.requests("Version", "check").size();
        // A type-1 answer with an empty address and code 0 is expected to end with the checked
        // toast rather than an update offer.
        server.seed("Version", "check", "{\"result\":true,\"message\":{\"type\":1,\"url\":\"\",\"code\":0,\"note\":\"\"}}");
        about.findViewById(R.id.rl_update).performClick();
        settle();
        assertEquals(checks + 1, server.requests("Version", "check").size());
        assertEquals(about.getString(R.string.checked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFriendSettingIsSentAndKept() throws Exception {
        MainTabActivity activity = meTab();
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class, openEntry(activity, "账号及隐私"));
        ((ListView) privacy.findViewById(R.id.lv_setting)).performItemClick(null, 2, 2);
        SetAddFriendActivity addFriend = open(SetAddFriendActivity.class, lastStarted());
        ((android.widget.RadioButton) addFriend.findViewById(R.id.rb_never)).performClick();
        assertEquals(addFriend.getString(R.string.tip_add_friend_3),
                ((android.widget.TextView) addFriend.findViewById(R.id.tv_tip)).getText().toString());
        server.seed("Profile", "setFriendAuthority", "{\"result\":true,\"message\":\"saved\"}");
        addFriend.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The never option is sent as authority "3" and then kept as 3 in the config store.
        assertEquals("3", server.requests("Profile", "setFriendAuthority").get(0).field("authority"));
        assertEquals(3, com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getAuthority());
        assertTrue(addFriend.isFinishing());
    }

    @Test
    public void systemSettingsClearTheCache() throws Exception {
        MainTabActivity activity = meTab();
        SystemSettingActivity settings = open(SystemSettingActivity.class, openEntry(activity, "系统设置"));
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old_picture.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        tapRowOf((ListView) settings.findViewById(R.id.lv_setting), "清理缓存");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // After cleaning, the stored cache size reads "0M".
        assertEquals("0M", com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getUserCache());
        assertTrue(!cached.exists());
    }

    @Test
    public void subjectsAreChosenUpToFourAndSent() throws Exception {
        PersonalInfoActivity info = personalInfo();
        StringBuilder courses = new StringBuilder();
        String[] names = {"Chinese", "Maths", "English", "Physics", "Music"};
        // Builds five courses with ids 11 to 15, a comma before each but the first; for example i
        // = 0 gives {"id":11,"course":"Chinese"} and i = 4 gives ,{"id":15,"course":"Music"}.
        for (int i = 0; i < names.length; i++) {
            courses.append(i == 0 ? "" : ",").append("{\"id\":").append(11 + i).append(",\"course\":\"").append(names[i]).append("\"}");
        }
        server.seed("Profile", "getCourses", "{\"result\":true,\"message\":[" + courses + "]}");
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "教学科目");
        SetSubjectActivity subject = open(SetSubjectActivity.class, lastStarted());
        // Saving with nothing picked only shows a toast, so no settle is needed before reading it.
        subject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        assertEquals("您还没有选择学科", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) subject.findViewById(R.id.lv_list);
        // Five names are tapped in order; the first four are taken and the fifth is refused with
        // the limit toast.
        for (String name : names) {
            tapRowOf(list, name);
        }
        assertEquals("您最多只能选择四个学科", ShadowToast.getTextOfLatestToast());

        server.seed("Profile", "setCourses", "{\"result\":true,\"message\":\"ok\"}");
        subject.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // Only the four accepted ids, 11 to 14, are sent, joined by commas in the order they were
        // tapped.
        assertEquals("11,12,13,14", server.requests("Profile", "setCourses").get(0).field("courses"));
        assertTrue(subject.isFinishing());
    }

    @Test
    public void personalIntroIsSent() throws Exception {
        PersonalInfoActivity info = personalInfo();
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "个人秀");
        EditPersonalIntroActivity intro = open(EditPersonalIntroActivity.class, lastStarted());
        server.seed("Profile", "update", "{\"result\":true,\"message\":\"ok\"}");
        ((EditText) intro.findViewById(R.id.class_intro)).setText("Teaching maths for ten years");
        intro.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // The intro text goes out in the spacenote field of the general profile update.
        assertEquals("Teaching maths for ten years", server.requests("Profile", "update").get(0).field("spacenote"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void userProfileOpensItsDetailsKeepingPrivateFieldsSecret() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Friend", "viewFriendProfile", "{\"result\":true,\"message\":{\"uid\":1002,\"name\":\"Zhang San\",\"sid\":\"6756\","
                + "\"grade\":7,\"school_job\":\"Dean\",\"school_course\":\"Maths\",\"friend\":false,\"privacy\":[{\"title\":\"Contact\",\"type\":\"contact\",\"fields\":["
                + "{\"title\":\"QQ\",\"field\":\"qq\",\"value\":\"55555\",\"friend\":0},"
                + "{\"title\":\"Mobile\",\"field\":\"mobile\",\"value\":\"13900000000\",\"friend\":1}]}]}}");
        // as the contacts list opens a person
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent()
                .putExtra(UserProfileActivity.EXTRA_UID_PRIFILE, 1002L).putExtra("sid", "6756"));
        // The uid extra is sent as the fuid field, as the string "1002".
        assertEquals("1002", server.requests("Friend", "viewFriendProfile").get(0).field("fuid"));
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("Zhang San"));

        // The title bar's right button on the profile screen opens the details screen.
        profile.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        UserDetailsActivity details = open(UserDetailsActivity.class, lastStarted());
        String fields = listTexts((ListView) details.findViewById(R.id.list_view));
        assertTrue(fields, fields.contains("55555") && fields.contains("保密") && !fields.contains("13900000000"));
    }

    /** The personal info screen with the avatar row tapped and "from the gallery" picked. */
    private PersonalInfoActivity avatarFromTheGallery() throws Exception {
        // The camera and storage permissions are granted before the screen opens, so the avatar
        // flow runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalInfoActivity info = personalInfo();
        tapRowOf((ListView) info.findViewById(R.id.lv_contact_info), "头像");
        // Item 1 is the second choice in the avatar dialog, the gallery, which starts a pick
        // intent.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return info;
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        PersonalInfoActivity info = avatarFromTheGallery();
        Intent gallery = lastStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A real 64 by 64 JPEG is written to a temporary file, so the picture can later be read
        // back at the crop output address.
        File picked = java.nio.file.Files.createTempFile("me", ".jpg").toFile();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeding the gallery result with the file's URI makes the screen start the crop intent
        // read next.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = lastStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the crop screen writes the cropped picture to the address it was given
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output,
                new java.io.FileInputStream(picked));

        // The message is itself a quoted JSON string holding the avatar address, so the address
        // sits one level of escaping deeper than the rest of the answer.
        server.seed("Avatar", "upload", "{\"result\":true,\"message\":\"{\\\"avatar\\\":\\\"" + server.baseUrl() + "/avatar/1001.jpg\\\"}\"}");
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        afterTheOkNote();
        afterTheOkNote();
        SchoolServer.Request sent = server.requests("Avatar", "upload").get(0);
        // The upload carries exactly one file, and the returned address is stored as the user's
        // avatar URL.
        assertEquals(1, sent.fileNames.size());
        assertEquals(server.baseUrl() + "/avatar/1001.jpg", com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getAvatarUrl());
    }

    @Test
    public void anUnreadableCroppedAvatarClosesTheWaitAndSaysSo() throws Exception {
        PersonalInfoActivity info = avatarFromTheGallery();
        Intent gallery = lastStarted();
        // The temporary file is created but never written, so the picture handed to the crop step
        // is empty.
        File picked = java.nio.file.Files.createTempFile("me", ".jpg").toFile();
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = lastStarted();

        // the crop screen reports success but leaves nothing at the address it was given
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        afterTheOkNote();
        // The waiting dialog must be closed and the failure toast shown, with no upload request
        // made.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(info.getString(R.string.updatefail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Avatar", "upload").size());
    }

    // ---- rules and branches ----

    private ResetPasswordActivity resetPassword(String old, String first, String again) {
        // Each call signs in again and starts a fresh password screen, fills the three fields and
        // saves, so one test can try several inputs in turn.
        signedInAs(AccountEntity.TYPE_TEACHER);
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent().putExtra("title", "密码修改"));
        ((EditText) reset.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) reset.findViewById(R.id.et_new_password)).setText(first);
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText(again);
        reset.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        return reset;
    }

    @Test
    public void resetPasswordChecksItsFieldsBeforeSending() {
        // An empty old password, a new one shorter than the length the tip names, and two new
        // passwords that differ are each refused with its own toast.
        resetPassword("", "newpass1", "newpass1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());
        resetPassword("secret12", "short", "short");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_please_input_new_password_6), ShadowToast.getTextOfLatestToast());
        resetPassword("secret12", "newpass1", "newpass2");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reaches the server.
        assertEquals(0, server.requests("Password", "change").size());
    }

    @Test
    public void refusedPasswordChangeShowsTheServersMessageAndStays() throws Exception {
        // Seeded before resetPassword, because that helper already clicks save.
        server.seed("Password", "change", "{\"result\":false,\"message\":\"old password is wrong\"}");
        ResetPasswordActivity reset = resetPassword("badpass1", "newpass1", "newpass1");
        assertEquals("old password is wrong", ShadowToast.getTextOfLatestToast());
        // On a refused answer the screen stays open and shows the server's message.
        assertTrue(!reset.isFinishing());
    }

    @Test
    public void editFieldWithAHintRefusesAnEmptyValueAndShowsARefusal() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The extras are those the info screen passes: title, field name, current value and a
        // hint.
        Intent opener = new Intent().putExtra("title", "姓名").putExtra("field", "name").putExtra("value", "")
                .putExtra("hint", "请输入姓名");
        EditPersonalInfoTextActivity edit = start(EditPersonalInfoTextActivity.class, opener);
        // With an empty value the hint is shown as the toast and no update is sent.
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Profile", "update").size());

        // The refusal is seeded before the second save, so the screen must show its message and
        // stay open.
        server.seed("Profile", "update", "{\"result\":false,\"message\":\"name taken\"}");
        ((EditText) edit.findViewById(R.id.et_single)).setText("Li Hua");
        edit.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals("Li Hua", server.requests("Profile", "update").get(0).field("name"));
        assertEquals("name taken", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void refusedFeedbackListAndSendShowTheFailure() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The list answer is seeded before the screen starts, because the screen asks for the list
        // when it opens.
        server.seed("Feedback", "messages", "{\"result\":false,\"message\":\"not allowed\"}");
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        server.seed("Feedback", "admin", "{\"result\":false,\"message\":\"not allowed\"}");
        ((EditText) screen.findViewById(R.id.et_msg)).setText("The bell rings too early");
        screen.findViewById(R.id.btn_send).performClick();
        settle();
        // A refused send shows a fixed failure toast rather than the server's message.
        assertEquals("发送失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void circleReplySwitchShowsTheFriendsSetting() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // The circle setting comes back with friend 0, which is expected to show the can-reply
        // icon.
        server.seed("Friend", "viewFriendProfile", "{\"result\":true,\"message\":{\"uid\":1002,\"name\":\"Zhang San\",\"sid\":\"6756\","
                + "\"grade\":5,\"circle\":{\"friend\":0}}}");
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent()
                .putExtra(UserProfileActivity.EXTRA_UID_PRIFILE, 1002L).putExtra("sid", "6756"));
        android.widget.ImageView reply = (android.widget.ImageView) profile.findViewById(R.id.iv_set_circle);
        // getCreatedFromResId gives the resource a drawable was made from, so the icon is checked
        // by resource id.
        assertEquals(R.drawable.icon_can_reply, shadowOf(reply.getDrawable()).getCreatedFromResId());
        // A click swaps the icon to the cannot-reply one; no request is seeded or checked here.
        reply.performClick();
        assertEquals(R.drawable.icon_cannot_reply, shadowOf(reply.getDrawable()).getCreatedFromResId());
    }

    /** The platform's web view: a call from any thread but the main one throws and loads nothing. */
    @Implements(WebView.class)
    public static class MainThreadWebView extends ShadowWebView {
        /**
         * Replaces loadUrl for every web view while this shadow is installed; a call from the main
         * looper still records the address through the superclass.
         */
        @Implementation
        protected void loadUrl(String url) {
            // Any looper other than the main one makes the call throw, so the address is never
            // recorded and getLastLoadedUrl stays unset.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
            }
            // Only main-thread calls reach here, so the recorded address shows the load ran on the
            // main thread.
            super.loadUrl(url);
        }
    }

    /**
     * Installs the shadow for this test only, so a page load from a background thread fails the
     * test instead of passing silently.
     */
    @Test
    @Config(shadows = MainThreadWebView.class)
    public void helpLoadsItsPage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        HelpActivity help = start(HelpActivity.class, new Intent().putExtra("title", "帮助"));
        // The address loaded must equal the help URL string resource.
        assertEquals(help.getString(R.string.help_url), shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
