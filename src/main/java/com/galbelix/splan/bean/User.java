/*
 * Holds the signed-in user's profile and the banner list, read through getters only. UserinfoBean
 * carries the id, nickname, head image, phone, upload folder and contact links, plus the
 * assessment flag, target and strength names and role; BannerBean carries each banner's image,
 * type and the argument for that type. All three classes are Serializable, so every field must
 * stay serializable, or putting a User into arguments fails with NotSerializableException.
 */
package com.galbelix.splan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile and banners (yapi/user/main). Serializable because the mine tab
 * keeps it in its arguments.
 */
public class User implements Serializable {
    private UserinfoBean userinfo;
    /**
     * Null when absent, not an empty list, so check it before looping.
     */
    private List<BannerBean> banner;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * role_type: 0 none, 1 official, 2 expert, 3 train. Serializable because sport reports hold it.
     */
    public static class UserinfoBean implements Serializable {
        /**
         * An int, so a missing value reads 0 and cannot be told apart from an id of 0.
         */
        private int user_id;
        private String nickname;
        private String headimgurl;
        private String phone;
        private String upload_dir;
        private String contact_kf;
        private String coach_url;
        private boolean is_highrisk_assess;
        private String target_name;
        private String user_strength_name;
        /**
         * Any value outside 0 to 3 is stored as is; nothing here maps or checks it.
         */
        private int role_type;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getPhone() {
            return phone;
        }

        public String getUpload_dir() {
            return upload_dir;
        }

        public String getContact_kf() {
            return contact_kf;
        }

        public String getCoach_url() {
            return coach_url;
        }

        public boolean isIs_highrisk_assess() {
            return is_highrisk_assess;
        }

        public String getTarget_name() {
            return target_name;
        }

        public String getUser_strength_name() {
            return user_strength_name;
        }

        public int getRole_type() {
            return role_type;
        }
    }

    /**
     * type 1 opens type_info as a web page.
     */
    public static class BannerBean implements Serializable {
        private String img_url;
        private int type;
        private String type_info;

        public String getImg_url() {
            return img_url;
        }

        public int getType() {
            return type;
        }

        public String getType_info() {
            return type_info;
        }
    }
}
