/*
 * Maps a question-list reply into objects: the outer entity carries an int result code, a message
 * and a list of DataBean questions, each holding its options and knowledge nodes. The static
 * objectFromData methods turn a JSON string into either the outer entity or a single DataBean with
 * Gson. After parsing, callers may fill each question's selectedList and imageList through setters
 * and flip isDone, isCollected and isAuto. The outer type, DataBean, KnowledgeNodes and OptionBean
 * all declare Serializable.
 */
package com.belsatra.weixiao.model.jentity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class QuestionsByIdsEntity implements Serializable {


    /**
     * result : 1
     * msg : 获取试题成功！
     * data : [{"answerAnalys":"//////","belongType":3,"correctAnswer":"B","degree":1,"fillCount":0,"id":3316983,"isAuto":true,"isCollected":false,"questionHtml":"<p>testtest<1</p>","questionType":1,"qyId":5,"subjectId":44,"typeName":"单选题","status":"","isDone":false,"knowledgeNodes":[{"name":"java基础","id":"3972"},{"name":"java之大本营","id":"3973"}],"optionList":[{"optionName":"A","text":"配置管理工具(Puppet,CFEngine,Bcfg2)","value":"选项1"},{"optionName":"B","text":"应用服务器(Tomcat,Resin,Jboss,WebLogic,WebSphere)","value":"选项2"}]},{"answerAnalys":"mysql left join操作 ","belongType":3,"correctAnswer":"ACD","degree":2,"fillCount":0,"id":3315966,"isAuto":true,"isCollected":false,"questionHtml":"<p>以下对于mysql的left join操作说法正确的是？考</p><p><img src=\"http://img.t.sinajs.cn/t35/style/images/common/face/ext/normal/dc/horse.gif\" align=\"default\"/></p>","questionType":3,"qyId":5,"subjectId":62,"typeName":"多选题","status":"","isDone":false,"knowledgeNodes":[{"name":"多节点","id":"14024"}],"optionList":[{"optionName":"A","text":"将前表形成结果要全部留存，后表形成结果要经过筛选留存"},{"optionName":"B","text":"将前表形成结果要经过筛选留存，后表形成结果要全部留存"}]},{"answerAnalys":"//////","belongType":3,"correctAnswer":"C","degree":1,"fillCount":0,"id":3316982,"isAuto":true,"isCollected":false,"questionHtml":"<p>以下哪一项是自动化的基础设施即代码（IAC)工具?</p>","questionType":1,"qyId":5,"subjectId":44,"typeName":"单选题","status":"","isDone":false,"knowledgeNodes":[{"name":"scala_kk","id":"5292"},{"name":"java9","id":"22678"}],"optionList":[{"optionName":"A","text":"配置管理工具(Puppet,CFEngine,Bcfg2)"},{"optionName":"B","text":"应用服务器(Tomcat,Resin,Jboss,WebLogic,WebSphere)"},{"optionName":"C","text":"操作系统(Linux,Windows)"},{"optionName":"D","text":"服务器(Linux,Windows)"}]}]
     */

    private int result;
    /**
     * result is an int code here, unlike the boolean result in PostHomeworkResultEntity; the
     * sample pairs 1 with a success message.
     */
    private String msg;
    /**
     * Stays null when the JSON has no data key, so callers must check before iterating.
     */
    private List<DataBean> data;

    /**
     * data is printed through List.toString, which calls each DataBean's own toString, so the text
     * grows with every question and option.
     */
    @Override
    public String toString() {
        return "QuestionsByIdsEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Builds a new Gson on each call; a null or empty string yields null, and malformed JSON makes
     * Gson throw JsonSyntaxException.
     */
    public static QuestionsByIdsEntity objectFromData(String str) {

        return new Gson().fromJson(str, QuestionsByIdsEntity.class);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entity.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One question as parsed from JSON, plus client-side state. Some fields have two accessor
     * pairs under different names (isAuto and isIsAuto, isCollected and isIsCollected,
     * setImageList and setImgUrlList); both names in a pair read or write the same field, so
     * either may be used.
     */
    public static class DataBean implements Serializable {
        /**
         * answerAnalys : //////
         * belongType : 3
         * correctAnswer : B
         * degree : 1
         * fillCount : 0
         * id : 3316983
         * isAuto : true
         * isCollected : false
         * questionHtml : <p>testtest<1</p>
         * questionType : 1
         * qyId : 5
         * subjectId : 44
         * typeName : 单选题
         * status :
         * isDone : false
         * knowledgeNodes : [{"name":"java基础","id":"3972"},{"name":"java之大本营","id":"3973"}]
         * optionList : [{"optionName":"A","text":"配置管理工具(Puppet,CFEngine,Bcfg2)","value":"选项1"},{"optionName":"B","text":"应用服务器(Tomcat,Resin,Jboss,WebLogic,WebSphere)","value":"选项2"}]
         */

        private String answerAnalys;
        private int belongType;
        private String correctAnswer;
        private int degree;
        private int fillCount;
        /**
         * Sample ids such as 3316983 fit easily in an int.
         */
        private int id;
        /**
         * isAuto, isCollected and isDone keep the is prefix in their field names, and default Gson
         * matches JSON keys to field names exactly, so the keys must read isAuto, isCollected and
         * isDone.
         */
        private boolean isAuto;
        private boolean isCollected;
        private String questionHtml;
        /**
         * questionType goes with typeName: in the sample, type 1 comes with a single-choice name
         * and type 3 with a multiple-choice one.
         */
        private int questionType;
        private int qyId;
        private int subjectId;
        private String typeName;
        private String status;
        private boolean isDone;
        /**
         * Filled from a JSON array; stays null when the key is missing.
         */
        private List<KnowledgeNodes> knowledgeNodes;
        /**
         * selectedList and imageList have no keys in the sample reply, so they stay null until
         * their setters run.
         */
        private List<String> selectedList;
        private List<AnswerResultEntity.MessageBean.ContentBean.ImageBean> imageList ;
        // 自定义属性，点击自动批改更新题目
        private List<OptionBean> optionList;

        /**
         * Prints every field, including all nested lists, so one question with many options gives
         * a long string.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "answerAnalys='" + answerAnalys + '\'' +
                    ", belongType=" + belongType +
                    ", correctAnswer='" + correctAnswer + '\'' +
                    ", degree=" + degree +
                    ", fillCount=" + fillCount +
                    ", id=" + id +
                    ", isAuto=" + isAuto +
                    ", isCollected=" + isCollected +
                    ", questionHtml='" + questionHtml + '\'' +
                    ", questionType=" + questionType +
                    ", qyId=" + qyId +
                    ", subjectId=" + subjectId +
                    ", typeName='" + typeName + '\'' +
                    ", status='" + status + '\'' +
                    ", isDone=" + isDone +
                    ", knowledgeNodes=" + knowledgeNodes +
                    ", selectedList=" + selectedList +
                    ", imageList=" + imageList +
                    ", optionList=" + optionList +
                    '}';
        }

        /**
         * Reads the same field as isIsCollected.
         */
        public boolean isCollected() {
            return isCollected;
        }

        /**
         * Writes the same field as setIsCollected.
         */
        public void setCollected(boolean collected) {
            isCollected = collected;
        }

        public List<KnowledgeNodes> getKnowledgeNodes() {
            return knowledgeNodes;
        }

        public void setKnowledgeNodes(List<KnowledgeNodes> knowledgeNodes) {
            this.knowledgeNodes = knowledgeNodes;
        }

        /**
         * Same assignment as setImgUrlList; the list is stored by reference, so later changes to
         * it show through here.
         */
        public void setImageList(List<AnswerResultEntity.MessageBean.ContentBean.ImageBean> imageList) {
            this.imageList = imageList;
        }

        /**
         * Client-side flag; false unless the JSON or a setter sets it.
         */
        public boolean isDone() {
            return isDone;
        }

        public void setDone(boolean done) {
            isDone = done;
        }

        public List<AnswerResultEntity.MessageBean.ContentBean.ImageBean> getImageList() {
            return imageList;
        }

        /**
         * Returns the same value as isIsAuto.
         */
        public boolean isAuto() {
            return isAuto;
        }

        public void setAuto(boolean auto) {
            isAuto = auto;
        }

        /**
         * Null until setSelectedList is called, since parsing alone fills it only if the JSON
         * carries the key.
         */
        public List<String> getSelectedList() {
            return selectedList;
        }

        public void setSelectedList(List<String> selectedList) {
            this.selectedList = selectedList;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<OptionBean> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<OptionBean> optionList) {
            this.optionList = optionList;
        }

        /**
         * Alias of setImageList: both replace imageList with the given list.
         */
        public void setImgUrlList(List<AnswerResultEntity.MessageBean.ContentBean.ImageBean> list) {
            this.imageList = list;
        }

        /**
         * Parses one question object on its own, with the same null and error behaviour as the
         * outer objectFromData.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getAnswerAnalys() {
            return answerAnalys;
        }

        public void setAnswerAnalys(String answerAnalys) {
            this.answerAnalys = answerAnalys;
        }

        public int getBelongType() {
            return belongType;
        }

        public void setBelongType(int belongType) {
            this.belongType = belongType;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public void setCorrectAnswer(String correctAnswer) {
            this.correctAnswer = correctAnswer;
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public int getFillCount() {
            return fillCount;
        }

        public void setFillCount(int fillCount) {
            this.fillCount = fillCount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Getter named after the field isAuto; gives the same value as isAuto().
         */
        public boolean isIsAuto() {
            return isAuto;
        }

        public void setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
        }

        /**
         * Getter named after the field isCollected; gives the same value as isCollected().
         */
        public boolean isIsCollected() {
            return isCollected;
        }

        public void setIsCollected(boolean isCollected) {
            this.isCollected = isCollected;
        }

        public String getQuestionHtml() {
            return questionHtml;
        }

        public void setQuestionHtml(String questionHtml) {
            this.questionHtml = questionHtml;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public int getQyId() {
            return qyId;
        }

        public void setQyId(int qyId) {
            this.qyId = qyId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Declared as an inner, non-static class, so in Java code an instance can only be created
         * through an enclosing DataBean.
         */
        public class KnowledgeNodes implements Serializable {
            /**
             * name : java基础
             * id : 3972
             */

            private int id;
            private String name;

            /**
             * Wraps the int id in quotes as if it were text, so id 3972 prints as id='3972'.
             */
            @Override
            public String toString() {
                return "KnowledgeNodes{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One answer choice; its fields are package-private, so code in this package can read them
         * directly as well as through the getters. An option object without a value key leaves
         * value null.
         */
        public static class OptionBean implements Serializable{
            /**
             * optionName : A
             * text : 配置管理工具(Puppet,CFEngine,Bcfg2)
             * value : 选项1
             */

            String optionName;
            String text;
            String value;

            @Override
            public String toString() {
                return "OptionBean{" +
                        "optionName='" + optionName + '\'' +
                        ", text='" + text + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }

            public String getOptionName() {
                return optionName;
            }

            public void setOptionName(String optionName) {
                this.optionName = optionName;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
