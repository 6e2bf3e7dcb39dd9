/*
 * Client for the meeting service's HTTP API: each interface method builds a request from its
 * arguments, sends it through one shared RestTemplate and returns the decoded response body. The
 * constructor wires that template with a fixed list of message converters, one interceptor, a
 * request factory and a response error handler, so every call goes through the same chain. GET
 * methods put their arguments into URL template variables, and POST methods send a map or model
 * object as the request body. All calls share one failure rule: if a RestErrorHandler has been
 * set, client exceptions go to it and the method returns null; otherwise the exception is rethrown
 * to the caller.
 */
package com.calnoza.smart.meeting.rest;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Holds mutable, publicly writable state (template, root URL, auth, cookie and header maps, error
 * handler) that every request method reads at call time, so a setter changes the behaviour of all
 * later calls. The two maps are plain HashMaps with no locking, so calling the setters from
 * several threads at once needs outside coordination.
 */
public final class MyRestClient_
    implements MyRestClient
{

    /**
     * The single template used by every request method; it is built and configured in the
     * constructor and can be replaced wholesale through setRestTemplate.
     */
    public RestTemplate restTemplate;
    /**
     * Cookie name to value; setCookie writes entries and getCookie reads them back, returning null
     * for a name never set.
     */
    public HashMap<String, String> availableCookies;
    /**
     * Header name to value; setHeader writes entries and getHeader reads them back, returning null
     * for a name never set.
     */
    public HashMap<String, String> availableHeaders;
    /**
     * Starts as null and holds whichever authentication was set last by setHttpBasicAuth,
     * setBearerAuth or setAuthentication, since each one overwrites the previous value.
     */
    public HttpAuthentication authentication;
    /**
     * Prefix joined to each endpoint path by plain string concatenation, so it must end with a
     * slash: a root ending in "api" joined with "user-server-v2/..." would give
     * "apiuser-server-v2/...".
     */
    public String rootUrl;
    /**
     * When null, client exceptions propagate out of every request method; when set, they are
     * handed to it and the method returns null instead.
     */
    public RestErrorHandler restErrorHandler;

    /**
     * The context is used only to look up the interceptor, request factory and response error
     * handler instances that are attached to the template.
     */
    public MyRestClient_(Context context) {
        super();
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        // The root URL can be overridden with the "meeting.rootUrl" system property, provided it
        // is set before this constructor runs; otherwise the built-in default is used.
        rootUrl = System.getProperty("meeting.rootUrl", "https://api.meeting-service.example/");
        // The template's default converters are removed first, so only the five added below take
        // part in reading and writing bodies. The template tries converters in list order and uses
        // the first one that accepts the Java type and content type.
        restTemplate.getMessageConverters().clear();
        // Placed first, so any body or response declared as String is handled as raw text before
        // the JSON converter gets a chance at it.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // Handles the JSON bodies and the generic BaseModelJson response types; it comes after the
        // String converter and before the form converter in the lookup order.
        restTemplate.getMessageConverters().add(new MyGsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());
        // Replaces any interceptors already on the template with a fresh empty mutable list, so
        // the add on the next line leaves exactly one interceptor in the chain.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // Every request, including ones sent without an entity such as getOSSToken, passes through
        // this interceptor before it goes out, so it can read the headers set by each method.
        restTemplate.getInterceptors().add(MyInterceptor_.getInstance_(context));
        // The request factory decides how the HTTP connection is actually opened and executed for
        // every exchange call below.
        restTemplate.setRequestFactory(MyOkHttpClientHttpRequestFactory_.getInstance_(context));
        // This template-level handler inspects HTTP responses; anything it throws as a
        // NestedRuntimeException reaches the catch blocks in the request methods, where
        // restErrorHandler decides between returning null and rethrowing.
        restTemplate.setErrorHandler(MyResponseErrorHandlerBean_.getInstance_(context));
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public void setHttpBasicAuth(String username, String password) {
        authentication = new HttpBasicAuthentication(username, password);
    }

    @Override
    public void setBearerAuth(final String token) {
        authentication = new HttpAuthentication() {


            @Override
            public String getHeaderValue() {
                return ("Bearer "+ token);
            }

        }
        ;
    }

    @Override
    public void setAuthentication(HttpAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public String getCookie(String cookieName) {
        return availableCookies.get(cookieName);
    }

    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    @Override
    public void setCookie(String cookieName, String value) {
        availableCookies.put(cookieName, value);
    }

    @Override
    public void setHeader(String headerName, String value) {
        availableHeaders.put(headerName, value);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public BaseModelJson<Boolean> checkPhone(String phone, String areaCode) {
        BaseModelJson<Boolean> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            // Each method sends an "isLoading" header as the string "true" or "false"; the value
            // is fixed per method and is visible to the interceptor registered in the constructor.
            requestHeaders_.set("isLoading", "true");
            // A headers-only entity: a GET carries no body, but the entity is still needed to send
            // the header.
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The {phone} and {areaCode} placeholders are filled by name from the map below, so
            // the order of the put calls does not matter. For example phone "5551234" and areaCode
            // "86" expand to "...check/phone?phone=5551234&areaCode=86", with the values
            // URI-encoded by the template.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/check/phone?phone={phone}&areaCode={areaCode}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("areaCode", areaCode);
            urlVariables_.put("phone", phone);
            // The anonymous ParameterizedTypeReference subclass keeps the full generic type
            // BaseModelJson<Boolean>, which a plain Class argument could not express, so the
            // converter can decode the inner field as Boolean.
            ResponseEntity<BaseModelJson<Boolean>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Boolean>>() {
            }
            , urlVariables_);
            // getBody returns null when the response has no body, so callers must be ready for
            // null even when no exception was thrown.
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                // The handler is only notified, so the caller sees null and cannot tell this apart
                // from an empty body.
                return null;
            } else {
                // With no handler set, the original exception is rethrown unchanged, keeping its
                // type and cause for the caller.
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Boolean> checkEmail(String email) {
        BaseModelJson<Boolean> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Only one placeholder here; the map key must match the name in braces exactly, or the
            // template raises an exception that goes through the catch below.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/check/email?email={email}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("email", email);
            ResponseEntity<BaseModelJson<Boolean>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Boolean>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<VerificationCode> sendPhoneVerification(String phone, int type, String areaCode) {
        BaseModelJson<VerificationCode> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The type argument is an int; it is boxed into the Object map and rendered as decimal
            // text, so type 2 becomes "type=2".
            String url_ = (rootUrl +"user-server-v2/api/v2/user/send/phone/captcha?phone={phone}&areaCode={areaCode}&type={type}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("areaCode", areaCode);
            urlVariables_.put("phone", phone);
            urlVariables_.put("type", type);
            ResponseEntity<BaseModelJson<VerificationCode>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<VerificationCode>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<VerificationCode> sendEmailVerification(String email, int type) {
        BaseModelJson<VerificationCode> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The same verification call as the phone variant, but keyed by email only, with no
            // area code.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/send/email/captcha?email={email}&type={type}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("type", type);
            urlVariables_.put("email", email);
            ResponseEntity<BaseModelJson<VerificationCode>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<VerificationCode>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<User> getUserInfo() {
        BaseModelJson<User> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            // Sends "false" where the methods above send "true"; the choice is made per endpoint
            // and does not affect the URL or body.
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // No placeholders, so the exchange call below uses the overload without a variables
            // map.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/userInfo");
            ResponseEntity<BaseModelJson<User>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<User>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<List<JobModel>> getJobs() {
        BaseModelJson<List<JobModel>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Fetches the full position list in one call with no paging arguments.
            String url_ = (rootUrl +"user-server-v2/api/v2/position/find/all");
            ResponseEntity<BaseModelJson<List<JobModel>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<List<JobModel>>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Account> joinCompany(String inviteCode, String userId) {
        BaseModelJson<Account> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Both the invite code and the user id travel as query parameters on a GET; nothing is
            // sent in a body.
            String url_ = (rootUrl +"user-server-v2/api/v2/account/invite?inviteCode={inviteCode}&userId={userId}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("inviteCode", inviteCode);
            urlVariables_.put("userId", userId);
            ResponseEntity<BaseModelJson<Account>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Account>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<AppVersion> checkAppVersion(int version) {
        BaseModelJson<AppVersion> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The query parameter type=1 is fixed in the path string; only localVersion comes from
            // the argument, for example version 42 gives "localVersion=42".
            String url_ = (rootUrl +"user-server-v2/api/v2/app/localversion?type=1&localVersion={version}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("version", version);
            ResponseEntity<BaseModelJson<AppVersion>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<AppVersion>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<List<Room>> getMeetingRooms(int accountId) {
        BaseModelJson<List<Room>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Here the placeholder is a path segment rather than a query value, so accountId 7
            // produces ".../getServiceId/7".
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meeting/getServiceId/{accountId}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("accountId", accountId);
            ResponseEntity<BaseModelJson<List<Room>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<List<Room>>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Meeting> queryRoomByNo(String ssRoomNumber) {
        BaseModelJson<Meeting> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The single room number is the only input; the response is decoded as one Meeting
            // rather than a list.
            String url_ = (rootUrl +"meeting-server-v2/api/meetings/v4/queryRoom?ssRoomNumber={ssRoomNumber}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("ssRoomNumber", ssRoomNumber);
            ResponseEntity<BaseModelJson<Meeting>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Meeting>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<List<Room>> getRoomList(int accountId, long startTime, long endTime, String ssMeetingId) {
        BaseModelJson<List<Room>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The query parameter is called ssAccountId but its placeholder is {accountId}, which
            // is why the map key below is "accountId". The long start and end times are boxed and
            // written as plain decimal numbers.
            String url_ = (rootUrl +"meeting-server-v2/api/meetings/v2/roomlist?ssAccountId={accountId}&startTime={startTime}&endTime={endTime}&ssMeetingId={ssMeetingId}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("accountId", accountId);
            urlVariables_.put("startTime", startTime);
            urlVariables_.put("endTime", endTime);
            urlVariables_.put("ssMeetingId", ssMeetingId);
            ResponseEntity<BaseModelJson<List<Room>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<List<Room>>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<List<MeetingSelectionModel>> getMeetingList(int accountId, String timeZone) {
        BaseModelJson<List<MeetingSelectionModel>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Unlike getRoomList, the placeholder here is {ssAccountId}, so the int argument
            // accountId is stored under the key "ssAccountId" below.
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meeting/list?ssAccountId={ssAccountId}&timeZone={timeZone}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("timeZone", timeZone);
            urlVariables_.put("ssAccountId", accountId);
            ResponseEntity<BaseModelJson<List<MeetingSelectionModel>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<List<MeetingSelectionModel>>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<ScheduleMeeting> queryLatestScheduleMeeting(String meetingId, String meetingCode) {
        BaseModelJson<ScheduleMeeting> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The method arguments meetingId and meetingCode fill the placeholders {ssMeetingId}
            // and {ssMeetingCode}; the map keys follow the placeholder names, not the parameter
            // names.
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meeting/querydate?ssMeetingId={ssMeetingId}&ssMeetingCode={ssMeetingCode}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("ssMeetingCode", meetingCode);
            urlVariables_.put("ssMeetingId", meetingId);
            ResponseEntity<BaseModelJson<ScheduleMeeting>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<ScheduleMeeting>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PayPreModel> getPriceList() {
        BaseModelJson<PayPreModel> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The trailing "1" is fixed in the path, so this method always requests that same
            // price entry and takes no arguments.
            String url_ = (rootUrl +"order-server-v2/api/v2/orders/personal/price/1");
            ResponseEntity<BaseModelJson<PayPreModel>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PayPreModel>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PayRes> getPayStatus(String orderNo) {
        BaseModelJson<PayRes> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // The order number is inserted as a path segment before "/status" and is URI-encoded
            // when the template expands it.
            String url_ = (rootUrl +"order-server-v2/api/v2/orders/{orderNo}/status");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("orderNo", orderNo);
            ResponseEntity<BaseModelJson<PayRes>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PayRes>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PagerResult<OrderModel>> getOrderList(int pageNo, int pageSize) {
        BaseModelJson<PagerResult<OrderModel>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Paging values go in as given with no range check here; for example pageNo 1 and
            // pageSize 20 expand to "page?pageNo=1&pageSize=20".
            String url_ = (rootUrl +"order-server-v2/api/v2/orders/page?pageNo={pageNo}&pageSize={pageSize}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("pageNo", pageNo);
            urlVariables_.put("pageSize", pageSize);
            ResponseEntity<BaseModelJson<PagerResult<OrderModel>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PagerResult<OrderModel>>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<OrderModel> getOrderDetail(String orderNo) {
        BaseModelJson<OrderModel> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(requestHeaders_);
            // Same path as getPayStatus without the "/status" suffix, returning the full order
            // instead of its payment state.
            String url_ = (rootUrl +"order-server-v2/api/v2/orders/{orderNo}");
            HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
            urlVariables_.put("orderNo", orderNo);
            ResponseEntity<BaseModelJson<OrderModel>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, requestEntity_, new ParameterizedTypeReference<BaseModelJson<OrderModel>>() {
            }
            , urlVariables_);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Map<String, String>> getOSSToken() {
        BaseModelJson<Map<String, String>> _result;
        try {
            // This method sends no HttpEntity at all, so unlike every other method it adds no
            // "isLoading" header; the interceptor still sees the request.
            String url_ = (rootUrl +"user-server-v2/api/v2/oss/get");
            // Null is an accepted entity argument for exchange and means no headers and no body;
            // the response is decoded as a string-to-string map inside BaseModelJson.
            ResponseEntity<BaseModelJson<Map<String, String>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.GET, null, new ParameterizedTypeReference<BaseModelJson<Map<String, String>>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<User> login(Map params) {
        BaseModelJson<User> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            // The raw Map becomes the POST body; the template writes it with the first converter
            // in the constructor's list that accepts a Map and the content type in play, so that
            // list order decides the wire format.
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            String url_ = (rootUrl +"user-server-v2/api/v2/user/login");
            ResponseEntity<BaseModelJson<User>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<User>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<User> resetForEmail(Map params) {
        BaseModelJson<User> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // The same pattern as login with a different path; the result is decoded as
            // BaseModelJson<User>.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/retrieve/email/secret");
            ResponseEntity<BaseModelJson<User>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<User>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<User> resetForPhone(Map params) {
        BaseModelJson<User> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // Differs from resetForEmail only in the path; both send the caller's map unchanged.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/retrieve/secret");
            ResponseEntity<BaseModelJson<User>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<User>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<User> register(Map params) {
        BaseModelJson<User> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // As with the other Map-bodied calls, no keys are checked here; whatever the caller
            // puts in params is serialized as is.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/register");
            ResponseEntity<BaseModelJson<User>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<User>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Account> createCompany(Map params) {
        BaseModelJson<Account> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // The response is decoded as BaseModelJson<Account>, the same wrapper type joinCompany
            // returns.
            String url_ = (rootUrl +"user-server-v2/api/v2/account/create");
            ResponseEntity<BaseModelJson<Account>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Account>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel updateUserInfo(Map params) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            String url_ = (rootUrl +"user-server-v2/api/v2/user/update");
            // The response type is the non-generic BaseModel, so the plain Class overload of
            // exchange is enough and no ParameterizedTypeReference is needed.
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel addUserFeedBack(Map params) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // Same shape as updateUserInfo: a Map body in, BaseModel out, with the same
            // null-on-handled-error rule.
            String url_ = (rootUrl +"user-server-v2/api/v2/user/userfeedback");
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Meeting> scheduleMeeting(ScheduleMeeting scheduleMeeting) {
        BaseModelJson<Meeting> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            // The ScheduleMeeting object itself is the body, so its fields are serialized by the
            // converter that accepts its type, rather than by a hand-built map.
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(scheduleMeeting, requestHeaders_);
            String url_ = (rootUrl +"meeting-server-v2/api/v4/meeting/create");
            ResponseEntity<BaseModelJson<Meeting>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Meeting>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel updateNotifyMeeting(ScheduleMeeting scheduleMeeting) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(scheduleMeeting, requestHeaders_);
            String url_ = (rootUrl +"meeting-server-v2/api/v2/update/updateNotifyMeeting");
            // Sends the same ScheduleMeeting type as scheduleMeeting but to a different path, and
            // only the BaseModel wrapper is decoded from the reply.
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel addJoinMember(Map params) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            // One of the few POSTs sent with "isLoading" set to "false".
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            String url_ = (rootUrl +"meeting-server-v2/api/v2/add/user");
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel thriftStart(Map params) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // A Map-bodied POST like addJoinMember, also sent with "isLoading" "false".
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meeting/thriftStart");
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<Meeting> notify(ScheduleMeeting scheduleMeeting) {
        BaseModelJson<Meeting> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(scheduleMeeting, requestHeaders_);
            // Same body type and response type as scheduleMeeting; only the path differs.
            String url_ = (rootUrl +"meeting-server-v2/api/v4/meeting/notify");
            ResponseEntity<BaseModelJson<Meeting>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<Meeting>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel deleteMeeting(ScheduleMeeting scheduleMeeting) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(scheduleMeeting, requestHeaders_);
            // The deletion is sent as a POST carrying the whole ScheduleMeeting in the body, not
            // as an HTTP DELETE.
            String url_ = (rootUrl +"meeting-server-v2/api/v2/delete/deleteNotify");
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PagerResult<SummaryModel>> getSummaryList(Map params) {
        BaseModelJson<PagerResult<SummaryModel>> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            // The paging criteria travel inside the POST body map rather than as query variables,
            // and the reply is decoded as a PagerResult of SummaryModel.
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meetingContent/content/list");
            ResponseEntity<BaseModelJson<PagerResult<SummaryModel>>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PagerResult<SummaryModel>>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModel meetingEnd(Map params) {
        BaseModel _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "false");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(params, requestHeaders_);
            // A Map-bodied POST with "isLoading" "false", returning only the BaseModel wrapper.
            String url_ = (rootUrl +"meeting-server-v2/api/v2/meeting/end");
            ResponseEntity<BaseModel> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, BaseModel.class);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PayModel> getPay(PayRequestModel payRequestModel) {
        BaseModelJson<PayModel> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(payRequestModel, requestHeaders_);
            // The PayRequestModel is sent as the body and the reply is decoded as
            // BaseModelJson<PayModel>.
            String url_ = (rootUrl +"order-server-v2/api/v2/payments/wechat/pay/app");
            ResponseEntity<BaseModelJson<PayModel>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PayModel>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    @Override
    public BaseModelJson<PayModel> getAliPay(PayRequestModel payRequestModel) {
        BaseModelJson<PayModel> _result;
        try {
            HttpHeaders requestHeaders_ = new HttpHeaders();
            requestHeaders_.set("isLoading", "true");
            HttpEntity<?> requestEntity_ = new HttpEntity<Object>(payRequestModel, requestHeaders_);
            // Identical to getPay except for the payment path segment, so both payment calls share
            // the same request and response types.
            String url_ = (rootUrl +"order-server-v2/api/v2/payments/ali/pay/app");
            ResponseEntity<BaseModelJson<PayModel>> responseEntity_ = restTemplate.exchange(url_, HttpMethod.POST, requestEntity_, new ParameterizedTypeReference<BaseModelJson<PayModel>>() {
            }
);
            _result = responseEntity_.getBody();
        } catch (final NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
        return _result;
    }

}
