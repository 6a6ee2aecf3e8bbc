/*
 * Persists user session data and app-wide settings in two separate private SharedPreferences
 * files. User covers tokens, profile fields and per-user flags, and App covers guide flags,
 * version checks, push counts, device id and language. Each constructor opens its file once, each
 * setter writes one key with apply(), so the write is asynchronous, and each getter returns a
 * fixed default when the key is absent. User methods fall back to that default, or skip the write,
 * when no context was given; App getters read mSp without that check, so they need a context that
 * was not null.
 */
package com.galbelix.splan.dbsp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galbelix.splan.AppConfig;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.Utils;

/**
 * <p>SharedPreferences数据缓存实现类</p>
 */
class SpCacheStore {

    /**
     * Everything here lives in the UserInfo preferences file, so clearAll wipes tokens, profile
     * and flags in one step.
     */
    public static class User {
        private SharedPreferences mUserSp;
        private Context mContext;

        /**
         * A null context leaves mUserSp null, and every method except cacheUser then quietly
         * returns its default or does nothing.
         */
        public User(Context context) {
            this.mContext = context;
            if (this.mContext != null) {
                this.mUserSp = this.mContext.getSharedPreferences(AppConfig.AppUserSp.UserInfo.SP_NAME, Context.MODE_PRIVATE);
            }
        }

        /**
         * Reopens the file from mContext, so it needs a non-null context even though other methods
         * tolerate one that is null. Each field is written by its own edit().apply(), so nine
         * asynchronous writes are queued. The whole bean is also stored as Gson JSON under
         * SP_USER_INFO alongside the individual keys.
         */
        public void cacheUser(com.galbelix.splan.bean.User user) {
            this.mUserSp = this.mContext.getSharedPreferences(AppConfig.AppUserSp.UserInfo.SP_NAME, Context.MODE_PRIVATE);
            this.mUserSp.edit().putInt(AppConfig.AppUserSp.UserInfo.SP_USER_ID, user.getUserinfo().getUser_id()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_NICKNAME, user.getUserinfo().getNickname()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_HEADIMGURL, user.getUserinfo().getHeadimgurl()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_PHONE, user.getUserinfo().getPhone()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_DIR, user.getUserinfo().getUpload_dir()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_CONTACT_KF, user.getUserinfo().getContact_kf()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_COACH_URL, user.getUserinfo().getCoach_url()).apply();
            this.mUserSp.edit().putBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_IS_HIGHRISK_ASSESS, user.getUserinfo().isIs_highrisk_assess()).apply();
            this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_INFO, new Gson().toJson(user)).apply();
        }

        public int getUserId() {
            // 0 stands for both "no store" and "never cached".
            return this.mUserSp != null ? this.mUserSp.getInt(AppConfig.AppUserSp.UserInfo.SP_USER_ID, 0) : 0;
        }

        /**
         * Only the UserInfo file is cleared; push counts are written by App into the BaseInfo file
         * and survive this.
         */
        public void clearAll() {
            if (this.mUserSp != null) {
                this.mUserSp.edit().clear().apply();
            }
        }

        /**
         * Writes an empty string rather than removing the key, which getToken cannot tell apart
         * from a missing token because its default is also "".
         */
        public void clearToken() {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_TOKEN, "").apply();
            }
        }

        public void cacheToken(String token) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_TOKEN, token).apply();
            }
        }

        public String getToken() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_TOKEN, "") : "";
        }

        public void cacheThirdToken(String token) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_THIRD_TOKEN, token).apply();
            }
        }

        public String getThirdToken() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_THIRD_TOKEN, "") : "";
        }

        public void cacheAssessFinished(boolean isFinished) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_ASSESS, isFinished).apply();
            }
        }

        public boolean getAssessFinished() {
            return this.mUserSp != null ? this.mUserSp.getBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_ASSESS, false) : false;
        }

        public void cacheUserTimezone(String timezone) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_TIMEZONE, timezone).apply();
            }
        }

        /**
         * The two fallbacks differ: with no store the result is "", while with a store but no
         * saved value it is "GMT+08:00".
         */
        public String getUserTimezone() {
            if (this.mUserSp == null) {
                return "";
            } else {
                return this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_TIMEZONE, "GMT+08:00");
            }
        }

        public void cacheUserNickname(String nickname) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_NICKNAME, nickname).apply();
            }
        }

        public String getUserNickname() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_NICKNAME, "") : "";
        }

        public String getUserPhone() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_PHONE, "") : "";
        }

        /**
         * Reads a count that is never written anywhere in this class, so it stays 0 unless that
         * key is set elsewhere.
         */
        public int getUserTrendsNum() {
            return this.mUserSp != null ? this.mUserSp.getInt(AppConfig.AppUserSp.UserInfo.SP_USER_TRENDS_NUM, 0) : 0;
        }

        public void cacheUserHeadimageurl(String headImgUrl) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_HEADIMGURL, headImgUrl).apply();
            }
        }

        public String getUserHeadimageurl() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_HEADIMGURL, "") : "";
        }

        public void cacheUserUpLoadDir(String upLoadDir) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_DIR, upLoadDir).apply();
            }
        }

        public String getUserUpLoadDir() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_DIR, "") : "";
        }

        public void cacheUpLoadToken(String token) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_TOKEN, token).apply();
            }
        }

        public String getUpLoadToken() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_TOKEN, "") : "";
        }

        /**
         * Stores an absolute expiry time in milliseconds rather than the relative seconds.
         * Long.valueOf makes the multiply happen in long arithmetic, so large second counts do not
         * overflow int. For example, expires_in 7200 gives now + 7,200,000 ms.
         */
        public void cacheUpLoadTokenTime(int expires_in) {
            if (this.mUserSp != null) {
                long expiresTime = System.currentTimeMillis() + Long.valueOf(expires_in) * 1000;
                this.mUserSp.edit().putLong(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_EXPIRE, expiresTime).apply();
            }
        }

        /**
         * Returns 0L when nothing was cached, which is always earlier than the current time.
         */
        public Long getUpLoadTokenTime() {
            return this.mUserSp != null ? this.mUserSp.getLong(AppConfig.AppUserSp.UserInfo.SP_USER_UPLOAD_EXPIRE, 0L) : 0L;
        }

        public boolean getIsHighRiskAssess() {
            return this.mUserSp != null ? this.mUserSp.getBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_IS_HIGHRISK_ASSESS, false) : false;
        }

        public void cacheHighRiskAssess(boolean isHighRiskAssess) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_IS_HIGHRISK_ASSESS, isHighRiskAssess).apply();
            }
        }

        public boolean getBindDevice() {
            return this.mUserSp != null ? this.mUserSp.getBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_BIND_DEVICE, false) : false;
        }

        public void cacheBindDevice(boolean bindDevice) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putBoolean(AppConfig.AppUserSp.UserInfo.SP_USER_BIND_DEVICE, bindDevice).apply();
            }
        }

        public String getStoreWebsiteUrl() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_STORE_WEBSITE_URL, "") : "";
        }

        public void cacheStoreWebsiteUrl(String siteUrl) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_STORE_WEBSITE_URL, siteUrl).apply();
            }
        }

        public String getContactKf() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_CONTACT_KF, "") : "";
        }

        public void cacheContactKf(String contactKf) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_CONTACT_KF, contactKf).apply();
            }
        }
        public String getCoachUrl() {
            return this.mUserSp != null ? this.mUserSp.getString(AppConfig.AppUserSp.UserInfo.SP_USER_COACH_URL, "") : "";
        }

        public void cacheCoachUrl(String url) {
            if (this.mUserSp != null) {
                this.mUserSp.edit().putString(AppConfig.AppUserSp.UserInfo.SP_USER_COACH_URL, url).apply();
            }
        }
    }

    /**
     * Holds device-wide settings in the BaseInfo file, which User.clearAll does not touch.
     */
    public static class App {
        private SharedPreferences mSp;

        public App(Context context) {
            if (context != null) {
                mSp = context.getSharedPreferences(AppConfig.AppUserSp.BaseInfo.SP_NAME, Context.MODE_PRIVATE);
            }
        }

        /**
         * The value is stored under the BaseInfo SP_USER_NAME key and read back by getRecharge
         * with an empty-string default.
         */
        public void cacheIsRecharge(String value) {
            if (mSp != null) {
                mSp.edit().putString(AppConfig.AppUserSp.BaseInfo.SP_USER_NAME, value).apply();
            }
        }

        public String getRecharge() {
            return mSp.getString(AppConfig.AppUserSp.BaseInfo.SP_USER_NAME, "");
        }
        /**
         * The key is built by string concatenation, so each type gets its own flag, for example
         * type 3 gives SP_USER_PLAYER_SCROLL_GUIDE + "3". Only true is ever written, so once set
         * the flag cannot be turned off through this class.
         */
        public void cachePlayerScrollGuideState(int type) {
            if (mSp != null) {
                mSp.edit().putBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_PLAYER_SCROLL_GUIDE + type, true).apply();
            }
        }

        public boolean getPlayerScrollGuideState(int type) {
            return mSp.getBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_PLAYER_SCROLL_GUIDE + type, false);
        }

        /**
         * Uses the same per-type key scheme as the scroll guide, but with the long-click key
         * prefix.
         */
        public void cachePlayerLongClickGuideState(int type) {
            if (mSp != null) {
                mSp.edit().putBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_PLAYER_LONG_CLICK_GUIDE + type, true).apply();
            }
        }

        public boolean getPlayerLongClickGuideState(int type) {
            return mSp.getBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_PLAYER_LONG_CLICK_GUIDE + type, false);
        }

        /**
         * Uses the same per-type key scheme, keyed by the common-action guide prefix.
         */
        public void cacheCommonActionGuideState(int type) {
            if (mSp != null) {
                mSp.edit().putBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_COMMON_ACTION_GUIDE + type, true).apply();
            }
        }

        public boolean getCommonActionGuideState(int type) {
            return mSp.getBoolean(AppConfig.AppUserSp.BaseInfo.SP_USER_COMMON_ACTION_GUIDE + type, false);
        }
        /**
         * 缓存常用动作管理数组
         *
         * @param cacheKey 缓存key
         * @param cacheVal 缓存value
         */
        public void cacheUserLibraryCommonActionNum(int cacheKey, String cacheVal) {
            if (mSp != null) {
                mSp.edit().putString(AppConfig.AppUserSp.BaseInfo.SP_APP_USER_LIBRARY_COMMON_ACTION_NUM + cacheKey, cacheVal).apply();
            }
        }
        /**
         * 获取常用动作管理数组
         *
         * @param cacheKey 缓存key
         */
        public String getUserLibraryCommonActionNum(int cacheKey) {
            // Defaults to "[]", an empty JSON array text, so callers can parse the result even
            // when nothing was cached for this key.
            return mSp.getString(AppConfig.AppUserSp.BaseInfo.SP_APP_USER_LIBRARY_COMMON_ACTION_NUM + cacheKey, "[]");
        }

        /**
         * Only true can be written, so the flag changes once from false to true.
         */
        public void cacheTabPlanNew() {
            if (mSp != null) {
                mSp.edit().putBoolean(AppConfig.AppUserSp.BaseInfo.SP_APP_USER_TAB_PLAN_NEW, true).apply();
            }
        }

        public boolean getTabPlanNew() {
            return mSp.getBoolean(AppConfig.AppUserSp.BaseInfo.SP_APP_USER_TAB_PLAN_NEW, false);
        }

        public void cacheDayCheckUpdate(String value) {
            if (mSp != null) {
                mSp.edit().putString(AppConfig.AppUserSp.BaseInfo.SP_APP_UPDATE_VERSION, value).apply();
            }
        }

        /**
         * Compares the given value with the stored one through Cnv.equals. When nothing was
         * cached, the stored side is "".
         */
        public boolean dayUpdateChecked(String value) {
            return Cnv.equals(value, mSp.getString(AppConfig.AppUserSp.BaseInfo.SP_APP_UPDATE_VERSION, ""));
        }

        /**
         * Pairs with getCurVersion, which returns 0 before the first write.
         */
        public void cacheCurVersion(int value) {
            if (mSp != null) {
                mSp.edit().putInt(AppConfig.AppUserSp.BaseInfo.SP_APP_CUR_VERSION, value).apply();
            }
        }

        public int getCurVersion() {
            return mSp.getInt(AppConfig.AppUserSp.BaseInfo.SP_APP_CUR_VERSION, 0);
        }

        /**
         * The key comes from UserInfo constants but is written into the BaseInfo file, with the
         * type appended, for example type 1 gives SP_USER_PLAN_PUSH_NUM + "1".
         */
        public void cachePlanPushNum(int type, int planPushNum) {
            if (mSp != null) {
                mSp.edit().putInt(AppConfig.AppUserSp.UserInfo.SP_USER_PLAN_PUSH_NUM + type, planPushNum).apply();
            }
        }

        public int getPlanPushNum(int type) {
            return mSp.getInt(AppConfig.AppUserSp.UserInfo.SP_USER_PLAN_PUSH_NUM + type, 0);
        }

        /**
         * Stored per type in the BaseInfo file, the same way as the plan push counts.
         */
        public void cacheMessagePushNum(int type, int messagePushNum) {
            if (mSp != null) {
                mSp.edit().putInt(AppConfig.AppUserSp.UserInfo.SP_USER_MESSAGE_PUSH_NUM + type, messagePushNum).apply();
            }
        }

        public int getMessagePushNum(int type) {
            return mSp.getInt(AppConfig.AppUserSp.UserInfo.SP_USER_MESSAGE_PUSH_NUM + type, 0);
        }

        public void cacheDid(String value) {
            if (mSp != null) {
                mSp.edit().putString(AppConfig.AppUserSp.BaseInfo.SP_APP_DID, value).apply();
            }
        }
        /**
         * Defaults to the string "0" when no id was cached.
         */
        public String getDid() {
            return mSp.getString(AppConfig.AppUserSp.BaseInfo.SP_APP_DID, "0");
        }

        /**
         * Records that the agreement was accepted; no method here sets it back to false.
         */
        public void cacheAgreement() {
            if (mSp != null) {
                mSp.edit().putBoolean(AppConfig.AppUserSp.BaseInfo.SP_FIRST_USER_AGREEMENT, true).apply();
            }
        }

        public boolean getAgreement() {
            return mSp.getBoolean(AppConfig.AppUserSp.BaseInfo.SP_FIRST_USER_AGREEMENT, false);
        }

        public void cacheFinalLanguage(String value) {
            if (mSp != null) {
                mSp.edit().putString(AppConfig.AppUserSp.BaseInfo.SP_APP_LANGUAGE, value).apply();
            }
        }
        /**
         * Utils.getLanguage() is called on every read as the default, so until a value is cached
         * the result follows whatever that call returns.
         */
        public String getFinalLanguage() {
            return mSp.getString(AppConfig.AppUserSp.BaseInfo.SP_APP_LANGUAGE, Utils.getLanguage());
        }
    }
}
