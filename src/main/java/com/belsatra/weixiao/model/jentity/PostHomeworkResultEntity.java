/*
 * Holds the reply to a homework submission: a protocol name, a boolean result flag and a nested
 * MessageBean with a text message and an int flag ishave. All fields are private and reached only
 * through getters and setters. toString nests MessageBean.toString, which prints ishave before
 * mess.
 */
package com.belsatra.weixiao.model.jentity;

public class PostHomeworkResultEntity {

    /**
     * protocol : stu.do_practice
     * message : {"mess":"submit homework success","ishave":1}
     * result : true
     */

    private String protocol;
    private boolean result;
    /**
     * Null until set; toString then prints message=null.
     */
    private MessageBean message;

    @Override
    public String toString() {
        return "PostHomeworkResultEntity{" +
                "protocol='" + protocol + '\'' +
                ", result=" + result +
                ", message=" + message +
                '}';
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
     * ishave is an int flag; the sample pairs the value 1 with a success message.
     */
    public static class MessageBean {
        /**
         * mess : submit homework success
         * ishave : 1
         */

        private String mess;
        private int ishave;

        @Override
        public String toString() {
            return "MessageBean{" +
                    "ishave=" + ishave +
                    ", mess='" + mess + '\'' +
                    '}';
        }

        public int getIshave() {
            return ishave;
        }

        public void setIshave(int ishave) {
            this.ishave = ishave;
        }

        public String getMess() {
            return mess;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }
    }
}
