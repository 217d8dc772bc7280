package com.belsatra.weixiao.model.jentity;

/**
 * Profile of the signed-in account. userType holds one of the TYPE_ constants.
 */
public class AccountEntity {
	/**
	 * Starts as TYPE_NOT_MEMBER until the server supplies a type.
	 */
	public int userType = -1;
	public static final int TYPE_NOT_MEMBER = -1;
	/**
	 * The type codes are not contiguous. Compare against the constants, never against ranges.
	 */
	public static final int TYPE_STUDENT = 0;// 学生
	public static final int TYPE_EDUCATIONAL_INSPECTOR = 2;
	public static final int TYPE_PARENTS = 6;
	public static final int TYPE_TEACHER = 7;
	public static final int TYPE_SCHOOL_MASTER = 9;

	public String realName;

	/** 用户性别 0未设置 1男 2女 */
	public int sex;// 性别，0:未定义，1:男， 2:女
	/** 用户出生年份 */
	public int birthyear;// 生年
	/** 用户出生月份 */
	public int birthmonth;// 生月
	/** 用户出生日期 */
	public int birthday;// 生日


	/**
	 * Province, city and district of the school. The home address uses the _address fields.
	 */
	public String sheng;
	public String shi;
	public String qu;
	/** 毕业学校 */
	public String title;
	/** 就读年份 */
	public String start_year;
	/** 班级名称 */
	public String _class;
	/** 学校ID */
	public long cid;
	/** 家长绑定学生姓名 */
	public String student_name;
	/** 学生号 */
	public String student_number;
	/**
	 * Numeric ID that goes with the student_number string.
	 */
	public long student_number_id;
	/** 学生性别 */
	public int student_sex;
	/** 家庭住址所在省 */
	public String sheng_address;
	/** 家庭住址所市 */
	public String shi_address;
	/** 家庭住址所在区 */
	public String qu_address;
	/** 电子邮箱 */
	public String email;
	/** 家长绑定QQ */
	public String qq;
	/** 家长绑定电话 */
	public String tel;
	/** 家长绑定MSN */
	public String msn;
	public String blood;
	public String whatsUp;
	/** 学校科目 */
	public String school_course;
	/** 学校工作 */
	public String school_job;
	/** 不通过理由 */
	public String reason;

	/** 用户姓名 */
	public String userName;
	/** 用户UID */
	public long uid;
	/** 用户修改信息的权限 */
	public int authority = 0;
	public int checked = 0;
	public String studentId;
}
