/*
 * Maps a reply that lists year grades and check tags: a protocol name, a boolean result and a
 * MessageBean holding two lists. Each level, from the outer entity down to GradeBean and
 * CheckTagBean, has its own static objectFromData, so a JSON fragment for any one level can be
 * parsed on its own with a new Gson. All fields are private and reached through getters and
 * setters.
 */
package com.belsatra.weixiao.model.jentity;

import com.google.gson.Gson;

import java.util.List;

public class RankConditionEntity {

    /**
     * protocol : stu.get_tag_and_grade
     * message : {"grade":[{"yeargrade":"1"},{"yeargrade":"2"},{"yeargrade":"3"},{"yeargrade":"4"},{"yeargrade":"5"},{"yeargrade":"6"}],"check_tag":[{"id":"","tag":"哀恻"}]}
     * result : true
     */

    private String protocol;
    private boolean result;
    /**
     * Null when the JSON lacks a message key, and getMessage then returns null.
     */
    private MessageBean message;

    /**
     * Prints message through MessageBean.toString, which in turn prints both lists element by
     * element.
     */
    @Override
    public String toString() {
        return "RankConditionEntity{" +
                "protocol='" + protocol + '\'' +
                ", result=" + result +
                ", message=" + message +
                '}';
    }

    /**
     * Returns null for a null or empty string; malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static RankConditionEntity objectFromData(String str) {

        return new Gson().fromJson(str, RankConditionEntity.class);
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Holds the grade and check_tag lists; the field check_tag keeps its underscore because
     * default Gson matches JSON keys to field names exactly.
     */
    public static class MessageBean {
        /**
         * grade : [{"yeargrade":"1"},{"yeargrade":"2"},{"yeargrade":"3"},{"yeargrade":"4"},{"yeargrade":"5"},{"yeargrade":"6"}]
         * check_tag : [{"id":"","tag":"哀恻"}]
         */

        private List<GradeBean> grade;
        private List<CheckTagBean> check_tag;

        @Override
        public String toString() {
            return "MessageBean{" +
                    "grade=" + grade +
                    ", check_tag=" + check_tag +
                    '}';
        }

        /**
         * Parses only the message object, without the protocol and result wrapper.
         */
        public static MessageBean objectFromData(String str) {

            return new Gson().fromJson(str, MessageBean.class);
        }

        public List<GradeBean> getGrade() {
            return grade;
        }

        public void setGrade(List<GradeBean> grade) {
            this.grade = grade;
        }

        public List<CheckTagBean> getCheck_tag() {
            return check_tag;
        }

        public void setCheck_tag(List<CheckTagBean> check_tag) {
            this.check_tag = check_tag;
        }

        /**
         * yeargrade is kept as a String although the sample values are the digits 1 to 6, so
         * callers that need a number must parse it first.
         */
        public static class GradeBean {
            /**
             * yeargrade : 1
             */

            private String yeargrade;

            @Override
            public String toString() {
                return "GradeBean{" +
                        "yeargrade='" + yeargrade + '\'' +
                        '}';
            }

            /**
             * Parses one object holding a single yeargrade.
             */
            public static GradeBean objectFromData(String str) {

                return new Gson().fromJson(str, GradeBean.class);
            }

            public String getYeargrade() {
                return yeargrade;
            }

            public void setYeargrade(String yeargrade) {
                this.yeargrade = yeargrade;
            }
        }

        /**
         * id is a String and can arrive empty, as in the sample, so it cannot be assumed to be a
         * number.
         */
        public static class CheckTagBean {
            /**
             * id :
             * tag : 哀恻
             */

            private String id;
            private String tag;

            @Override
            public String toString() {
                return "CheckTagBean{" +
                        "id='" + id + '\'' +
                        ", tag='" + tag + '\'' +
                        '}';
            }

            /**
             * Parses one check-tag object with its id and tag.
             */
            public static CheckTagBean objectFromData(String str) {

                return new Gson().fromJson(str, CheckTagBean.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
