/*
 * Models a plan pool for a multi-type list: the outer bean repeats the plan-level fields of
 * PlanInfoBean, but its days are PlanContentBean items keyed by a day number. Each day holds a
 * type and an optional TrainListBean, which in turn holds a list of ActListBean actions.
 * PlanContentBean implements the adapter library's MultiItemEntity, so a multi-item adapter from
 * that library reads its type to pick how each day is drawn. The toString methods build JSON-like
 * text piece by piece, each level writing only its own fields.
 */
package com.galbelix.splan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PlanPoolBean {

    private String plan_name;
    private boolean plan_used;
    private boolean plan_can_share;
    private String plan_not_share_tip;
    private List<PlanContentBean> plan_content;

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public boolean isPlan_used() {
        return plan_used;
    }

    public void setPlan_used(boolean plan_used) {
        this.plan_used = plan_used;
    }

    public boolean isPlan_can_share() {
        return plan_can_share;
    }

    public void setPlan_can_share(boolean plan_can_share) {
        this.plan_can_share = plan_can_share;
    }

    public String getPlan_not_share_tip() {
        return plan_not_share_tip;
    }

    public void setPlan_not_share_tip(String plan_not_share_tip) {
        this.plan_not_share_tip = plan_not_share_tip;
    }

    public List<PlanContentBean> getPlan_content() {
        return plan_content;
    }

    public void setPlan_content(List<PlanContentBean> plan_content) {
        this.plan_content = plan_content;
    }

    /**
     * The constants DEFAULT, TRAIN and RESET name the values 0, 1 and 2 for type; type is a plain
     * int, so the setter accepts any other value too.
     */
    public static class PlanContentBean implements MultiItemEntity {
        /**
         * 正常的
         */
        public static final int DEFAULT = 0;
        /**
         * 包含训练
         */
        public static final int TRAIN = 1;
        /**
         * 重置
         */
        public static final int RESET = 2;

        private int day;
        private int type;
        /**
         * May be null; the toString of this class does not read it, so a null here never changes
         * the text that method builds.
         */
        private TrainListBean train_list;

        @Override
        public int getItemType() {
            return type;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public TrainListBean getTrain_list() {
            return train_list;
        }

        public void setTrain_list(TrainListBean train_list) {
            this.train_list = train_list;
        }

        @Override
        public String toString() {
            // Writes only the opening of the object: day 3 and type 1 give
            // {"day":3,"type":1,"train_list":{ and train_list is not read here.
            StringBuffer content = new StringBuffer();
            content.append("{\"day\":" + day + ",\"type\":" + type + ",\"train_list\":{");
            return content.toString();
        }

        public static class TrainListBean {
            private int train_id;
            private String title;
            private int group_sum;
            private List<ActListBean> act_list;

            public int getTrain_id() {
                return train_id;
            }

            public void setTrain_id(int train_id) {
                this.train_id = train_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getGroup_sum() {
                return group_sum;
            }

            public void setGroup_sum(int group_sum) {
                this.group_sum = group_sum;
            }

            public List<ActListBean> getAct_list() {
                return act_list;
            }

            public void setAct_list(List<ActListBean> act_list) {
                this.act_list = act_list;
            }

            @Override
            public String toString() {
                StringBuffer content = new StringBuffer();
                // A non-null act_list, even an empty one, selects the branch that writes train_id,
                // title and group_sum and opens the act_list bracket; the act_list items
                // themselves are not appended. A null act_list yields only }}. A null title is
                // written as "null" inside the quotes, since string concatenation turns null into
                // that text.
                if (act_list != null) {
                    content.append("\"train_id\":" + train_id + ",\"title\":" + "\"" + title + "\",\" group_sum\":" + group_sum + ",\"act_list\":[");
                } else {
                    content.append("}}");
                }
                return content.toString();
            }

            public static class ActListBean {
                private int id;
                private int act_id;
                private String act_name;
                private String act_img;
                private int act_state;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getAct_id() {
                    return act_id;
                }

                public void setAct_id(int act_id) {
                    this.act_id = act_id;
                }

                public String getAct_name() {
                    return act_name;
                }

                public void setAct_name(String act_name) {
                    this.act_name = act_name;
                }

                public String getAct_img() {
                    return act_img;
                }

                public void setAct_img(String act_img) {
                    this.act_img = act_img;
                }

                public int getAct_state() {
                    return act_state;
                }

                public void setAct_state(int act_state) {
                    this.act_state = act_state;
                }

                @Override
                public String toString() {
                    StringBuffer content = new StringBuffer();
                    // Builds a whole object in one append. For id 1, act_id 7, act_name Squat,
                    // act_img null and act_state 0 it yields
                    // {"id":1,"act_id":7,"act_name":"Squat","act_img":"null","act_state":0}; the
                    // two string fields are wrapped in quotes as they stand.
                    content.append("{\"id\":" + id + ",\"act_id\":" + act_id + ",\"act_name\":" + "\"" + act_name + "\",\"act_img\":" + "\"" + act_img + "\",\"act_state\":" + act_state + "}");
                    return content.toString();
                }
            }
        }
    }
}
