/*
 * A bean-style wrapper with private fields and getters and setters for protocol, result and
 * message. The nested MessageBean does not define its own item types; it reuses the nested list
 * types of SpaceListJavaBean for both of its lists.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SpaceModifyListJavaBean {

    private String protocol;
    /**
     * The getter for this boolean is isResult, following bean naming, instead of getResult.
     */
    private boolean result;
    private MessageBean message;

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
     * Declared static, so it can be created without an instance of the outer class. info holds
     * ListBean entries and evaluate holds EvaluateBean entries.
     */
    public static class MessageBean {
        private ArrayList<SpaceListJavaBean.MessageBean.InfoBean.ListBean> info;
        private ArrayList<SpaceListJavaBean.MessageBean.EvaluateBean> evaluate;

        public ArrayList<SpaceListJavaBean.MessageBean.InfoBean.ListBean> getInfo() {
            return info;
        }

        /**
         * Stores the given list reference directly without copying it, so later changes the caller
         * makes to that list show through here, and a null argument is kept as null.
         */
        public void setInfo(ArrayList<SpaceListJavaBean.MessageBean.InfoBean.ListBean> info) {
            this.info = info;
        }

        public ArrayList<SpaceListJavaBean.MessageBean.EvaluateBean> getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(ArrayList<SpaceListJavaBean.MessageBean.EvaluateBean> evaluate) {
            this.evaluate = evaluate;
        }
    }

}
