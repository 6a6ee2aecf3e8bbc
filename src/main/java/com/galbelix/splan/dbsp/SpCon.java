/*
 * Creates a new User or App store over BaseApplication.ins() on each call, and the public
 * subclasses let code outside this package use the package-private SpCacheStore types.
 */
package com.galbelix.splan.dbsp;

import android.content.Context;

import com.galbelix.splan.application.BaseApplication;

/**
 * <p>SharedPreferences数据缓存入口</p>
 */
public class SpCon {

    public static App app() {
        return new App(BaseApplication.ins());
    }

    public static User user() {
        return new User(BaseApplication.ins());
    }

    public static class User extends SpCacheStore.User {
        User(Context context) {
            super(context);
        }
    }

    public static class App extends SpCacheStore.App {
        App(Context context) {
            super(context);
        }
    }
}
