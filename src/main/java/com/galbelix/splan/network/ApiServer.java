/*
 * Describes the backend HTTP API as a Retrofit service interface. Each abstract method names one
 * endpoint through its annotations, and Retrofit builds the implementation at runtime, turning the
 * arguments into query strings, form fields, multipart parts or headers. Every method returns an
 * RxJava Observable; with Retrofit's RxJava adapter the request is sent only when something
 * subscribes, so callers pick threads and handle errors in the subscription. Most endpoints answer
 * with a BaseResponse wrapper around a typed payload, while the upload methods and download return
 * a raw ResponseBody or a User. Paths are relative, resolve against the base URL of whichever
 * Retrofit instance creates the service, and hold no shared state, so calls are independent.
 */
package com.galbelix.splan.network;

import com.galbelix.splan.bean.ActDetailBean;
import com.galbelix.splan.bean.ActListBean;
import com.galbelix.splan.bean.ActPackBean;
import com.galbelix.splan.bean.ActRopeBean;
import com.galbelix.splan.bean.ActSearchBean;
import com.galbelix.splan.bean.ActWeightBean;
import com.galbelix.splan.bean.BannersBean;
import com.galbelix.splan.bean.CollectPlanBean;
import com.galbelix.splan.bean.CommentBean;
import com.galbelix.splan.bean.CommonBean;
import com.galbelix.splan.bean.CountryBeanList;
import com.galbelix.splan.bean.CourseBean;
import com.galbelix.splan.bean.CourseInfoBean;
import com.galbelix.splan.bean.DayPlanBean;
import com.galbelix.splan.bean.DayPlanShareBean;
import com.galbelix.splan.bean.EvaluateBean;
import com.galbelix.splan.bean.HighRiskBean;
import com.galbelix.splan.bean.InfoBean;
import com.galbelix.splan.bean.LoginBean;
import com.galbelix.splan.bean.MainBean;
import com.galbelix.splan.bean.MessageTotalBean;
import com.galbelix.splan.bean.NameHeadBean;
import com.galbelix.splan.bean.PlanInfoBean;
import com.galbelix.splan.bean.PlanPoolBean;
import com.galbelix.splan.bean.PlanPoolDayBean;
import com.galbelix.splan.bean.PlanPoolShareBean;
import com.galbelix.splan.bean.PlanSnapBean;
import com.galbelix.splan.bean.RankBean;
import com.galbelix.splan.bean.RiskIdsBean;
import com.galbelix.splan.bean.SaveShareMarkBean;
import com.galbelix.splan.bean.SaveTrainBean;
import com.galbelix.splan.bean.SetUpBean;
import com.galbelix.splan.bean.ShareBean;
import com.galbelix.splan.bean.SimpleBean;
import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.bean.SportSingleShareBean;
import com.galbelix.splan.bean.SportTotalBean;
import com.galbelix.splan.bean.TrendsBean;
import com.galbelix.splan.bean.UpgradeBean;
import com.galbelix.splan.bean.UploadTokenBean;
import com.galbelix.splan.bean.User;
import com.galbelix.splan.bean.WeightSetBean;
import com.galbelix.splan.bean.WxLoginBean;
import com.galbelix.splan.network.http.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Several paths are bound to more than one method. yapi/user/saveinfo takes either a nickname or a
 * headimgurl field next to save_type, and yapi/trends/publish is posted with three different field
 * sets. yapi/index/policy and yapi/index/agreement come with and without a country query.
 * yapi/sport/sportrecord is read as SportReportBean when date_start is sent and as SportTotalBean
 * when it is not. Overloads with the same name are allowed because Retrofit resolves each Java
 * method on its own. Only sendSms, the two avatar uploads and download declare headers here.
 */
public interface ApiServer {

    /**
     * Multipart POST to register. Each map entry becomes a part named by its key, and description
     * is added as one more part named description, so an empty map still leaves one part. Retrofit
     * rejects a null key or value in the map with an exception. The raw ResponseBody is returned
     * unparsed, and the caller has to read and close it.
     */
    @Multipart
    @POST("register")
    Observable<ResponseBody> upload(@PartMap Map<String, RequestBody> params,
                                    @Part("description") RequestBody description);

    @Multipart
    @POST("upload")
    Observable<ResponseBody> upload(@Part("description") RequestBody description,
                                    @Part MultipartBody.Part file);

    /**
     * Posts one prepared file part to member/avatar. Each HeaderMap entry is sent as a request
     * header, so the caller builds the headers for every call, and a null key or value in the map
     * makes Retrofit throw. The reply is converted straight into User, without the BaseResponse
     * wrapper used by the yapi endpoints.
     */
    @Multipart
    @POST("member/avatar")
    Observable<User> uploadImage(@HeaderMap Map<String, String> header,
                                 @Part MultipartBody.Part files);

    /**
     * Same endpoint as uploadImage, but Retrofit adds each list element as its own part of one
     * request, in list order. An empty list leaves the multipart body with no parts, which OkHttp
     * refuses to build, so the list needs at least one part.
     */
    @Multipart
    @POST("member/avatar")
    Observable<User> uploadImages(@HeaderMap Map<String, String> header,
                                  @Part List<MultipartBody.Part> files);

    /*首页广告*/
    @GET("yapi/index/banners")
    Observable<BaseResponse<List<BannersBean>>> getBanners();

    /*首页历史运动量*/
    @GET("yapi/sport/sportrecord")
    Observable<BaseResponse<SportReportBean>> getSportReport(@Query("type") int type, @Query("date_start") String date_start);

    /*历史运动最大值*/
    @GET("yapi/sport/sportrecord")
    Observable<BaseResponse<SportTotalBean>> getSportReportTotal(@Query("type") int type);

    /*运动列表*/
    @GET("yapi/sport/sportlist")
    Observable<BaseResponse<Object>> getSportReportList(@Query("page") int page, @Query("page_size") int pageSize, @Query("type") int type, @Query("date") int date, @Query("res_date") String res_date);

    /**
     * Course search options, with the data declared as Object. Callers get the payload untyped and
     * must inspect its structure themselves, unlike getCourseActSearch, which binds its data to
     * ActSearchBean.
     */
    @GET("yapi/course/coursesearch")
    Observable<BaseResponse<Object>> getCourseSearch();

    /*获取课程运动列表*/
    @GET("yapi/course/actsearch")
    Observable<BaseResponse<ActSearchBean>> getCourseActSearch();

    /*获取课程列表*/
    @GET("yapi/course/courselist")
    Observable<BaseResponse<CourseBean>> getCourseList(@Query("page") int page, @Query("page_size") int pageSize, @Query("search_ids") String searchIds, @Query("orderby") String orderby);

    /*获取课程详情*/
    @GET("yapi/course/detail")
    Observable<BaseResponse<CourseInfoBean>> getCourseDetail(@Query("course_id") int courseId);

    /*获取课程收藏列表*/
    @GET("yapi/course/collectlist")
    Observable<BaseResponse<CourseBean>> getCollectList(@Query("page") int page, @Query("page_size") int pageSize, @Query("orderby") String orderby);

    /*获取运动列表*/
    @GET("yapi/course/actlist")
    Observable<BaseResponse<ActListBean>> getActList(@Query("page") int page, @Query("page_size") int pageSize,
                                                     @Query("from") int from, @Query("muscle_group_ids") String muscle_group_ids,
                                                     @Query("equip_type_ids") String equip_type_ids, @Query("key_word") String key_word,
                                                     @Query("act_ids") String act_ids);

    /*获取运动详情*/
    @GET("yapi/course/actdetail")
    Observable<BaseResponse<List<ActDetailBean>>> getActDetail(@Query("act_ids") String act_ids);

    /*获取运动基础设置*/
    @GET("yapi/course/actpacklist")
    Observable<BaseResponse<ActPackBean>> getActPackList();

    /*添加运动基础设置*/
    @FormUrlEncoded
    @POST("yapi/course/addactpack")
    Observable<BaseResponse<Object>> addActPack(@Field("act_id") int act_id);

    /*保存运动基础设置列表*/
    @FormUrlEncoded
    @POST("yapi/course/actpacksave")
    Observable<BaseResponse<Object>> actpackSave(@Field("weight_unit") int weight_unit, @Field("pack_list") String  pack_list);

    /*获取单个运动绳长设置*/
    @GET("yapi/course/actrope")
    Observable<BaseResponse<ActRopeBean>> actRope(@Query("act_id") int actId);

    /*保存单个运动绳长*/
    @FormUrlEncoded
    @POST("yapi/course/actropesave")
    Observable<BaseResponse<Object>> ropeSave(@Field("act_id") int act_id, @Field("rope_length") int rope_length, @Field("weight") String weight, @Field("weight_unit") int weight_unit);

    /*课程收藏*/
    @FormUrlEncoded
    @POST("yapi/course/collect")
    Observable<BaseResponse<Object>> courseCollect(@Field("course_id") int course_id);

    /*获取运动重量和时间*/
    @GET("yapi/plan/getactweight")
    Observable<BaseResponse<ActWeightBean>> getActWeight(@Query("act_ids") String act_ids);

    /*获取用户个人中心*/
    @GET("yapi/user/main")
    Observable<BaseResponse<User>> getUserMain();

    /*评论消息*/
    @GET("yapi/user/messagecomment")
    Observable<BaseResponse<MessageTotalBean>> getMsgComment(@Query("page") int page, @Query("page_size") String page_size);

    /*系统消息*/
    @GET("yapi/user/messagesys")
    Observable<BaseResponse<MessageTotalBean>> getMsgSys(@Query("page") int page, @Query("page_size") String page_size);

    /*点赞消息*/
    @GET("yapi/user/messagezan")
    Observable<BaseResponse<MessageTotalBean>> getMsgZan(@Query("page") int page, @Query("page_size") String page_size);

    /*未读消息*/
    @GET("yapi/user/noreadmsg")
    Observable<BaseResponse<SimpleBean>> getNoReadMsg();

    /*获取足迹列表*/
    @GET("yapi/user/trendslist")
    Observable<BaseResponse<TrendsBean>> trendsList(@Query("user_id") int user_id, @Query("page") int page);

    /*获取我的收藏*/
    @GET("yapi/trends/collectlist")
    Observable<BaseResponse<TrendsBean>> getCollectTrends(@Query("page") int page, @Query("page_size") int pageSize);

    /*我保存的计划*/
    @GET("yapi/plan/collectlist")
    Observable<BaseResponse<CollectPlanBean>> getCollectPlans(@Query("page") int page, @Query("page_size") int pageSize);

    /*补全信息*/
    @GET("yapi/user/initinfo")
    Observable<BaseResponse<InfoBean>> getInfo();

    /*获取上传参数*/
    @GET("yapi/user/uploadtoken")
    Observable<BaseResponse<UploadTokenBean>> getUploadtoken();

    /*国家列表*/
    @GET("yapi/auth/countries")
    Observable<BaseResponse<CountryBeanList>> getCountry();

    /*发送短信验证*/
    @Headers({"Accept:application/json"})
    @FormUrlEncoded
    @POST("yapi/auth/sendsms")
    Observable<BaseResponse<Object>> sendSms(@Field("country") String country, @Field("type") int type, @Field("phone") String phone);

    /*手机登录*/
    @FormUrlEncoded
    @POST("yapi/auth/login")
    Observable<BaseResponse<LoginBean>> toLogin(@Field("country") String country, @Field("phone") String phone, @Field("smscode") String smscode);

    /*第三方绑定*/
    @FormUrlEncoded
    @POST("yapi/auth/thirdbind")
    Observable<BaseResponse<LoginBean>> thirdBind(@Field("bind_token") String bind_token, @Field("phone") String phone, @Field("smscode") String smscode);

    /*微信登录*/
    @FormUrlEncoded
    @POST("yapi/auth/wxlogin")
    Observable<BaseResponse<WxLoginBean>> wxLogin(@Field("code") String code);

    /*自定义登录*/
    @FormUrlEncoded
    @POST("yapi/auth/suilogin")
    Observable<BaseResponse<Object>> toSuiLogin(@Field("device") String device);

    /*微信登录绑定*/
    @FormUrlEncoded
    @POST("yapi/auth/wxloginbind")
    Observable<BaseResponse<Object>> wxLoginBind(@Field("code") String code);

    /*取消绑定*/
    @FormUrlEncoded
    @POST("yapi/auth/thirdunbind")
    Observable<BaseResponse<Object>> wxUnbind(@Field("third_type") String third_type);

    /*修改昵称*/
    @FormUrlEncoded
    @POST("yapi/user/saveinfo")
    Observable<BaseResponse<NameHeadBean>> saveNickname(@Field("save_type") String save_type, @Field("nickname") String nickname);

    /*修改头像*/
    @FormUrlEncoded
    @POST("yapi/user/saveinfo")
    Observable<BaseResponse<NameHeadBean>> saveHeadImg(@Field("save_type") String save_type, @Field("headimgurl") String headimgurl);

    /*设置信息*/
    @GET("yapi/user/setup")
    Observable<BaseResponse<SetUpBean>> getSetUp();

    /*隐私协议*/
    @GET("yapi/index/policy")
    Observable<BaseResponse<CommonBean>> getPolicy();

    /*隐私政策国家*/
    @GET("yapi/index/policy")
    Observable<BaseResponse<CommonBean>> getPolicy(@Query("country") String country);

    /*服务协议*/
    @GET("yapi/index/agreement")
    Observable<BaseResponse<CommonBean>> getAgreement();

    /*服务协议国家*/
    @GET("yapi/index/agreement")
    Observable<BaseResponse<CommonBean>> getAgreement(@Query("country") String country);

    /*健身测评设置*/
    @GET("yapi/index/assesspage")
    Observable<BaseResponse<EvaluateBean>> getAssessPage();

    /*健身测评提交*/
    @FormUrlEncoded
    @POST("yapi/index/assesspost")
    Observable<BaseResponse<Object>> postAssess(@Field("sex") int sex, @Field("birthday") String birthday,
                                                @Field("weight") String weight, @Field("height") String height,
                                                @Field("target") int target, @Field("sport_base") int sport_base,
                                                @Query("key_part") String key_part, @Query("equip_type") String equip_type,
                                                @Field("is_often_sport") int is_often_sport, @Field("wotui_weight_type") int wotui_weight_type,
                                                @Field("wotui_weight_value") String wotui_weight_value, @Field("shendun_weight_type") int shendun_weight_type,
                                                @Field("shendun_weight_value") String shendun_weight_value);

    /*判断高危动作*/
    @FormUrlEncoded
    @POST("yapi/index/highriskpost")
    Observable<BaseResponse<RiskIdsBean>> postHighRisk(@Field("version") int version, @Field("risk_ids") String risk_ids);

    /*云端计划池*/
    @GET("yapi/plan/pool")
    Observable<BaseResponse<PlanPoolBean>> getPool();

    /*保存至计划云端*/
    @FormUrlEncoded
    @POST("yapi/plan/savepool")
    Observable<BaseResponse<Object>> savePool(@Field("plan_name") String plan_name, @Field("plan_content") String plan_content);

    /*获取分享图片及数据*/
    @FormUrlEncoded
    @POST("yapi/plan/savesharemark")
    Observable<BaseResponse<SaveShareMarkBean>> saveShareMark(@Field("share_channel") int share_channel, @Field("sex") int sex,
                                                              @Field("sport_base") int sport_base, @Field("target") int target,
                                                              @Field("bmi") String bmi, @Field("fat_rate") String fat_rate);

    /*保存单个训练*/
    @FormUrlEncoded
    @POST("yapi/plan/savetrain")
    Observable<BaseResponse<SaveTrainBean>> saveTrain(@Field("from") int from, @Field("day") int day, @Field("train_id") int train_id,
                                                      @Field("title") String title, @Field("train_content") String train_content);

    /*计划首页*/
    @GET("yapi/plan/planinfo")
    Observable<BaseResponse<PlanInfoBean>> getPlanInfo(@Query("start") String start, @Query("end") String end);

    /*获取日期内训练*/
    @GET("yapi/plan/dayplan")
    Observable<BaseResponse<List<PlanPoolDayBean>>> getDayPlan(@Query("start") String start, @Query("end") String end);

    /*单个计划详情*/
    @GET("yapi/plan/singletrain")
    Observable<BaseResponse<DayPlanBean>> getSingleTrain(@Query("train_id") int train_id);

    /*获取运动设置*/
    @GET("yapi/user/sportsetting")
    Observable<BaseResponse<List<EvaluateBean.SportBean>>> getSportSetting();

    /*保存运动设置*/
    @FormUrlEncoded
    @POST("yapi/user/sportsave")
    Observable<BaseResponse<Object>> sportSave(@Field("target") int target, @Field("strength") int strength, @Field("key_part") String key_part, @Field("equip_type") String equip_type);

    /*获取重量设置*/
    @GET("yapi/user/weightsetting")
    Observable<BaseResponse<WeightSetBean>> getWeightSetting();

    /*保存重量设置*/
    @FormUrlEncoded
    @POST("yapi/user/weightsave")
    Observable<BaseResponse<Object>> weightSave(@Field("mode_free") int mode_free, @Field("mode_course") int mode_course,
                                                @Field("weight_free_type") int weight_free_type, @Field("weight_free") int weight_free,
                                                @Field("weight_course_type") int weight_course_type, @Field("weight_course") int weight_course);

    /**
     * Form-encoded save of notice settings: plan_switch and sys_open go as integers and
     * notice_time as a string, all in the request body rather than the URL. The data is declared
     * as Object, so callers get no typed result back.
     */
    @FormUrlEncoded
    @POST("yapi/plan/noticesave")
    Observable<BaseResponse<Object>> noticeSave(@Field("plan_switch") int plan_switch, @Field("sys_open") int sys_open, @Field("notice_time") String notice_time);

    /**
     * Reads the notice settings for the same plan area that noticeSave writes. It takes no
     * parameters, and its data is also typed as Object, so callers work with an untyped payload.
     */
    @GET("yapi/plan/noticesetup")
    Observable<BaseResponse<Object>> noticeSetup();

    /*获取首页信息*/
    @GET("yapi/index/main")
    Observable<BaseResponse<MainBean>> getMain();

    /*足迹点赞*/
    @FormUrlEncoded
    @POST("yapi/trends/zan")
    Observable<BaseResponse<Object>> trendZan(@Field("trends_id") int trends_id, @Field("oprate") int oprate);

    /*足迹收藏*/
    @FormUrlEncoded
    @POST("yapi/trends/collect")
    Observable<BaseResponse<Object>> trendCollect(@Field("trends_id") int trends_id);

    /*足迹评论*/
    @GET("yapi/trends/commentlist")
    Observable<BaseResponse<CommentBean>> commentList(@Query("trends_id") int trends_id, @Query("page") int page, @Query("page_size") String page_size);

    /*足迹评论点赞*/
    @FormUrlEncoded
    @POST("yapi/trends/commentzan")
    Observable<BaseResponse<Object>> commentZan(@Field("comment_id") int comment_id, @Field("oprate") int oprate);

    /*足迹评论回复*/
    @FormUrlEncoded
    @POST("yapi/trends/commentreply")
    Observable<BaseResponse<CommentBean.ItemsBean>> commentReply(@Field("comment_id") int comment_id, @Field("content") String content);

    /*足迹评论发布*/
    @FormUrlEncoded
    @POST("yapi/trends/commentsend")
    Observable<BaseResponse<CommentBean.ItemsBean>> commentSend(@Field("trends_id") int trends_id, @Field("content") String content);

    /*足迹详情*/
    @GET("yapi/trends/detail")
    Observable<BaseResponse<TrendsBean.ItemsBean>> trendsDetail(@Query("trends_id") int trends_id);

    /*足迹删除*/
    @FormUrlEncoded
    @POST("yapi/trends/del")
    Observable<BaseResponse<Object>> trendsDel(@Field("trends_id") int trends_id);

    /*评论删除*/
    @FormUrlEncoded
    @POST("yapi/trends/commentdel")
    Observable<BaseResponse<Object>> commentDel(@Field("comment_id") int comment_id);

    /*分享个人运动*/
    @FormUrlEncoded
    @POST("yapi/trends/publish")
    Observable<BaseResponse<TrendsBean.ItemsBean>> trendsPublish(@Field("content") String content, @Field("imgs") String imgs);

    /*分享计划*/
    @FormUrlEncoded
    @POST("yapi/trends/publish")
    Observable<BaseResponse<TrendsBean.ItemsBean>> trendsPlanPublish(@Field("type") int type, @Field("content") String content,
                                                                     @Field("imgs") String imgs, @Field("share_key") String share_key);

    /*分享课程*/
    @FormUrlEncoded
    @POST("yapi/trends/publish")
    Observable<BaseResponse<TrendsBean.ItemsBean>> trendsCoursePublish(@Field("course_id") int course_id, @Field("content") String content,
                                                                       @Field("imgs") String imgs);

    /*获取足迹列表*/
    @GET("yapi/trends/main")
    Observable<BaseResponse<TrendsBean>> getTrends(@Query("page") int page, @Query("page_size") String page_size, @Query("trends_type") int trends_type);

    /*获取订阅计划列表*/
    @GET("yapi/plan/shareplan")
    Observable<BaseResponse<PlanPoolShareBean>> getSharePlan();

    /*分享单日训练*/
    @GET("yapi/plan/sharedaytrain")
    Observable<BaseResponse<DayPlanShareBean>> getShareDayTrain(@Query("date") String date);

    /*获取单次运动分享信息*/
    @GET("yapi/sport/sportshare")
    Observable<BaseResponse<SportSingleShareBean>> getSportSingleShare(@Query("sport_id") String sport_id);

    /*足迹分享*/
    @GET("yapi/trends/share")
    Observable<BaseResponse<ShareBean>> trendsShare(@Query("trends_id") int trends_id);

    /*保存计划到用户*/
    @FormUrlEncoded
    @POST("yapi/plan/collect")
    Observable<BaseResponse<Object>> trendPlanCollect(@Field("share_key") String share_key);

    /*计划快照分享*/
    @GET("yapi/plan/getsnap")
    Observable<BaseResponse<PlanSnapBean>> getSnap(@Query("share_key") String share_key);

    /*使用快照日*/
    @FormUrlEncoded
    @POST("yapi/plan/useplansnap")
    Observable<BaseResponse<Object>> usePlanSnap(@Field("share_key") String share_key);

    /*设备上报*/
    @FormUrlEncoded
    @POST("yapi/index/jpushreport")
    Observable<BaseResponse<Object>> jpushReport(@Field("registration_id") String registration_id);

    /*检查评论内容*/
    @FormUrlEncoded
    @POST("yapi/trends/contentcheck")
    Observable<BaseResponse<Object>> contentCheck(@Field("content") String content);

    /*获取高危动作*/
    @GET("yapi/index/highrisk")
    Observable<BaseResponse<HighRiskBean>> getHighRisk();

    /**
     * Form-encoded POST of three string fields, redirect_uri, tk and d, to yapi/user/oauthcheck.
     * Because of FormUrlEncoded, Retrofit URL-encodes each value into the body, and an argument
     * passed as null is left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("yapi/user/oauthcheck")
    Observable<BaseResponse<Object>> oauthCheck(@Field("redirect_uri") String redirect_uri,
                                                @Field("tk") String tk,
                                                @Field("d") String d);

    /**
     * Ranking list chosen by the integer type query parameter, which is appended to the URL. For
     * example, type 1 yields yapi/sport/rankbykj?type=1. The payload binds to RankBean.
     */
    @GET("yapi/sport/rankbykj")
    Observable<BaseResponse<RankBean>> getRankList(@Query("type") int type);

    /**
     * Parameterless GET whose payload binds to UpgradeBean. Nothing is sent in the query or body,
     * so the request is identical on every call.
     */
    @GET("yapi/index/checkupgrade")
    Observable<BaseResponse<UpgradeBean>> checkUpgrade();

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
