/*
 * Tests the class-life screens in Robolectric against the seeded school server: the main tab's
 * class page, class notices and posts, joining and transferring classes, the timetable, members,
 * class admins, sifting by year grade, homework and who has read a notice. classTab seeds every
 * request MainTabActivity makes while it starts, builds it into the static mainTab controller and
 * moves to the class page; the @After hook destroys that controller. Navigation is followed one
 * screen at a time: a click yields the started Intent, and the test builds the next activity from
 * it. Results travel back between screens only through receiveResult, called by the test.
 */
package com.belsatra.weixiao.view.activity.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.MyJavascriptInterface;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.BureauMainTabActivity;
import com.belsatra.weixiao.view.activity.department.DepartMentDetailActivity;
import com.belsatra.weixiao.view.activity.me.SystemMessageActivity;
import com.belsatra.weixiao.view.activity.news.NewsJobsTest;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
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

    /**
     * Class-home answer for a class admin. The two tests that tap ll_first and ll_second land on
     * the notices and posts screens, matching the first two modules (types 14 and 13). The single
     * news item gives the class page text to assert on.
     */
    static final String CLASS_HOME = "{\"result\":true,\"message\":{\"profile\":{\"number\":1001,\"admin\":true,"
            + "\"camera\":{\"open\":false},\"checkin\":{\"school\":0}},\"modules\":["
            + "{\"id\":5,\"type\":14,\"name\":\"Class notices\"},{\"id\":6,\"type\":13,\"name\":\"Class posts\"},"
            + "{\"id\":7,\"type\":8,\"name\":\"Homework\"},{\"id\":8,\"type\":7,\"name\":\"Timetable\"}],\"albums\":[],"
            + "\"news\":{\"hasNext\":false,\"list\":[{\"tid\":31,\"uid\":1001,\"dateline\":1700000000,"
            + "\"subject\":\"Sports day\",\"content\":\"Bring trainers\",\"name\":\"Wang Li\",\"pics\":[]}]}}}";

    /**
     * Static so that the static helpers can store the controller they build, and closeMainTab can
     * destroy it after any test.
     */
    private static ActivityController<MainTabActivity> mainTab;

    /** Closes the main tabs, so that their shared page instances start afresh in the next test. */
    @After
    public void closeMainTab() {
        closeMainTabs();
    }

    static void closeMainTabs() {
        // The null check lets tests that never opened the main tab pass through. Setting it back
        // to null stops a later call from destroying the same activity twice.
        if (mainTab != null) {
            mainTab.pause().stop().destroy();
            mainTab = null;
        }
    }

    /** The question-bank sign-in MainTabActivity makes at start (result 0 is success there). */
    static void seedPigToken() throws Exception {
        // This request goes to a fixed path rather than a module/action pair, so it is seeded with
        // seedPath. Its result 0 means success.
        server.seedPath("me2/api/mobile/outsideLogin.json", "{\"result\":0,\"data\":{\"token\":\"pig-t0k\"}}".getBytes("UTF-8"));
    }

    static MainTabActivity classTab() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // Two classes, tagid 12 first and 15 second. The tab shows the first one, and the switch
        // test chooses the second.
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[{\"tagid\":12,\"tagname\":\"Class 3\","
                + "\"intro\":\"Our class\"},{\"tagid\":15,\"tagname\":\"Class 5\",\"intro\":\"Second year\",\"pic\":\"c5.png\"}]}}");
        server.seed("Class", "profile", "{\"result\":true,\"message\":{\"profile\":{\"tagname\":\"Class 3\",\"intro\":\"Our class\","
                + "\"joinperm\":1,\"members\":{\"parent\":20,\"student\":25,\"teacher\":3},\"class_type\":{\"value\":\"Normal\"}}}}");
        server.seed("Module", "classHome", CLASS_HOME);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // Every answer the start-up needs is seeded before this point, because setup and the
        // following settle send those requests.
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
        // Advances the main looper by 100 ms of clock time, running what is posted within it, such
        // as list layout passes.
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
        // getNextStartedActivity removes the Intent it returns. A click that starts nothing fails
        // here with "nothing started".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    @Test
    public void classNoticesListFromTheClassTabAndTheTeacherPostsOne() throws Exception {
        MainTabActivity tab = classTab();
        // Seeded before the screen is built, since the notices list loads during setup and settle.
        server.seed("ClassThread", "threads", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":41,\"uid\":1001,\"dateline\":1700000000,\"subject\":\"Parents meeting\",\"content\":\"Friday 5pm\"}]}}");
        Intent open = openFromClassTab(tab, R.id.ll_first);
        assertEquals(ClassNewsActivity.class.getName(), open.getComponent().getClassName());
        ClassNewsActivity news = Robolectric.buildActivity(ClassNewsActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(news.findViewById(R.id.list_view));
        assertTrue(texts, texts.contains("Parents meeting"));

        // The right title button opens the composing screen. Building it from the started Intent
        // carries over the class id given by the class tab.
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
        // The class tab shows the first class from getMyClass, tagid 12, so 12 travels through
        // both Intents and becomes the post's cid.
        assertEquals("12", post.field("cid"));
        assertEquals("Trip", post.field("subject"));
        assertEquals("Zoo on Monday", post.field("message"));
    }

    /** The extras ClassDetailView.startMyActivity gives a class module it opens. */
    static Intent classModule(int key, String title) {
        // Looks up the activity class by its MainConfig key, so the same extras suit every class
        // module: class 12, master, the class name and module id 8.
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
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":15,\"tagname\":\"Class 5\","
                + "\"intro\":\"Second year\",\"joinperm\":1}]}");
        JoinClassListActivity list = Robolectric.buildActivity(JoinClassListActivity.class).setup().get();
        settle();
        laidOut();
        ListView classes = (ListView) list.findViewById(R.id.lv_classes);
        assertTrue(visibleTexts(classes), visibleTexts(classes).contains("Class 5"));

        // getChildAt needs laid-out rows, hence laidOut above. btn_first in the dialog that
        // follows confirms the join.
        classes.getChildAt(0).findViewById(R.id.btn_join_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        Intent apply = shadowOf(list).getNextStartedActivity();
        assertEquals(JoinClassActivity.class.getName(), apply.getComponent().getClassName());
        // The join answer wraps its text in an object; the screen shows its inner "message" as the
        // toast.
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
    public void aRefusedFamilyTransferKeepsTheListOpen() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":15,\"tagname\":\"Class 5\",\"joinperm\":0}]}");
        // as the class detail's family transfer opens it, from class 12
        Intent transfer = new Intent(RuntimeEnvironment.getApplication(), JoinClassListActivity.class).putExtra("cid", 12L).putExtra("type", 1002);
        JoinClassListActivity list = Robolectric.buildActivity(JoinClassListActivity.class, transfer).setup().get();
        settle();
        laidOut();
        server.seed("Class", "immigrate", "{\"result\":false,\"message\":\"transfers are closed\"}");
        ((ListView) list.findViewById(R.id.lv_classes)).getChildAt(0).findViewById(R.id.btn_join_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        assertEquals("15", server.requests("Class", "immigrate").get(0).field("newClassID"));
        assertEquals("transfers are closed", ShadowToast.getTextOfLatestToast());
        // A refused transfer only shows the server's message and leaves the list open for another
        // choice.
        assertFalse(list.isFinishing());
    }

    @Test
    public void timetableShowsTheClassLessons() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // kcbvalue is keyed by week and then by section ("2", then "3"), and the inner entry
        // repeats both values.
        server.seed("Class", "classtable", "{\"result\":true,\"message\":{\"classname\":\"Class 3\",\"term\":1,"
                + "\"kcbvalue\":{\"2\":{\"3\":{\"id\":\"1\",\"classid\":\"12\",\"classname\":\"Class 3\",\"location\":\"Room 4\","
                + "\"section\":\"3\",\"subjectid\":\"7\",\"subjectname\":\"Maths\",\"term\":\"1\",\"week\":\"2\",\"year\":\"2026\"}}}}}");
        ClassTableActivity table = Robolectric.buildActivity(ClassTableActivity.class,
                classModule(MainConfig.KEY_ClassTableActivity, "Timetable")).setup().get();
        settle();
        laidOut();

        // Term 1 is shown as 上学期 after the class name from the answer.
        assertEquals("Class 3 上学期", ((TextView) table.findViewById(R.id.tv_title)).getText().toString());
        String texts = visibleTexts(table.findViewById(R.id.grid_view));
        assertTrue(texts, texts.contains("Maths"));
        assertEquals("12", server.requests("Class", "classtable").get(0).field("cid"));
    }

    @Test
    public void classMembersListShowsTheMembers() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "members", "{\"result\":true,\"message\":[{\"uid\":2001,\"name\":\"Zhao Min\",\"role\":\"老师\"},"
                + "{\"uid\":2002,\"name\":\"Liu Yang\",\"role\":\"家长\"}]}");
        ManageClassMembersActivity members = Robolectric.buildActivity(ManageClassMembersActivity.class,
                classModule(MainConfig.KEY_ClassMemberActivity, "Members")).setup().get();
        settle();
        laidOut();

        String texts = visibleTexts(members.findViewById(R.id.lv_members));
        // Each member's row is expected to show the name and then the role.
        assertTrue(texts, texts.contains("Zhao Min|老师"));
        assertTrue(texts, texts.contains("Liu Yang|家长"));
        assertEquals("12", server.requests("Class", "members").get(0).field("cid"));
    }

    @Test
    public void teacherRemovesTwoMembersBeforeTheFirstRemovalIsAnswered() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "members", "{\"result\":true,\"message\":[{\"uid\":2001,\"name\":\"Zhao Min\",\"role\":\"老师\"},"
                + "{\"uid\":2002,\"name\":\"Liu Yang\",\"role\":\"家长\"},{\"uid\":2003,\"name\":\"Sun Yi\",\"role\":\"家长\"}]}");
        server.seed("Class", "remove", "{\"result\":true,\"message\":\"removed\"}");
        ManageClassMembersActivity members = Robolectric.buildActivity(ManageClassMembersActivity.class,
                classModule(MainConfig.KEY_ClassMemberActivity, "Members")).setup().get();
        settle();
        ListView list = (ListView) members.findViewById(R.id.lv_members);
        // Both removals are confirmed before any settle, so the second Class/remove is sent while
        // the first is still unanswered. The test then expects two requests and only the third
        // member left.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.fl_shot_off).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        }
        settle();
        laidOut();
        assertEquals(2, server.requests("Class", "remove").size());
        String left = visibleTexts(list);
        assertTrue(left, left.contains("Sun Yi") && !left.contains("Zhao Min") && !left.contains("Liu Yang"));
    }

    @Test
    public void joinWithoutAReasonShowsTheTipAndARefusedJoinShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), JoinClassActivity.class).putExtra("cid", 15L);
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, apply).setup().get();
        // With the reason empty, the tip toast appears and no Class/join is sent.
        join.findViewById(R.id.btn_join).performClick();
        assertEquals(join.getString(R.string.tip_please_set_join), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Class", "join").size());

        server.seed("Class", "join", "{\"result\":false,\"message\":{\"cid\":0,\"message\":\"class is full\"}}");
        ((EditText) join.findViewById(R.id.et_join)).setText("I teach maths here");
        join.findViewById(R.id.btn_join).performClick();
        settle();
        assertEquals("class is full", ShadowToast.getTextOfLatestToast());
        // A refused join shows the server's inner message and sets no result.
        assertEquals(null, shadowOf(join).getResultIntent());
    }

    @Test
    public void classTabWithARefusedClassListShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // The refusal is seeded while the rest of the start-up answers stay valid, so only the
        // class list fails, and the tab shows its message as a toast.
        server.seed("Class", "getMyClass", "{\"result\":false,\"message\":\"school closed\"}");
        mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
        settle();
        ((ViewPager) mainTab.get().findViewById(R.id.homepage_pager)).setCurrentItem(1);
        settle();
        assertTrue(ShadowToast.showedToast("school closed"));
    }

    @Test
    public void noticeWithoutATitleShowsTheTip() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        ClassNewsSendActivity send = Robolectric.buildActivity(ClassNewsSendActivity.class,
                new Intent().putExtra("cid", 12L)).setup().get();
        ((EditText) send.findViewById(R.id.et_thread)).setText("Zoo on Monday");
        send.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // A notice without a title shows the tip and sends no ClassThread/post.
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

        // Header rows come first in this list, so header count + 1 is the second class, tagid 15.
        int row = classes.getHeaderViewsCount() + 1;
        classes.performItemClick(classes.getChildAt(row), row, classes.getItemIdAtPosition(row));
        settle();
        laidOut();

        assertTrue(choose.isFinishing());
        // Choosing a class saves its id, 15, through ConfigDao and reloads the class home for it.
        // The newest classHome request, not the first, carries cid 15.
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
        // For this admin, tapping class_bar_avatar opens the edit screen, which is filled from the
        // seeded profile.
        Intent open = openFromClassTab(tab, R.id.class_bar_avatar);
        assertEquals(EditClassDetailActivity.class.getName(), open.getComponent().getClassName());
        EditClassDetailActivity edit = Robolectric.buildActivity(EditClassDetailActivity.class, open).setup().get();
        settle();
        EditText intro = (EditText) edit.findViewById(R.id.information_class_introduction_text);
        assertEquals("Our class", intro.getText().toString());
        assertEquals("Class 3", ((EditText) edit.findViewById(R.id.information_class_name_text)).getText().toString());

        server.seed("Class", "setClassNote", "{\"result\":true,\"message\":\"ok\"}");
        intro.setText("Class 3, second floor");
        // Back saves. Only the intro changed, so Class/setClassNote is sent and Class/setClassName
        // is not.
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
        signedInAs(AccountEntity.TYPE_PARENTS);
        seedPigToken();
        server.seed("Feedback", "messages", "{\"result\":true,\"message\":[]}");
        // An empty list for a parent puts the class tab into its no-class state.
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[]}}");
        server.seed("StudentIdBind", "checkRecord", "{\"result\":true,\"message\":[]}");
        mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tab = mainTab.get();
        settle();
        ((ViewPager) tab.findViewById(R.id.homepage_pager)).setCurrentItem(1);
        settle();
        // The tips view is taken as the join button's parent, and its text is checked against the
        // no-class prompt.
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
        // The server returns only 爸爸 and 妈妈, so 本人 is added by the screen. Row 1 is still 妈妈, so
        // 本人 comes after the server's entries.
        assertTrue(texts, texts.contains("妈妈") && texts.contains("本人"));
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));

        // Separately built activities exchange no results by themselves, so the chooser's result
        // is handed to the join screen by hand.
        shadowOf(join).receiveResult(choose, Activity.RESULT_OK, shadowOf(parenthood).getResultIntent());
        assertEquals("妈妈", ((TextView) join.findViewById(R.id.tv_parenthood)).getText().toString());
    }

    /** A parent's class page as a class row opens it. */
    private static MyClassDetailActivity classPage(long cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassDetailActivity.class)
                .putExtra("cid", cid).putExtra("className", "Class 3");
        MyClassDetailActivity page = Robolectric.buildActivity(MyClassDetailActivity.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    public void aClassWithoutModulesShowsTheTipAndALeftClassSaysSoOnce() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // A profile with no module list leaves the class page showing its no-data tip.
        server.seed("Module", "classHome", "{\"result\":true,\"message\":{\"profile\":{\"number\":501},\"albums\":[],"
                + "\"news\":{\"hasNext\":false,\"list\":[]}}}");
        assertEquals(View.VISIBLE, classPage(41).findViewById(R.id.rl_null_data_tip).getVisibility());

        // a class the parent has left answers without the parent's profile
        server.seed("Module", "classHome", "{\"result\":true,\"message\":{\"modules\":[],\"albums\":[],"
                + "\"news\":{\"hasNext\":false,\"list\":[]}}}");
        MyClassDetailActivity left = classPage(42);
        android.app.Dialog quit = null;
        int shown = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView()).contains("您已退出这个班级")) {
                quit = dialog;
                shown++;
            }
        }
        assertEquals(1, shown);
        quit.findViewById(R.id.btn_first).performClick();
        assertTrue(left.isFinishing());
        // Confirming the quit dialog finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(left).getResultCode());
    }

    @Test
    public void bureauTeacherOpensTheDepartmentsFromContacts() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[{\"tagid\":21,\"tagname\":\"Teaching office\","
                + "\"grade\":1,\"membernum\":5,\"intro\":\"Lessons\"},{\"tagid\":22,\"tagname\":\"Sports group\",\"grade\":0,\"membernum\":8}]}}");
        ActivityController<BureauMainTabActivity> bureau = Robolectric.buildActivity(BureauMainTabActivity.class).setup();
        settle();
        ((ViewPager) bureau.get().findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        bureau.get().findViewById(R.id.ll_class_list_edu).performClick();
        Intent open = shadowOf(bureau.get()).getNextStartedActivity();
        assertEquals(ClassListBureauActivity.class.getName(), open.getComponent().getClassName());
        // The bureau tab is destroyed before the department list is built from its Intent.
        bureau.pause().stop().destroy();

        ClassListBureauActivity departments = Robolectric.buildActivity(ClassListBureauActivity.class, open).setup().get();
        settle();
        laidOut();
        ListView list = (ListView) departments.findViewById(R.id.lv_classes_edu);
        String texts = visibleTexts(list);
        assertTrue(texts, texts.contains("我管理的") && texts.contains("Teaching office") && texts.contains("我加入的"));
        assertTrue(texts, texts.contains("Sports group"));

        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        Intent detail = shadowOf(departments).getNextStartedActivity();
        assertEquals(DepartMentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(22L, detail.getLongExtra("cid", 0));
    }

    @Test
    public void aBureauUserWithoutDepartmentsMayJoinOnlyOnceApproved() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("Class", "getMyClass", "{\"result\":true,\"message\":{\"list\":[]}}");
        ClassListBureauActivity departments = Robolectric.buildActivity(ClassListBureauActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, departments.findViewById(R.id.lv_classes_edu).getVisibility());
        View join = departments.findViewById(R.id.btn_join);
        assertTrue(join.isShown());

        join.performClick();
        // Until the user is approved, join only shows the power message and starts nothing. After
        // setUserChecked(1), the same click opens the class list.
        assertEquals(departments.getString(R.string.power_message_teacher), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(departments).getNextStartedActivity());

        ConfigDao.getInstance().setUserChecked(1);
        join.performClick();
        assertEquals(JoinClassListActivity.class.getName(), shadowOf(departments).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Teachers with grades 9, 0 and -1. The admin list shows the first two, as admin and member;
     * the third appears only after sifting to the other teachers.
     */
    static final String TEACHERS = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
            + "{\"uid\":2001,\"name\":\"Zhao Min\",\"grade\":9},{\"uid\":2003,\"name\":\"Sun Yi\",\"grade\":0},"
            + "{\"uid\":2004,\"name\":\"Qian Bo\",\"grade\":-1}]}}";

    /** The head's system message about class admins, opened from 我的消息 as its row opens it. */
    static ClassMasterActivity classMastersFromTheirMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_SCHOOL_MASTER);
        server.seed("MessageCenter", "inbox", "{\"result\":true,\"message\":{\"page\":0,\"count\":1,\"size\":20,\"hasNext\":false,"
                + "\"last\":10,\"list\":[{\"mid\":10,\"uid\":0,\"subject\":\"Class admins\",\"message\":\"Choose the admins of Class 3\","
                + "\"dateline\":1600000000,\"proc_flag\":0,\"action_command\":\"forward\",\"action_source\":\"admin_class_charge\","
                + "\"action_message\":{\"cid\":12}}]}}");
        server.seed("School", "teachers", TEACHERS);
        SystemMessageActivity inbox = Robolectric.buildActivity(SystemMessageActivity.class,
                new Intent().putExtra("title", "我的消息")).setup().get();
        settle();
        ListView messages = (ListView) inbox.findViewById(R.id.lv_message);
        // The inbox's only message sits at list position 1, not 0. Its action_message gives the
        // class id 12 that the admin screen uses.
        messages.performItemClick(messages.getChildAt(1), 1, 0);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ClassMasterActivity.class.getName(), open.getComponent().getClassName());
        ClassMasterActivity masters = Robolectric.buildActivity(ClassMasterActivity.class, open).setup().get();
        settle();
        laidOut();
        return masters;
    }

    @Test
    public void theHeadMakesATeacherAClassAdminFromTheirMessage() throws Exception {
        ClassMasterActivity masters = classMastersFromTheirMessage();
        ListView list = (ListView) masters.findViewById(R.id.lv_members);
        assertEquals(2, list.getCount());
        String admin = visibleTexts(list.getChildAt(0));
        String member = visibleTexts(list.getChildAt(1));
        assertTrue(admin, admin.contains("Zhao Min") && admin.contains("管理员"));
        assertTrue(member, member.contains("Sun Yi") && member.contains("成员"));
        assertEquals("12", server.requests("School", "teachers").get(0).field("cid"));

        server.seed("School", "classAdmin", "{\"result\":true,\"message\":\"set\"}");
        // Row 1 is the member with uid 2003. Confirming sends classAdmin with type 1, cid 12 and
        // that uid as oUid.
        list.getChildAt(1).findViewById(R.id.btn_add_master).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        SchoolServer.Request sent = server.requests("School", "classAdmin").get(0);
        assertEquals("1", sent.field("type"));
        assertEquals("12", sent.field("cid"));
        assertEquals("2003", sent.field("oUid"));
        assertEquals("set", ShadowToast.getTextOfLatestToast());
        laidOut();
        // After the answer and another layout pass, the same row shows the admin label.
        assertTrue(visibleTexts(list.getChildAt(1)), visibleTexts(list.getChildAt(1)).contains("管理员"));
    }

    @Test
    public void theHeadSiftsTheClassTeachersToTheOtherTeachers() throws Exception {
        ClassMasterActivity masters = classMastersFromTheirMessage();
        masters.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        Intent sift = shadowOf(masters).getNextStartedActivity();
        assertEquals(SiftClassMasterActivity.class.getName(), sift.getComponent().getClassName());
        SiftClassMasterActivity choose = Robolectric.buildActivity(SiftClassMasterActivity.class, sift).setup().get();
        // The class-teachers filter is the one checked when the sift screen opens. Choosing other
        // teachers finishes it with a result.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_teacher_check).getVisibility());
        choose.findViewById(R.id.ll_other_teacher).performClick();
        assertTrue(choose.isFinishing());

        shadowOf(masters).receiveResult(sift, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        laidOut();
        String texts = visibleTexts(masters.findViewById(R.id.lv_members));
        assertTrue(texts, texts.contains("Qian Bo") && !texts.contains("Zhao Min"));
    }

    @Test
    public void aRefusedTeacherListShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_SCHOOL_MASTER);
        server.seed("School", "teachers", "{\"result\":false,\"message\":\"not your school\"}");
        Robolectric.buildActivity(ClassMasterActivity.class, new Intent().putExtra("cid", 12L)).setup();
        settle();
        assertEquals("not your school", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherSiftsTheClassesToJoinByYear() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        ConfigDao.getInstance().setSchoolType("primary");
        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":15,\"tagname\":\"Class 5\",\"joinperm\":1}]}");
        JoinClassListActivity list = Robolectric.buildActivity(JoinClassListActivity.class).setup().get();
        settle();
        list.findViewById(R.id.sub_title_bar_ll_right).performClick();
        // The right title button opens a popup, and its ll_sift entry starts SiftClassesActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sift).performClick();
        Intent sift = shadowOf(list).getNextStartedActivity();
        assertEquals(SiftClassesActivity.class.getName(), sift.getComponent().getClassName());

        server.seed("Class", "getYeargrade", "{\"result\":true,\"message\":[{\"yeargrade\":\"0\",\"name\":\"全部\"},"
                + "{\"yeargrade\":\"2024\",\"name\":\"2024级\"}]}");
        SiftClassesActivity years = Robolectric.buildActivity(SiftClassesActivity.class, sift).setup().get();
        settle();
        laidOut();
        ListView grades = (ListView) years.findViewById(R.id.lv_yeargrades);
        assertTrue(visibleTexts(grades), visibleTexts(grades).contains("2024级"));
        // Row 1 is the second year grade. Choosing it finishes the screen with that grade as the
        // result.
        grades.performItemClick(grades.getChildAt(1), 1, grades.getItemIdAtPosition(1));
        assertTrue(years.isFinishing());

        server.seed("Class", "getClasses", "{\"result\":true,\"message\":[{\"tagid\":16,\"tagname\":\"Class 6\",\"joinperm\":1}]}");
        shadowOf(list).receiveResult(sift, Activity.RESULT_OK, shadowOf(years).getResultIntent());
        settle();
        laidOut();
        // Index 0 is the unfiltered load made on open. The reload after the result, index 1,
        // carries the chosen year grade.
        assertEquals("2024", server.requests("Class", "getClasses").get(1).field("yeargrade"));
        assertTrue(visibleTexts(list.findViewById(R.id.lv_classes)).contains("Class 6"));
    }

    @Test
    public void aVersionOneHomeworkOpensItsDiscussion() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("HomeworkTeacher", "items", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":61,\"uid\":2001,\"title\":\"Poem by heart\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"version\":1}]}}");
        HomeworkListActivity homework = Robolectric.buildActivity(HomeworkListActivity.class,
                classModule(MainConfig.KEY_HomeWorkActivity, "Homework")).setup().get();
        settle();
        laidOut();
        ListView all = (ListView) homework.findViewById(R.id.lv_all);
        // The first row past the headers is the version 1 homework, and its background opens the
        // discussion screen.
        all.getChildAt(all.getHeaderViewsCount()).findViewById(R.id.ll_bg_all).performClick();
        Intent open = shadowOf(homework).getNextStartedActivity();
        assertEquals(ClassForumDetailActivity.class.getName(), open.getComponent().getClassName());

        server.seed("Homework", "view", "{\"result\":true,\"message\":{\"order\":\"asc\",\"delete\":0,\"members\":30,"
                + "\"thread\":{\"tid\":61,\"uid\":2001,\"subject\":\"Poem by heart\",\"message\":\"Learn the first verse\",\"name\":\"Zhao Min\","
                + "\"dateline\":1700000000,\"viewnum\":\"3\",\"replynum\":\"1\",\"expectedtime\":\"20\"},\"history\":{\"total\":3,\"list\":[]},"
                + "\"posts\":{\"count\":\"1\",\"hasNext\":false,\"last\":0,\"list\":[{\"pid\":71,\"uid\":2002,\"name\":\"Liu Yang\","
                + "\"username\":\"liu\",\"message\":\"Done, thank you\",\"dateline\":1700000100}]}}}");
        ClassForumDetailActivity detail = Robolectric.buildActivity(ClassForumDetailActivity.class, open).setup().get();
        settle();
        laidOut();
        String texts = visibleTexts(detail.findViewById(R.id.list_view));
        // expectedtime "20" is shown as 20分钟 with the thread subject. The seeded reply appears in
        // the same list.
        assertTrue(texts, texts.contains("Poem by heart") && texts.contains("20分钟"));
        assertTrue(texts, texts.contains("Done, thank you"));
        SchoolServer.Request sent = server.requests("Homework", "view").get(0);
        assertEquals("61", sent.field("tid"));
        assertEquals("12", sent.field("cid"));
    }

    @Test
    public void whoHasAndHasNotReadAClassNotice() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        server.seed("ClassThread", "threads", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":["
                + "{\"tid\":41,\"uid\":1001,\"dateline\":1700000000,\"subject\":\"Parents meeting\",\"content\":\"Friday 5pm\"}]}}");
        ClassNewsActivity news = Robolectric.buildActivity(ClassNewsActivity.class,
                classModule(MainConfig.KEY_ClassNewsActivity, "Class notices")).setup().get();
        settle();
        laidOut();
        ListView notices = (ListView) news.findViewById(R.id.list_view);
        // Header views come first, so this position is the first notice.
        int row = notices.getHeaderViewsCount();
        notices.performItemClick(notices.getChildAt(row), row, notices.getItemIdAtPosition(row));
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), open.getComponent().getClassName());

        server.seed("ClassThread", "view", "{\"result\":true,\"message\":{\"order\":\"asc\",\"delete\":0,\"members\":3,"
                + "\"thread\":{\"tid\":41,\"uid\":1001,\"subject\":\"Parents meeting\",\"url\":\"http://localhost/thread/41?a=1\","
                + "\"dateline\":1700000000},\"history\":{\"total\":1,\"list\":[]},\"posts\":{\"count\":\"0\",\"hasNext\":false,\"last\":0,\"list\":[]}}}");
        NoticeDetailsActivity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup().get();
        settle();
        WebView page = (WebView) detail.findViewById(R.id.wv_content_top);
        // the notice page's own script asks for the class's readers
        ((MyJavascriptInterface) shadowOf(page).getJavascriptInterface("WebView")).toViewerListClass();
        Intent readers = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowseRecordAllListActivity.class.getName(), readers.getComponent().getClassName());

        // The "viewed" entries feed the read list and its count; the "nooop" entries feed the
        // unread list.
        server.seed("ThreadHistory", "listByClass", "{\"result\":true,\"message\":{\"viewed\":[{\"uid\":2002,\"name\":\"Liu Yang\","
                + "\"dateline\":1700000000}],\"nooop\":[{\"uid\":2003,\"name\":\"Sun Yi\"},{\"uid\":2004,\"name\":\"Qian Bo\"}]}}");
        BrowseRecordAllListActivity all = Robolectric.buildActivity(BrowseRecordAllListActivity.class, readers).setup().get();
        settle();
        laidOut();
        assertEquals("浏览过的人(1)", ((TextView) all.findViewById(R.id.tv_browse_count)).getText().toString());
        assertTrue(visibleTexts(all.findViewById(R.id.lv_browse)).contains("Liu Yang"));
        // Tapping the unread count switches to the unread list, which laidOut then lays out.
        all.findViewById(R.id.tv_un_browse_count).performClick();
        laidOut();
        String texts = visibleTexts(all.findViewById(R.id.lv_un_browse));
        assertTrue(texts, texts.contains("Sun Yi") && texts.contains("Qian Bo"));
        SchoolServer.Request sent = server.requests("ThreadHistory", "listByClass").get(0);
        assertEquals("41", sent.field("tid"));
        assertEquals("12", sent.field("cid"));
    }

    /** A parent's homework that waits for its first answer, opened as its row opens it. */
    static HomeworkContentActivity homeworkToAnswer() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The seeded homework has no answers yet (history count "0"), which is the state the test
        // expects to show the first-upload button.
        server.seed("Homework", "view", "{\"result\":true,\"message\":{\"number\":1,\"homework\":{\"tid\":51,\"uid\":2001,"
                + "\"title\":\"Draw a map\",\"name\":\"Zhao Min\",\"dateline\":1700000000,\"times\":30,\"answer\":1,\"state\":3},"
                + "\"questions\":{\"content\":\"Our street\",\"pics\":[]},\"history\":{\"count\":\"0\",\"total\":30,\"list\":[]},"
                + "\"comments\":{\"list\":[]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkContentActivity.class);
        intent.putExtra("cid", 12L);
        intent.putExtra("tid", 51L);
        intent.putExtra("title", "Homework");
        HomeworkContentActivity content = Robolectric.buildActivity(HomeworkContentActivity.class, intent).setup().get();
        settle();
        return content;
    }

    @Test
    public void parentHandsInPhotosOfTheHomework() throws Exception {
        HomeworkContentActivity content = homeworkToAnswer();
        View upload = content.findViewById(R.id.tv_first_upload);
        assertTrue(upload.isShown());
        upload.performClick();
        Intent open = shadowOf(content).getNextStartedActivity();
        assertEquals(EditPhotosActivity.class.getName(), open.getComponent().getClassName());

        server.seed("Homework", "upload", "{\"result\":true,\"message\":{\"tid\":51,\"msg\":\"handed in\"}}");
        EditPhotosActivity photos = Robolectric.buildActivity(EditPhotosActivity.class, open).setup().get();
        // Adds one picture to the screen, so the upload carries one file, with cid and tid from
        // the Intent's extras.
        NewsJobsTest.addPicture(photos);
        photos.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        SchoolServer.Request sent = server.requests("Homework", "upload").get(0);
        assertEquals("12", sent.field("cid"));
        assertEquals("51", sent.field("tid"));
        assertEquals(1, sent.fileNames.size());
        assertTrue(ShadowToast.showedToast("handed in"));
        assertTrue(photos.isFinishing());
    }

    @Test
    public void handingInNoPhotoShowsTheTip() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        EditPhotosActivity photos = Robolectric.buildActivity(EditPhotosActivity.class,
                new Intent().putExtra("cid", 12L).putExtra("tid", 51L)).setup().get();
        photos.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();
        // With no photo chosen, the tip toast appears and no Homework/upload is sent.
        assertEquals("上传照片不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("Homework", "upload").size());
    }
}
