/*
 * Wraps each API call behind a static entry point that Java code can call as
 * RequestUtils.method(...). Each method asks RetrofitUtils.getApiServer() for an observable built
 * from its arguments, composes it with the transformer RxHelper.observableIO2Main creates from the
 * caller's context, and hands the caller's observer to it. Results and errors reach the caller
 * only through that observer, since no method returns a value or keeps the subscription. The
 * object holds no state, so the methods are independent and may be called in any order. The only
 * branching is in trendsPublish, getAgreement and getPolicy, which each choose between two API
 * calls.
 */
package com.galbelix.splan.network

import android.app.Activity
import android.content.Context

import com.galbelix.splan.bean.ActDetailBean
import com.galbelix.splan.bean.ActListBean
import com.galbelix.splan.bean.ActPackBean
import com.galbelix.splan.bean.ActRopeBean
import com.galbelix.splan.bean.ActSearchBean
import com.galbelix.splan.bean.ActWeightBean
import com.galbelix.splan.bean.BannersBean
import com.galbelix.splan.bean.CollectPlanBean
import com.galbelix.splan.bean.CommentBean
import com.galbelix.splan.bean.CommonBean
import com.galbelix.splan.bean.CountryBeanList
import com.galbelix.splan.bean.CourseBean
import com.galbelix.splan.bean.CourseInfoBean
import com.galbelix.splan.bean.DayPlanBean
import com.galbelix.splan.bean.DayPlanShareBean
import com.galbelix.splan.bean.EvaluateBean
import com.galbelix.splan.bean.HighRiskBean
import com.galbelix.splan.bean.InfoBean
import com.galbelix.splan.bean.LoginBean
import com.galbelix.splan.bean.MainBean
import com.galbelix.splan.bean.MessageTotalBean
import com.galbelix.splan.bean.NameHeadBean
import com.galbelix.splan.bean.PlanInfoBean
import com.galbelix.splan.bean.PlanPoolBean
import com.galbelix.splan.bean.PlanPoolDayBean
import com.galbelix.splan.bean.PlanPoolShareBean
import com.galbelix.splan.bean.PlanSnapBean
import com.galbelix.splan.bean.RankBean
import com.galbelix.splan.bean.RiskIdsBean
import com.galbelix.splan.bean.SaveShareMarkBean
import com.galbelix.splan.bean.SaveTrainBean
import com.galbelix.splan.bean.SetUpBean
import com.galbelix.splan.bean.ShareBean
import com.galbelix.splan.bean.SimpleBean
import com.galbelix.splan.bean.SportReportBean
import com.galbelix.splan.bean.SportSingleShareBean
import com.galbelix.splan.bean.SportTotalBean
import com.galbelix.splan.bean.TrendsBean
import com.galbelix.splan.bean.UpgradeBean
import com.galbelix.splan.bean.UploadTokenBean
import com.galbelix.splan.bean.User
import com.galbelix.splan.bean.WeightSetBean
import com.galbelix.splan.bean.WxLoginBean
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.network.http.RetrofitUtils
import com.galbelix.splan.network.http.RxHelper
import com.galbelix.splan.utils.Cnv
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

object RequestUtils {
    /**
     * The type value goes to the API call unchanged, since this layer does no checking of its
     * range.
     */
    @JvmStatic
    fun getRankList(
        context: Activity?, type: Int, observer: MyObserver<RankBean>
    ) {
        // compose must come before subscribe, so the observer receives the transformed stream and
        // not the raw API observable. Every method in this object keeps that order.
        RetrofitUtils.getApiServer().getRankList(type)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Only phone is nullable, so Kotlin callers can pass a null phone but must supply bind_token
     * and smscode. All three are forwarded positionally in the declared order.
     */
    @JvmStatic
    fun thirdBind(
        context: Activity?, bind_token: String, phone: String?, smscode: String,
        observer: MyObserver<LoginBean>
    ) {
        RetrofitUtils.getApiServer().thirdBind(bind_token, phone, smscode)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * This method sends the code alone. Its observer receives a WxLoginBean, unlike the LoginBean
     * that thirdBind and toLogin deliver.
     */
    @JvmStatic
    fun wxLogin(
        context: Activity?, code: String,
        observer: MyObserver<WxLoginBean>
    ) {
        RetrofitUtils.getApiServer().wxLogin(code)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * This is the first of two jpushReport overloads. Because Activity is a subtype of Context,
     * both Kotlin and Java pick this one for any Activity argument, and pick the other one for a
     * plain Context. Each overload passes its own static context type on to
     * RxHelper.observableIO2Main.
     */
    @JvmStatic
    fun jpushReport(
        context: Activity?, registration_id: String, observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().jpushReport(registration_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * This overload serves callers that hold only a Context. Apart from the parameter type, its
     * body is identical to the Activity overload above.
     */
    @JvmStatic
    fun jpushReport(
        context: Context?, registration_id: String, observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().jpushReport(registration_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Sends no arguments. The observer is BaseObserver<Any>, so the response type is not fixed at
     * this level.
     */
    @JvmStatic
    fun noticeSetup(
        context: Activity?, observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().noticeSetup()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The three values go positionally as plan_switch, sys_open, notice_time. notice_time is a
     * String, so its format is whatever the caller builds.
     */
    @JvmStatic
    fun noticeSave(
        context: Activity?, plan_switch: Int, sys_open: Int, notice_time: String,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().noticeSave(plan_switch, sys_open, notice_time)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The wrapper names and the API method names differ here: getActRope calls actRope, and
     * saveRope calls ropeSave. A search by one name will not find the other.
     */
    @JvmStatic
    fun getActRope(
        context: Activity?, act_id: Int, observer: MyObserver<ActRopeBean>
    ) {
        RetrofitUtils.getApiServer().actRope(act_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * rope_length and weight_unit are Int, but weight is a String. All four values are forwarded
     * in the declared order.
     */
    @JvmStatic
    fun saveRope(
        context: Activity?, act_id: Int, rope_length: Int, weight: String, weight_unit: Int,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().ropeSave(act_id, rope_length, weight, weight_unit)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The caller supplies no unbind data. This method always sends the fixed argument "1".
     */
    @JvmStatic
    fun wxUnbind(
        context: Activity?,
        observer: MyObserver<Any>
    ) {
        RetrofitUtils.getApiServer().wxUnbind("1")
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes the same kind of code argument as wxLogin but makes a different API call. Its observer
     * is untyped (Any).
     */
    @JvmStatic
    fun wxLoginBind(
        context: Activity?,
        code: String,
        observer: MyObserver<Any>
    ) {
        RetrofitUtils.getApiServer().wxLoginBind(code)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Calls getSetUp with no arguments and delivers a SetUpBean.
     */
    @JvmStatic
    fun setUp(
        context: Activity?,
        observer: BaseObserver<SetUpBean>
    ) {
        RetrofitUtils.getApiServer().getSetUp()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * page is forwarded as given, so which index is the first page is not decided here.
     */
    @JvmStatic
    fun trendsList(
        context: Activity?, user_id: Int, page: Int,
        observer: MyObserver<TrendsBean>
    ) {
        RetrofitUtils.getApiServer().trendsList(user_id, page)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The observer is declared nullable but is asserted with !! when subscribing. Kotlin evaluates
     * the receiver chain before the argument, so a null observer first builds the API observable
     * and its compose, then throws NullPointerException instead of subscribing. Every later method
     * that takes a nullable observer and uses !! behaves the same way.
     */
    @JvmStatic
    fun commentReply(
        context: Activity?, comment_id: Int, content: String,
        observer: MyObserver<CommentBean.ItemsBean>?
    ) {
        RetrofitUtils.getApiServer().commentReply(comment_id, content)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Sends only the comment id, and the result type is Any.
     */
    @JvmStatic
    fun commentDel(
        context: Activity?, comment_id: Int, observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().commentDel(comment_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The observer receives a CommentBean.ItemsBean, the same item type that commentReply
     * delivers. A new comment and a reply can therefore be handled by the same item code.
     */
    @JvmStatic
    fun commentSend(
        context: Activity?, trends_id: Int, content: String,
        observer: BaseObserver<CommentBean.ItemsBean>?
    ) {
        RetrofitUtils.getApiServer().commentSend(trends_id, content)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Follows the same shape as commentDel, but typed as MyObserver instead of BaseObserver.
     */
    @JvmStatic
    fun trendsDel(
        context: Activity?, trends_id: Int, observer: MyObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().trendsDel(trends_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * has_course chooses the API call. When true, course_id, content and imgs go to
     * trendsCoursePublish. When false, only content and imgs go to trendsPublish, so course_id is
     * dropped. For example, has_course=false with course_id=5 calls trendsPublish(content, imgs),
     * and the 5 never leaves this method. imgs is a single String in both branches.
     */
    @JvmStatic
    fun trendsPublish(
        context: Activity?, has_course: Boolean, course_id: Int, content: String, imgs: String,
        observer: BaseObserver<TrendsBean.ItemsBean>?
    ) {
        if (has_course) {
            RetrofitUtils.getApiServer().trendsCoursePublish(course_id, content, imgs)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        } else {
            RetrofitUtils.getApiServer().trendsPublish(content, imgs)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        }
    }

    /**
     * Only content and share_key come from the caller. The first and third arguments are fixed as
     * the literal 2 and an empty string, with content second and share_key last.
     */
    @JvmStatic
    fun trendsPlanPublish(
        context: Activity?, content: String, share_key: String,
        observer: BaseObserver<TrendsBean.ItemsBean>?
    ) {
        RetrofitUtils.getApiServer().trendsPlanPublish(2, content, "", share_key)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Sends the content alone and delivers an untyped result.
     */
    @JvmStatic
    fun contentCheck(
        context: Activity?, content: String, observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().contentCheck(content)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes no arguments and delivers an UpgradeBean.
     */
    @JvmStatic
    fun checkUpgrade(
        context: Activity?, observer: BaseObserver<UpgradeBean>
    ) {
        RetrofitUtils.getApiServer().checkUpgrade()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The observer is non-null here, so no !! assertion is needed.
     */
    @JvmStatic
    fun trendsDetail(
        context: Activity?, trends_id: Int, observer: BaseObserver<TrendsBean.ItemsBean>
    ) {
        RetrofitUtils.getApiServer().trendsDetail(trends_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * page is an Int but page_size is a String. getTrends and the three message lists split their
     * types the same way. The course, collection and sport lists take an Int page_size instead.
     */
    @JvmStatic
    fun commentList(
        context: Activity?, trends_id: Int, page: Int, page_size: String,
        observer: BaseObserver<CommentBean>
    ) {
        RetrofitUtils.getApiServer().commentList(trends_id, page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Collects by the share_key string. trendCollect below collects by a numeric trends_id
     * instead.
     */
    @JvmStatic
    fun trendPlanCollect(
        context: Activity?, share_key: String,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().trendPlanCollect(share_key)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Sends only trends_id, which is the numeric counterpart of trendPlanCollect.
     */
    @JvmStatic
    fun trendCollect(
        context: Activity?, trends_id: Int,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().trendCollect(trends_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * oprate is forwarded unchanged. commentZan has the same shape for comments.
     */
    @JvmStatic
    fun trendZan(
        context: Activity?, trends_id: Int, oprate: Int,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().trendZan(trends_id, oprate)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Sends comment_id and oprate positionally and delivers an untyped result.
     */
    @JvmStatic
    fun commentZan(
        context: Activity?,
        comment_id: Int,
        oprate: Int,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().commentZan(comment_id, oprate)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * trends_type goes last, after page and page_size.
     */
    @JvmStatic
    fun getTrends(
        context: Activity?,
        page: Int,
        page_size: String,
        trends_type: Int,
        observer: BaseObserver<TrendsBean>?
    ) {
        RetrofitUtils.getApiServer().getTrends(page, page_size, trends_type)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The three message lists (comment, zan, sys) take the same parameters and deliver the same
     * MessageTotalBean. They differ only in which call they make: getMsgComment, getMsgZan or
     * getMsgSys.
     */
    @JvmStatic
    fun getMessageComment(
        context: Activity?,
        page: Int,
        page_size: String,
        observer: MyObserver<MessageTotalBean>?
    ) {
        RetrofitUtils.getApiServer().getMsgComment(page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls trendsShare with the id and delivers a ShareBean.
     */
    @JvmStatic
    fun getTrendsShare(
        context: Activity?,
        trends_id: Int,
        observer: BaseObserver<ShareBean>?
    ) {
        RetrofitUtils.getApiServer().trendsShare(trends_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls getMsgZan and otherwise matches getMessageComment.
     */
    @JvmStatic
    fun getMessageZan(
        context: Activity?,
        page: Int,
        page_size: String,
        observer: MyObserver<MessageTotalBean>?
    ) {
        RetrofitUtils.getApiServer().getMsgZan(page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls getMsgSys and otherwise matches getMessageComment.
     */
    @JvmStatic
    fun getMessageSys(
        context: Activity?,
        page: Int,
        page_size: String,
        observer: MyObserver<MessageTotalBean>?
    ) {
        RetrofitUtils.getApiServer().getMsgSys(page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls getNoReadMsg with no arguments and delivers a SimpleBean.
     */
    @JvmStatic
    fun getMessageNoRead(
        context: Activity?,
        observer: BaseObserver<SimpleBean>?
    ) {
        RetrofitUtils.getApiServer().getNoReadMsg()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * This is the only method whose context is typed RxAppCompatActivity? rather than Activity?,
     * so callers must hold that subclass. The value is passed unchanged to
     * RxHelper.observableIO2Main. The arguments go as country, type, phone, and phone may be null.
     */
    @JvmStatic
    fun sendSms(
        context: RxAppCompatActivity?, country: String, type: Int, phone: String?,
        observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().sendSms(country, type, phone)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * All three inputs are nullable and are forwarded as they are. The result is a LoginBean.
     */
    @JvmStatic
    fun toLogin(
        context: Activity?, country: String?, phone: String?, smscode: String?,
        observer: MyObserver<LoginBean>?
    ) {
        RetrofitUtils.getApiServer().toLogin(country, phone, smscode)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * This is the only method that uses safeSubscribe instead of subscribe and skips the !!
     * assertion, so the nullable observer is handed on as it is. In RxJava 2, safeSubscribe wraps
     * the observer so that exceptions thrown inside its callbacks are handled instead of
     * propagating out of them.
     */
    @JvmStatic
    fun suiLogin(
        context: Activity?, device: String?,
        observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().toSuiLogin(device)
            .compose(RxHelper.observableIO2Main(context))
            .safeSubscribe(observer)
    }

    /**
     * Delivers an EvaluateBean. Its nested SportBean is also the element type that getSportSetting
     * returns as a list.
     */
    @JvmStatic
    fun getAssessPage(
        context: Activity?,
        observer: MyObserver<EvaluateBean>?
    ) {
        RetrofitUtils.getApiServer().getAssessPage()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The thirteen values are forwarded positionally in the same order. Many neighbouring
     * parameters share a type, so swapping two of them still compiles but sends each value under
     * the wrong name. Each *_weight_type Int is paired with a String *_weight_value.
     */
    @JvmStatic
    fun postAssess(
        context: Activity?, sex: Int, birthday: String, weight: String, height: String,
        target: Int, sport_base: Int, key_part: String, equip_type: String, is_often_sport: Int,
        wotui_weight_type: Int, wotui_weight_value: String, shendun_weight_type: Int,
        shendun_weight_value: String,
        observer: MyObserver<Any>?
    ) {
        RetrofitUtils.getApiServer()
            .postAssess(
                sex, birthday, weight, height, target, sport_base, key_part, equip_type,
                is_often_sport,
                wotui_weight_type, wotui_weight_value, shendun_weight_type, shendun_weight_value
            )
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The wrapper name differs from the call it makes, postHighRisk. version is an Int and
     * risk_ids is a single String.
     */
    @JvmStatic
    fun postRiskIds(
        context: Activity?, version: Int, risk_ids: String,
        observer: BaseObserver<RiskIdsBean>?
    ) {
        RetrofitUtils.getApiServer().postHighRisk(version, risk_ids)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Reads the HighRiskBean that pairs with postRiskIds.
     */
    @JvmStatic
    fun getHighRisk(
        context: Activity?, observer: BaseObserver<HighRiskBean>?
    ) {
        RetrofitUtils.getApiServer().getHighRisk()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes no arguments and delivers a MainBean.
     */
    @JvmStatic
    fun getMain(
        context: Activity?, observer: BaseObserver<MainBean>?
    ) {
        RetrofitUtils.getApiServer().getMain()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers a plain List<BannersBean> rather than a wrapper bean.
     */
    @JvmStatic
    fun getBanners(
        context: Activity?, observer: BaseObserver<List<BannersBean>>?
    ) {
        RetrofitUtils.getApiServer().getBanners()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes no arguments and delivers a CountryBeanList.
     */
    @JvmStatic
    fun getCountry(
        context: Activity?, observer: BaseObserver<CountryBeanList>?
    ) {
        RetrofitUtils.getApiServer().getCountry()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * type and date_start are forwarded unchanged, and date_start stays a String.
     */
    @JvmStatic
    fun getSportReport(
        context: Activity?, type: Int, date_start: String,
        observer: MyObserver<SportReportBean>?
    ) {
        RetrofitUtils.getApiServer().getSportReport(type, date_start)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Sends only type and delivers a SportTotalBean.
     */
    @JvmStatic
    fun getSportReportTotal(
        context: Activity?, type: Int,
        observer: MyObserver<SportTotalBean>?
    ) {
        RetrofitUtils.getApiServer().getSportReportTotal(type)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls getSportReportList. Both the Int date and the String res_date are sent, and the result
     * is untyped.
     */
    @JvmStatic
    fun getSportList(
        context: Activity?, page: Int, page_size: Int, type: Int, date: Int, res_date: String,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().getSportReportList(page, page_size, type, date, res_date)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * sport_id is a String here, unlike the Int ids used elsewhere. The method calls
     * getSportSingleShare.
     */
    @JvmStatic
    fun getSportShare(
        context: Activity?,
        sport_id: String,
        observer: BaseObserver<SportSingleShareBean>
    ) {
        RetrofitUtils.getApiServer().getSportSingleShare(sport_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * search_ids and orderby are Strings forwarded with the paging values.
     */
    @JvmStatic
    fun getCourseList(
        context: Activity?, page: Int, page_size: Int, search_ids: String, orderby: String,
        observer: MyObserver<CourseBean>
    ) {
        RetrofitUtils.getApiServer().getCourseList(page, page_size, search_ids, orderby)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes the course list's parameters minus search_ids and delivers the same CourseBean, so one
     * observer type can consume either list.
     */
    @JvmStatic
    fun getCollectList(
        context: Activity?, page: Int, page_size: Int, orderby: String,
        observer: MyObserver<CourseBean>
    ) {
        RetrofitUtils.getApiServer().getCollectList(page, page_size, orderby)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Sends only course_id and delivers an untyped result.
     */
    @JvmStatic
    fun courseCollect(
        context: Activity?, course_id: Int,
        observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().courseCollect(course_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes no arguments and delivers an untyped result.
     */
    @JvmStatic
    fun getCourseSearch(
        context: Activity?, observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer().getCourseSearch()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Delivers a CourseInfoBean for the given course_id.
     */
    @JvmStatic
    fun getCourseDetail(
        context: Activity?, course_id: Int, observer: MyObserver<CourseInfoBean>
    ) {
        RetrofitUtils.getApiServer().getCourseDetail(course_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes no arguments and delivers an ActSearchBean.
     */
    @JvmStatic
    fun getCourseActSearch(
        context: Activity?, observer: BaseObserver<ActSearchBean>
    ) {
        RetrofitUtils.getApiServer().getCourseActSearch()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The seven values are forwarded in the declared order. muscle_group_ids, equip_type_ids,
     * key_word and common_action_id are all Strings.
     */
    @JvmStatic
    fun getActList(
        context: Activity?, page: Int, page_size: Int, from: Int, muscle_group_ids: String,
        equip_type_ids: String, key_word: String, common_action_id: String,
        observer: MyObserver<ActListBean>
    ) {
        RetrofitUtils.getApiServer()
            .getActList(
                page, page_size, from, muscle_group_ids, equip_type_ids, key_word, common_action_id
            )
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes no arguments and delivers an ActPackBean.
     */
    @JvmStatic
    fun getActPackList(
        context: Activity?, observer: MyObserver<ActPackBean>
    ) {
        RetrofitUtils.getApiServer()
            .getActPackList()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Sends a single act_id and delivers an untyped result.
     */
    @JvmStatic
    fun addActPack(
        context: Activity?, act_id: Int, observer: BaseObserver<Any>
    ) {
        RetrofitUtils.getApiServer()
            .addActPack(act_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * act_ids is one String, and the result is a MutableList<ActDetailBean>. getActWeight takes
     * its act_ids the same way.
     */
    @JvmStatic
    fun getActDetail(
        context: Activity?, act_ids: String, observer: MyObserver<MutableList<ActDetailBean>>
    ) {
        RetrofitUtils.getApiServer().getActDetail(act_ids)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * The wrapper name differs from the call it makes, getInfo. The result is an InfoBean.
     */
    @JvmStatic
    fun getConfig(
        context: Activity?, observer: BaseObserver<InfoBean>
    ) {
        RetrofitUtils.getApiServer().getInfo()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes no arguments and delivers a User.
     */
    @JvmStatic
    fun getUserMain(
        context: Activity?, observer: BaseObserver<User>?
    ) {
        RetrofitUtils.getApiServer().getUserMain()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * If Cnv.emptys(country) is true, this calls getAgreement() without a country. Otherwise it
     * calls getAgreement(country). getPolicy branches the same way.
     */
    @JvmStatic
    fun getAgreement(
        context: Activity?,
        country: String, observer: MyObserver<CommonBean>?
    ) {
        if (Cnv.emptys(country)) {
            RetrofitUtils.getApiServer().getAgreement()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        } else {
            RetrofitUtils.getApiServer().getAgreement(country)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        }
    }

    /**
     * Delivers the same CommonBean as getAgreement, but through a BaseObserver rather than a
     * MyObserver.
     */
    @JvmStatic
    fun getPolicy(
        context: Activity?,
        country: String, observer: BaseObserver<CommonBean>?
    ) {
        if (Cnv.emptys(country)) {
            RetrofitUtils.getApiServer().getPolicy()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        } else {
            RetrofitUtils.getApiServer().getPolicy(country)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer!!)
        }
    }

    /**
     * Takes no arguments and delivers a WeightSetBean.
     */
    @JvmStatic
    fun getWeightSetting(
        context: Activity?,
        observer: MyObserver<WeightSetBean>?
    ) {
        RetrofitUtils.getApiServer()
            .getWeightSetting()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The six Ints are forwarded to weightSave in the declared order.
     */
    @JvmStatic
    fun saveWeight(
        context: Activity?,
        mode_free: Int, mode_course: Int, weight_free_type: Int, weight_free: Int,
        weight_course_type: Int, weight_course: Int,
        observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer()
            .weightSave(
                mode_free, mode_course, weight_free_type, weight_free, weight_course_type,
                weight_course
            )
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers a list of EvaluateBean.SportBean.
     */
    @JvmStatic
    fun getSportSetting(
        context: Activity?,
        observer: MyObserver<MutableList<EvaluateBean.SportBean>>?
    ) {
        RetrofitUtils.getApiServer()
            .getSportSetting()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The argument order changes here. The parameters are target, key_part, equip_type, strength,
     * but sportSave receives target, strength, key_part, equip_type. Any edit to either signature
     * must keep this mapping in step.
     */
    @JvmStatic
    fun saveSport(
        context: Activity?,
        target: Int, key_part: String, equip_type: String, strength: Int,
        observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer()
            .sportSave(target, strength, key_part, equip_type)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Passes the literal "nickname" as the first argument and the new value second. saveHeadImgUrl
     * follows the same pattern, and both deliver a NameHeadBean.
     */
    @JvmStatic
    fun saveNickname(
        context: Activity?,
        nickname: String, observer: MyObserver<NameHeadBean>
    ) {
        RetrofitUtils.getApiServer().saveNickname("nickname", nickname)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Uses the literal "headimgurl" as the first argument.
     */
    @JvmStatic
    fun saveHeadImgUrl(
        context: Activity?,
        headImgUrl: String,
        observer: MyObserver<NameHeadBean>
    ) {
        RetrofitUtils.getApiServer().saveHeadImg("headimgurl", headImgUrl)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer)
    }

    /**
     * Takes no arguments and delivers an UploadTokenBean.
     */
    @JvmStatic
    fun getUploadtoken(
        context: Activity?,
        observer: BaseObserver<UploadTokenBean>?
    ) {
        RetrofitUtils.getApiServer().getUploadtoken()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The three Strings go to oauthCheck positionally as redirect_uri, tk, d.
     */
    @JvmStatic
    fun getOauthCheck(
        context: Activity?,
        redirect_uri: String, tk: String, d: String, observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().oauthCheck(redirect_uri, tk, d)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * weight_unit is an Int and pack_list is a single String.
     */
    @JvmStatic
    fun actpackSave(
        context: Activity?,
        weight_unit: Int, pack_list: String, observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().actpackSave(weight_unit, pack_list)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Calls getPool with no arguments and delivers a PlanPoolBean.
     */
    @JvmStatic
    fun planPool(
        context: Activity?, observer: MyObserver<PlanPoolBean>?
    ) {
        RetrofitUtils.getApiServer().getPool()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * start and end are Strings forwarded unchanged. getDayPlan takes the same range but delivers
     * a list of PlanPoolDayBean instead.
     */
    @JvmStatic
    fun getPlanInfo(
        context: Activity?, start: String, end: String, observer: MyObserver<PlanInfoBean>?
    ) {
        RetrofitUtils.getApiServer().getPlanInfo(start, end)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers a MutableList<PlanPoolDayBean> for the start–end range.
     */
    @JvmStatic
    fun getDayPlan(
        context: Activity?, start: String, end: String,
        observer: MyObserver<MutableList<PlanPoolDayBean>>?
    ) {
        RetrofitUtils.getApiServer().getDayPlan(start, end)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers a DayPlanBean for one train_id.
     */
    @JvmStatic
    fun getSingleTrain(
        context: Activity?, train_id: Int, observer: MyObserver<DayPlanBean>?
    ) {
        RetrofitUtils.getApiServer().getSingleTrain(train_id)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers an ActWeightBean for the act_ids String.
     */
    @JvmStatic
    fun getActWeight(
        context: Activity?, act_ids: String, observer: MyObserver<ActWeightBean>?
    ) {
        RetrofitUtils.getApiServer().getActWeight(act_ids)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The five values are forwarded in the declared order. train_content is a single String.
     */
    @JvmStatic
    fun saveTrain(
        context: Activity?, from: Int, day: Int, train_id: Int, title: String, train_content: String,
        observer: BaseObserver<SaveTrainBean>?
    ) {
        RetrofitUtils.getApiServer().saveTrain(from, day, train_id, title, train_content)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Sends plan_name and plan_content, both as Strings.
     */
    @JvmStatic
    fun savePool(
        context: Activity?, plan_name: String, plan_content: String, observer: BaseObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().savePool(plan_name, plan_content)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Sends a single date String and delivers a DayPlanShareBean.
     */
    @JvmStatic
    fun getShareDayTrain(
        context: Activity?,
        date: String, observer: MyObserver<DayPlanShareBean>?
    ) {
        RetrofitUtils.getApiServer().getShareDayTrain(date)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes no arguments and delivers a PlanPoolShareBean.
     */
    @JvmStatic
    fun getSharePlan(
        context: Activity?, observer: MyObserver<PlanPoolShareBean>?
    ) {
        RetrofitUtils.getApiServer().getSharePlan()
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * The six values are forwarded in the declared order, with bmi and fat_rate as Strings.
     */
    @JvmStatic
    fun saveShareMark(
        context: Activity?, share_channel: Int, sex: Int, sport_base: Int, target: Int, bmi: String,
        fat_rate: String, observer: BaseObserver<SaveShareMarkBean>?
    ) {
        RetrofitUtils.getApiServer()
            .saveShareMark(share_channel, sex, sport_base, target, bmi, fat_rate)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes the same share_key that getSnap reads, but its result is untyped.
     */
    @JvmStatic
    fun usePlanSnap(
        context: Activity?, share_key: String, observer: MyObserver<Any>?
    ) {
        RetrofitUtils.getApiServer().usePlanSnap(share_key)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Delivers a PlanSnapBean for the share_key.
     */
    @JvmStatic
    fun getSnap(
        context: Activity?, share_key: String, observer: MyObserver<PlanSnapBean>?
    ) {
        RetrofitUtils.getApiServer().getSnap(share_key)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Both page and page_size are Ints. The result is a CollectPlanBean.
     */
    @JvmStatic
    fun getCollectPlans(
        context: Activity?, page: Int, page_size: Int, observer: MyObserver<CollectPlanBean>?
    ) {
        RetrofitUtils.getApiServer().getCollectPlans(page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

    /**
     * Takes Int paging values and delivers the same TrendsBean type as trendsList.
     */
    @JvmStatic
    fun getCollectTrends(
        context: Activity?, page: Int, page_size: Int, observer: MyObserver<TrendsBean>?
    ) {
        RetrofitUtils.getApiServer().getCollectTrends(page, page_size)
            .compose(RxHelper.observableIO2Main(context))
            .subscribe(observer!!)
    }

}
