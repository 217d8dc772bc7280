/*
 * Holds saved settings: an auto flag, a number and a string of knowledge ids, each with a getter
 * and setter.
 */
package com.belsatra.weixiao.model.jentity;

public class SaveStatusEntity {
    private boolean isAuto;
    private int number;

    public String getKnowledgeIds() {
        return knowledgeIds;
    }

    public void setKnowledgeIds(String knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }

    /**
     * Starts non-null, so getKnowledgeIds gives an empty string rather than null unless
     * setKnowledgeIds stores null.
     */
    private String knowledgeIds="";

    @Override
    public String toString() {
        return "SaveStatusEntity{" +
                "isAuto=" + isAuto +
                ", number=" + number +
                ", knowledgeIds='" + knowledgeIds + '\'' +
                '}';
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
