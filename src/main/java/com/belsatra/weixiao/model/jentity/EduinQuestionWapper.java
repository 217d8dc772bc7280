/*
 * Pairs a question list with a list of inspectors, reached through getters and setters, on top of
 * BaseModel.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class EduinQuestionWapper extends BaseModel {
    /**
     * Only the serialization mechanism reads this constant, so the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = 4822159822733427886L;
    private EduinQuestionListEntity interractions;
    private List<EduinInspectors> inspectors;
    /**
     * Getters return the stored reference as it is, and setters store the argument with no null
     * check.
     */
    public EduinQuestionListEntity getInterractions() {
        return interractions;
    }
    public void setInterractions(EduinQuestionListEntity interractions) {
        this.interractions = interractions;
    }
    public List<EduinInspectors> getInspectors() {
        return inspectors;
    }
    public void setInspectors(List<EduinInspectors> inspectors) {
        this.inspectors = inspectors;
    }
}
