/*
 * Walks the account screens reached from the welcome screen's sign-in view. It seeds the Register,
 * Password, Login, Profile, UserProfile, Apply and StudentIdBind replies, then checks the fields
 * sent, what ConfigDao stores and which activity starts next. Because one step can start several
 * activities, started() searches the application's started intents for the wanted class. Results
 * between activities are delivered by hand with receiveResult, and settle() follows each step that
 * reaches the server before its outcome is asserted.
 */
package com.belsatra.weixiao.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsatra.weixiao.AppTestBase;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.WelcomeActivity;
import com.belsatra.weixiao.view.activity.StartAppTest;
import com.belsatra.weixiao.view.activity.classes.StudentJoinClassActivity;
import com.belsatra.weixiao.view.activity.me.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The account screens opened from the welcome screen's sign-in view: register, recover the
 * password, choose the role and join as a teacher (when the profile is incomplete), change the phone.
 */
public class LoginJobsTest extends AppTestBase {

    /**
     * StartAppTest.start gives the welcome screen, and btn_start switches it to the sign-in view;
     * settle runs before any sign-in field is used.
     */
    private static WelcomeActivity signInView() {
        WelcomeActivity activity = StartAppTest.start();
        activity.findViewById(R.id.btn_start).performClick();
        settle();
        return activity;
    }

    /** The next activity the app started, of this class (others started on the way are skipped). */
    private static Intent started(Class<?> cls) {
        // Takes intents off the application's started queue until one matches cls; each intent
        // that does not match is consumed, so a later call cannot see it, and null means the queue
        // ran out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the register form from the sign-in view and fills in phone, code and password; the
     * register tests differ only in the reply they seed.
     */
    private RegisterActivity registerForm() {
        signInView().findViewById(R.id.tv_register).performClick();
        Intent intent = started(RegisterActivity.class);
        assertNotNull(intent);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(activity, R.id.et_phone_num, "13800001111");
        type(activity, R.id.et_verify_code, "4321");
        type(activity, R.id.et_password, "secret12");
        return activity;
    }

    @Test
    public void registerSendsTheFormAndGoesOnToChooseTheRole() throws Exception {
        server.seed("Register", "register", "{\"result\":true,\"message\":{\"uid\":2002,\"username\":\"u2002\","
                + "\"mobile\":\"13800001111\",\"type\":\"primary\",\"token\":\"k2\"}}");
        RegisterActivity activity = registerForm();
        activity.findViewById(R.id.btn_verify_phone_number).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Register", "register").get(0);
        assertEquals("13800001111", sent.field("mobile"));
        assertEquals("4321", sent.field("code"));
        assertEquals("secret12", sent.field("password"));
        // The uid from a successful reply is stored in ConfigDao, and the role choice is started
        // next.
        assertEquals(2002, ConfigDao.getInstance().getUID());
        Intent next = started(ChooseUserTypeActivity.class);
        assertNotNull(next);
        // Register passes type 102 to the role choice, while sign-in with an incomplete profile
        // passes 101.
        assertEquals(102, next.getIntExtra("type", -1));
    }

    @Test
    public void refusedRegisterShowsTheServersMessage() throws Exception {
        server.seed("Register", "register", "{\"result\":false,\"message\":\"code expired\"}");
        RegisterActivity activity = registerForm();
        activity.findViewById(R.id.btn_verify_phone_number).performClick();
        settle();

        assertEquals("code expired", ShadowToast.getTextOfLatestToast());
        // A refused reply leaves the stored uid at 0, and started returns null once the queue is
        // drained without a role choice.
        assertEquals(0, ConfigDao.getInstance().getUID());
        assertNull(started(ChooseUserTypeActivity.class));
    }

    @Test
    public void recoverThePasswordSendsTheFormAndCloses() throws Exception {
        server.seed("Password", "resetting", "{\"result\":true,\"message\":\"password reset\"}");
        signInView().findViewById(R.id.tv_get_password).performClick();
        GetPasswordActivity activity = Robolectric.buildActivity(GetPasswordActivity.class,
                started(GetPasswordActivity.class)).setup().get();
        type(activity, R.id.et_phone, "13900002222");
        type(activity, R.id.et_code, "5678");
        type(activity, R.id.et_password, "newpass9");
        activity.findViewById(R.id.btn_reset_password).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Password", "resetting").get(0);
        assertEquals("13900002222", sent.field("mobile"));
        assertEquals("5678", sent.field("code"));
        assertEquals("newpass9", sent.field("password"));
        assertEquals("password reset", ShadowToast.getTextOfLatestToast());
        // A successful reset shows the reply's message as a toast and finishes the form.
        assertTrue(activity.isFinishing());
    }

    /** Signs in with an account whose profile has no name: checkInfo opens the role choice. */
    private ChooseUserTypeActivity chooseRole() throws Exception {
        server.seed("Login", "unique", "{\"result\":true,\"message\":{\"uid\":1001,\"type\":\"primary\",\"token\":\"t0k\"}}");
        server.seed("Profile", "view", "{\"result\":true,\"message\":{\"profile\":{\"uid\":1001,\"username\":\"wang\"}}}");
        WelcomeActivity welcome = signInView();
        type(welcome, R.id.et_user_name, "wang");
        type(welcome, R.id.et_password, "secret12");
        welcome.findViewById(R.id.btn_login).performClick();
        settle();
        Intent intent = started(ChooseUserTypeActivity.class);
        assertNotNull(intent);
        // The role choice opened from sign-in carries type 101.
        assertEquals(101, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(ChooseUserTypeActivity.class, intent).setup().get();
    }

    @Test
    public void choosingParentSavesTheVisitorProfileAndOpensTheMainTabs() throws Exception {
        // The student reply is seeded before chooseRole; Profile/view is seeded again after it so
        // the profile fetched after the choice carries a name and a role.
        server.seed("UserProfile", "student", "{\"result\":true,\"message\":{}}");
        ChooseUserTypeActivity activity = chooseRole();
        server.seed("Profile", "view", "{\"result\":true,\"message\":{\"profile\":{\"uid\":1001,\"username\":\"wang\","
                + "\"name\":\"游客\"},\"role\":{\"id\":0,\"cid\":0}}}");
        activity.findViewById(R.id.tv_student_parent).performClick();
        settle();

        // Choosing parent sends the visitor name and stores that same name as the real name before
        // the main tabs open.
        assertEquals("游客", server.requests("UserProfile", "student").get(0).field("name"));
        assertEquals("游客", ConfigDao.getInstance().getRealName());
        assertNotNull(started(MainTabActivity.class));
    }

    @Test
    public void joiningAsTeacherSendsTheNameAndOpensTheMainTabs() throws Exception {
        server.seed("Apply", "teacher", "{\"result\":true,\"message\":\"ok\"}");
        ChooseUserTypeActivity choose = chooseRole();
        choose.findViewById(R.id.tv_teacher).performClick();
        Intent intent = started(TeacherJoinActivity.class);
        // The teacher choice starts the join form with userType 7, which is sent as role and later
        // stored as the user type from the refreshed profile.
        assertEquals(7, intent.getIntExtra("userType", -1));
        TeacherJoinActivity activity = Robolectric.buildActivity(TeacherJoinActivity.class, intent).setup().get();
        type(activity, R.id.et_real_name, "Chen Jing");
        type(activity, R.id.et_description, "Maths, grade 3");
        server.seed("Profile", "view", "{\"result\":true,\"message\":{\"profile\":{\"uid\":1001,\"username\":\"wang\","
                + "\"name\":\"Chen Jing\"},\"role\":{\"id\":7,\"cid\":0}}}");
        activity.findViewById(R.id.btn_done).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Apply", "teacher").get(0);
        assertEquals("Chen Jing", sent.field("realname"));
        assertEquals("7", sent.field("role"));
        assertEquals("Maths, grade 3", sent.field("description"));
        assertEquals(7, ConfigDao.getInstance().getUserType());
        assertNotNull(started(MainTabActivity.class));
    }

    @Test
    public void refusedTeacherJoinShowsTheServersMessageAndStays() throws Exception {
        server.seed("Apply", "teacher", "{\"result\":false,\"message\":\"name not on the staff list\"}");
        // The join form is built directly instead of through the role choice; a reply with result
        // false shows its message and the form is not finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherJoinActivity.class).putExtra("userType", 7);
        signedInAs(AccountEntity.TYPE_TEACHER);
        TeacherJoinActivity activity = Robolectric.buildActivity(TeacherJoinActivity.class, intent).setup().get();
        type(activity, R.id.et_real_name, "Chen Jing");
        activity.findViewById(R.id.btn_done).performClick();
        settle();

        assertEquals("name not on the staff list", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingThePhoneSendsTheFormAndStoresTheNumber() throws Exception {
        signedInAs(AccountEntity.TYPE_TEACHER);
        // A stored phone number is what makes the info screen pass hasPhone as true.
        ConfigDao.getInstance().setTel("13500000000");
        server.seed("Profile", "resetMobile", "{\"result\":true,\"message\":\"ok\"}");
        // the phone row (position 4) of the personal info screen opens it
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ListView rows = (ListView) info.findViewById(R.id.lv_contact_info);
        rows.performItemClick(null, 4, 4);
        // The reset screen is started for a result, so its intent is read with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("hasPhone", false));
        ResetPhoneActivity activity = Robolectric.buildActivity(ResetPhoneActivity.class, intent).setup().get();
        type(activity, R.id.et_phone, "13700003333");
        type(activity, R.id.et_code, "2468");
        type(activity, R.id.et_password, "secret12");
        activity.findViewById(R.id.sub_title_bar_ll_btn_right).performClick();
        settle();

        SchoolServer.Request sent = server.requests("Profile", "resetMobile").get(0);
        assertEquals("13700003333", sent.field("mobile"));
        assertEquals("2468", sent.field("code"));
        assertEquals("secret12", sent.field("password"));
        // On success the new number replaces the stored one and the screen finishes.
        assertEquals("13700003333", ConfigDao.getInstance().getTel());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingAChildOfTheSameNameBindsItsStudentId() throws Exception {
        signedInAs(AccountEntity.TYPE_PARENTS);
        // A parent account joins a class by the child's name; checkName returns one match, and
        // parent does the binding.
        server.seed("StudentIdBind", "checkChangeRole", "{\"result\":true,\"message\":\"ok\"}");
        server.seed("StudentIdBind", "checkName", "{\"result\":true,\"message\":[{\"id\":7,\"student_name\":\"Li Ming\","
                + "\"student_number\":\"S1001\",\"sex\":1,\"class_id\":12}]}");
        server.seed("StudentIdBind", "parent", "{\"result\":true,\"message\":{\"result\":true}}");
        // the class join form (StudentJoinClassActivity) checks the typed name and opens the same-name list
        Intent joinIntent = new Intent(RuntimeEnvironment.getApplication(), StudentJoinClassActivity.class).putExtra("cid", 12L);
        StudentJoinClassActivity join = Robolectric.buildActivity(StudentJoinClassActivity.class, joinIntent).setup().get();
        join.findViewById(R.id.tv_mine).performClick(); // by name, without the student id
        type(join, R.id.et_name, "Li Ming");
        // The parenthood row is answered by hand with a name and an id; the id 2 is what the bind
        // request later sends as parent.
        join.findViewById(R.id.ll_parenthood).performClick();
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "Mother").putExtra("id", 2));
        // Joining by name sends checkName with the typed name first, and its match list opens the
        // same-name screen for a result.
        join.findViewById(R.id.btn_join).performClick();
        settle();

        assertEquals("Li Ming", server.requests("StudentIdBind", "checkName").get(0).field("name"));
        Intent sameName = shadowOf(join).getNextStartedActivityForResult().intent;
        assertEquals(LoginChildrenSameNameActivity.class.getName(), sameName.getComponent().getClassName());
        LoginChildrenSameNameActivity list = Robolectric.buildActivity(LoginChildrenSameNameActivity.class, sameName).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_children_message);
        View row = rows.getAdapter().getView(0, null, rows);
        String texts = visibleTexts(row);
        assertTrue(texts, texts.contains("Li Ming") && texts.contains("S1001"));

        // Binding asks for confirmation: btn_first confirms, the list finishes, and its result is
        // handed back to the join form, which then sends the bind with number, name and parent.
        row.findViewById(R.id.btn_binding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        assertTrue(list.isFinishing());
        shadowOf(join).receiveResult(sameName, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();

        SchoolServer.Request bind = server.requests("StudentIdBind", "parent").get(0);
        assertEquals("S1001", bind.field("number"));
        assertEquals("Li Ming", bind.field("name"));
        assertEquals("2", bind.field("parent"));
    }
}
