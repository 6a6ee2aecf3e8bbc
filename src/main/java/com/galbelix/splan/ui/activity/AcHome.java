/*
 * Runs the home screen, which hosts three tabbed fragments and responds to app-wide events. `init`
 * requests remote config and user info and caches both through `SpCon`. The config response,
 * whether it succeeds or fails, builds the tab bar. Selecting a tab switches fragments through the
 * `IFragmentGenerator` callbacks, which create one instance per tag on first use and reuse it
 * after that. `init` also checks for an upgrade and registers with `EventBus`, and `onDestroy`
 * unregisters.
 */
package com.galbelix.splan.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.galbelix.splan.BuildConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.bean.InfoBean;
import com.galbelix.splan.bean.UpgradeBean;
import com.galbelix.splan.bean.User;
import com.galbelix.splan.coustom.view.TabWidgetLayout;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;
import com.galbelix.splan.ui.dialog.DgLengthSet;
import com.galbelix.splan.ui.fragment.FmMine;
import com.galbelix.splan.ui.fragment.FmSport;
import com.galbelix.splan.ui.fragment.IFragmentGenerator;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.DownloadUtils;
import com.galbelix.splan.utils.TimeStampUtils;
import com.galbelix.splan.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcHome extends AcUiBase implements IFragmentGenerator {
    /**
     * Public static flag that is set to true once the upgrade dialog is configured. It is cleared
     * when the user declines, or when a non-Play build starts the download.
     */
    public static boolean UPDATE_DG_SHOWING = false;


    @BindView(R.id.tl_home)
    TabWidgetLayout homeTl;

    /**
     * Starts as an empty `User` so that a `FmMine` created before `getUserMain` answers still gets
     * an object. A successful `getUserMain` replaces it, but a `FmMine` built earlier keeps the
     * object it was given.
     */
    private User userBean = new User();
    /**
     * Fragment caches filled on first use by `onCreateFragmentWithTag`. They stay null until that
     * tab is first shown, which is why `target_change` handling checks them.
     */
    private FmMine fmMine;
    private FmSport fmSport;
    private FmAction fmAction;
    /**
     * Armed by the first back press and cleared 2000 ms later. A second press while it is armed
     * closes the screen.
     */
    private boolean mIsEnableFinish;
    private DownloadUtils downloadUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tryAutoConfigFragmentGenerator();
        getUserInfoAndConfig();
        checkUpdate();
        // `init` registers here and `onDestroy` unregisters, so events only arrive while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Sends two independent requests. The tab bar is built either when config returns a non-null
     * body or when config fails, so the home screen gets tabs even offline. This is called again
     * after the login and evaluate refresh events, and the size guard in `initTabLayout` keeps the
     * tabs from being added twice.
     */
    private void getUserInfoAndConfig() {
        RequestUtils.getConfig(this, new BaseObserver<InfoBean>() {
            @Override
            public void onSuccessBean(InfoBean infoBean) {
                super.onSuccessBean(infoBean);
                if (infoBean != null) {
                    SpCon.user().cacheHighRiskAssess(infoBean.isIs_highrisk_assess());
                    SpCon.user().cacheBindDevice(infoBean.isBind_device());
                    SpCon.user().cacheStoreWebsiteUrl(infoBean.getWebsite_url());
                    initTabLayout();
                }
            }

            @Override
            public void doOnError(BaseException e) {
                super.doOnError(e);
                initTabLayout();
            }
        });

        RequestUtils.getUserMain(this, new BaseObserver<User>() {
            @Override
            public void onSuccessBean(User user) {
                super.onSuccessBean(user);
                // Only later-created fragments see this object, because an existing `FmMine` was
                // constructed with the earlier one.
                AcHome.this.userBean = user;
                SpCon.user().cacheUser(user);
            }
        });

    }

    /**
     * Fetches upgrade info and builds a dialog from it. Type 1 is treated as forced (no skip
     * check, and the button stays open while downloading). Type 2 is optional and can be skipped
     * for the day.
     */
    private void checkUpdate() {
        RequestUtils.checkUpgrade(this, new BaseObserver<UpgradeBean>() {
            @Override
            public void onSuccessBean(UpgradeBean upgradeBean) {
                super.onSuccessBean(upgradeBean);
                // Optional updates are offered at most once per day and version
                if (upgradeBean.getType() == 2 && SpCon.app().dayUpdateChecked(TimeStampUtils.getDayStartStamp(SpCon.user().getUserTimezone()) + upgradeBean.getVersion() + upgradeBean.getType())) {
                    // The key joins the day-start stamp for the user's timezone with the version
                    // and type. It is the same key the negative listener stores, so declining
                    // hides the dialog for the rest of that day for that version and type.
                    return;
                }
                DgCheckUpgrade dg;
                // Type 1 uses dialog mode 0, whose single button is relabelled during download
                // below. Every other type uses mode 1 with left and right buttons.
                if (upgradeBean.getType() == 1) {
                    dg = new DgCheckUpgrade(AcHome.this, 0);
                } else {
                    dg = new DgCheckUpgrade(AcHome.this, 1);
                }


                // The dialog is shown only when `is_upgrade` is true, but the text and listeners
                // below are attached either way.
                if (upgradeBean.isIs_upgrade()) {
                    dg.show();
                }


                UPDATE_DG_SHOWING = true;
                dg.setTitle(getString(R.string.find_new_version) + upgradeBean.getVersion())
                        .setContent(upgradeBean.getIntro())
                        .setSingleBtnText(getResources().getString(R.string.update))
                        .setLeftBtnText(getResources().getString(R.string.no_update))
                        .setRightBtnText(getResources().getString(R.string.update))
                        .setOnNegativeListener(() -> {
                            SpCon.app().cacheDayCheckUpdate(TimeStampUtils.getDayStartStamp(SpCon.user().getUserTimezone()) + upgradeBean.getVersion() + upgradeBean.getType());
                            UPDATE_DG_SHOWING = false;
                        })
                        .setOnUpgradeListener(new DgCheckUpgrade.OnUpgradeListener() {
                            @Override
                            public void onUpgradeListener() {
                                // Play builds only dismiss the dialog and never download an APK.
                                if (BuildConfig.GOOGLE_PLAY) {
                                    dg.dismiss();
                                } else {
                                    String upgradePath = upgradeBean.getFile();
                                    downloadUtils = new DownloadUtils(AcHome.this);
                                    // The file name is the text after the last slash: for example,
                                    // "a/b/app.apk" gives "app.apk". A path with no slash gives
                                    // `lastIndexOf` -1, so the whole string is kept.
                                    String apkName = upgradePath.substring(upgradePath.lastIndexOf("/") + 1);
                                    downloadUtils.downloadAPK(upgradePath, apkName);
                                    // For a forced update the dialog stays up with its button
                                    // disabled, so it can't be dismissed or pressed again. An
                                    // optional update dismisses the dialog and tells the user the
                                    // download continues in the background.
                                    if (upgradeBean.getType() == 1) {
                                        dg.setSingleBtnText(AcHome.this.getString(R.string.down_loading));
                                        dg.getView(R.id.mtv_dg_check_upgrade_single_sure).setEnabled(false);
                                    } else {
                                        dg.dismiss();
                                        ToastUtils.show(AcHome.this, AcHome.this.getString(R.string.downloaded_in_the_background));
                                    }
                                    UPDATE_DG_SHOWING = false;
                                }
                            }
                        });

            }

        });
    }

    private void initTabLayout() {
        // Three tabs mean a previous call already built the bar. Returning early stops refreshes
        // from appending duplicate tabs and listeners.
        if (homeTl.tagSize() == 3) {
            return;
        }
        homeTl.addTab(new TabWidgetLayout.Tab("sport", getString(R.string.report), R.mipmap.ic_widget_sport_gray, R.mipmap.ic_widget_sport_green));
        homeTl.addTab(new TabWidgetLayout.Tab("action", getString(R.string.action_library), R.mipmap.ic_widget_action_gray, R.mipmap.ic_widget_action_green));
        homeTl.addTab(new TabWidgetLayout.Tab("mine", getString(R.string.mine), R.mipmap.ic_widget_mine_gray, R.mipmap.ic_widget_mine_green));
        // Tab names map to fragment tags that `onCreateFragmentWithTag` recognises.
        homeTl.setOnTabSelectedListener(tab -> {
            switch (tab) {
                case "sport":
                    doSwitchFragmentWithTag("FmSport");
                    break;
                case "action":
                    doSwitchFragmentWithTag("FmAction");
                    break;
                case "mine":
                    doSwitchFragmentWithTag("FmMine");
                    break;
            }
        });

        homeTl.defaultSelect("sport");
    }

    @Subscribe
    public void onEvent(EventBean event) {
        if (event != null) {
            // Only events addressed to "AcHome" are handled; all others are ignored.
            if ((!event.getTo().equals("AcHome"))) {
                return;
            }
            switch (event.getAction()) {
                case "switch_to_action":
                    // Selecting through the tab bar keeps the highlighted tab in step with the
                    // fragment shown.
                    homeTl.curSelect("action");
                    break;
                case "target_change":
                    // Only fragments that already exist are refreshed; a fragment created later is
                    // built fresh instead.
                    if (null != fmSport) {
                        fmSport.refreshTarget(event.getObj_str(), event.getTag());
                    }
                    if (null != fmMine) {
                        fmMine.refreshTarget(event.getObj_str(), event.getTag());
                    }
                    break;
                case "to_length_set":
                    // Opens `DgLengthSet` 300 ms later, passing the event id as a string.
                    staticPost(300, () -> new DgLengthSet(this, String.valueOf(event.getId())).show());
                    break;
                case "refresh_from_sui_login":
                case "refresh_from_evaluate":
                    // Re-fetches config and user data. The tab guard leaves the existing bar in
                    // place.
                    getUserInfoAndConfig();
                    break;
            }
        }
    }


    /**
     * Each known tag returns one reused instance, created on first request. `FmMine` receives
     * whatever `userBean` holds at that moment. An unknown tag returns null.
     */
    @Override
    public Fragment onCreateFragmentWithTag(String tag) {
        if (Cnv.equals(tag, "FmSport")) {
            if (null == fmSport) {
                fmSport = new FmSport();
            }
            return fmSport;
        }
        if (Cnv.equals(tag, "FmAction")) {
            if (null == fmAction) {
                fmAction = new FmAction();
            }
            return fmAction;
        }

        if (Cnv.equals(tag, "FmMine")) {
            if (null == fmMine) {
                fmMine = new FmMine(userBean);
            }
            return fmMine;
        }
        return null;
    }


    @Override
    public int getFragmentContainerId(String tag) {
        // Every tag shares the single `fl_home` container, so switching replaces what is shown
        // there.
        return R.id.fl_home;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mIsEnableFinish) {
            mIsEnableFinish = true;
            ToastUtils.show(this, getResources().getString(R.string.activity_home_againexit));
            // Uses the shared static handler to disarm the exit flag after 2000 ms.
            staticHandler().postDelayed(() -> mIsEnableFinish = false, 2000);
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
