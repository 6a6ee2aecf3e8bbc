/*
 * Shows the first page of the evaluation and handles its two ways out. The phone number and a
 * from-login flag reach the page through its arguments, and onCreate reads them back before init
 * wires the bound views. The assess button reports step 1 to the listener set by the host. The
 * back button asks for confirmation in a dialog. On confirm, a page entered from login first
 * reapplies the language, opens the login screen with the phone number and clears the user store,
 * and then the host activity is finished on either path.
 */
package com.galbelix.splan.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.STextView;
import com.galbelix.splan.coustom.view.TagTextView;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.ui.activity.AcAgreementOrPolicy;
import com.galbelix.splan.ui.activity.AcLogin;
import com.galbelix.splan.ui.dialog.DgCheckUpgrade;
import com.galbelix.splan.utils.Utils;

import java.util.Locale;

public class FmEvaluateStart extends BaseFragment {
    public static final String TAG = "FmEvaluateStart";

    @BindView(R.id.tv_evaluate_start_desc)
    STextView descTv;
    @BindView(R.id.tv_top_bar_tag)
    TagTextView tagTv;
    @BindView(R.id.mtv_evaluate_start_to_assess)
    MyTextView assessTv;
    @BindView(R.id.ib_top_bar_back)
    ImageView backIv;

    /**
     * Defaults to true, the same default onCreate uses when the argument is absent, so a page
     * without this argument takes the login path.
     */
    private boolean FROM_LOGIN = true;
    private EvaluateNextListener nextListener;
    private String user_phone;

    /** For the system, which re-creates the page from its arguments. */
    public FmEvaluateStart() {
    }

    /**
     * Copies both values into the arguments as well as the fields, because a page re-created by
     * the system loses the fields and only onCreate restores them.
     */
    public FmEvaluateStart(String user_phone,boolean FROM_LOGIN) {
        this.user_phone = user_phone;
        this.FROM_LOGIN = FROM_LOGIN;
        Bundle args = new Bundle();
        args.putString("user_phone", user_phone);
        args.putBoolean("FROM_LOGIN", FROM_LOGIN);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_phone = getArguments().getString("user_phone");
            FROM_LOGIN = getArguments().getBoolean("FROM_LOGIN", true);
        }
    }

    public void setEvaluateNextListener(EvaluateNextListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only the login path touches the tag in the top bar; otherwise it is left as the layout
        // sets it.
        if (FROM_LOGIN) {
            tagTv.setTagText(getString(R.string.login)).visible();
        }
        Utils.setSpannableTextColor(descTv, getString(R.string.evaluate_start_desc1), getString(R.string.privacy_policy_info), "#A6D02F", AcAgreementOrPolicy.class);

        assessTv.setMyIbClickListener(view -> {
            if (nextListener != null) {
                nextListener.onNextListener(1);
            }
        });

        backIv.setOnClickListener(v->{
            DgCheckUpgrade upgrade = new DgCheckUpgrade(getActivity(), 1);
            upgrade.show();
            upgrade.setCanceledOnTouchOutside(true);
            // The notice text is chosen by path, matching the two outcomes of the confirm action
            // below.
            upgrade.setTitle(getString(R.string.exit_evaluate))
                    .setContent(getString(FROM_LOGIN ? R.string.exit_evaluate_notice : R.string.exit_evaluate_notice_for_sport_set))
                    .setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                    .setLeftBtnText(getString(R.string.cancel))
                    .setRightBtnText(getString(R.string.sure));
            upgrade.setOnUpgradeListener(() -> {
                if (FROM_LOGIN) {
                    // Maps the stored language code back to a Locale before the login screen
                    // opens; a code other than the three listed leaves the locale unchanged.
                    switch (Utils.getLanguage()) {
                        case "zh-CN":
                            Utils.switchLanguage(getActivity(), Locale.CHINESE);
                            break;
                        case "en":
                            Utils.switchLanguage(getActivity(), Locale.ENGLISH);
                            break;
                        case "ja":
                            Utils.switchLanguage(getActivity(), Locale.JAPANESE);
                            break;
                        default:
                            break;
                    }
                    AcLogin.launch(getActivity(),0,user_phone);
                    // The language is cached through SpCon.app(), while the wipe on the next line
                    // targets SpCon.user().
                    SpCon.app().cacheFinalLanguage(Utils.getLanguage());
                    SpCon.user().clearAll();
                }
                getActivity().finish();
            });
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_start;
    }
}
