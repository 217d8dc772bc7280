/*
 * Wraps the app's account, registration, login, profile, privacy, identity and class-binding
 * requests. Each public request method passes its arguments to mCoreEngine with a Volley success
 * and error listener, or with an UploadTask callback for uploads. The reply is parsed with
 * JsonUtils into an entity and handed to the caller's SimpleCallback through onCallback, and a
 * network error is reported as null. Some replies also update shared state: ConfigDao gets the SSO
 * login settings and the school type, and AccountController saves the profile. hasGrade and
 * hasClass read the school type that getSchoolType stores, so they reflect whatever value was last
 * saved to ConfigDao.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BindResultEntity;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;
import com.belsatra.weixiao.model.jentity.LoginCheckNameEntity;
import com.belsatra.weixiao.model.jentity.LoginCheckRecordEntity;
import com.belsatra.weixiao.model.jentity.LoginEntity;
import com.belsatra.weixiao.model.jentity.ProfileEntity;
import com.belsatra.weixiao.model.jentity.RegisterEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.RoleEntity;
import com.belsatra.weixiao.model.jentity.SSOLoginEntity;
import com.belsatra.weixiao.model.jentity.SchoolTypeEntity;
import com.belsatra.weixiao.model.jentity.SubjectEntity;
import com.belsatra.weixiao.model.jentity.TitleEntity;
import com.belsatra.weixiao.model.jentity.UserProfileListEntity;
import com.belsatra.weixiao.view.activity.classes.StudentJoinClassActivity;
import com.belsatra.weixiao.view.activity.me.SelectionOrSwitchingChildrenActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCoreEngine, onCallback, isSuccess and getMessage are not declared in this class, so they come
 * from BaseController. Callers reach the shared object through getInstance rather than
 * constructing their own.
 */
public class RegisterController extends BaseController {

	private static final String TAG = "RegisterController";

	/**
	 * These school-type values are compared with ConfigDao.getInstance().getSchoolType() in
	 * hasGrade and hasClass; BUREAU and OTHER appear in neither check, so both methods return
	 * false for them.
	 */
	public static final String KINDERGARTEN = "kindergarten";
	
	public static final String PRIMARY = "primary";
	
	public static final String JUNIOR = "junior";
	
	public static final String SENIOR  = "senior";
	
	public static final String UNIVERSITY = "university";
	
	public static final String TRAINING = "training";
	
	public static final String BUREAU = "bureau";
	
	public static final String OTHER = "other";
	
	public static final String TECHNICAL = "technical";

	/**
	 * Created on the first getInstance call and then reused by every caller, including the
	 * loading-dialog overload of checkRecord.
	 */
	private static RegisterController controller = null;

	/**
	 * Creates the instance only when the field is still null, so every later call returns the same
	 * object.
	 */
	public static RegisterController getInstance() {
		if (null == controller) {
			controller = new RegisterController();
		}
		return controller;
	}

	/**
	 * 跳转至完善资料界面
	 * @param activity
	 * @param intent
	 * @param requestCode
	 */
	public void gotoUpdateProfile(Activity activity, Intent intent, int requestCode) {
		// setClass replaces any target the caller set on the intent but keeps its extras, so data
		// the caller attached reaches StudentJoinClassActivity.
		intent.setClass(activity, StudentJoinClassActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 效验是否已选择班级
	 * @param activity
	 * @param intent
	 * @param requestCode
	 */
	public void checkRecord(final Activity activity, final Intent intent, final int requestCode) {
		// The loading dialog is shown before the request and dismissed first in the callback,
		// whatever the outcome, so it never stays on screen after a reply or an error.
		final Dialog dlg = CustomDialog.createCustomLoadingDialog(activity);
		dlg.show();
		// Goes through the SimpleCallback overload below, which does the network request and
		// parsing; this overload only adds the dialog, the toasts and the screen routing.
		getInstance().checkRecord(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dlg.dismiss();
				// There are three outcomes: a ResultEntity shows its message as a toast, a
				// LoginCheckRecordEntity decides which screen opens, and anything else, including
				// the null sent on a network error, shows the generic network or server error
				// toast.
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity)data;
					ToastUtil.showShortToast(result.getMessage());
				} else if (data instanceof LoginCheckRecordEntity) {
					LoginCheckRecordEntity entity = (LoginCheckRecordEntity)data;
					// 如果有班级信息，跳转至选择班级界面，没有则跳转到完善资料界面
					if (entity != null && null != entity.message && !entity.message.isEmpty()) {
						intent.setClass(activity, SelectionOrSwitchingChildrenActivity.class);
						// The entity is put into the intent as an extra, so LoginCheckRecordEntity
						// has to be a type the Intent can carry as a Parcelable or Serializable
						// extra.
						intent.putExtra("entity", entity);
						intent.putExtra("requestCode", requestCode);
						activity.startActivityForResult(intent, requestCode);
					} else {
						intent.setClass(activity, StudentJoinClassActivity.class);
						activity.startActivityForResult(intent, requestCode);
					}
				}  else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	public void checkRecord(final SimpleCallback callback) {
		mCoreEngine.checkRecord(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The whole response body is mapped to LoginCheckRecordEntity without an isSuccess
				// check, unlike register and the login methods, which parse only the message
				// field.
				LoginCheckRecordEntity resultEntity = JsonUtils.jsonToBean(response.toString(), LoginCheckRecordEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A Volley failure of any kind reaches the caller as null, which the dialog
				// overload above turns into the network error toast.
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取验证码
	 * @param newParams
	 * @param phone 手机号
	 * @param callback
	 */
	public void getVerifyCode(final String newParams, String phone, final SimpleCallback callback) {
		// newParams is forwarded unchanged alongside the phone number; this method adds nothing to
		// the request.
		mCoreEngine.getVerifyCode(newParams, phone, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The full body becomes a ResultEntity without an isSuccess check, so the caller
				// must read the entity to tell success from a server-side rejection.
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void verifyPhoneNumber(String mobile, String msgcode, final SimpleCallback callback) {
		mCoreEngine.verifyPhoneNumber(mobile, msgcode, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void setupProfileStudent(int usertype, int gender, String name, String idnumber, int year, int month, int day, String birth_province,
									String birth_city, String resideprovince, String residecity, String bio,
									String number, final SimpleCallback callback) {
		// All thirteen profile fields are passed through in the same order as the parameter list,
		// so a change to the mCoreEngine signature must keep that order.
		mCoreEngine.setupProfileStudent(usertype, gender, name, idnumber, year, month, day, birth_province, birth_city, resideprovince, residecity, bio, number,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void updateProfile(int gender, String name, String idnumber, int year, int month, int day, String birth_province,
							  String birth_city, String resideprovince, String residecity, String bio, String number,
							  final SimpleCallback callback) {
		mCoreEngine.updateProfile(gender, name, idnumber, year, month, day, birth_province, birth_city, resideprovince, residecity, bio, number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void updateSingleField(final String item, final String value, final SimpleCallback callback) {
		mCoreEngine.updateSingleField(item, value, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				// A fresh profile is built that holds only the field that changed, together with
				// an empty RoleEntity, and it is saved locally before the caller is told the
				// result.
				FullProfileEntity fullProfileEntity = new FullProfileEntity();
				RoleEntity roleEntity = new RoleEntity();
				ProfileEntity profileEntity = new ProfileEntity();
				// Only name, qq, studentid, spacenote and sex are copied into the profile. Any
				// other item name still saves an empty profile and role, and still returns the
				// server result.
				if (item.equals("name")) {
					profileEntity.setName(value);
				}
				else if (item.equals("qq")) {
					profileEntity.setQq(value);
				}
				else if (item.equals("studentid")) {
					profileEntity.setStudentid(value);
				}
				else if (item.equals("spacenote")) {
					profileEntity.setSpacenote(value);
				}
				else if (item.equals("sex")) {
					// sex is parsed with Integer.parseInt, so a non-numeric value such as "m"
					// throws NumberFormatException inside the listener, before the save and before
					// the callback.
					profileEntity.setSex(Integer.parseInt(value));
				}
				fullProfileEntity.setProfile(profileEntity);
				fullProfileEntity.setRole(roleEntity);
				// Passes false here with a partial entity, while getProfile passes true with the
				// full profile from the server. The save runs without first looking at
				// resultEntity.
				AccountController.saveAccount(fullProfileEntity, false);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void setupProfileTeacher(int usertype, int gender, int year, int month, int day, String realname, String idnumber, String bio, String filepath, final SimpleCallback callback) {
		// The teacher profile goes through an upload task because it carries a file path. onStart
		// and onProgress are ignored, so the caller gets exactly one callback, on cancel or on
		// finish.
		mCoreEngine.setupProfileTeacher(usertype, gender, year, month, day, realname, idnumber, bio, filepath, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(Integer... values) {
			}

			@Override
			public void onCancelled() {
				// Cancellation is reported as null, the same as a network error in the
				// Volley-based methods.
				onCallback(callback, null);
			}

			@Override
			public void onFinished(String result) {
				// The upload result arrives as a raw string, not a JSONObject, so it is parsed
				// directly into a ResultEntity.
				ResultEntity resultEntity = JsonUtils.jsonToBean(result, ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		});
	}

	public void register(String mobile, String pass, String code, final SimpleCallback callback) {
		mCoreEngine.register(mobile, pass, code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Stays null unless both the success check and the parsing of the message field
				// succeed, so any failure in between reaches the caller as null.
				RegisterEntity registerEntity = null;
				try {
					// A reply that fails isSuccess is returned whole as a ResultEntity, and the
					// method returns early so the callback fires only once.
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return ;
					}
					String message;
					try {
						// JSONObject.getString returns a nested object as its JSON text, which
						// jsonToBean then parses. A missing message key throws JSONException, so
						// the caller receives null.
						message = response.getString("message");
						registerEntity = JsonUtils.jsonToBean(message, RegisterEntity.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallback(callback, registerEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void loginV2(final String numbers, String password, final SimpleCallback callback) {
		// Follows the same steps as register: a failed reply becomes a ResultEntity, and a
		// successful one has its message field parsed, here into a LoginEntity.
		mCoreEngine.loginV2(numbers, password, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LoginEntity loginEntity = null;
				try {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return ;
					}
					String message;
					try {
						message = response.getString("message");
						loginEntity = JsonUtils.jsonToBean(message, LoginEntity.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallback(callback, loginEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void loginDongshi(String id, String token, final SimpleCallback callback) {
		// Same success check and message-field parsing as loginV2, but the id and token are sent
		// in place of a number and password.
		mCoreEngine.loginDongshi(id, token, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LoginEntity loginEntity = null;
				try {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return ;
					}
					String message;
					try {
						message = response.getString("message");
						loginEntity = JsonUtils.jsonToBean(message, LoginEntity.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallback(callback, loginEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


	public void getSSOLoginStatus(final SimpleCallback callback) {
		mCoreEngine.getSSOLoginStatus(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Anything other than a non-null, parsable message leaves ConfigDao unchanged and
				// gives the caller null.
				if (null != response) {
					SSOLoginEntity ssoLoginEntity = JsonUtils.jsonToBean(getMessage(response.toString()), SSOLoginEntity.class);
					if (null != ssoLoginEntity) {
						ConfigDao.getInstance().setSSOLoginEnable(ssoLoginEntity.enable);
						// The stored URL is the server URL with a fixed device=3 parameter and the
						// current MainConfig.sid appended. For example, a url of /sso is stored as
						// /sso?device=3&sid= followed by the sid.
						ConfigDao.getInstance().setSSOLoginUrl(ssoLoginEntity.url + "?device=3" + "&sid=" + MainConfig.sid);
						// ConfigDao is written before the callback, so the caller can read the new
						// enable flag and URL straight from ConfigDao.
						onCallback(callback, ssoLoginEntity);
						return ;
					}
				}
				onCallback(callback, null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// 获取资料
	public void getProfile(final SimpleCallback callback) {
		// A uid of zero or less means no saved login; the method then opens the re-login screen
		// and returns without a request and without ever calling the callback.
		long uid = ConfigDao.getInstance().getUID();
		if(uid <= 0){
			AccountController.gotoReLoginActivity();
			return;
		}
        mCoreEngine.getProfile(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
				FullProfileEntity fullProfileEntity = null;
				try {
					if (!isSuccess(response.toString())) {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
						return;
					}
					String message;
					try {
						message = response.getString("message");
						fullProfileEntity = JsonUtils.jsonToBean(message, FullProfileEntity.class);
						// The parsed profile is saved with the flag true before the caller is
						// notified, so the caller sees the updated saved account.
						AccountController.saveAccount(fullProfileEntity, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallback(callback, fullProfileEntity);
			}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }
	
	// 获取隐私设置
	public void getPrivacy(final SimpleCallback callback) {
		mCoreEngine.getPrivacy(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply that fails isSuccess gives null here rather than a ResultEntity, so the
				// caller cannot tell a server rejection from a network error.
				ArrayList<UserProfileListEntity> requireRoleList = null;
				try {
					if (isSuccess(response.toString())) {
						String message;
						try {
							Type listType = new TypeToken<List<UserProfileListEntity>>(){}.getType();
							message = response.getString("message");
							// An empty message or the literal text {} also leaves the list null
							// rather than returning an empty list.
							if (!TextUtils.isEmpty(message) && !message.equals("{}")) {
								requireRoleList = (ArrayList<UserProfileListEntity>) JsonUtils.jsonToList(message, listType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallback(callback, requireRoleList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	// 隐私设置
	public void setPrivacy(String type, String subtype, int grade, final SimpleCallback callback) {
		// type, subtype and grade are forwarded as given; the reply is passed back as a
		// ResultEntity.
		mCoreEngine.setPrivacy(type, subtype, grade, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void setAvatar(long uid, String filepath, final SimpleCallback callback) {
		// The avatar is sent as an upload for the given uid.
		mCoreEngine.setAvatar(uid, filepath, new UploadTask.UploadCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(Integer... values) {

			}

			@Override
			public void onFinished(String result) {
				// The raw result string is passed on without parsing, so the caller has to decode
				// it.
				onCallback(callback, result);
			}

			// Unlike setupProfileTeacher, cancellation here does nothing, so a cancelled avatar
			// upload never reaches the callback.
			@Override
			public void onCancelled() {

			}
		});
	}

	public void setPassword(String old_password, String new_password, final SimpleCallback callback) {
		mCoreEngine.setPassword(old_password, new_password, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The full body becomes a ResultEntity; whether the old password was accepted is
				// only visible in that entity.
				ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 效验当前用户是否有完全访问权限,无权限假如用户填写班级信息界面
	 * @param client_id
	 * @param callback
	 */
	public void checkIsAllowedLogin(String client_id, final SimpleCallback callback) {
		// A successful reply yields a SchoolTypeEntity parsed from the message field. A failed one
		// yields the whole body as a ResultEntity, and a null response yields null, so the caller
		// checks the type with instanceof.
		mCoreEngine.checkIsAllowedLogin(client_id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					if (isSuccess(response.toString())) {
						SchoolTypeEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SchoolTypeEntity.class);
						onCallback(callback, entity);
					} else {
						ResultEntity resultEntity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
						onCallback(callback, resultEntity);
					}
					return ;
				}
				onCallback(callback, null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public boolean hasGrade() {
		// The stored school type is compared by calling equals on it, so a null school type from
		// ConfigDao would throw here.
		String schoolType = ConfigDao.getInstance().getSchoolType();
		// Returns true only for university, senior, technical, junior and primary; kindergarten,
		// training, bureau, other and unknown values give false.
		if(schoolType.equals(UNIVERSITY)|| schoolType.equals(SENIOR) || schoolType.equals(TECHNICAL) || schoolType.equals(JUNIOR) || schoolType.equals(PRIMARY))
			return true;
		else 
			return false;
	}
	
	/**
	 * Reads the static MainConfig flag, not the stored school type, so it is independent of the
	 * BUREAU constant and of getSchoolType.
	 */
	public boolean isBureau(){
		return MainConfig.isBureau;
	}
	
	public boolean hasClass() {
		String schoolType = ConfigDao.getInstance().getSchoolType();
		// Accepts the same five types as hasGrade plus kindergarten and training. For example,
		// "training" gives hasClass true but hasGrade false.
		if(schoolType.equals(UNIVERSITY) || schoolType.equals(SENIOR) || schoolType.equals(TECHNICAL) || schoolType.equals(JUNIOR) || schoolType.equals(PRIMARY) || 
				schoolType.equals("kindergarten") || schoolType.equals(TRAINING) )
			return true;
		else 
			return false;
	}
	
	/**
	 * Has no callback: its only effect is storing the type in ConfigDao for hasGrade and hasClass.
	 * A failed reply or a network error leaves the previous value in place.
	 */
	public void getSchoolType() {
		mCoreEngine.getSchoolType(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(isSuccess(response.toString())) {
					SchoolTypeEntity entity = JsonUtils.jsonToBean(getMessage(response.toString()), SchoolTypeEntity.class);
					ConfigDao.getInstance().setSchoolType(entity.type);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	
	public void getUserKey(final SimpleCallback callback) {
		// The error listener is empty, so on a network failure the callback is never called and
		// the caller waits with no reply.
		mCoreEngine.getUserKey(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}

	/**
	 * 获取用户所有身份
	 * @param callback
	 */
	public void getTitles(final SimpleCallback callback) {
		mCoreEngine.getTitles(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The null check guards the toString call. The list is parsed from the message
				// field without an isSuccess check, so the result depends on what a failed reply
				// puts in that field.
				if (null != response) {
					Type listType = new TypeToken<ArrayList<TitleEntity>>(){}.getType();
					ArrayList<TitleEntity> list = (ArrayList<TitleEntity>) JsonUtils.jsonToList(getMessage(response.toString()), listType);
					onCallback(callback, list);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void setTitle(long role_id, final SimpleCallback callback) {
		mCoreEngine.setTitle(role_id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any non-null reply, whether success or failure, is returned as a ResultEntity; a
				// null reply and a network error both give null. The same pattern repeats in the
				// request methods that follow.
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


	public void getCourses(final SimpleCallback callback) {
		mCoreEngine.getCourses(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Follows the same steps as getTitles: the message field is read as a list of
				// SubjectEntity without checking success first.
				if (null != response) {
					Type listType = new TypeToken<ArrayList<SubjectEntity>>(){}.getType();
					ArrayList<SubjectEntity> list = (ArrayList<SubjectEntity>) JsonUtils.jsonToList(getMessage(response.toString()), listType);
					onCallback(callback, list);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}


	public void setCourse(String mark, final SimpleCallback callback) {
		// mark is forwarded as given; the caller reads the outcome from the ResultEntity.
		mCoreEngine.setCourse(mark, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void getResetPhoneCode(String mobile, final SimpleCallback callback) {
		// Requests a code for the given mobile number; the outcome is in the ResultEntity.
		mCoreEngine.getResetPhoneCode(mobile, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Sends the mobile number together with the code received by SMS.
	 */
	public void initPhoneNum(String mobile, String msg_code, final SimpleCallback callback) {
		mCoreEngine.initPhoneNum(mobile, msg_code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Sends the old password along with the new mobile number and its code.
	 */
	public void resetPhoneNum(String old_pwd, String mobile, String msg_code, final SimpleCallback callback) {
		mCoreEngine.resetPhoneNum(old_pwd, mobile, msg_code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void updateStudentUserProfile(String name, int sex, long cid, String number, final SimpleCallback callback) {
		mCoreEngine.updateStudentUserProfile(name, sex, cid, number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					// This reply is parsed as a BindResultEntity rather than a ResultEntity, as in
					// bindStudentId and updateParentUserProfile, so callers must cast to that
					// type.
					BindResultEntity entity = JsonUtils.jsonToBean(response.toString(), BindResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 效验切换身份权限
	 * @param titleId
	 * @param callback
	 */
	public void checkChangeRole(int titleId, final SimpleCallback callback){
		// The reply says whether switching to titleId is allowed; the switch itself is done by
		// setTitle.
		mCoreEngine.checkChangeRole(titleId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	public void bindStudentId(int userType,int parentId,String name,int gender, long cid, long cid_choose,String number,final SimpleCallback callback){
		// All seven arguments are forwarded in the order of the parameter list, and cid and
		// cid_choose are passed as separate values.
		mCoreEngine.bindStudentId(userType,parentId,name,gender, cid, cid_choose,number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					BindResultEntity entity = JsonUtils.jsonToBean(response.toString(), BindResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 家长绑定班级
	 * @param oldClassId
	 * @param childNumber
	 * @param newClassId
	 * @param callback
	 */
	public void HomeChooseClass(long oldClassId, long childNumber, long newClassId, final SimpleCallback callback){
		// The old class id, the child number and the new class id are forwarded in that order, and
		// the reply is a ResultEntity.
		mCoreEngine.HomeChooseClass(oldClassId, childNumber, newClassId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
                    onCallback(callback, entity);
                } else {
                    onCallback(callback, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
	}

	/**
	 * 更改家长信息
	 * @param username
	 * @param titleid
	 * @param cid
	 * @param numberId
	 * @param callback
	 */
	public void updateParentUserProfile(String username, int titleid, long cid, String numberId, final SimpleCallback callback){
		// As in updateStudentUserProfile, the whole body becomes a BindResultEntity, and a null
		// reply gives null.
		mCoreEngine.updateParentUserProfile(username, titleid, cid, numberId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					BindResultEntity entity = JsonUtils.jsonToBean(response.toString(), BindResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 查询身份
	 * @param callback
	 */
	public void findRecord(final SimpleCallback callback) {
		mCoreEngine.findRecord(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Parses the reply the same way as checkRecord(SimpleCallback), but without the
				// loading dialog and screen routing of the Activity overload.
				LoginCheckRecordEntity resultEntity = JsonUtils.jsonToBean(response.toString(), LoginCheckRecordEntity.class);
				onCallback(callback, resultEntity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 切换孩子
	 * @param childNumberId
	 * @param callback
	 */
	public void changeChild(long childNumberId, final SimpleCallback callback){
		// Sends only the child number id, and the outcome comes back as a ResultEntity.
		mCoreEngine.changeChild(childNumberId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 孩子解绑班级
	 * @param cid
	 * @param childNumberId
	 * @param callback
	 */
	public void deleteBinding(long cid, long childNumberId,final SimpleCallback callback){
		// Both the class id and the child number id are sent, so the request names which binding
		// of which child to remove.
		mCoreEngine.deleteBinding(cid, childNumberId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					ResultEntity entity = JsonUtils.jsonToBean(response.toString(), ResultEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void checkName(String currentText, long classId, final SimpleCallback callback) {
		// The typed text and the class id are sent together, and the reply is parsed as a
		// LoginCheckNameEntity, not as a ResultEntity.
		mCoreEngine.checkName(currentText, classId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					LoginCheckNameEntity entity = JsonUtils.jsonToBean(response.toString(), LoginCheckNameEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

}
