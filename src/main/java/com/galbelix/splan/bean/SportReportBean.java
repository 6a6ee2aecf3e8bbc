/*
 * Carries a training report: the owner's id and user info, previous and next date strings, a
 * report type, a weight unit and a list of RecordBean entries. Each RecordBean gathers one
 * record's texts, four ParamsBean measures (time, kcal, kj, weight) and a list of PartBean values.
 * The outer bean and all three nested classes implement Serializable, so a whole report, with its
 * records, measures and parts, can be written as one Java object stream.
 */
package com.galbelix.splan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 训练报表
 */
public class SportReportBean implements Serializable {

    /**
     * No serialVersionUID is declared in any of these classes, so the version is computed from the
     * class shape; adding or removing a field makes copies serialized before that change
     * unreadable.
     */
    private int user_id;
    /**
     * Serialized along with the report, so User.UserinfoBean must also be Serializable whenever
     * this field is non-null, or writing the report throws NotSerializableException.
     */
    private User.UserinfoBean userinfo;
    private String date_pre;
    private String date_next;
    private int type;
    private int weight_unit;
    private List<RecordBean> record;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public User.UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User.UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    public String getDate_pre() {
        return date_pre;
    }

    public void setDate_pre(String date_pre) {
        this.date_pre = date_pre;
    }

    public String getDate_next() {
        return date_next;
    }

    public void setDate_next(String date_next) {
        this.date_next = date_next;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    /**
     * One record in the report. Its only constructor is the twelve-argument one below, so code
     * that builds a record supplies all texts and measures at once; name, part, time_stamp and
     * not_yet_due start as null, null, 0 and false and are filled later through setters.
     */
    public static class RecordBean implements Serializable {
        private String date;
        private String name;
        private String title;
        private String share_title;
        private String draw_num;
        private boolean not_yet_due;
        private String total_day;
        private String sport_day;
        private String reg_time;
        private long time_stamp;
        /**
         * 是否已选择
         */
        private boolean select = false;
        private ParamsBean time;
        private ParamsBean kcal;
        private ParamsBean kj;
        private ParamsBean weight;
        private List<PartBean> part;

        /**
         * Wraps the time, kcal and kj strings in ParamsBean with type 0 and type_val null, and the
         * weight string in ParamsBean with weight_type as its type. For example time "30" and
         * weight "80" with weight_type 1 give time.val "30", time.type 0, weight.val "80",
         * weight.type 1. The strings are stored as given, null included.
         */
        public RecordBean(String title, String share_title, String date, String time, String draw_num, String total_day, String sport_day, String reg_time,
                          String kj, String kcal, String weight, int weight_type) {
            this.time = new ParamsBean(time);
            this.kcal = new ParamsBean(kcal);
            this.kj = new ParamsBean(kj);
            this.weight = new ParamsBean(weight, weight_type);
            this.draw_num = draw_num;
            this.date = date;
            this.title = title;
            this.share_title = share_title;
            this.total_day = total_day;
            this.sport_day = sport_day;
            this.reg_time = reg_time;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public long getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(long time_stamp) {
            this.time_stamp = time_stamp;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getTotal_day() {
            return total_day;
        }

        public void setTotal_day(String total_day) {
            this.total_day = total_day;
        }

        public String getSport_day() {
            return sport_day;
        }

        public void setSport_day(String sport_day) {
            this.sport_day = sport_day;
        }

        public boolean isNot_yet_due() {
            return not_yet_due;
        }

        public void setNot_yet_due(boolean not_yet_due) {
            this.not_yet_due = not_yet_due;
        }

        public String getDraw_num() {
            return draw_num;
        }

        public void setDraw_num(String draw_num) {
            this.draw_num = draw_num;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Returns the same select field as isSelect, so the two getters always agree; within this
         * class only the field initializer and setSelect write it.
         */
        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ParamsBean getTime() {
            return time;
        }

        public void setTime(ParamsBean time) {
            this.time = time;
        }

        public ParamsBean getKcal() {
            return kcal;
        }

        public void setKcal(ParamsBean kcal) {
            this.kcal = kcal;
        }

        public ParamsBean getKj() {
            return kj;
        }

        public void setKj(ParamsBean kj) {
            this.kj = kj;
        }

        public ParamsBean getWeight() {
            return weight;
        }

        public void setWeight(ParamsBean weight) {
            this.weight = weight;
        }

        public List<PartBean> getPart() {
            return part;
        }

        public void setPart(List<PartBean> part) {
            this.part = part;
        }

        @Override
        public String toString() {
            // Calls toString on time, weight, kj and kcal, so all four must be non-null here: the
            // constructor sets them, but the setters accept null, and a null one throws
            // NullPointerException. share_title, not_yet_due and part are not included in the
            // text.
            return "RecordBean{" +
                    "date='" + date + '\'' +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", draw_num='" + draw_num + '\'' +
                    ", select=" + select +
                    ", total_day='" + total_day + '\'' +
                    ", sport_day='" + sport_day + '\'' +
                    ", reg_time='" + reg_time + '\'' +
                    ", time_stamp=" + time_stamp +
                    ",time_params=" + getTime().toString() +
                    ",weight_params=" + getWeight().toString() +
                    ",kj_params=" + getKj().toString() +
                    ",kcl_params=" + getKcal().toString() +
                    '}';
        }

        /**
         * One part entry of a record: pos and mix as ints and weight as a string; its toString
         * prints the three in that order.
         */
        public static class PartBean implements Serializable {
            private int pos;
            private String weight;
            private int mix;

            public int getPos() {
                return pos;
            }

            public void setPos(int pos) {
                this.pos = pos;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public int getMix() {
                return mix;
            }

            public void setMix(int mix) {
                this.mix = mix;
            }

            @Override
            public String toString() {
                return "PartBean{" +
                        "pos=" + pos +
                        ", weight='" + weight + '\'' +
                        ", mix=" + mix +
                        '}';
            }
        }

        /**
         * A measure value: val is the text, type an int that only the two-argument constructor or
         * setType sets, and type_val an extra string that only setType_val sets. There is no
         * no-argument constructor.
         */
        public static class ParamsBean implements Serializable {

            public ParamsBean(String val) {
                this.val = val;
            }

            public ParamsBean(String val, int type) {
                this.val = val;
                this.type = type;
            }

            private String val;
            private int type;
            private String type_val;

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getType_val() {
                return type_val;
            }

            public void setType_val(String type_val) {
                this.type_val = type_val;
            }

            @Override
            public String toString() {
                // For val "80", type 1 and no type_val set it yields ParamsBean{val='80', type=1,
                // type_val='null'}.
                return "ParamsBean{" +
                        "val='" + val + '\'' +
                        ", type=" + type +
                        ", type_val='" + type_val + '\'' +
                        '}';
            }
        }
    }
}
