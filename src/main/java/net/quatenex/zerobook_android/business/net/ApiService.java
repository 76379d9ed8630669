/*
 * Declares the app's HTTP API as a Retrofit interface. Each abstract method names one server
 * endpoint by its verb and path. Its annotated parameters become query-string entries (@Query,
 * @QueryMap) or form-encoded body fields (@Field, @FieldMap). Retrofit builds the implementation
 * at runtime. Every call returns an RxJava Observable of the response body, converted into the
 * declared entity, bean, JSONObject or String, or left as a raw ResponseBody. Most methods target
 * fixed paths, while the generic methods at the end take the whole target through @Url, so callers
 * can reach any address with the same client. The interface keeps no state, and the methods do not
 * depend on one another.
 */
package net.quatenex.zerobook_android.business.net;

import io.reactivex.Observable;

import java.util.Map;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.bean.WeCoursePathBean;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailEntity;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.model.entity.CorpProductListEntity;
import net.quatenex.zerobook_android.business.model.entity.CoursePlaybackEntity;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.model.entity.FaceToFaceEntity;
import net.quatenex.zerobook_android.business.model.entity.HomeEntity;
import net.quatenex.zerobook_android.business.model.entity.IdentityEntity;
import net.quatenex.zerobook_android.business.model.entity.IndexPagerEntity;
import net.quatenex.zerobook_android.business.model.entity.MeetCouponEntity;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalCollectEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalInfoEntity;
import net.quatenex.zerobook_android.business.model.entity.PostSortEntity;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailEntity;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.model.entity.TalkEntity;
import net.quatenex.zerobook_android.business.model.entity.TimetableEntity;
import net.quatenex.zerobook_android.business.model.entity.UnJoinCourseEntity;
import net.quatenex.zerobook_android.business.model.entity.VerifyPlaybackEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoPlayListEntity;
import net.quatenex.zerobook_android.business.ui.activity.column.ColumnListEntity;
import net.quatenex.zerobook_android.business.ui.activity.createTalk.CreateCourseListEntity;
import net.quatenex.zerobook_android.business.ui.activity.dailyCourse.DailyCourseEntity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginBean;
import net.quatenex.zerobook_android.business.ui.activity.longin.RegisterEntity;
import net.quatenex.zerobook_android.business.ui.activity.materialSearch.SearchMaterialEntity;
import net.quatenex.zerobook_android.business.ui.activity.notice.OperateEntity;
import net.quatenex.zerobook_android.business.ui.activity.notice.attention.NoticeAttentionEntity;
import net.quatenex.zerobook_android.business.ui.activity.notice.message.MessageEntity;
import net.quatenex.zerobook_android.business.ui.activity.notice.reply.ReplyEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.CollectEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.consume.ConsumeEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.coupon.CouponEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.fans.FansEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint.LearningPointEntity;
import net.quatenex.zerobook_android.business.ui.activity.personal.material.MaterialEntity;
import net.quatenex.zerobook_android.business.ui.activity.teacherSearch.SearchTeaEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.college.CollegeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher.TeacherCurriculumEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollCourseEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside.EnrollInsideCourseEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.ValidatePracticeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.list.PracticeListEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.LivePieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.StatisticTeachEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.VideoPieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnRecordBean;
import net.quatenex.zerobook_android.business.ui.fragment.index.page.CoursePagerEntity;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 注册 register(phone, pwd, pwdConfirm, codeText, registerType) |
     */
    @POST("/registerApp.htm")
    @FormUrlEncoded
    Observable<RegisterEntity> register(@Field("mainPhone") String phone, @Field("password") String pwd, @Field("confimPassword") String pwdConfirm,
                                        @Field("phoVerifyCode") String codeText, @Field("registerType") String registerType);

    /**
     * 获取验证码 getRegisterVerifyCode(type, fk_mobile, timeStamp, signStr)
     */
    @POST("/sendPhoneVerifyCodeApp.htm")
    @FormUrlEncoded
    Observable<JSONObject> getVerifyCode(@Field("codeType") String type, @Field("mainPhone") String fk_mobile, @Field("timeStamp") String timeStamp, @Field("signStr") String signStr);

    /**
     * 密码登录loginApp(loginName, pwd)
     */
    @POST("/loginApp.htm")
    @FormUrlEncoded
    Observable<LoginBean> loginApp(@Field("userDto.username") String loginName, @Field("userDto.password") String pwd);

    /**
     * 手机登录loginByPhone(phone, codeText)
     */
    @POST("/phoneLoginApp.htm")
    @FormUrlEncoded
    Observable<LoginBean> loginByPhone(@Field("mainPhone") String phone, @Field("phoVerifyCode") String codeText);

    /**
     * 第三方登录
     */
    @POST("/third/codeHandle.htm")
    @FormUrlEncoded
    Observable<LoginBean> loginByThirdParty(@FieldMap Map<String, String> params);

    /**
     * 选择身份
     */
    @POST("/third/identitySelectHandle.htm")
    @FormUrlEncoded
    Observable<JSONObject> selectIdentityThird(@FieldMap Map<String, String> params);

    /**
     * 1.	个人中心 getMsgMyCount
     */
    @GET("/center/personalCenterApp.htm")
    Observable<PersonalEntity> getPersonalMessage();

    /**
     * 2.	个人资料 getPersonalInfo(userId)
     */
    @GET("/center/personalInfoApp.htm")
    Observable<PersonalInfoEntity> getPersonalInfo(@Query("userId") String userId);

    /**
     * 3.	我的积分 getMyCoin
     */
    @GET("/center/myCoinApp.htm")
    Observable<LearningPointEntity> getLearningPoint();

    /**
     * 4.	积分使用详情 getUseDetails(page)
     */
    @GET("/center/myCoinListApp.htm")
    Observable<LearningPointEntity> getUseDetails(@Query("page.currentPage") int page);

    /**
     * 5.	课程资料 getCourseMaterial(searchType, page)
     */
    @GET("/center/userCourseFilesApp.htm")
    Observable<MaterialEntity> getPersonalMaterial(@Query("page.currentPage") int page, @Query("type") String searchType);

    /**
     * 6.	我的课程 getPersonalCourse(courseType, page)
     */
    @GET("/center/recordItemApp.htm")
    Observable<ConsumeEntity> getPersonalConsume(@Query("page.currentPage") int page, @Query("type") int courseType);

    /**
     * 7.	我的优惠券 getPersonalCoupon(couponType, page)
     */
    @GET("/center/myCouponApp.htm")
    Observable<CouponEntity> getPersonalCoupon(@Query("page.currentPage") int page, @Query("couponCodeStatus") int couponType);

    /**
     * 8.	修改密码 modifyPassword(codeText, oldPwd, newPwd, comfirmNewPwd)
     */
    @POST("/center/updatePwdApp.htm")
    @FormUrlEncoded
    Observable<JSONObject> modifyPassword(@Field("phoneCode") String codeText, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd, @Field("confimPwd") String comfirmNewPwd);


    /**
     * 9.	意见反馈 feedBack(input, codeText)
     */
    @POST("/center/indexIdeaApp.htm")
    @FormUrlEncoded
    Observable<JSONObject> feedback(@Field("question") String input, @Field("contactInfo") String codeText);

    /**
     * 11.	保存个人资料 editData(input, where, sex)
     */
    @POST("/center/savePersonalInfoApp.htm")
    @FormUrlEncoded
    Observable<BaseEntity> savePersonalInfo(@Field("userstr") String userstr, @Field("education") int education, @Field("sex") int sex);

    /**
     * 12.	课程收藏列表getCollectList(page)
     */
    @GET("/center/collectListApp.htm")
    Observable<PersonalCollectEntity> getPersonalCollect(@Query("page.currentPage") int page, @Query("type") String SearchType);

    /**
     * 13.	我的关注列表getAttentionList(page)
     */
    @GET("/userCollectListApp.htm")
    Observable<AttentionEntity> getCollectList(@Query("page.currentPage") int page);

    /**
     * 14.	我的关注 removeAttention(input)
     */
    @GET("/cancelOrconcernTeaApp.htm")
    Observable<CollectEntity> setCollectStatus(@Query("isConcern") boolean isConcern, @Query("teaId") long teaId);

    /**
     * 15.	 我的粉丝 getMyFans(page)
     */
    @GET("/center/teaFansApp.htm")
    Observable<FansEntity> getFansList(@Query("page.currentPage") int page, @Query("userId") String userId);

    /**
     * 19.	搜索老师 searchTea(input, page)
     */
    @GET("/searchTeaApp.htm")
    Observable<SearchTeaEntity> searchTea(@Query("searchContent") String input, @Query("page.currentPage") long page);

    /**
     * 20.	搜索课程资料 searchMaterial(input, page)
     */
    @POST("/center/userSearchCourseFile.htm")
    @FormUrlEncoded
    Observable<SearchMaterialEntity> searchMaterial(@Field("searchContent") String input, @Field("page.currentPage") long page);

    /**
     * 21.	首页Home getHomeData
     */
    @GET("/indexApp.htm")
    Observable<HomeEntity> getHomeData();

    /**
     * 首页专栏列表
     */
    @GET("/indexColumnListApp.htm")
    Observable<ColumnListEntity> getColumnList(@Query("page.currentPage") int page);

    /**
     * 22.	首页item数据 getIndexPagerData(type, sortId, page)
     */
    @GET("/indexItem.htm")
    Observable<IndexPagerEntity> getIndexPagerData(@Query("type") String type, @Query("sortNo") String sortId, @Query("page.currentPage") int page);


    /**
     * 23.	获取课程分类 getCourseSort
     */
    @GET("/getCourseSortApp.htm")
    Observable<CourseSortListEntity> getCourseSortList();

    /**
     * 24.	精品课程属性列表 productDetail(productId)
     */
    @GET("/productDetail.htm")
    Observable<ProductDetailEntity> getProductDetail(@Query("productId") long productId);

    /**
     * 25.	精品课程属性item productDetailPager(productId, tabId,page)
     */
    @GET("/productDetailItem.htm")
    Observable<ProductDetailPagerEntity> getProductDetailItem(@Query("productId") long productId, @Query("sortNo") String tabId, @Query("page.currentPage") int page);

    /**
     * 26.	企业列表corpProductList
     */
    @GET("/course/corpProductList.htm")
    Observable<EnrollCourseEntity> getCorpList();

    /**
     * 27.	企业课程详情页  corpProductDetail(sId)
     */
    @GET("/course/corpProductCourseItem.htm")
    Observable<CorpProductDetailPagerEntity> getCorpProductCourseItem(@Query("curTabIndex") long tabId, @Query("corpPorductId") long mId, @Query("sortNo") String sortId, @Query("page.currentPage") int page);

    /**
     * 28.	添加点赞 getAddlike(sId, id)
     */
    @GET("/classroom/addGood.htm")
    Observable<BaseEntity> addLike(@Query("videoId") long videoId);

    /**
     * 29.	课程详情页评论列表 getRefresComment(mId, sId)
     */
    @GET("/classroom/commentList.htm")
    Observable<VideoCommentEntity> getCommentList(@Query("videoId") long videoId, @Query("vodId") long vodId, @Query("page.currentPage") int currentPage);

    /**
     * 30.	添加评论 addComment(mId, contendentInput)
     */
    @POST("/classroom/addComment.htm")
    @FormUrlEncoded
    Observable<BaseEntity> addComment(@Field("comment.content") String contendentInput, @Field("comment.videoId") long videoId);

    /**
     * 31.	第一次点击播放 verifyFirstPlay(sId)
     */
    @GET("/course/verifyFirstPlayApp.htm")
    Observable<VerifyPlaybackEntity> verifyFirstPlay(@Query("courseVideoId") long id);

    /**
     * 32.	保存播放时长 submitPlaybackTime(sId, currentPositon)
     */
    @GET("/updatePlayDuration.htm")
    Observable<JSONObject> updatePlayDuration(@Query("videoId") long vodVideoId, @Query("lastPlayPos") int currentPositon, @Query("opt") String opt);

    /**
     * 34.	获取课程视频播放信息 getRePlayerCourses(sId)
     */
    @GET("/course/getCourseVideoApp.htm")
    Observable<CoursePlaybackEntity> getRePlayerCourses(@Query("courseId") long id);

    /**
     * 35.	加入课程 signUp(sId)
     */
    @GET("/order/enterWxbValidate.htm")
    Observable<SignUpEntity> signUp(@Query("courseId") long id);

    /**
     * 36.	企业报名企业课程
     */
    @GET("/order/quickReportCorpCourse.htm")
    Observable<SignUpEntity> enrollCorpCourse(@Query("courseId") long courseId);

    /**
     * 37.	企业报名外部课程（视频）
     */
    @GET("/order/quickReportCorpVod.htm")
    Observable<SignUpEntity> enrollOutsideVideoCourse(@Query("vodId") long vodId);

    /**
     * 38.	上下班切换
     */
    @GET("/center/checkOutAppType.htm")
    Observable<SignUpEntity> switchVersion(@Query("toAppType") int appType);

    /**
     * 40.	消息（课程、面授、直播）教研课堂课程list
     */
    @GET("/classroom/courseDiv.htm")
    Observable<FaceToFaceEntity> getFace2FaceClass(@Query("page.currentPage") int page, @Query("courseType") int courseType);

    /**
     * 41.	课程表 getScheduleItem(date, type)
     */
    @GET("/classroom/getScheduleItem.htm")
    Observable<TimetableEntity> getScheduleItem(@Query("today") String date, @Query("cpType") int type);

    /**
     * 42.	课程表 getTrainerItem(month)
     */
    @GET("/classroom/getTrainerScheduleItem.htm")
    Observable<TeacherCurriculumEntity> getTeachScheduleItem(@Query("month") String month);

    /**
     * 43.	直播课程
     */
    @GET("/classroom/courseDiv.htm")
    Observable<EnterpriseClassEntity> getLiveClass(@Query("page.currentPage") int page);

    /**
     * 企业课程列表
     */
    @GET("/course/corpCourseDiv.htm")
    Observable<EnterpriseClassEntity> getEnterpriseClass(@Query("page.currentPage") int page);

    /**
     * 44.	自选课程 getSelfDefinedCourse(page)
     */
    @GET("/classroom/optionalCourse.htm")
    Observable<EnterpriseClassEntity> getSelftdelectedClass(@Query("page.currentPage") int page);

    /**
     * 45.结束自选课程 getSelfDefinedEndCourse(page)
     */
    @GET("/course/completeOptionalDiv.htm")
    Observable<EnterpriseClassEntity> getSelftdelectedEndClass(@Query("page.currentPage") int page, @Query("courseSubtypeId") int id);

    /**
     * 46.	内训班 getInternalCourse(page, isEnd)
     */
    @GET("/classroom/internalTrainDiv.htm")
    Observable<UnJoinCourseEntity> getInternalCourse(@Query("page.currentPage") int page, @Query("isEnd") int isEnd);

    /**
     * 47.	子课程（内训班）课程列表 getSubCourseData(page,courseType)
     */
    @GET("/classroom/corpSubDiv.htm")
    Observable<VideoCourseEntity> getSubInnerTrainClass(@Query("page.currentPage") int page, @Query("courseType") int courseType, @Query("talkStatus") int talkStatus);

    /**
     * 48.	内部视频课 getInternalVideoCourse(page,isEnd)
     */
    @GET("/classroom/internalVodDiv.htm")
    Observable<VideoCourseEntity> getInternalVideoCourse(@Query("page.currentPage") int page, @Query("isEnd") int isEnd);

    /**
     * 49.	个人视频课 getVideoCourse(page, sfExpire)
     */
    @GET("/classroom/personalSfExpireVodList.htm")
    Observable<VideoCourseEntity> getVideoCourse(@Query("page.currentPage") int page, @Query("sfExpire") int sfExpire);

    /**
     * 56.	会面接头
     */
    @GET("/corpClassroom/createCorpMeeting.htm")
    Observable<MeetCouponEntity> getCouponList();

    /**
     * 57.	会面完成
     */
    @GET("/corpClassroom/corpMeetingCompleteList.htm")
    Observable<MyMeetEntity> getMeetCompleteList(@Query("page.currentPage") long currentPage);

    /**
     * 57.	会面未完成
     */
    @GET("/corpClassroom/corpMeetingUnCompleteList.htm")
    Observable<MyMeetEntity> getMeetUnCompleteList();
    /**
     * 57.	公告列表
     */
    @GET("/msg/buildIndexBulletinsApp.htm")
    Observable<MessageEntity> getNoticeList(@Query("page.currentPage") int currentPage);

    /**
     * 57.	公告删除
     */
    @GET("/msg/deleteBulletinApp.htm")
    Observable<OperateEntity> deleteNotice(@Query("noticeId") long id);

    /**
     * 57.	公告已读
     */
    @GET("/msg/updateNoticeStatusApp.htm")
    Observable<OperateEntity> updataNoticeRead(@Query("noticeId") long id);

    /**
     * 57.	公告全部已读
     */
    @GET("/msg/updateNoticesReadedApp.htm")
    Observable<OperateEntity> updataAllNoticeRead();

    /**
     * 57.	回复列表
     */
    @GET("/msg/buildThemesApp.htm")
    Observable<ReplyEntity> getReplyList(@Query("page.currentPage") int currentPage);

    /**
     * 57.	关注列表
     */
    @GET("/msg/buildCollectsApp.htm")
    Observable<NoticeAttentionEntity> getAttentionList(@Query("page.currentPage") int currentPage);

    /**
     * 66.	身份选择
     */

    @POST("/identitySelectHandleApp.htm")
    @FormUrlEncoded
    Observable<LoginBean> selectIdentity(@Field("identitySelectMark") int identityIndex, @Field("loginType") int loginType, @Field("Password") String password, @Field("Phone") String phoneNumber);

    /**
     * 获取个人身份
     */
    @GET("/classroom/course.htm")
    Observable<IdentityEntity> checkIdentity();

    /**
     * 企业列表标签
     */
    @GET("/corpClassroom/productSortList.htm")
    Observable<CorpProductDetailEntity> getCouseSortList();

    /**
     * Sends a GET with no parameters to the corporate college path and emits the body converted
     * into a CollegeBean. This is the only result type in the interface taken from the college
     * screen package, so its fields decide what the parsed data holds.
     */
    @GET("/corp/college/corpCollege.htm")
    Observable<CollegeBean> getCollegeData();

    /**
     * 获取企业课程属性
     */
    @Deprecated
    @GET("/course/corpProductList.htm")
    Observable<CorpProductListEntity> getCorpProductList();

    /**
     * 获取企业课程详情属性
     */
    @GET("/course/corpProductSortList.htm")
    Observable<CorpProductDetailEntity> getCorpProductSortList(@Query("curTabIndex") long tabId, @Query("corpPorductId") long corpProductId);

    /**
     * 获取待报名课程列表
     */
    @GET("/corpClassroom/interalReportCourse.htm")
    Observable<EnrollInsideCourseEntity> getInsideCourseList(@Query("sortNo") String sortNo, @Query("page.currentPage") int currentPage);

    /**
     * 待报名课程分类
     */
    @GET("/corpClassroom/corpSortList.htm")
    Observable<CourseSortEntity> getInsideCourseSortList();

    /**
     * 当前岗位分类
     */
    @GET("/corpClassroom/corpPositionList.htm")
    Observable<PostSortEntity> getInsidePostSortList();

    /**
     * 待报名视频列表
     */
    @GET("/corpClassroom/vodReportCourse.htm")
    Observable<EnrollVideoCourseEntity> getInsideVideoCourseList(
            @Query("sortNo") String sortNo,
            @Query("positionCode") String positionCode,
            @Query("page.currentPage") int currentPage);

    /**
     * 获取外部未报名课程
     */
    @GET("/corpClassroom/outsideReportCourseBySortList.htm")
    Observable<CorpProductDetailPagerEntity> getOutsideCourseItem(@Query("sortNo") String sortId, @Query("page.currentPage") int page);

    /**
     * 获取外部未报名视频
     */
    @GET("/corpClassroom/outsideReportVodBySortList.htm")
    Observable<EnrollVideoCourseEntity> getOutsideVideoCourseItem(@Query("sortNo") String sortId, @Query("page.currentPage") int page);


    /**
     * 获取当前企业课堂列表
     */
    @GET("/corpClassroom/openCorpCourses.htm")
    Observable<LiveClassEntity> getLiveCourseList(
            @Query("page.currentPage") int currentPage,
            @Query("studyTypeflag") int type,
            @Query("sortNo") String sortNo,
            @Query("sortCorpId") long corpId);

    /**
     * 获取当前企业课堂结果列表
     */
    @GET("/corpClassroom/openCompleteCourse.htm")
    Observable<LiveClassEntity> getEndLiveCourse(@Query("page.currentPage") int currentPage,
                                                 @Query("studyTypeflag") int studyTypeflag,
                                                 @Query("sortNo") String sortNo, @Query("sortCorpId") long corpId);

    /**
     * 获取当前企业视频列表
     */
    @GET("/corpClassroom/corpVod.htm")
    Observable<VideoClassEntity> getVideoCourseList(@Query("page.currentPage") int currentPage,
                                                    @Query("studyTypeflag") int studyTypeflag,
                                                    @Query("sortNo") String sortNo, @Query("sortCorpId") long corpId);

    /**
     * 获取当前企业视频培训结果列表
     */
    @GET("/corpClassroom/corpCompleteVod.htm")
    Observable<VideoClassEntity> getEndVideoCourse(@Query("page.currentPage") int currentPage,
                                                   @Query("studyTypeflag") int studyTypeflag, @Query("sortNo") String sortNo, @Query("sortCorpId") long corpId);

    /**
     * 获取当前企业直播必修课列表
     */
    @GET("/corpClassroom/requiredOpenCourse.htm")
    Observable<LiveClassEntity> getLiveCourse(@Query("page.currentPage") int currentPage, @Query("courseTypeflag") int courseTypeflag);

    /**
     * 获取当前企业视频必修课列表
     */
    @GET("/corpClassroom/corpRequiredVod.htm")
    Observable<VideoClassEntity> getCompVideoCourse(@Query("page.currentPage") int currentPage, @Query("vodTypeflag") int vodTypeflag);

    /**
     * 报名直播课程
     */
    @GET("/corpClassroom/reportInternalTrain.htm")
    Observable<OperateEntity> enrollLiveCourse(@Query("courseId") long courseId);

    /**
     * 报名视频课程
     */
    @GET("/corpClassroom/reportInternalVod.htm")
    Observable<OperateEntity> enrollVideoCourse(@Query("vodId") long vodId);

    /**
     * Lists live courses a page at a time, with parameters added in declaration order. The isFree
     * argument is sent under the query name type, not isFree. Because it is a String, it is left
     * out of the URL when null, and so is sortNo. For example, getLiveListData(2, null, "1")
     * requests /openCourseListApp.htm?page.currentPage=2&type=1. The page number is always present
     * because it is a primitive int.
     */
    @GET("/openCourseListApp.htm")
    Observable<CoursePagerEntity> getLiveListData(@Query("page.currentPage") int currentPage, @Query("sortNo") String sortNo, @Query("type") String isFree);

    /**
     * Video counterpart of getLiveListData with no type filter. Only page.currentPage and sortNo
     * can appear in the query, and a null sortNo is omitted, so getVideoListData(1, null) requests
     * just the first page unfiltered. Both methods parse into the same CoursePagerEntity, so one
     * result shape serves both lists.
     */
    @GET("/openVodListApp.htm")
    Observable<CoursePagerEntity> getVideoListData(@Query("page.currentPage") int currentPage, @Query("sortNo") String sortNo);

    /**
     * Pages through short-video courses by page and sortNo, which go out as query keys in that
     * order. The result type is DailyCourseEntity from the dailyCourse screen package rather than
     * a shared model entity. As in the other list calls, a null sortNo is dropped from the URL,
     * while the page number is always sent.
     */
    @GET("/vodMicroListApp.htm")
    Observable<DailyCourseEntity> getWeCourseData(@Query("page.currentPage") int page, @Query("sortNo") String sortNo);

    /**
     * Fetches, with no parameters, the course list used when creating a talk, parsed into
     * CreateCourseListEntity. It takes no page argument, so the whole list comes back in one
     * response.
     */
    @GET("/editAnserQuestionCourse.htm")
    Observable<CreateCourseListEntity> getCreateTalkCourse();

    /**
     * Posts the new talk as a form with two fields: ctstr carries the caller's string exactly as
     * given, URL-encoded by Retrofit, and relationId carries the linked id. relationId is a
     * primitive long, so it is always sent, even as 0. The result is typed as HttpResult with an
     * Object payload, so the subscriber has to cast any payload it reads.
     */
    @POST("/saveAnswerQuestionCourse.htm")
    @FormUrlEncoded
    Observable<HttpResult<Object>> createTalk(@Field("ctstr") String ctStr, @Field("relationId") long id);

    /**
     * 获取练习答案回显
     */
    @GET("/corpClassroom/viewExerHomeworkAnswerDetail.htm")
    Observable<PracticeEntity> getAnswerDetails(@Query("exerHomeworkId") int exerHomeworkId, @Query("sfFinish") boolean sfFinish);

    /**
     * 获取学习统计数据
     */
    @GET("/corp/stat/learnClassStat.htm")
    Observable<BaseBean<LearnTimeBean>> getStatisticData(@Query("toJumpVideo") boolean toJumpVideo);

    @FormUrlEncoded
    @POST("/corp/stat/teachClassStatDetail.htm")
    Observable<BaseBean<LiveLearnRecordBean>> getTeachRecord(@Field("page.currentPage") int currentPage);

    /**
     * Same request shape as getTeachRecord, a form-posted page number, but for the user's
     * live-course study detail. Both methods declare the same BaseBean of LiveLearnRecordBean
     * result, so the parsed data has one shape for teaching and learning records.
     */
    @FormUrlEncoded
    @POST("/corp/stat/corpCourseStudyDetail.htm")
    Observable<BaseBean<LiveLearnRecordBean>> getLiveLearnRecord(@Field("page.currentPage") int currentPage);

    /**
     * Reads live-course study totals with no arguments into LivePieChartEntity. Unlike the record
     * and class statistics calls, the result is a plain entity, not wrapped in BaseBean.
     */
    @GET("/corp/stat/corpCourseStudyDataStat.htm")
    Observable<LivePieChartEntity> getLivePieCharData();

    /**
     * Video counterpart of getLivePieCharData. It sends a bare GET to the video study statistics
     * path and parses the body into VideoPieChartEntity rather than a BaseBean wrapper.
     */
    @GET("/corp/stat/corpVodStudyDataStat.htm")
    Observable<VideoPieChartEntity> getVideoPieCharData();

    /**
     * Returns per-class video learning data wrapped in BaseBean. Its live counterpart,
     * getLiveLearnClass below, uses a path named getSeqStudyStat, so the two paths do not mirror
     * each other by name.
     */
    @GET("/corp/stat/getVideoStudyStat.htm")
    Observable<BaseBean<VideoLearnClassBean>> getVideoLearnClass();


    /**
     * Live-course class statistics. It sends a bare GET to getSeqStudyStat.htm and returns a
     * BaseBean of LiveLearnClassBean. It takes no page argument, so the whole result arrives in
     * one response.
     */
    @GET("/corp/stat/getSeqStudyStat.htm")
    Observable<BaseBean<LiveLearnClassBean>> getLiveLearnClass();

    /**
     * Video mirror of getLiveLearnRecord. The page number is posted as the form field
     * page.currentPage, for example page.currentPage=1 for the first page, and the body is typed
     * as a BaseBean of VideoLearnRecordBean.
     */
    @FormUrlEncoded
    @POST("/corp/stat/corpVodStudyDetail.htm")
    Observable<BaseBean<VideoLearnRecordBean>> getVideoLearnRecord(@Field("page.currentPage") int currentPage);


    /**
     * Posts the caller's timeIndex unchanged as a form field to the live study-time statistics
     * path. Being a primitive int, it is always sent, so getLiveLineChartData(0) still posts
     * timeIndex=0. The result is a BaseBean of LineChartBean, the same type the video line chart
     * call returns.
     */
    @FormUrlEncoded
    @POST("/corp/stat/corpCourseStudyTimeStat.htm")
    Observable<BaseBean<LineChartBean>> getLiveLineChartData(@Field("timeIndex") int timeIndex);

    /**
     * Video counterpart of getLiveLineChartData. It has the same single timeIndex form field and
     * the same BaseBean of LineChartBean result, so both charts can be filled from one parsed
     * shape.
     */
    @FormUrlEncoded
    @POST("/corp/stat/corpVodStudyTimeStat.htm")
    Observable<BaseBean<LineChartBean>> getVideoLineChartData(@Field("timeIndex") int timeIndex);


    /**
     * Reads the teaching summary statistics with no arguments into StatisticTeachEntity. Paged
     * teaching detail comes separately from getTeachRecord.
     */
    @GET("/corp/stat/teachClassStat.htm")
    Observable<StatisticTeachEntity> getTeachStatisticData();

    /**
     * 获取随堂视频列表
     */
    @GET("/classroom/playVodDetail.htm")
    Observable<VideoPlayListEntity> getVideoPlayList(@Query("videoId") long videoId, @Query("vodId") long vodId);

    /**
     * 检查是否有评论权限
     */
    @FormUrlEncoded
    @POST("/classroom/getUserCanComment.htm")
    Observable<BaseBean<Object>> checkHasCommented(@Field("vodId") long vodId);

    /**
     * 退出应用
     */
    @FormUrlEncoded
    @POST("/center/logOutApp.htm")
    Observable<JSONObject> exitApp(@Field("clientId") String clientId);

    /**
     * 观看重播
     */
    @GET("/enterWrfPlayer.htm")
    Observable<JSONObject> getEnterWrfRePlayerParams(@Query("videoId") long videoId, @Query("forceEnter") int forceEnter);

    /**
     * 微课程参数
     */
    @GET("/actualGetVodMicroFilePath.htm")
    Observable<BaseBean<WeCoursePathBean>> getWeCourseVideoPath(@Query("vodId") long videoId);

    /**
     * 教研课堂，视频播放参数
     */
    @GET("/enterWrfPlayer_vod.htm")
    Observable<JSONObject> getEnterWrfPlayerParams(@Query("videoId") String videoId, @Query("forceEnter") int forceEnter);

    /**
     * 内部视频是否已进入
     */
    @GET("/classroom/internalVodHasEnter.htm")
    Observable<JSONObject> verifyVod(@Query("vodId") long vodId, @Query("vodVideoId") long vodVideoId);

    /**
     * 更新答案
     */
    @FormUrlEncoded
    @POST("/corpClassroom/saveExerHomeworkAnswer.htm")
    Observable<BaseEntity> savePracticeList(@Field("answerstr") String ids, @Field("exerHomeworkId") int videoPlayId);

    /**
     * 提交答案
     */
    @FormUrlEncoded
    @POST("/corpClassroom/submitExerHomeworkAnswer.htm")
    Observable<BaseEntity> submitPracticeList(@Field("answerstr") String ids, @Field("exerHomeworkId") int videoPlayId);

    /**
     * 获取课堂练习列表
     */
    @GET("/corpClassroom/exerHomeworks.htm")
    Observable<PracticeListEntity> getPracticeList(@Query("page.currentPage") int page, @Query("sfFinish") boolean sfFinish);

    /**
     * 校验课堂练习
     */
    @FormUrlEncoded
    @POST("/corpClassroom/validateExerHomeWork.htm")
    Observable<BaseBean<ValidatePracticeBean>> validatePractice(@Field("exerHomeworkId") long exerHomeworkId);

    /**
     * 课堂练习答案展示
     */
    @GET("/corpClassroom/viewExerHomeworkAnswer.htm")
    Observable<PracticeDetailEntity> getPracticeDetail(@Query("exerHomeworkId") int exerHomeworkId);

    /**
     * 练习奖章展示
     */
    @GET("/corpClassroom/viewMedal.htm")
    Observable<PracticeAwardEntity> getAward(@Query("exerHomeworkId") int exerHomeworkId);

    /**
     * 教研课堂-课程列表
     */
    @GET("/talk.htm")
    Observable<TalkEntity> getTalkData(@Query("page.currentPage") int currentPage);

    /**
     * 全部老师列表
     */
    @GET("/teacher.htm")
    Observable<AllTeacherEntity> getAllTeacherData(@Query("page.currentPage") int currentPage);

    @GET
    Observable<JSONObject> getJson(@Url String url,@QueryMap Map<String,String> map);

    /**
     * Overload of getJson without a map. Any query string must already be part of url, because
     * Retrofit adds nothing to it, and the body is parsed into a JSONObject.
     */
    @GET
    Observable<JSONObject> getJson(@Url String url);

    @POST
    @FormUrlEncoded
    Observable<JSONObject> postJson(@Url String url,@FieldMap Map<String,String> map);

    /**
     * Same request as postJson, but the response body is emitted as a single String rather than a
     * parsed object. The caller has to parse it if needed.
     */
    @POST
    @FormUrlEncoded
    Observable<String> postString(@Url String url,@FieldMap Map<String,String> map);

    /**
     * Generic GET with map-built query parameters, where the response is emitted as one String.
     * The null rules for map keys and values are the same as in getJson.
     */
    @GET
    Observable<String> getString(@Url String url,@QueryMap Map<String,String> map);

    /**
     * Overload of getString without parameters. The url string is sent as given, with nothing
     * added, and the body comes back as a String.
     */
    @GET
    Observable<String> getString(@Url String url);

    @GET
    Observable<ResponseBody> getOtherString(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Issues the same kind of request as getJson(url), a bare GET to the given address with the
     * body parsed into a JSONObject, under a separate name for share parameters.
     */
    @GET
    Observable<JSONObject> getShareParams(@Url String url);

    @GET
    @Streaming
    Observable<ResponseBody> getImgVerifyCodeUrl(@Url String url);
}
