/*
 * Holds static helpers around the signed-in account that ConfigDao persists. They answer role
 * questions from the stored user type and copy profile data between FullProfileEntity, ConfigDao
 * and AccountEntity. They also handle logout and re-login navigation through local broadcasts and
 * intents, load avatars with Glide, and build display titles. Login state rests only on a nonzero
 * stored UID. quitLogin clears that UID and then calls saveAccount with an empty entity and isMust
 * true, which overwrites every stored profile field. Navigation helpers call finishAll before
 * starting the next screen.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;
import com.belsatra.weixiao.view.activity.BureauMainTabActivity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.WelcomeActivity;
import com.belsatra.weixiao.view.activity.login.ChooseUserTypeActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.util.List;

public class AccountController {
    /**
     * A stored UID of 0 means logged out; quitLogin writes 0, and any other value counts as logged
     * in.
     */
    public static boolean isLogin() {
        ConfigDao dao = ConfigDao.getInstance();
        if (dao.getUID() != 0)
            return true;
        else
            return false;
    }
    
    /** 判断用户是否为老师 */
    public static boolean isTeacher() {
        // "Teacher" here covers three staff types: teacher, school master and educational
        // inspector. Because of this, hasPower and getPowerMessage also treat masters and
        // inspectors as teachers.
        if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_TEACHER || ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_SCHOOL_MASTER || ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_EDUCATIONAL_INSPECTOR)
            return true;
        else
            return false;
    }

    /** 获取本地存储的粗字段信息 */
    public static AccountEntity getAccount() {
        // Builds a new snapshot on each call. Later changes to ConfigDao do not show in it, and
        // setting its fields writes nothing back. Avatar URL, class name, joined-class count and
        // ek are not copied; callers read those straight from ConfigDao.
        AccountEntity entity = new AccountEntity();
        ConfigDao dao = ConfigDao.getInstance();
        entity.userName = dao.getUserName();
        entity.realName = dao.getRealName();
        entity._class = dao.get_Class();
        entity.cid = dao.get_Cid();
        entity.sex = dao.getGander();
        entity.birthyear = dao.getBirthdayYear();
        entity.birthmonth = dao.getBirthdayMonth();
        entity.birthday = dao.getBirthdayDay();
        entity.start_year = dao.getStartYear();
        entity.studentId = dao.getStudentId();
        entity.whatsUp = dao.getWhatsUp();

        entity.uid = dao.getUID();
        entity.sheng = dao.getSheng();
        entity.shi = dao.getShi();
        entity.qu = dao.getQu();

        entity.sheng_address = dao.getShengAddress();
        entity.shi_address = dao.getShiAddress();
        entity.qu_address = dao.getQuAddress();
        entity.blood = dao.getBlood();

        entity.userType = dao.getUserType();
        entity.tel = dao.getTel();
        entity.email = dao.getEmail();
        entity.qq = dao.getQQ();
        entity.msn = dao.getMsn();
        entity.title = dao.getUserTitle();
        entity.checked = dao.getUserChecked();
        entity.reason = dao.getUserReason();
        entity.authority = dao.getAuthority();
        entity.school_job = dao.getSchoolJob();
        entity.school_course = dao.getSchoolCourses();
        entity.student_number_id = dao.getStudentNumberId();
        entity.student_number = dao.getStudentNumber();
        entity.student_name = dao.getStudentName();
        entity.student_sex = dao.getStudentSex();
        return entity;
    }

    /** 存储账户信息 */
    public static void saveAccount(FullProfileEntity entity, boolean isMust) {
        // A field is written only when isMust is true or the incoming value counts as present. The
        // presence tests differ: some strings use isEmpty, other objects use a null check, and
        // numbers use != 0, > 0 or >= 0. With isMust false, a partial profile merges into the
        // stored one. For example, sex 0 keeps the stored sex, and username "" keeps the stored
        // username.
        ConfigDao dao = ConfigDao.getInstance();
        if (isMust || !StringUtil.isEmpty(entity.getProfile().getUsername())) {
            dao.setUserName(entity.getProfile().getUsername());
        }

        if (isMust || !StringUtil.isEmpty(entity.getProfile().getName())) {
            dao.setRealName(entity.getProfile().getName());
        }
        if (isMust || entity.getProfile().getSex() != 0) {
            dao.setGander(entity.getProfile().getSex());
        }
        if (isMust || entity.getProfile().getBirthyear() != 0) {
            dao.setBirthdayYear(entity.getProfile().getBirthyear());
        }
        if (isMust || entity.getProfile().getBirthmonth() != 0) {
            dao.setBirthdayMonth(entity.getProfile().getBirthmonth());
        }
        if (isMust || entity.getProfile().getBirthday() != 0) {
            dao.setBirthdayDay(entity.getProfile().getBirthday());
        }
        // Only null is skipped for these strings, so an empty string from the server does
        // overwrite the stored value.
        if (isMust || entity.getProfile().getStudentid() != null) {
            dao.setStudentId(entity.getProfile().getStudentid());
        }
        if (isMust || entity.getProfile().getSpacenote() != null) {
            dao.setWhatsUp(entity.getProfile().getSpacenote());
        }

        if (isMust || entity.getProfile().getBirthprovince() != null) {
            dao.setSheng(entity.getProfile().getBirthprovince());
        }
        if (isMust || entity.getProfile().getBirthcity() != null) {
            dao.setShi(entity.getProfile().getBirthcity());
        }
        if (isMust || entity.getProfile().getResideprovince() != null) {
            dao.setShengAddress(entity.getProfile().getResideprovince());
        }
        if (isMust || entity.getProfile().getResidecity() != null) {
            dao.setShiAddress(entity.getProfile().getResidecity());
        }
        if (isMust || entity.getProfile().getBlood() != null) {
            dao.setBlood(entity.getProfile().getBlood());
        }

        if (isMust || entity.getProfile().getMobile() != null) {
            dao.setTel(entity.getProfile().getMobile());
        }
        if (isMust || entity.getProfile().getEmail() != null) {
            dao.setEmail(entity.getProfile().getEmail());
        }
        if (isMust || entity.getProfile().getQq() != null) {
            dao.setQQ(entity.getProfile().getQq());
        }
        if (isMust || entity.getProfile().getMsn() != null) {
            dao.setMsn(entity.getProfile().getMsn());
        }
        // Authority must be positive to overwrite, so without isMust a 0 never replaces the stored
        // authority.
        if (isMust || entity.getProfile().getAuthority() > 0) {
            dao.setAuthority(entity.getProfile().getAuthority());
        }
        // Role numbers use >= 0, so 0 is a real value and is stored; only negative values are
        // skipped when isMust is false.
        if (isMust || entity.getRole().getCid() >= 0) {
            dao.set_Cid(entity.getRole().getCid());
        }
        if (isMust || entity.getRole().getId() >= 0) {
            dao.setUserType(entity.getRole().getId());
        }
        if (isMust || entity.getRole().getName() != null) {
            dao.setUserTitle(entity.getRole().getName());
        }

        if (isMust || entity.getRole().getReason() != null) {
            dao.setUserReason(entity.getRole().getReason());
        }
        if (isMust || entity.getRole().getChecked() >= 0) {
            dao.setUserChecked(entity.getRole().getChecked());
        }
        if (isMust || entity.getRole().getClasses() >= 0) {
            dao.setClassHasJoin(entity.getRole().getClasses());
        }
        if (isMust || entity.getRole().getClassname() != null) {
            dao.setClassName(entity.getRole().getClassname());
        }

        if (isMust || !StringUtil.isEmpty(entity.getProfile().getQq())) {
            dao.setQQ(entity.getProfile().getQq());
        }

        if (isMust || !StringUtil.isEmpty(entity.getProfile().getAvatar())) {
            dao.setAvatarUrl(entity.getProfile().getAvatar());
        }

        if (isMust || entity.getProfile().getSchool_job() != null) {
            dao.setSchoolJob(entity.getProfile().getSchool_job());
        }
        if (isMust || entity.getProfile().getSchool_course() != null) {
            dao.setSchoolCourses(entity.getProfile().getSchool_course());
        }
        // The student number id must be positive, while the student number string must be
        // non-empty; both leave the stored value when absent.
        if (isMust || entity.getProfile().getStudentNumberId() > 0) {
            dao.setStudentNumberId(entity.getProfile().getStudentNumberId());
        }
        if (isMust || !StringUtil.isEmpty(entity.getProfile().getStudentNumber())) {
            dao.setStudentNumber(entity.getProfile().getStudentNumber());
        }
        if (isMust || entity.getProfile().getStudentName() != null) {
            dao.setStudentName(entity.getProfile().getStudentName());
        }
        if (isMust || entity.getProfile().getStudentSex() != 0) {
            dao.setStudentSex(entity.getProfile().getStudentSex());
        }

        // ek feeds isCanSeeWeiKe, which is true only when the stored value is exactly 1.
        if (isMust || entity.getRole().getEk() != 0) {
            dao.setEk(entity.getRole().getEk());
        }

        // 有uid时广播教师申请结果
        if (entity.getProfile().getUid() != 0) {
            // Sent through the local broadcast manager, so only receivers in this process
            // registered for this action get it. It fires whenever the profile uid is nonzero,
            // whatever the value of isMust.
            Intent intent = new Intent("teacher_apply_result");
            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Complete only when the stored type is one of the five known roles and the real name is
     * non-empty; the username is not tested. Any other type returns false, so checkInfo sends the
     * user to ChooseUserTypeActivity.
     */
    public static boolean isAccountOK() {
        boolean isBeenInputUserNameAndRealName = false;
        int userType = ConfigDao.getInstance().getUserType();
        if (userType == AccountEntity.TYPE_PARENTS || userType == AccountEntity.TYPE_STUDENT || userType == AccountEntity.TYPE_TEACHER || userType == AccountEntity.TYPE_SCHOOL_MASTER || userType == AccountEntity.TYPE_EDUCATIONAL_INSPECTOR) {
            ConfigDao dao = ConfigDao.getInstance();
            String real_name = dao.getRealName();

            if (!StringUtil.isEmpty(real_name)) {
                isBeenInputUserNameAndRealName = true;
            }
        }
        return isBeenInputUserNameAndRealName;
    }

    /**
     * The order matters. Push work is stopped and unbound first. Then the UID is set to 0, so
     * isLogin turns false. Then saveAccount with isMust true overwrites every stored field with
     * the empty entity's defaults. Notifications are cleared last.
     */
    public static void quitLogin() {
        PushController.getInstance().stopWork();
        PushController.getInstance().unBind2Server();
        PushController.getInstance().unBindGetui2Server();
        ConfigDao.getInstance().setUID(0);
        saveAccount(new FullProfileEntity(), true);
        StatusBarController.getInstance().cancelAllNotification();
    }

    /**
     * Only broadcasts the FINISH_ALL action locally; what closes depends on the receivers
     * registered for it.
     */
    public static void finishAll() {
        Intent intent = new Intent("FINISH_ALL");
        MainApplication.getLocalBroadcastManager().sendBroadcast(intent);
    }

    /** 退出登录并跳转到欢迎页重新登录 */
    public static void gotoReLoginActivity() {
        // Screens are told to finish and the account is cleared before WelcomeActivity starts.
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity.
        finishAll();
        quitLogin();
        Intent intent = new Intent(MainApplication.getContext(), WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ACTION_RE_LOGIN");
        MainApplication.getContext().startActivity(intent);
    }

    /** 当其他设备登录时使用 */
    public static void gotoReLoginActivity(String description) {
        Context context = MainApplication.getContext();
        // Taken before finishAll and quitLogin, so it reflects the screen state before teardown.
        boolean isAppRunning = isCurrAppFirst(context);

        finishAll();
        quitLogin();
        Intent intent = getReLoginIntent(context);
        // The description is stored even when the app is in the background, but WelcomeActivity is
        // started only if the app was in front.
        ConfigDao.getInstance().setLoginOnOtherTip(description);
        if (isAppRunning) {
            context.startActivity(intent);
        }
    }

    /**
     * 判断当前APP是否正在前台跑。
     */
    public static boolean isCurrAppFirst(Context context) {
        // getRunningTasks(1) returns at most the top task. The result is true only when that
        // task's top and base activities both belong to this package; an empty list gives false.
        boolean flag = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        String packageName = context.getPackageName();
        if (!list.isEmpty()) {
            if (!(list.get(0).topActivity.getPackageName().equals(packageName) && list.get(0).baseActivity
                    .getPackageName().equals(packageName))) {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;

    }

    /**
     * Uses the same flags as the no-argument gotoReLoginActivity but the action
     * ACTION_OTHER_DEVICES_LOGIN, so WelcomeActivity can tell the two cases apart.
     */
    public static Intent getReLoginIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ACTION_OTHER_DEVICES_LOGIN");
        return intent;
    }

    /**
     * Uses the stored avatar URL but loads it as a square centre crop with the school news
     * fallback, not the round avatar style.
     */
    public static void setInFoAvatar(Context context, ImageView iv_avatar) {
        String url = ConfigDao.getInstance().getAvatarUrl();
        setEduinAvatar(context, iv_avatar, url);
    }

    /**
     * Passes uid 0, so the view gets no profile click and is made non-clickable.
     */
    public static void setAvatar(Context context, ImageView iv_avatar) {
        String url = ConfigDao.getInstance().getAvatarUrl();
        setAvatar(context, iv_avatar, url, 0L, "");
    }
    public static void setAvatar(Context context, ImageView iv_avatar, String url) {
        setAvatar(context, iv_avatar, url, 0L, "");
    }
    public static void setEduinAvatar(Context context, ImageView iv_avatar, String url) {
        Glide.with(context).load(url)
                .error(R.drawable.img_school_news)
                .centerCrop()
                .into(iv_avatar);
    }
    /**
     * Fills in MainConfig.sid as the sid for the profile screen.
     */
    public static void setAvatar(Context context, ImageView iv_avatar, String url, long uid) {
        setAvatar(context, iv_avatar, url, uid, MainConfig.sid);
    }

    /**
     * A null context does nothing, not even touching the listener. Any exception while setting up
     * the Glide load is caught, so the click setup below still runs.
     */
    public static void setAvatar(Context context, ImageView iv_avatar, String url, final long uid, final String sid) {
        if (context != null) {
            try {
                Glide.with(context).load(url)
                        .placeholder(R.drawable.icon_avatar_big_error)
                        .error(R.drawable.icon_avatar_big_error)
                        .centerCrop()
                        .transform(new GlideCircleTransform(context))
                        .into(iv_avatar);
            }catch (Exception e){}
            // With a positive uid, a tap opens UserProfileActivity with the uid and sid as extras.
            // Otherwise any listener left by an earlier call on the same view is removed, and the
            // view stops taking clicks.
            if (uid > 0) {
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainApplication.getContext(), UserProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("extra_uid_prifile", uid);
                        intent.putExtra("sid", sid);
                        MainApplication.getContext().startActivity(intent);
                    }
                });
            } else {
                iv_avatar.setOnClickListener(null);
                iv_avatar.setClickable(false);
            }
        }
    }

    public static void setSchoolAvatar(Context context, ImageView iv_avatar, String url) {
        Glide.with(context).load(url)
                .error(R.drawable.icon_school_avatar)
                .centerCrop()
                .into(iv_avatar);
    }

    public static void setClassAvatar(Context context, ImageView iv_avatar, String url) {
        Glide.with(context).load(url)
                .error(R.drawable.icon_class_avatar_defalt)
                .centerCrop()
                .into(iv_avatar);
    }

    /**
     * Unlike the other loaders, this one sets no error drawable.
     */
    public static void setGroupAvatar(Context context, ImageView iv_avatar, String url) {
        Glide.with(context).load(url).centerCrop().into(iv_avatar);
    }

    /**
     * Builds the real name, then "|", then the first non-empty of school job, user title or role
     * label; unknown roles get the student label. For example, real name "A" with no job and title
     * "Head" gives "A|Head", and with neither set a parent gives "A|" plus the parent label.
     */
    public static String getFullUserName() {
        String school_job = ConfigDao.getInstance().getSchoolJob();
        String userTitle = ConfigDao.getInstance().getUserTitle();
        String myName = ConfigDao.getInstance().getRealName() + "|";
        if (!StringUtil.isEmpty(school_job)) {
            myName = myName + school_job;
        } else if (!StringUtil.isEmpty(userTitle)) {
            myName = myName + userTitle;
        } else {
            int role = ConfigDao.getInstance().getUserType();
            Context context = MainApplication.getContext();
            if (role == AccountEntity.TYPE_PARENTS) {
                myName = myName + context.getString(R.string.user_type_parent);
            } else if (role == AccountEntity.TYPE_STUDENT) {
                myName = myName + context.getString(R.string.user_type_student);
            } else if (role == AccountEntity.TYPE_TEACHER) {
                myName = myName + context.getString(R.string.user_type_teacher);
            } else if (role == AccountEntity.TYPE_EDUCATIONAL_INSPECTOR || role == AccountEntity.TYPE_SCHOOL_MASTER) {
                myName = myName + context.getString(R.string.user_type_admin);
            } else {
                myName = myName + context.getString(R.string.user_type_student);
            }
        }

        return myName;
    }

    /**
     * Uses the same choice as getFullUserName but without the name and "|" prefix.
     */
    public static String getTitle() {
        String school_job = ConfigDao.getInstance().getSchoolJob();
        String userTitle = ConfigDao.getInstance().getUserTitle();
        String myName = "";
        if (!StringUtil.isEmpty(school_job)) {
            myName = myName + school_job;
        } else if (!StringUtil.isEmpty(userTitle)) {
            myName = myName + userTitle;
        } else {
            int role = ConfigDao.getInstance().getUserType();
            Context context = MainApplication.getContext();
            if (role == AccountEntity.TYPE_PARENTS) {
                myName = myName + context.getString(R.string.user_type_parent);
            } else if (role == AccountEntity.TYPE_STUDENT) {
                myName = myName + context.getString(R.string.user_type_student);
            } else if (role == AccountEntity.TYPE_TEACHER) {
                myName = myName + context.getString(R.string.user_type_teacher);
            } else if (role == AccountEntity.TYPE_EDUCATIONAL_INSPECTOR || role == AccountEntity.TYPE_SCHOOL_MASTER) {
                myName = myName + context.getString(R.string.user_type_admin);
            } else {
                myName = myName + context.getString(R.string.user_type_student);
            }
        }

        return myName;
    }

    public static boolean hasPower() {
        // && binds tighter than ||, so staff need a checked value of exactly 1, while everyone
        // else needs a joined-class count above 0.
        if (isTeacher() && ConfigDao.getInstance().getUserChecked() == 1 || !isTeacher() && ConfigDao.getInstance().getClassHasJoin() > 0) {
            return true;
        }
        return false;
    }

    public static String getPowerMessage() {
        // Tested before the bureau check, so a staff-type user always gets the teacher message.
        if (isTeacher()) {
            return MainApplication.getContext().getString(R.string.power_message_teacher);
        } else if (RegisterController.getInstance().isBureau()) {
            return "你还未加入任何部门无法使用此功能";
        } else {
            return MainApplication.getContext().getString(R.string.power_message_student);
        }
    }

    public static boolean isSchoolMaster() {
        return ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_SCHOOL_MASTER;
    }

    public static boolean isInspector() {
        return ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_EDUCATIONAL_INSPECTOR;
    }

    public static boolean isParentOrStudent() {
        return ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_PARENTS || ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT;
    }

    public static boolean isCanSeeWeiKe() {
        // True only for ek 1; 0 or any other value gives false.
        return ConfigDao.getInstance().getEk() == 1 ? true : false;
    }

    public static boolean isParent() {
        return ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_PARENTS;
    }

    public static boolean isStudent() {
        return ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT;
    }

    /**
     * 跳转主界面
     *
     */
    public static void gotoMainActivity(Context context, boolean needCheckLogin) {
        // Finishes open screens first, then picks the bureau or the regular main tab. No NEW_TASK
        // flag is added, so context should be an activity.
        AccountController.finishAll();
        Intent intent;

        if (RegisterController.getInstance().isBureau()) {//加载不同的主Tab页面
            intent = new Intent(context, BureauMainTabActivity.class);
        } else {
            intent = new Intent(context, MainTabActivity.class);
        }

        // Passes needCheckLogin to the main tab under the ACTION_NEED_CHECK_LOGIN key.
        intent.putExtra("ACTION_NEED_CHECK_LOGIN", needCheckLogin);
        context.startActivity(intent);
    }

    public static void toChooseUserTypeActivity(Context context, int type) {
        Intent intent = new Intent(context, ChooseUserTypeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 检测用户信息是否完善
     */
    public static void checkInfo(Context context, boolean needCheckLogin) {
        // A complete account goes to the main tab; otherwise role selection opens with type 101.
        if (isAccountOK()) {
            gotoMainActivity(context, needCheckLogin);
        } else {
            toChooseUserTypeActivity(context, 101);
        }
    }
}
