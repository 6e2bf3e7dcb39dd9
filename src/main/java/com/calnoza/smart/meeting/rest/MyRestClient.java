/*
 * Declares the REST client for the user, meeting and order services. Each method maps to one HTTP
 * GET or POST on a path relative to the root URL. @Path arguments fill the matching {name}
 * placeholders by name, not by position; sendPhoneVerification, for instance, lists type before
 * areaCode while the query string has the reverse order. @Body values are written by the
 * configured converters, and the isLoading header on each method tells MyInterceptor whether to
 * show the loading indicator. Responses come back as BaseModel or as BaseModelJson carrying the
 * typed payload.
 */
package com.calnoza.smart.meeting.rest;

import com.leo.model.Account;
import com.leo.model.AppVersion;
import com.leo.model.BaseModel;
import com.leo.model.BaseModelJson;
import com.leo.model.JobModel;
import com.leo.model.Meeting;
import com.leo.model.MeetingSelectionModel;
import com.leo.model.OrderModel;
import com.leo.model.PagerResult;
import com.leo.model.PayModel;
import com.leo.model.PayPreModel;
import com.leo.model.PayRequestModel;
import com.leo.model.PayRes;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.leo.model.SummaryModel;
import com.leo.model.User;
import com.leo.model.VerificationCode;

import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Header;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestClientHeaders;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

/**
 * Every call goes through MyInterceptor and the OkHttp-based factory, and error responses go to
 * MyResponseErrorHandlerBean. Converters are tried in the listed order, so String payloads are
 * handled by the String converter before the Gson one. As a worked case, getRoomList(5, 1000L,
 * 2000L, "m1") requests
 * meeting-server-v2/api/meetings/v2/roomlist?ssAccountId=5&startTime=1000&endTime=2000&ssMeetingId=m1
 * under the root URL.
 */
@Rest(
        rootUrl = "https://api.meeting-service.example/",
        converters = {StringHttpMessageConverter.class, MyGsonHttpMessageConverter.class, FormHttpMessageConverter.class, ByteArrayHttpMessageConverter.class, ResourceHttpMessageConverter.class},
        interceptors = {MyInterceptor.class},
        responseErrorHandler = MyResponseErrorHandlerBean.class,
        requestFactory = MyOkHttpClientHttpRequestFactory.class
)
public interface MyRestClient extends RestClientRootUrl, RestClientSupport, RestClientHeaders, RestClientErrorHandling {
    // user service start

    /**
     * 注册
     */
    @Post("user-server-v2/api/v2/user/register")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<User> register(@Body Map params);

    /**
     * 登录
     */
    @Post("user-server-v2/api/v2/user/login")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<User> login(@Body Map params);

    /**
     * 检查邮箱是否可以
     *
     * @param email 要检查的邮箱
     */
    @Get("user-server-v2/api/v2/user/check/email?email={email}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Boolean> checkEmail(@Path String email);

    /**
     * 发送验证码
     *
     * @param email 要发送验证码的邮箱
     */
    @Get("user-server-v2/api/v2/user/send/email/captcha?email={email}&type={type}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<VerificationCode> sendEmailVerification(@Path String email, @Path int type);

    /**
     * 使用邮箱重置密码
     */
    @Post("user-server-v2/api/v2/user/retrieve/email/secret")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<User> resetForEmail(@Body Map password);

    /**
     * 使用电话号码重置密码
     */
    @Post("user-server-v2/api/v2/user/retrieve/secret")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<User> resetForPhone(@Body Map password);

    /**
     * 检查手机号码是否可以注册
     *
     * @param areaCode 国家区号，比如中国为86
     */
    @Get("user-server-v2/api/v2/user/check/phone?phone={phone}&areaCode={areaCode}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Boolean> checkPhone(@Path String phone, @Path String areaCode);

    /**
     * 发送手机验证码
     *
     * @param areaCode 国家号码
     */
    @Get("user-server-v2/api/v2/user/send/phone/captcha?phone={phone}&areaCode={areaCode}&type={type}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<VerificationCode> sendPhoneVerification(@Path String phone, @Path int type, @Path String areaCode);

    /**
     * 更新用户信息
     */
    @Post("user-server-v2/api/v2/user/update")
    @Header(name = "isLoading", value = "true")
    BaseModel updateUserInfo(@Body Map map);

    /**
     * 新建组织
     */
    @Post("user-server-v2/api/v2/account/create")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Account> createCompany(@Body Map map);

    /**
     * 加入组织
     *
     * @param inviteCode 邀请码
     * @param userId     userId
     */
    @Get("user-server-v2/api/v2/account/invite?inviteCode={inviteCode}&userId={userId}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Account> joinCompany(@Path String inviteCode, @Path String userId);

    /**
     * 获取职业列表
     */
    @Get("user-server-v2/api/v2/position/find/all")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<List<JobModel>> getJobs();

    /**
     * 获取用户信息
     */
    @Get("user-server-v2/api/v2/user/userInfo")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<User> getUserInfo();

    /**
     * 检查APP版本
     */
    @Get("user-server-v2/api/v2/app/localversion?type=1&localVersion={version}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<AppVersion> checkAppVersion(@Path int version);

    /**
     * 邀请加入房间
     */
    @Post("meeting-server-v2/api/v2/add/user")
    @Header(name = "isLoading", value = "false")
    BaseModel addJoinMember(@Body Map map);

    /**
     * 获取本地服务列表
     *
     * @param accountId 账户id
     */
    @Get("meeting-server-v2/api/v2/meeting/getServiceId/{accountId}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<List<Room>> getMeetingRooms(@Path int accountId);


    /**
     * 获取OSS权限
     */
    @Get("user-server-v2/api/v2/oss/get")
    BaseModelJson<Map<String, String>> getOSSToken();


    /**
     * 发送反馈
     */
    @Post("user-server-v2/api/v2/user/userfeedback")
    @Header(name = "isLoading", value = "true")
    BaseModel addUserFeedBack(@Body Map map);
    // user service finish

    // meeting service start
    /**
     * 创建会议
     */
    @Post("meeting-server-v2/api/v4/meeting/create")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Meeting> scheduleMeeting(@Body ScheduleMeeting meeting);

    /**
     * 通知会议安排
     *
     * @param scheduleMeeting params
     */
    @Post("meeting-server-v2/api/v4/meeting/notify")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Meeting> notify(@Body ScheduleMeeting scheduleMeeting);

    /**
     * 更新会议安排
     *
     * @param scheduleMeeting params
     */
    @Post("meeting-server-v2/api/v2/update/updateNotifyMeeting")
    @Header(name = "isLoading", value = "true")
    BaseModel updateNotifyMeeting(@Body ScheduleMeeting scheduleMeeting);

    /**
     * 删除会议安排
     *
     * @param meetingSchedule params
     */
    @Post("meeting-server-v2/api/v2/delete/deleteNotify")
    @Header(name = "isLoading", value = "true")
    BaseModel deleteMeeting(@Body ScheduleMeeting meetingSchedule);

    /**
     * 获取房间列表
     *
     * @param accountId   参与机构的ssAccountId
     * @param ssMeetingId 会议ID
     */
    @Get("meeting-server-v2/api/meetings/v2/roomlist?ssAccountId={accountId}&startTime={startTime}&endTime={endTime}&ssMeetingId={ssMeetingId}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<List<Room>> getRoomList(@Path int accountId, @Path long startTime, @Path long endTime, @Path String ssMeetingId);

    /**
     * 获取会议列表
     *
     * @param ssAccountId 参与机构的ssAccountId
     * @param timeZone    时区
     */
    @Get("meeting-server-v2/api/v2/meeting/list?ssAccountId={ssAccountId}&timeZone={timeZone}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<List<MeetingSelectionModel>> getMeetingList(@Path int ssAccountId, @Path String timeZone);

    /**
     * 通过ssRoomNumber查询会议
     */
    @Get("meeting-server-v2/api/meetings/v4/queryRoom?ssRoomNumber={ssRoomNumber}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<Meeting> queryRoomByNo(@Path String ssRoomNumber);

    /**
     * 结束会议
     *
     * @param params params
     */
    @Post("meeting-server-v2/api/v2/meeting/end")
    @Header(name = "isLoading", value = "false")
    BaseModel meetingEnd(@Body Map params);

    // Posts the map as the request body without showing the loading indicator, and returns only
    // the base result with no typed payload.
    @Post("meeting-server-v2/api/v2/meeting/thriftStart")
    @Header(name = "isLoading", value = "false")
    BaseModel thriftStart(@Body Map params);

    /**
     * 获取会议纪要列表
     *
     * @param params params
     */
    @Post("meeting-server-v2/api/v2/meetingContent/content/list")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<PagerResult<SummaryModel>> getSummaryList(@Body Map params);

    /**
     * 查询最新安排的会议
     *
     * @param ssMeetingId   会议ID
     * @param ssMeetingCode 会议码
     */
    @Get("meeting-server-v2/api/v2/meeting/querydate?ssMeetingId={ssMeetingId}&ssMeetingCode={ssMeetingCode}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<ScheduleMeeting> queryLatestScheduleMeeting(@Path String ssMeetingId, @Path String ssMeetingCode);

    // meeting service finish

    // order service start
    /**
     * 获取价格列表
     */
    @Get("order-server-v2/api/v2/orders/personal/price/1")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<PayPreModel> getPriceList();

    /**
     * 获取微信支付参数
     */
    @Post("order-server-v2/api/v2/payments/wechat/pay/app")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<PayModel> getPay(@Body PayRequestModel model);

    /**
     * 获取阿里支付参数
     */
    @Post("order-server-v2/api/v2/payments/ali/pay/app")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<PayModel> getAliPay(@Body PayRequestModel model);

    /**
     * 获取支付结果
     *
     * @param orderNo 订单NO
     */
    @Get("order-server-v2/api/v2/orders/{orderNo}/status")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<PayRes> getPayStatus(@Path String orderNo);

    /**
     * 获取订单列表
     */
    @Get("order-server-v2/api/v2/orders/page?pageNo={pageNo}&pageSize={pageSize}")
    @Header(name = "isLoading", value = "false")
    BaseModelJson<PagerResult<OrderModel>> getOrderList(@Path int pageNo, @Path int pageSize);

    /**
     * 获取订单详情
     */
    @Get("order-server-v2/api/v2/orders/{orderNo}")
    @Header(name = "isLoading", value = "true")
    BaseModelJson<OrderModel> getOrderDetail(@Path String orderNo);

    // order service finish
}
