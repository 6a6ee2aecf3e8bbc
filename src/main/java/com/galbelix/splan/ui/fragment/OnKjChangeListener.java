/*
 * Callback receiving a sport report record together with the user's info bean.
 */
package com.galbelix.splan.ui.fragment;

import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.bean.User;

public interface OnKjChangeListener {

    void onKjChangeListener(SportReportBean.RecordBean recordBean, User.UserinfoBean user);

}
