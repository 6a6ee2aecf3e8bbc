package com.galbelix.splan;

import android.content.Context;

import com.galbelix.splan.coustom.view.clip.ClipView;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings, intent keys and preference names.
 */
public class AppConfig {

    /**
     * Crop ratio for the next clipping screen. App-wide state: it stays until something sets it again.
     */
    public static ClipView.ClipRectType CLIP_RECT_TYPE;

    /**
     * Intent extra carrying the scanned device text.
     */
    public static final String SCAN_DEVICE = "scan_device";

    /**
     * Analytics stand-in: builds the event map the way UMT does and sends nothing, since no
     * analytics service is part of this build.
     */
    public static void UMEventObject(Context ctx, String eventId, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
    }

    public static class Config {
        /**
         * Backend base URL, ending with "/". Set with -Dsplan.base.url; defaults to the local
         * replacement server.
         */
        public static String BASE_PATH = System.getProperty("splan.base.url", "http://127.0.0.1:8866/");

        /**
         * Upload host ("host:port") of the picture store: the host of BASE_PATH.
         */
        public static String UPLOAD_HOST = java.net.URI.create(BASE_PATH).getRawAuthority();
    }

    public static class AppUserSp {

        /**
         * Keys of the per-user preferences file (cleared on logout).
         */
        public static class UserInfo {
            public static final String SP_NAME = "splan_user";
            public static final String SP_USER_ID = "user_id";
            public static final String SP_USER_NICKNAME = "user_nickname";
            public static final String SP_USER_HEADIMGURL = "user_headimgurl";
            public static final String SP_USER_PHONE = "user_phone";
            public static final String SP_USER_UPLOAD_DIR = "user_upload_dir";
            public static final String SP_USER_CONTACT_KF = "user_contact_kf";
            public static final String SP_USER_COACH_URL = "user_coach_url";
            public static final String SP_USER_IS_HIGHRISK_ASSESS = "user_is_highrisk_assess";
            public static final String SP_USER_INFO = "user_info";
            public static final String SP_USER_TOKEN = "user_token";
            public static final String SP_USER_THIRD_TOKEN = "user_third_token";
            public static final String SP_USER_ASSESS = "user_assess";
            public static final String SP_USER_TIMEZONE = "user_timezone";
            public static final String SP_USER_TRENDS_NUM = "user_trends_num";
            public static final String SP_USER_UPLOAD_TOKEN = "user_upload_token";
            public static final String SP_USER_UPLOAD_EXPIRE = "user_upload_expire";
            public static final String SP_USER_BIND_DEVICE = "user_bind_device";
            public static final String SP_USER_STORE_WEBSITE_URL = "user_store_website_url";
            // Prefixes; SpCacheStore appends a type number and stores them in the BaseInfo file.
            public static final String SP_USER_PLAN_PUSH_NUM = "plan_push_num_";
            public static final String SP_USER_MESSAGE_PUSH_NUM = "message_push_num_";
        }

        /**
         * Keys of the app-wide preferences file (kept across logout).
         */
        public static class BaseInfo {
            public static final String SP_NAME = "splan_app";
            public static final String SP_USER_NAME = "user_name";
            // Prefixes; a type or cache key is appended.
            public static final String SP_USER_PLAYER_SCROLL_GUIDE = "player_scroll_guide_";
            public static final String SP_USER_PLAYER_LONG_CLICK_GUIDE = "player_long_click_guide_";
            public static final String SP_USER_COMMON_ACTION_GUIDE = "common_action_guide_";
            public static final String SP_APP_USER_LIBRARY_COMMON_ACTION_NUM = "library_common_action_num_";
            public static final String SP_APP_USER_TAB_PLAN_NEW = "tab_plan_new";
            public static final String SP_APP_UPDATE_VERSION = "update_version";
            public static final String SP_APP_CUR_VERSION = "cur_version";
            public static final String SP_APP_DID = "did";
            public static final String SP_FIRST_USER_AGREEMENT = "first_user_agreement";
            public static final String SP_APP_LANGUAGE = "language";
        }
    }
}
