package com.galbelix.splan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The assessment questionnaire (yapi/index/assesspage).
 * strength_map maps each strength level to the lowest strength value of that level.
 * Serializable because the assessment pages keep it in their arguments.
 */
public class EvaluateBean implements Serializable {
    private String user_phone;
    private List<SportBean> sport;
    private AssessSportBaseBean assess_sport_base;
    private Map<String, Float> strength_map;

    public String getUser_phone() {
        return user_phone;
    }

    public List<SportBean> getSport() {
        return sport;
    }

    public AssessSportBaseBean getAssess_sport_base() {
        return assess_sport_base;
    }

    public Map<String, Float> getStrength_map() {
        return strength_map;
    }

    /**
     * The sport-experience question and its answers.
     */
    public static class AssessSportBaseBean implements Serializable {
        private String title;
        private List<ChildBean> child;

        public String getTitle() {
            return title;
        }

        public List<ChildBean> getChild() {
            return child;
        }
    }

    /**
     * One label question. key is "target", "key_part", "equip_type" or "strength"; select > 1 allows
     * several checked options. item_type picks the row layout (0 labels, 1 strength selector).
     */
    public static class SportBean implements MultiItemEntity, Serializable {
        private String key;
        private String name;
        private String tag;
        private int select;
        private List<ChildBean> child;
        private int item_type;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getSelect() {
            return select;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        @Override
        public int getItemType() {
            return item_type;
        }
    }
}
