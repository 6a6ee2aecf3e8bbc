package com.galbelix.splan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The high-risk questionnaire (yapi/index/highrisk). version is sent back with the answers.
 */
public class HighRiskBean {
    private Integer version;
    private List<ListBean> list;

    public Integer getVersion() {
        return version;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One page of questions; type 7 shows the options as a checklist, any other type as labels.
     * Serializable because its page keeps it in its arguments.
     */
    public static class ListBean implements Serializable {
        private String title;
        private int type;
        private List<ChildBean> child;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public List<ChildBean> getChild() {
            return child;
        }
    }
}
