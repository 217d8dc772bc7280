/*
 * Holds a class's profile under message.profile: picture, tag name, intro, join permission, class
 * type and member counts by role. Unlike several sibling entities it keeps no result flag, so a
 * missing message or profile simply reads as null.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Class detail answer: message.profile holds name, avatar, intro, join permission, type and member counts.
 */
public class ClassInformationBean implements Serializable {
	private MessageBean message;

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private ProfileBean profile;

		public ProfileBean getProfile() {
			return profile;
		}

		public static class ProfileBean implements Serializable {
			private String pic;
			private String tagname;
			private String intro;
			/**
			 * Join permission is an int code; this class gives its values no meaning.
			 */
			private int joinperm;
			private MembersBean members;
			/**
			 * The class type is wrapped in an object that carries only a value string.
			 */
			private Class_typeBean class_type;

			public String getPic() {
				return pic;
			}

			public String getTagname() {
				return tagname;
			}

			public String getIntro() {
				return intro;
			}

			public int getJoinperm() {
				return joinperm;
			}

			public MembersBean getMembers() {
				return members;
			}

			public Class_typeBean getClass_type() {
				return class_type;
			}

			public static class Class_typeBean implements Serializable {
				private String value;

				public String getValue() {
					return value;
				}
			}

			/**
			 * Member counts are separate ints per role; a total is their sum, e.g. 2 parents, 30
			 * students and 3 teachers give 35.
			 */
			public static class MembersBean implements Serializable {
				private int parent;
				private int student;
				private int teacher;

				public int getParent() {
					return parent;
				}

				public int getStudent() {
					return student;
				}

				public int getTeacher() {
					return teacher;
				}
			}
		}
	}
}
