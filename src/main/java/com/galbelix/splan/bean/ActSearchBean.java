/*
 * Groups the filter options for searching actions: a list of muscle groups, a list of equipment
 * types, and the counts pack_max and pack_num. MuscleGroupsBean implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter takes each row's view type from
 * getItemType, which returns item_type. Both nested types carry a select flag, which lets a list
 * keep its selection state inside the beans themselves.
 */
package com.galbelix.splan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 动作搜索筛选条件
 */
public class ActSearchBean {
    /**
     * 肌肉群
     */
    private List<MuscleGroupsBean> muscle_groups;
    /**
     * 器材类型
     */
    private List<EquipTypesBean> equip_types;

    /**
     * These outer counts are plain ints, and nothing checks that pack_num stays within pack_max.
     */
    private int pack_max;
    private int pack_num;

    public List<MuscleGroupsBean> getMuscle_groups() {
        return muscle_groups;
    }

    public void setMuscle_groups(List<MuscleGroupsBean> muscle_groups) {
        this.muscle_groups = muscle_groups;
    }

    public List<EquipTypesBean> getEquip_types() {
        return equip_types;
    }

    public void setEquip_types(List<EquipTypesBean> equip_types) {
        this.equip_types = equip_types;
    }

    public int getPack_max() {
        return pack_max;
    }

    public void setPack_max(int pack_max) {
        this.pack_max = pack_max;
    }

    public int getPack_num() {
        return pack_num;
    }

    public void setPack_num(int pack_num) {
        this.pack_num = pack_num;
    }

    /**
     * Represents one muscle group row in the filter, with its own selection flag, a counter and
     * pack counts.
     */
    public static class MuscleGroupsBean implements MultiItemEntity {
        private int id;
        private int pos;
        private String name;
        /**
         * Both constructors assign item_type, so this initial value of 1 is always replaced by the
         * constructor argument.
         */
        private int item_type = 1;

        public int getPack_max() {
            return pack_max;
        }

        public void setPack_max(int pack_max) {
            this.pack_max = pack_max;
        }

        public int getPack_num() {
            return pack_num;
        }

        public void setPack_num(int pack_num) {
            this.pack_num = pack_num;
        }

        /**
         * These fields are separate from the outer class fields of the same name. A static nested
         * class cannot see outer instance fields, so these accessors read only this group's
         * values.
         */
        private int pack_max;
        private int pack_num;

        /**
         * Fills every field except num, which keeps its initial 0.
         */
        public MuscleGroupsBean(int id, int pos, String name, int item_type, int pack_max, int pack_num, boolean select) {
            this.id = id;
            this.pos = pos;
            this.name = name;
            this.item_type = item_type;
            this.pack_max = pack_max;
            this.pack_num = pack_num;
            this.select = select;
        }

        /**
         * Leaves pack_max, pack_num and num at 0 and sets only identity, type and selection.
         */
        public MuscleGroupsBean(int id, int pos, String name, int item_type, boolean select) {
            this.id = id;
            this.pos = pos;
            this.name = name;
            this.item_type = item_type;
            this.select = select;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * The counter starts at 0, and no constructor sets it.
         */
        private int num = 0;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        private boolean select = false;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        /**
         * Returns the same value as getItem_type, so calling setItem_type also changes the view
         * type this row reports to the adapter.
         */
        @Override
        public int getItemType() {
            return item_type;
        }
    }

    /**
     * One equipment type option. It has no explicit constructor, so every field starts at its
     * default and select starts false.
     */
    public static class EquipTypesBean {
        private int equip_id;
        private int equip_pos;
        private String equip_name;
        private boolean select = false;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getEquip_id() {
            return equip_id;
        }

        public void setEquip_id(int equip_id) {
            this.equip_id = equip_id;
        }

        public int getEquip_pos() {
            return equip_pos;
        }

        public void setEquip_pos(int equip_pos) {
            this.equip_pos = equip_pos;
        }

        public String getEquip_name() {
            return equip_name;
        }

        public void setEquip_name(String equip_name) {
            this.equip_name = equip_name;
        }
    }


}
