/*
 * Robolectric tests drive the wiki screens end to end against a fake school server whose replies
 * are seeded as JSON per module and action. Each test signs in a role, seeds the replies a screen
 * will ask for, taps views, takes the Intent the tap started and builds the target activity from
 * it. It then checks both the fields the screen sent to the server and the text it shows. A reply
 * must be seeded before the setup or click that triggers its request, and settle() follows that
 * step before any assertion that reads the reply's effect. The helpers stack: lesson builds one
 * lesson object, wikiHome opens the home with those lessons, and lessonDetail, teacherList and
 * myWikiEntry walk on from the home to deeper screens.
 */
package com.belsatra.weixiao.view.activity.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belsatra.weixiao.view.activity.Screens.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.fragment.tools.ScreensTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The wiki: its home (lessons, teachers), a lesson's detail, thanks, the shop for a paid lesson. */
public class WikiJobsTest extends ScreensTestBase {

    /**
     * Only kid, title and free vary. The author uid 2002 matches the single teacher wikiHome
     * seeds, and good 12 is the thanks count the detail shows, which a thanks raises to 13. For
     * example, lesson(72, "几何入门", false) yields a paid lesson whose row shows the payment text
     * 9.9元 and whose tap leads to the shop instead of the detail.
     */
    private static String lesson(long kid, String title, boolean free) {
        return "{\"kid\":" + kid + ",\"uid\":2002,\"title\":\"" + title + "\",\"name\":\"王老师\",\"school\":\"实验小学\","
                + "\"dateline\":1700000000,\"free\":" + free + ",\"payment\":\"9.9元\",\"good\":12,\"bad\":1,\"content\":\"<p>内容</p>\"}";
    }

    /** The wiki home as the home grid opens it (KEY_WikiActivity), with the lessons given. */
    private static Activity wikiHome(String lessons) throws Exception {
        // Delegates with role 6, the role most tests here use; tests that need another role call
        // the two-argument form.
        return wikiHome(6, lessons);
    }

    private static Activity wikiHome(int role, String lessons) throws Exception {
        // The account must be signed in before the module opens, because the home's request and
        // its rendering depend on the signed-in user.
        signedInAs(role);
        screenKnown();
        // The lessons string is spliced into items.list, so it may hold several comma-joined
        // lesson objects, or nothing for an empty list. The two tags 分数 and 几何 are the ones the
        // search screen's tag grid later shows, two entries with 分数 first.
        server.seed("Wiki", "home", "{\"result\":true,\"message\":{\"subscribedWikiCount\":0,\"subscriberCount\":3,"
                + "\"items\":{\"list\":[" + lessons + "]},\"teachers\":{\"list\":[{\"uid\":2002,\"name\":\"王老师\",\"school\":\"实验小学\"}]},"
                + "\"tags\":{\"list\":[\"分数\",\"几何\"]}}}");
        // The home sends Wiki/home while it opens, which is why the seed above has to come first.
        return openModule(MainConfig.KEY_WikiActivity, "掌上学霸");
    }

    /** Taps the i-th lesson row of the wiki home and returns the screen it opens. */
    private static Intent tapLesson(Activity home, int i) {
        // lv_classes is a plain LinearLayout with one child per lesson, so index i is the lesson's
        // order in items.list with no header offset, unlike the ListView screens below.
        LinearLayout lessons = (LinearLayout) home.findViewById(R.id.lv_classes);
        // The click goes to the inner ll_wiki_class view, whose handler chooses between detail and
        // shop; clicking the row container itself is not what routes.
        lessons.getChildAt(i).findViewById(R.id.ll_wiki_class).performClick();
        // The started activity is only recorded, not launched, so callers check the Intent and
        // build the next screen themselves.
        return nextStarted();
    }

    /**
     * Uses a free lesson 71 so the tap reaches WikiDetailActivity rather than the shop.
     */
    private WikiDetailActivity lessonDetail() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        // Seeded after the home is open but before the detail is built, because the detail asks
        // Wiki/wikiItem on setup; this reply supplies the title, teacher name and thanks count.
        server.seed("Wiki", "wikiItem", "{\"result\":true,\"message\":{\"item\":" + lesson(71, "分数的加法", true) + ",\"comment_count\":0}}");
        Intent detail = tapLesson(home, 0);
        // Guards the free-lesson path; a paid lesson would start the shop here instead.
        assertEquals(WikiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // setup() runs the lifecycle through resume, then settle lets the wikiItem reply reach the
        // views before the caller reads them.
        WikiDetailActivity activity = Robolectric.buildActivity(WikiDetailActivity.class, detail).setup().get();
        settle();
        return activity;
    }

    @Test
    public void wikiHomeListsLessonsAndTeachersAndALessonShowsItsDetail() throws Exception {
        WikiDetailActivity detail = lessonDetail();

        // The kid travels from the tapped row through the detail Intent into the request, where it
        // is sent as the string "71".
        assertEquals("71", server.requests("Wiki", "wikiItem").get(0).field("kid"));
        assertEquals("分数的加法", ((TextView) detail.findViewById(R.id.tv_wiki_detail_title)).getText().toString());
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.tv_wiki_detail_name)).getText().toString());
        // The thanks counter shows the lesson's good value, 12 in the seeded lesson.
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_wd_thanks)).getText().toString());
    }

    @Test
    public void wikiHomeShowsItsTeachers() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        LinearLayout teachers = (LinearLayout) home.findViewById(R.id.lv_teachers);
        assertEquals(1, teachers.getChildCount());
        assertTrue(visibleTexts(teachers).contains("实验小学"));
    }

    @Test
    public void thanksForALessonIsSentAndCounted() throws Exception {
        WikiDetailActivity detail = lessonDetail();
        // Seeded before the click, since the thanks button sends MyWiki/reviewWiki straight away.
        server.seed("MyWiki", "reviewWiki", "{\"result\":true,\"message\":\"感谢成功\"}");
        detail.findViewById(R.id.ll_detail_ths).performClick();
        settle();

        SchoolServer.Request sent = server.requests("MyWiki", "reviewWiki").get(0);
        assertEquals("71", sent.field("kid"));
        // A thanks is sent as review "1" for the lesson's kid.
        assertEquals("1", sent.field("review"));
        assertEquals("感谢成功", ShadowToast.getTextOfLatestToast());
        // After the success reply the screen shows the server's message as a toast and raises the
        // counter from 12 to 13.
        assertEquals("13", ((TextView) detail.findViewById(R.id.tv_wd_thanks)).getText().toString());
    }

    @Test
    public void aPaidLessonNotBoughtOpensTheShop() throws Exception {
        Activity home = wikiHome(lesson(72, "几何入门", false));
        // A paid row shows the lesson's payment text rather than a free marker.
        assertTrue(visibleTexts(home.findViewById(R.id.lv_classes)).contains("9.9元"));
        Intent shop = tapLesson(home, 0);
        assertEquals(WikiShopTeacherActivity.class.getName(), shop.getComponent().getClassName());
        // The shop Intent carries kid 72 from the lesson and tid 2002 from its author uid.
        assertEquals(72L, shop.getLongExtra("kid", 0));
        assertEquals(2002L, shop.getLongExtra("tid", 0));
    }

    @Test
    public void shopOrderPaidOutsideIsCheckedAndAnUnpaidOrderStaysOpen() throws Exception {
        // The order screen is built straight from an Intent, as the teacher's shop would start it,
        // so no home or shop screen is opened first.
        signedInAs(AccountEntity.TYPE_PARENTS);
        // The order reply has one payment method whose url points at the fake server, so the later
        // ACTION_VIEW can be matched exactly.
        server.seed("WikiShop", "order", "{\"result\":true,\"message\":{\"order\":{\"oid\":901,\"item\":\"几何入门\","
                + "\"price\":\"9.9\",\"pay_status\":1},\"payment\":[{\"pid\":1,\"name\":\"支付宝\",\"url\":\""
                + server.baseUrl() + "/pay/901\"}]}}");
        // The check reply reports status false, which the test treats as an order still unpaid.
        server.seed("WikiShop", "check", "{\"result\":true,\"message\":{\"order\":{\"oid\":901,\"item\":\"几何入门\","
                + "\"price\":\"9.9\",\"pay_status\":1,\"status\":false}}}");
        // as the teacher's shop opens an item's order
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WikiShopOrderActivity.class);
        // iid 31 appears in no seed; the order request must take it from the Intent.
        intent.putExtra("iid", 31L);
        intent.putExtra("tid", 2002L);
        // The controller is kept so the screen can later be paused and resumed as if the user came
        // back from paying.
        org.robolectric.android.controller.ActivityController<WikiShopOrderActivity> order =
                Robolectric.buildActivity(WikiShopOrderActivity.class, intent).setup();
        settle();
        WikiShopOrderActivity activity = order.get();
        assertEquals("31", server.requests("WikiShop", "order").get(0).field("iid"));
        assertEquals("几何入门", ((TextView) activity.findViewById(R.id.tv_item)).getText().toString());
        assertEquals("9.9", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        android.widget.ListView payments = (android.widget.ListView) activity.findViewById(R.id.lv_wiki);
        // The payment list is filled from the order reply's payment array, first row 支付宝.
        assertEquals("支付宝", ((TextView) row(payments, 0).findViewById(R.id.tv_name)).getText().toString());

        // btn_play hands the payment url to an outside ACTION_VIEW activity instead of paying in
        // the app.
        activity.findViewById(R.id.btn_play).performClick();
        Intent pay = nextStarted();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.baseUrl() + "/pay/901", pay.getDataString());

        // Pausing and resuming stands for the return from that outside page; on resume the screen
        // checks the order, sending oid 901 from the order reply.
        order.pause().resume();
        settle();
        assertEquals("901", server.requests("WikiShop", "check").get(0).field("oid"));
        // Passes if no dialog was shown or the latest one lacks 支付成功, since an unpaid check must
        // not announce success.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void myWikiFromTheHomeShowsMyCounts() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        // Seeded after the home is open and before the tap, with subscribedWikiCount 4, which the
        // first row of the user's wiki must show.
        server.seed("MyWiki", "home", "{\"result\":true,\"message\":{\"subscribedWikiCount\":4,\"subscriberCount\":0}}");
        // The title bar's right button on the home opens the user's own wiki.
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent mine = nextStarted();
        assertEquals(WikiMineActivity.class.getName(), mine.getComponent().getClassName());

        WikiMineActivity activity = Robolectric.buildActivity(WikiMineActivity.class, mine).setup().get();
        settle();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_my_wiki);
        // For role 6 the test expects the student label array: one list row per label, first row
        // showing its label and the count 4.
        String[] labels = activity.getResources().getStringArray(R.array.my_wiki_list_student);
        assertEquals(labels.length, list.getAdapter().getCount());
        // The row is rendered through the adapter with no convertView, which works here because
        // the count check above shows this list has no header rows.
        String first = visibleTexts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains(labels[0]) && first.contains("4"));
    }

    private static Activity teacherList(Activity home) {
        // The home's teacher section header opens the full teacher list.
        home.findViewById(R.id.ll_teachers).performClick();
        Intent teachers = nextStarted();
        assertEquals(WikiTeacherListActivity.class.getName(), teachers.getComponent().getClassName());
        // The list is built and settled so the request it sends on opening has been answered
        // before the caller acts.
        Activity activity = Robolectric.buildActivity(WikiTeacherListActivity.class, teachers).setup().get();
        settle();
        return activity;
    }

    @Test
    public void teacherSearchFindsATeacherAndOpensTheirSpace() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        server.seed("Wiki", "teachers", "{\"result\":true,\"message\":{\"list\":[{\"uid\":2002,\"name\":\"王老师\","
                + "\"school\":\"实验小学\"}]}}");
        Activity activity = teacherList(home);
        ((EditText) activity.findViewById(R.id.et_wiki_search)).setText("王老师");
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        settle();

        // The list may already have asked Wiki/teachers when it opened, so any request carrying
        // keyword 王老师 counts rather than only the first.
        boolean searched = false;
        for (SchoolServer.Request r : server.requests("Wiki", "teachers")) {
            searched |= "王老师".equals(r.field("keyword"));
        }
        assertTrue(searched);
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_wiki);
        // row skips the list's header, so this is the first teacher from the reply.
        View teacher = row(list, 0);
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
        // Tapping a teacher opens their space with tid taken from the teacher's uid 2002.
        teacher.performClick();
        Intent space = nextStarted();
        assertEquals(WikiTeacherSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(2002L, space.getLongExtra("tid", 0));
    }

    @Test
    public void teacherSearchNeedsTwoCharacters() throws Exception {
        Activity activity = teacherList(wikiHome(lesson(71, "分数的加法", true)));
        // The request count before searching is the baseline; both refused searches below must
        // leave it unchanged, so the length checks happen before any request.
        int asked = server.requests("Wiki", "teachers").size();
        // An empty field gives the first message.
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        assertEquals("请输入教师姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_wiki_search)).setText("王");
        activity.findViewById(R.id.iv_wiki_search_btn).performClick();
        // One character gives the second message, so a search needs at least two.
        assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests("Wiki", "teachers").size());
    }

    /** A list screen's first row (the XListView has its refresh header first). */
    private static String firstRowTexts(Activity screen, int listId) {
        // Returns the row's visible texts joined, so callers test with contains rather than by
        // view id.
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(listId);
        return visibleTexts(row(list, 0));
    }

    @Test
    public void aLessonsCommentsAreListedAndOnesOwnCommentDeleted() throws Exception {
        WikiDetailActivity detail = lessonDetail();
        // Two comments, pid 501 first and 502 second; the test later deletes the first row, which
        // must send pid 501.
        server.seed("Wiki", "wikiItemComments", "{\"result\":true,\"message\":{\"count\":2,\"list\":["
                + "{\"pid\":501,\"kid\":71,\"uid\":1001,\"name\":\"Wang Li\",\"message\":\"讲得清楚\",\"dateline\":1700000000},"
                + "{\"pid\":502,\"kid\":71,\"uid\":3003,\"name\":\"李家长\",\"message\":\"很有用\",\"dateline\":1700000100}]}}");
        // The detail's comment button opens the comment screen, and open() builds it with setup
        // and settle.
        detail.findViewById(R.id.ll_detail_talk).performClick();
        WikiCommentActivity comments = open(WikiCommentActivity.class, nextStarted());

        assertEquals("71", server.requests("Wiki", "wikiItemComments").get(0).field("kid"));
        android.widget.ListView list = (android.widget.ListView) comments.findViewById(R.id.lv_wiki_comment);
        // row(list, 1) is the second comment after the header, 很有用.
        assertTrue(visibleTexts(row(list, 1)).contains("很有用"));
        assertEquals("2", ((TextView) comments.findViewById(R.id.tv_wiki_comment_count)).getText().toString());

        server.seed("MyWiki", "deleteWikiComment", "{\"result\":true,\"message\":\"删除成功\"}");
        // Item positions count the list's headers, so at is the first comment's position and its
        // item id is read from the adapter at that position.
        int at = list.getHeaderViewsCount();
        list.performItemClick(row(list, 0), at, list.getAdapter().getItemId(at));
        // The click opens a confirm dialog; its first button confirms the delete.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();

        assertEquals("501", server.requests("MyWiki", "deleteWikiComment").get(0).field("pid"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After success the count drops from 2 to 1 and the former second comment moves up to the
        // first row.
        assertEquals("1", ((TextView) comments.findViewById(R.id.tv_wiki_comment_count)).getText().toString());
        assertTrue(visibleTexts(row(list, 0)).contains("很有用"));
    }

    @Test
    public void searchingByATagListsTheLessonsFound() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        // The home's search entry opens the lesson search screen.
        home.findViewById(R.id.ll_search).performClick();
        WikiSearchClassActivity search = open(WikiSearchClassActivity.class, nextStarted());
        android.widget.GridView tags = (android.widget.GridView) search.findViewById(R.id.gv_tags);
        // The grid holds the two tags seeded in the home reply.
        assertEquals(2, tags.getAdapter().getCount());

        // Seeded before the tag tap, because the results screen asks Wiki/wikiItems when it opens.
        server.seed("Wiki", "wikiItems", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[" + lesson(73, "分数的比较", true) + "]}}");
        // Tapping tag 0 starts the results screen with that tag, 分数, as its keyword.
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, tags.getAdapter().getItemId(0));
        Intent results = nextStarted();
        assertEquals("分数", results.getStringExtra("keyword"));
        Activity found = open(WikiClassResultsActivity.class, results);

        assertEquals("分数", server.requests("Wiki", "wikiItems").get(0).field("keyword"));
        // The results list shows lesson 73 from the seeded reply.
        assertTrue(firstRowTexts(found, R.id.lv_wiki).contains("分数的比较"));
    }

    @Test
    public void lessonSearchNeedsAKeywordOfTwoCharacters() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        home.findViewById(R.id.ll_search).performClick();
        WikiSearchClassActivity search = open(WikiSearchClassActivity.class, nextStarted());
        // An empty keyword gives the first message.
        search.findViewById(R.id.iv_wiki_search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_wiki_search)).setText("分");
        search.findViewById(R.id.iv_wiki_search_btn).performClick();
        assertEquals("请至少输入2个字", ShadowToast.getTextOfLatestToast());
        // Neither refused search starts a results screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void theLessonListFromTheHomeShowsTheLessons() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        // The reply carries filters with one category, id 0 named 全部.
        server.seed("Wiki", "wikiItems", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[" + lesson(74, "认识钟表", true)
                + "],\"filters\":{\"categories\":[{\"id\":0,\"name\":\"全部\"}],\"courses\":[],\"grades\":[]}}}");
        home.findViewById(R.id.ll_classes).performClick();
        Activity lessons = open(WikiClassActivity.class, nextStarted());

        // Opened from the home, the lesson list first asks for category 0.
        assertEquals("0", server.requests("Wiki", "wikiItems").get(0).field("category"));
        assertTrue(firstRowTexts(lessons, R.id.lv_wiki).contains("认识钟表"));
    }

    @Test
    public void aCategoryPickedFromTheLessonListsMenuLoadsItsLessons() throws Exception {
        Activity home = wikiHome(lesson(71, "分数的加法", true));
        // Two categories; the test picks the second, id 3 named 微课.
        server.seed("Wiki", "wikiItems", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[],\"filters\":{"
                + "\"categories\":[{\"id\":0,\"name\":\"全部\"},{\"id\":3,\"name\":\"微课\"}],\"courses\":[],\"grades\":[]}}}");
        home.findViewById(R.id.ll_classes).performClick();
        Activity lessons = open(WikiClassActivity.class, nextStarted());
        lessons.findViewById(R.id.ll_category).performClick();
        // The category menu is a PopupWindow, found as the latest popup shown through the
        // application's shadow.
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());

        android.widget.ListView categories = (android.widget.ListView) menu.getContentView().findViewById(R.id.lv_menu_category);
        // Position 1 with id 1 picks the 微课 row; this menu list has no header, so the position is
        // the category index.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        // Advancing the main looper by 300 ms lets work delayed up to that long after the pick run
        // before the replies are settled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        settle();
        java.util.List<SchoolServer.Request> asked = server.requests("Wiki", "wikiItems");
        // The last request is checked, because the list already sent category 0 when it opened.
        assertEquals("3", asked.get(asked.size() - 1).field("category"));
        assertEquals("微课", ((TextView) lessons.findViewById(R.id.tv_category)).getText().toString());
        // Picking a category also closes the menu.
        assertTrue(!menu.isShowing());
    }

    @Test
    public void aRegionsSchoolIsChosenAndItsTeachersListed() throws Exception {
        Activity teachers = teacherList(wikiHome(lesson(71, "分数的加法", true)));
        // One province with one city, rid 32, and one school with sid "88"; both are seeded before
        // the picker screens open.
        server.seed("Wiki", "regions", "{\"result\":true,\"message\":[{\"province\":\"江苏\",\"cities\":[{\"name\":\"南京\",\"rid\":32}]}]}");
        server.seed("Wiki", "schools", "{\"result\":true,\"message\":[{\"sid\":\"88\",\"name\":\"实验小学\",\"note\":\"实小\"}]}");
        // regionsOpener is kept so the chosen school can later be delivered to the teacher list as
        // the answer to this very request.
        teachers.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Intent regionsOpener = nextStarted();
        Activity provinces = open(WikiRegionsActivity.class, regionsOpener);
        android.widget.ListView list = (android.widget.ListView) provinces.findViewById(R.id.lv_wiki);
        assertTrue(visibleTexts(row(list, 0)).contains("江苏"));

        // Picking the province opens a second WikiRegionsActivity listing its cities; this list
        // has no header, so position 0 is the first province.
        list.performItemClick(row(list, 0), 0, 0);
        Activity cities = open(WikiRegionsActivity.class, nextStarted());
        list = (android.widget.ListView) cities.findViewById(R.id.lv_wiki);
        assertTrue(visibleTexts(row(list, 0)).contains("南京"));
        list.performItemClick(row(list, 0), 0, 0);
        Activity schools = open(WikiChooseSchoolActivity.class, nextStarted());

        // The school request carries the chosen city's rid 32.
        assertEquals("32", server.requests("Wiki", "schools").get(0).field("rid"));
        list = (android.widget.ListView) schools.findViewById(R.id.lv_wiki);
        assertTrue(visibleTexts(row(list, 0)).contains("实验小学"));
        list.performItemClick(row(list, 0), 0, 0);
        // Choosing a school finishes the picker with a result Intent holding its sid.
        assertTrue(schools.isFinishing());
        Intent chosen = shadowOf(schools).getResultIntent();
        assertEquals("88", chosen.getStringExtra("sid"));

        // the school climbs back through the pickers to the teacher list, which lists its teachers
        shadowOf(teachers).receiveResult(regionsOpener, Activity.RESULT_OK, chosen);
        // receiveResult above delivers the school straight to the teacher list, and after settling
        // the last teachers request must filter by school 88.
        settle();
        java.util.List<SchoolServer.Request> asked = server.requests("Wiki", "teachers");
        assertEquals("88", asked.get(asked.size() - 1).field("school"));
    }

    /** The user's wiki (the home's title-bar button) and the entry at this row of its list. */
    private static Activity myWikiEntry(int role, int position) throws Exception {
        // The role decides which entries the user's wiki lists, and position picks one of them.
        Activity home = wikiHome(role, lesson(71, "分数的加法", true));
        // The counts only fill the user's wiki; each caller seeds the reply its chosen entry asks
        // for before calling.
        server.seed("MyWiki", "home", "{\"result\":true,\"message\":{\"subscribedWikiCount\":1,\"subscriberCount\":2}}");
        home.findViewById(R.id.sub_title_bar_ll_right).performClick();
        WikiMineActivity mine = open(WikiMineActivity.class, nextStarted());
        android.widget.ListView list = (android.widget.ListView) mine.findViewById(R.id.lv_my_wiki);
        // Position serves as both position and id, as the list has no headers.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent entry = nextStarted();
        // The started screen receives as its title the label listMyWiki holds at the tapped
        // position.
        assertEquals(mine.listMyWiki[position], entry.getStringExtra("title"));
        // Whatever class the Intent names is opened, so callers check the screen's type with
        // instanceof.
        return open(Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class), entry);
    }

    /**
     * One lesson, 75 乘法口诀, used as the reply for several of the user's lesson lists.
     */
    private static final String MY_LESSONS = "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[" + lesson(75, "乘法口诀", true) + "]}}";

    @Test
    public void mySubscribedLessonsAreListed() throws Exception {
        // Entry 0 for role 6 shows subscribed lessons from MyWiki/subscribedWiki.
        server.seed("MyWiki", "subscribedWiki", MY_LESSONS);
        Activity screen = myWikiEntry(6, 0);
        assertTrue(screen instanceof WikiMySubscribedClassActivity);
        assertTrue(firstRowTexts(screen, R.id.lv_wiki).contains("乘法口诀"));
    }

    @Test
    public void myFavoriteLessonsAreListedAndOneIsRemoved() throws Exception {
        server.seed("MyWiki", "favoriteWiki", MY_LESSONS);
        // Entry 1 for role 6 shows favorite lessons.
        Activity screen = myWikiEntry(6, 1);
        assertTrue(screen instanceof WikiMyFavoriteClassActivity);
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.lv_wiki);
        View lesson = row(list, 0);
        assertTrue(visibleTexts(lesson).contains("乘法口诀"));

        server.seed("MyWiki", "delFavoriteWiki", "{\"result\":true,\"message\":\"已取消收藏\"}");
        // A long press on the lesson's inner view asks to remove it, and the dialog's first button
        // confirms.
        lesson.findViewById(R.id.ll_wiki_class).performLongClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        settle();
        assertEquals("75", server.requests("MyWiki", "delFavoriteWiki").get(0).field("kid"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // After removal only headers and footers remain in the adapter's count, so no lesson row
        // is left.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void myFollowedTeachersAreListed() throws Exception {
        server.seed("MyWiki", "subscribedTeachers", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"uid\":2003,"
                + "\"name\":\"赵老师\",\"school\":\"实验小学\"}]}}");
        // Entry 2 for role 6 lists followed teachers.
        Activity screen = myWikiEntry(6, 2);
        assertTrue(screen instanceof WikiMySubscribedTeachersActivity);
        assertTrue(firstRowTexts(screen, R.id.lv_wiki).contains("赵老师"));
    }

    @Test
    public void aTeachersPublishedLessonsAreListed() throws Exception {
        server.seed("MyWiki", "publishedWiki", MY_LESSONS);
        // For role 7, entry 4 lists the teacher's published lessons.
        Activity screen = myWikiEntry(7, 4);
        assertTrue(screen instanceof WikiMyPublishedClassActivity);
        assertTrue(firstRowTexts(screen, R.id.lv_wiki).contains("乘法口诀"));
    }

    @Test
    public void aCommentTypedUnderALessonIsSent() throws Exception {
        WikiDetailActivity detail = lessonDetail();
        // An empty list is seeded so the screen's first request on opening has a reply.
        server.seed("Wiki", "wikiItemComments", "{\"result\":true,\"message\":{\"count\":0,\"list\":[]}}");
        detail.findViewById(R.id.ll_detail_talk).performClick();
        WikiCommentActivity comments = open(WikiCommentActivity.class, nextStarted());

        server.seed("MyWiki", "commentWiki", "{\"result\":true,\"message\":\"评论成功\"}");
        // The reply bar sv_comment holds both the text field and the send button.
        View bar = comments.findViewById(R.id.sv_comment);
        ((EditText) bar.findViewById(R.id.et_reply)).setText("讲得很清楚");
        bar.findViewById(R.id.btn_send).performClick();
        settle();

        SchoolServer.Request sent = server.requests("MyWiki", "commentWiki").get(0);
        assertEquals("71", sent.field("kid"));
        assertEquals("讲得很清楚", sent.field("message"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A second comment request follows the successful send, the first having come on opening.
        assertEquals(2, server.requests("Wiki", "wikiItemComments").size());
    }

    @Test
    public void anotherSchoolIsFoundByRegionAndItsNewsOpened() throws Exception {
        // The school-to-school module reuses the wiki's region and school pickers, but with
        // OtherSchool endpoints.
        signedInAs(AccountEntity.TYPE_TEACHER);
        // An empty favorites reply lets the contacts screen open with nothing listed.
        server.seed("OtherSchool", "favorites", "{\"result\":true,\"message\":[]}");
        server.seed("OtherSchool", "regions", "{\"result\":true,\"message\":[{\"province\":\"江苏\",\"cities\":[{\"name\":\"南京\",\"rid\":32}]}]}");
        server.seed("OtherSchool", "search", "{\"result\":true,\"message\":{\"hasNext\":false,\"list\":[{\"sid\":8805,"
                + "\"name\":\"育才中学\",\"province\":\"江苏\"}]}}");
        Activity contacts = openModule(MainConfig.KEY_SCHOOL_TO_SCHOOL, "校际交流");
        contacts.findViewById(R.id.sub_title_bar_ll_right).performClick();
        Activity provinces = open(WikiRegionsActivity.class, nextStarted());
        android.widget.ListView list = (android.widget.ListView) provinces.findViewById(R.id.lv_wiki);
        list.performItemClick(row(list, 0), 0, 0);
        Activity cities = open(WikiRegionsActivity.class, nextStarted());
        list = (android.widget.ListView) cities.findViewById(R.id.lv_wiki);
        list.performItemClick(row(list, 0), 0, 0);
        Activity schools = open(WikiChooseSchoolActivity.class, nextStarted());

        // In this module the school picker asks OtherSchool/search and sends the city's rid 32 as
        // city.
        assertEquals("32", server.requests("OtherSchool", "search").get(0).field("city"));
        // This picker's list is xlv_wiki and has headers, so the click position below is offset by
        // them.
        list = (android.widget.ListView) schools.findViewById(R.id.xlv_wiki);
        View school = row(list, 0);
        assertTrue(visibleTexts(school).contains("育才中学"));
        int at = list.getHeaderViewsCount();
        list.performItemClick(school, at, list.getAdapter().getItemId(at));
        Intent news = nextStarted();
        // Tapping a school opens its news with sid 8805 and the school's name as title.
        assertEquals(com.belsatra.weixiao.view.activity.school2school.OtherSchoolNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("8805", news.getStringExtra("sid"));
        assertEquals("育才中学", news.getStringExtra("title"));
    }

    @Test
    public void aRefusedWikiHomeShowsTheServersMessage() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // A refused home carries a string message instead of the lesson data.
        server.seed("Wiki", "home", "{\"result\":false,\"message\":\"本校未开通掌上学霸\"}");
        Activity home = openModule(MainConfig.KEY_WikiActivity, "掌上学霸");
        // The message fills the tips view, which becomes visible, and no lesson rows are built.
        assertEquals("本校未开通掌上学霸", ((TextView) home.findViewById(R.id.tv_tips_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tips).getVisibility());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.lv_classes)).getChildCount());
    }
}
