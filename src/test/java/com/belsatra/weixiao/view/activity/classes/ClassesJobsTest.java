package com.belsatra.weixiao.view.activity.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import schoolserver.SchoolServer;

/** Class life: the class tab and the screens it opens (a tall screen, so lists lay out their rows). */
@Config(qualifiers = "w360dp-h8000dp")
public class ClassesJobsTest extends AppTestBase {

    static final String CLASS_HOME = "{\"result\":true,\"message\":{\"profile\":{\"number\":1001,\"admin\":true,"
            + "\"camera\":{\"open\":false},\"checkin\":{\"school\":0}},\"modules\":["
            + "{\"id\":5,\"type\":14,\"name\":\"Class notices\"},{\"id\":6,\"type\":13,\"name\":\"Class posts\"},"
            + "{\"id\":7,\"type\":8,\"name\":\"Homework\"},{\"id\":8,\"type\":7,\"name\":\"Timetable\"}],\"albums\":[],"
            + "\"news\":{\"hasNext\":false,\"list\":[{\"tid\":31,\"uid\":1001,\"dateline\":1700000000,"
            + "\"subject\":\"Sports day\",\"content\":\"Bring trainers\",\"name\":\"Wang Li\",\"pics\":[]}]}}}";

    private static ActivityController<MainTabActivity> mainTab;

    /** Closes the main tabs, so that their shared page instances start afresh in the next test. */
    @After
    public void closeMainTab() {
        closeMainTabs();
    }

    static void closeMainTabs() {
        if (mainTab != null) {
            mainTab.pause().stop().destroy();
            mainTab = null;
        }
    }

    /** The question-bank sign-in MainTabActivity makes at start (result 0 is success there). */
    static void seedPigToken() throws Exception {
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":0,\"data\":{\"token\":\"pig-t0k\"}}".getBytes("UTF-8"));
    }

    static MainTabActivity classTab() throws Exception {
        signedInAs(7);
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[{\"tagid\":12,\"tagname\":\"Class 3\","
                + "\"intro\":\"Our class\"},{\"tagid\":15,\"tagname\":\"Class 5\",\"intro\":\"Second year\",\"pic\":\"c5.png\"}]}}");
        server.seed("Class", "profile", "{\"result\":true,\"message\":{\"profile\":{\"tagname\":\"Class 3\",\"intro\":\"Our class\","
                + "\"joinperm\":1,\"members\":{\"parent\":20,\"student\":25,\"teacher\":3},\"class_type\":{\"value\":\"Normal\"}}}}");
        server.seed("Module", "classHome", CLASS_HOME);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = mainTab.get();
        settle();
        ((ViewPager) activity.findViewById(R.id.homepage_pager)).setCurrentItem(1);
        settle();
        laidOut();
        return activity;
    }

    /** Lets a frame pass so that lists lay out their rows. */
    static void laidOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void classTabShowsTheUsersClassAndItsModules() throws Exception {
        MainTabActivity activity = classTab();
        String texts = visibleTexts(activity.findViewById(R.id.homepage_pager));
        assertTrue(texts, texts.contains("Class 3"));
        assertTrue(texts, texts.contains("Class notices"));
        assertTrue(texts, texts.contains("Sports day"));
    }

    /** Taps a module slot of the class tab's header and returns the screen it starts. */
    static Intent openFromClassTab(MainTabActivity activity, int slotId) {
        activity.findViewById(slotId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    @Test
    public void classNoticesListFromTheClassTabAndTheTeacherPostsOne() throws Exception {
        MainTabActivity tab = classTab();
        server.seed("ClassThread", "threads", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":41,\"uid\":1001,\"dateline\":1700000000,\"subject\":\"Parents meeting\",\"content\":\"Friday 5pm\"}]}}");
        Intent open = openFromClassTab(tab, R.id.ll_first);
        assertEquals(ClassNewsActivity.class.getName(), open.getComponent().getClassName());
        ClassNewsActivity news = Robolectric.buildActivity(ClassNewsActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(news.findViewById(R.id.list_view));
        assertTrue(texts, texts.contains("Parents meeting"));

        news.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent write = shadowOf(news).getNextStartedActivity();
        assertEquals(ClassNewsSendActivity.class.getName(), write.getComponent().getClassName());
        server.seed("ClassThread", "post", "{\"result\":true,\"message\":\"sent\"}");
        ClassNewsSendActivity send = Robolectric.buildActivity(ClassNewsSendActivity.class, write).setup().get();
        ((EditText) send.findViewById(R.id.et_title)).setText("Trip");
        ((EditText) send.findViewById(R.id.et_thread)).setText("Zoo on Monday");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request post = server.requests("ClassThread", "post").get(0);
        assertEquals("12", post.field("cid"));
        assertEquals("Trip", post.field("subject"));
        assertEquals("Zoo on Monday", post.field("message"));
    }

    /** The extras ClassDetailView.startMyActivity gives a class module it opens. */
    static Intent classModule(int key, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainConfig.classHashMap.get(key));
        intent.putExtra("title", title);
        intent.putExtra("cid", 12L);
        intent.putExtra("isMaster", true);
        intent.putExtra("className", "Class 3");
        intent.putExtra("mid", 8L);
        return intent;
    }

    @Test
    public void teacherAppliesToJoinAClassFromTheClassList() throws Exception {
        signedInAs(7);
        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":15,\"tagname\":\"Class 5\","
                + "\"intro\":\"Second year\",\"joinperm\":1}]}");
        JoinClassListActivity list = Robolectric.buildActivity(JoinClassListActivity.class).setup().get();
        settle();
        laidOut();
        ListView classes = (ListView) list.findViewById(R.id.lv_classes);
        assertTrue(visibleTexts(classes), visibleTexts(classes).contains("Class 5"));

        classes.getChildAt(0).findViewById(R.id.btn_join_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        Intent apply = shadowOf(list).getNextStartedActivity();
        assertEquals(JoinClassActivity.class.getName(), apply.getComponent().getClassName());
        server.seed("Class", "join", "{\"result\":true,\"message\":{\"cid\":0,\"message\":\"applied\"}}");
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, apply).setup().get();
        ((EditText) join.findViewById(R.id.et_join)).setText("I teach maths here");
        join.findViewById(R.id.btn_join).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Class", "join").get(0);
        assertEquals("15", sent.field("cid"));
        assertEquals("I teach maths here", sent.field("reason"));
        assertEquals("applied", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isFinishing());
    }

    @Test
    public void timetableShowsTheClassLessons() throws Exception {
        signedInAs(7);
        server.seed("Class", "classtable", "{\"result\":true,\"message\":{\"classname\":\"Class 3\",\"term\":1,"
                + "\"kcbvalue\":{\"2\":{\"3\":{\"id\":\"1\",\"classid\":\"12\",\"classname\":\"Class 3\",\"location\":\"Room 4\","
                + "\"section\":\"3\",\"subjectid\":\"7\",\"subjectname\":\"Maths\",\"term\":\"1\",\"week\":\"2\",\"year\":\"2026\"}}}}}");
        ClassTableActivity table = Robolectric.buildActivity(ClassTableActivity.class,
                classModule(MainConfig.KEY_ClassTableActivity, "Timetable")).setup().get();
        settle();
        laidOut();

        assertEquals("Class 3 上学期", ((TextView) table.findViewById(R.id.tv_title)).getText().toString());
        String texts = visibleTexts(table.findViewById(R.id.grid_view));
        assertTrue(texts, texts.contains("Maths"));
        assertEquals("12", server.requests("Class", "classtable").get(0).field("cid"));
    }

    @Test
    public void classMembersListShowsTheMembers() throws Exception {
        signedInAs(7);
        server.seed("Class", "members", "{\"result\":true,\"message\":[{\"uid\":2001,\"name\":\"Zhao Min\",\"role\":\"老师\"},"
                + "{\"uid\":2002,\"name\":\"Liu Yang\",\"role\":\"家长\"}]}");
        ManageClassMembersActivity members = Robolectric.buildActivity(ManageClassMembersActivity.class,
                classModule(MainConfig.KEY_ClassMemberActivity, "Members")).setup().get();
        settle();
        laidOut();

        String texts = visibleTexts(members.findViewById(R.id.lv_members));
        assertTrue(texts, texts.contains("Zhao Min|老师"));
        assertTrue(texts, texts.contains("Liu Yang|家长"));
        assertEquals("12", server.requests("Class", "members").get(0).field("cid"));
    }

    @Test
    public void joinWithoutAReasonShowsTheTipAndARefusedJoinShowsTheServersMessage() throws Exception {
        signedInAs(7);
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), JoinClassActivity.class).putExtra("cid", 15L);
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, apply).setup().get();
        join.findViewById(R.id.btn_join).performClick();
        assertEquals(join.getString(R.string.tip_please_set_join), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Class", "join").size());

        server.seed("Class", "join", "{\"result\":false,\"message\":{\"cid\":0,\"message\":\"class is full\"}}");
        ((EditText) join.findViewById(R.id.et_join)).setText("I teach maths here");
        join.findViewById(R.id.btn_join).performClick();
        settle();
        assertEquals("class is full", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(join).getResultIntent());
    }

    @Test
    public void classTabWithARefusedClassListShowsTheServersMessage() throws Exception {
        signedInAs(7);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        server.seed("Class", "getMyClass", "{\"result\":false,\"message\":\"school closed\"}");
        mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        ((ViewPager) mainTab.get().findViewById(R.id.homepage_pager)).setCurrentItem(1);
        settle();
        assertTrue(ShadowToast.showedToast("school closed"));
    }

    @Test
    public void noticeWithoutATitleShowsTheTip() throws Exception {
        signedInAs(7);
        ClassNewsSendActivity send = Robolectric.buildActivity(ClassNewsSendActivity.class,
                new Intent().putExtra("cid", 12L)).setup().get();
        ((EditText) send.findViewById(R.id.et_thread)).setText("Zoo on Monday");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        assertEquals(send.getString(R.string.tip_please_input_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("ClassThread", "post").size());
    }

    @Test
    public void teacherSwitchesTheClassShownInTheClassTab() throws Exception {
        MainTabActivity tab = classTab();
        Intent open = openFromClassTab(tab, R.id.class_bar_choose);
        assertEquals(SwitchClassActivity.class.getName(), open.getComponent().getClassName());
        SwitchClassActivity choose = Robolectric.buildActivity(SwitchClassActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView classes = (ListView) choose.findViewById(R.id.switch_class_list);
        String texts = visibleTexts(classes);
        assertTrue(texts, texts.contains("Class 3") && texts.contains("Class 5"));

        int row = classes.getHeaderViewsCount() + 1;
        classes.performItemClick(classes.getChildAt(row), row, classes.getItemIdAtPosition(row));
        settle();
        laidOut();

        assertTrue(choose.isFinishing());
        assertEquals(15, ConfigDao.getInstance().get_Cid());
        assertEquals("15", server.requests("Module", "classHome").get(server.requests("Module", "classHome").size() - 1).field("cid"));
        assertEquals("Class 5", ((TextView) tab.findViewById(R.id.class_bar_title)).getText().toString());
    }

    @Test
    public void classPostsListFromTheClassTabAndTheTeacherPostsOne() throws Exception {
        MainTabActivity tab = classTab();
        server.seed("ClassForumThread", "threads", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":42,\"uid\":2002,\"dateline\":1700000000,\"subject\":\"Lost scarf\",\"content\":\"Blue, wool\"}]}}");
        Intent open = openFromClassTab(tab, R.id.ll_second);
        assertEquals(ClassThreadActivity.class.getName(), open.getComponent().getClassName());
        ClassThreadActivity posts = Robolectric.buildActivity(ClassThreadActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(posts.findViewById(R.id.list_view));
        assertTrue(texts, texts.contains("Lost scarf"));

        posts.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent write = shadowOf(posts).getNextStartedActivity();
        assertEquals(ClassThreadSendActivity.class.getName(), write.getComponent().getClassName());
        server.seed("ClassForumThread", "post", "{\"result\":true,\"message\":\"sent\"}");
        ClassThreadSendActivity send = Robolectric.buildActivity(ClassThreadSendActivity.class, write).setup().get();
        ((EditText) send.findViewById(R.id.et_title)).setText("Found keys");
        ((EditText) send.findViewById(R.id.et_thread)).setText("At the gate");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request post = server.requests("ClassForumThread", "post").get(0);
        assertEquals("12", post.field("cid"));
        assertEquals("Found keys", post.field("subject"));
        assertEquals("At the gate", post.field("message"));
    }

    @Test
    public void teacherEditsTheClassIntroFromTheClassTab() throws Exception {
        MainTabActivity tab = classTab();
        Intent open = openFromClassTab(tab, R.id.class_bar_avatar);
        assertEquals(EditClassDetailActivity.class.getName(), open.getComponent().getClassName());
        EditClassDetailActivity edit = Robolectric.buildActivity(EditClassDetailActivity.class, open).setup().get();
        settle();
        EditText intro = (EditText) edit.findViewById(R.id.information_class_introduction_text);
        assertEquals("Our class", intro.getText().toString());
        assertEquals("Class 3", ((EditText) edit.findViewById(R.id.information_class_name_text)).getText().toString());

        server.seed("Class", "setClassNote", "{\"result\":true,\"message\":\"ok\"}");
        intro.setText("Class 3, second floor");
        edit.onBackPressed();
        settle();

        SchoolServer.Request sent = server.requests("Class", "setClassNote").get(0);
        assertEquals("12", sent.field("cid"));
        assertEquals("Class 3, second floor", sent.field("note"));
        assertEquals(0, server.requests("Class", "setClassName").size());
        assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentWithoutAClassStartsJoiningOneFromTheClassTab() throws Exception {
        signedInAs(6);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[]}}");
        server.seed("StudentIdBind", "checkRecord", "{\"result\":true,\"message\":[]}");
        mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tab = mainTab.get();
        settle();
        ((ViewPager) tab.findViewById(R.id.homepage_pager)).setCurrentItem(1);
        settle();
        View tips = (View) tab.findViewById(R.id.btn_join_class).getParent();
        assertTrue(visibleTexts(tips), ((TextView) tips.findViewById(R.id.tv_tips_text)).getText().toString().startsWith("暂未加入班级"));
        tips.findViewById(R.id.btn_join_class).performClick();
        settle();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(StudentJoinClassActivity.class.getName(), open.getComponent().getClassName());

        StudentJoinClassActivity join = Robolectric.buildActivity(StudentJoinClassActivity.class, open).setup().get();
        join.findViewById(R.id.ll_parenthood).performClick();
        Intent choose = shadowOf(join).getNextStartedActivity();
        assertEquals(ChooseParenthoodActivity.class.getName(), choose.getComponent().getClassName());
        server.seed("UserProfile", "getParentHoods", "{\"result\":true,\"message\":[{\"id\":1,\"name\":\"爸爸\"},{\"id\":2,\"name\":\"妈妈\"}]}");
        ChooseParenthoodActivity parenthood = Robolectric.buildActivity(ChooseParenthoodActivity.class, choose).setup().get();
        settle();
        laidOut();
        ListView options = (ListView) parenthood.findViewById(R.id.lv_choose);
        String texts = visibleTexts(options);
        assertTrue(texts, texts.contains("妈妈") && texts.contains("本人"));
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));

        shadowOf(join).receiveResult(choose, Activity.RESULT_OK, shadowOf(parenthood).getResultIntent());
        assertEquals("妈妈", ((TextView) join.findViewById(R.id.tv_parenthood)).getText().toString());
    }
}
