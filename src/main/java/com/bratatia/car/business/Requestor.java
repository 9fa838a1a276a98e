/*
 * Builds each server request as a Retrofit call, starts it, and returns that call so the caller
 * can later match the reply that ResponseHandler posts on the bus. Endpoint methods pass a reply
 * class, a path and alternating name/value pairs to send or sendLogined; fields turns the pairs
 * into form fields and start attaches a ResponseHandler. Calls that need a session are handed to
 * RequestorActivity instead of being queued directly. The upload endpoint skips the form step and
 * sends one multipart file part.
 */
package com.bratatia.car.business;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.OkHttpCreator;
import com.bratatia.car.page.order.UploadDataWrapper;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Every request to the API server. Each is a form POST to API_BASE + path and answers on the bus
 * with the RetTypes class named here (or RetTypes.Error), matched by needHandle(returned call).
 * Calls the server refuses without a session run through RequestorActivity (login first).
 */
public class Requestor {

    /**
     * Two generic endpoints: post sends form fields to any path relative to the Retrofit base URL,
     * and upload sends one multipart file part to system/upload.
     */
    interface Api {
        /**
         * encoded = true keeps the slash in paths such as account/login literal instead of
         * escaping it to %2F.
         */
        @FormUrlEncoded
        @POST("{path}")
        Call<String> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> fields);

        @Multipart
        @POST("system/upload")
        Call<String> upload(@Part MultipartBody.Part file);
    }

    /**
     * create builds a new service proxy on each request from whatever Retrofit instance
     * OkHttpCreator returns.
     */
    private static Api api() { return OkHttpCreator.retrofit().create(Api.class); }
    /**
     * Queues the call at once; the reply arrives on the bus as type, or as RetTypes.Error.
     */
    private static Call<String> send(Class<? extends Result> type, String path, Object... kv) {
        return start(api().post(path, fields(kv)), type, false);
    }
    /**
     * Same as send, but the call goes through the login check before anything is queued.
     */
    private static Call<String> sendLogined(Class<? extends Result> type, String path, Object... kv) {
        return start(api().post(path, fields(kv)), type, true);
    }

    /**
     * Reads kv as name, value, name, value; a trailing name without a value is dropped, e.g.
     * ("page", 1, "size") gives only page=1.
     */
    private static Map<String, String> fields(Object... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // String.valueOf turns ints and booleans into text such as "1" or "true"; a null value
            // is sent as an empty string, and a repeated name keeps its last value.
            map.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Call<String> start(Call<String> call, Class<? extends Result> type, boolean needLogin) {
        // The handler keeps the call so the posted reply can be tagged with it for needHandle.
        ResponseHandler handler = new ResponseHandler(call, type);
        if (needLogin) {
            // Here the call is not enqueued; it is wrapped together with its handler and passed to
            // RequestorActivity.action.
            RequestorActivity.action(new RequestorActivity.LoginCheckCall(call, handler));
        } else {
            call.enqueue(handler);
        }
        // The same call object is returned in both branches, so a caller can store it before any
        // reply and compare it in needHandle.
        return call;
    }

    public static class Account {
        /**
         * The account calls up to login use send: fetching tokens, asking for a code and signing
         * in cannot require a session.
         */
        public static Call<String> access_token(String wxCode) {
            return send(RetTypes.RAccount.WXAccessToken.class, "wx/access_token", "code", wxCode);
        }
        public static Call<String> user_info(String accessToken, String openId) {
            return send(RetTypes.RAccount.WXUserInfo.class, "wx/user_info", "access_token", accessToken, "openid", openId);
        }
        public static Call<String> wxAuthLogin(String wxUserInfoJson) {
            return send(RetTypes.RAccount.LoginModel.class, "account/wx_login", "user_info", wxUserInfoJson);
        }
        public static Call<String> getCode(String mobile) {
            return send(RetTypes.RAccount.GetCode.class, "account/get_code", "mobile", mobile);
        }
        public static Call<String> wxBindMobile(String mobile, String code) {
            return send(RetTypes.RAccount.LoginModel.class, "account/wx_bind_mobile", "mobile", mobile, "code", code);
        }
        public static Call<String> login(String mobile, String code) {
            return send(RetTypes.RAccount.LoginModel.class, "account/login", "mobile", mobile, "code", code);
        }
        /**
         * The stored token is read when the call is built; with no saved session it is an empty
         * string.
         */
        public static Call<String> logout() { return send(RetTypes.RetEmpty.class, "account/logout", "token", AppState.Account.token()); }
        public static Call<String> info(int lastMsgId) {
            return send(RetTypes.RAccount.UserInfo.class, "account/info", "last_msg_id", lastMsgId);
        }
        public static Call<String> edit(String nickName, int sex, long birthday) {
            // sex and birthday are sent as decimal text; birthday is forwarded as whatever long
            // the caller passes.
            return sendLogined(RetTypes.RetEmpty.class, "account/edit", "nickname", nickName, "sex", sex, "birthday", birthday);
        }
        public static Call<String> exchangeIcon(String imgUrl) {
            return sendLogined(RetTypes.RAccount.Avatar.class, "account/exchange_icon", "avatar", imgUrl);
        }
        public static Call<String> loginStatus() {
            // Its Status reply is what AppApplication turns into an OnShowStore event.
            return send(RetTypes.RAccount.Status.class, "account/login_status");
        }
    }

    public static class Article {
        /** refreshId: the last special id shown (next page starts below it), -1 from the top. */
        public static Call<String> pub_list(int curPage, int refreshId, int typeId) {
            // Several list endpoints share RetTypes.BlockMeta as reply type, so subscribers must
            // tell replies apart by needHandle rather than by class.
            return send(RetTypes.BlockMeta.class, "article/pub_list", "page", curPage, "refresh_id", refreshId, "type_id", typeId);
        }
        public static Call<String> del(int specialId) {
            // Deleting or supporting an article needs a session; reading the public list does not.
            return sendLogined(RetTypes.Article.Delete.class, "article/del", "special_id", specialId);
        }
        public static Call<String> support(int specialId) {
            return sendLogined(RetTypes.RetEmpty.class, "article/support", "special_id", specialId);
        }
    }

    public static class Bonus {
        public static Call<String> shake(String speed) {
            // speed is sent as the caller's string, unparsed.
            return send(RetTypes.RBonus.Shake.class, "bonus/shake", "speed", speed);
        }
        public static Call<String> thief(String enmemberId) {
            // The same Shake reply type as shake, but this call goes through the login check.
            return sendLogined(RetTypes.RBonus.Shake.class, "bonus/thief", "enmember_id", enmemberId);
        }
        public static Call<String> topupex() { return send(RetTypes.RBonus.Topupex.class, "bonus/topupex"); }
        public static Call<String> share_info(String type, String id) {
            return send(RetTypes.RBonus.ShareInfo.class, "bonus/share_info", "type", type, "id", id);
        }
        public static Call<String> share_detail(String typeSn) {
            return send(RetTypes.RBonus.ShareBonusDetail.class, "bonus/share_detail", "sn", typeSn);
        }
        public static Call<String> send_list(int page, int pageSize) {
            // page and page_size are sent as given; no bounds are checked here.
            return send(RetTypes.BlockMeta.class, "bonus/send_list", "page", page, "page_size", pageSize);
        }

        /** state: BonusModel.query_state(type). */
        public static Call<String> received_list(String state, int page, int pageSize) {
            // state is sent verbatim as the state field.
            return send(RetTypes.BlockMeta.class, "bonus/received_list", "state", state, "page", page, "page_size", pageSize);
        }
    }

    public static class Friend {
        public static Call<String> subscribers(int page, int size) {
            // The three friend lists differ only in path and reply type; subscribe and unsubscribe
            // need a session.
            return send(RetTypes.Friend.Subscriber.class, "friend/subscribers", "page", page, "page_size", size);
        }
        public static Call<String> followers(int page, int size) {
            return send(RetTypes.Friend.Follower.class, "friend/followers", "page", page, "page_size", size);
        }
        public static Call<String> kins(int page, int size) {
            return send(RetTypes.Friend.Kins.class, "friend/kins", "page", page, "page_size", size);
        }
        public static Call<String> subscribe(int memberId) {
            return sendLogined(RetTypes.RetEmpty.class, "friend/subscribe", "member_id", memberId);
        }
        public static Call<String> unsubscribe(int memberId) {
            return sendLogined(RetTypes.RetEmpty.class, "friend/unsubscribe", "member_id", memberId);
        }
    }

    public static class QOrder {
        /** orderState 0 = all, else OrderModel.OrderInfo.order_state(). */
        public static Call<String> list(int orderState, int page, int pageSize) {
            // order_state is always sent, so 0 must be passed explicitly to ask for every order.
            return send(RetTypes.ROrder.ListEx.class, "order/list", "order_state", orderState, "page", page, "page_size", pageSize);
        }
        public static Call<String> vList(int page, int pageSize) {
            return send(RetTypes.ROrder.ListEx.class, "order/v_list", "page", page, "page_size", pageSize);
        }
        public static Call<String> info(String paySn) {
            // info and vinfo share the OrderDetail reply type and differ only in path.
            return send(RetTypes.Refund.OrderDetail.class, "order/info", "pay_sn", paySn);
        }
        public static Call<String> vinfo(String paySn) {
            return send(RetTypes.Refund.OrderDetail.class, "order/v_info", "pay_sn", paySn);
        }
        public static Call<String> uploadCertification(UploadDataWrapper data) {
            // The wrapper is serialised with Gson and sent as one form field named data, not as
            // separate fields.
            return sendLogined(RetTypes.RetEmpty.class, "order/upload_certification", "data", new Gson().toJson(data));
        }

        /** actType: if_cancel, if_delete or if_receive. */
        public static Call<String> action(String orderSn, String actType) {
            // actType goes out unchecked as act_type; the reply is a ChangeState.
            return sendLogined(RetTypes.ROrder.ChangeState.class, "order/action", "order_sn", orderSn, "act_type", actType);
        }
    }

    public static class Search {
        public static Call<String> reportCar(String brandId, String cityId, String userName, String mobile) {
            // Reporting a car needs no session; name and mobile are sent as typed.
            return send(RetTypes.RetEmpty.class, "search/report_car", "brand_id", brandId, "city_id", cityId, "user_name", userName, "mobile", mobile);
        }
        public static Call<String> special(int specialId, int page, int pageSize, int cityId) {
            return send(RetTypes.BlockMeta.class, "search/special", "special_id", specialId, "page", page, "page_size", pageSize, "city_id", cityId);
        }

        public static Call<String> search_overlay(int orderBy, String keyword, String brandId, String priceRange, String monthlyPay,
                                                  String downPay, String carType, int cityId, int page, int pageSize) {
            // Every filter is sent even when null, as an empty string, so the server always
            // receives all ten fields.
            return send(RetTypes.BlockMeta.class, "search/search_overlay", "order_by", orderBy, "keyword", keyword,
                    "brand_id", brandId, "price_range", priceRange, "monthly_pay", monthlyPay, "down_pay", downPay,
                    "car_type", carType, "city_id", cityId, "page", page, "page_size", pageSize);
        }

        public static Call<String> home(int page, int pageSize, int cityId) {
            // cityId is passed in by the caller rather than read here.
            return send(RetTypes.BlockMeta.class, "search/home", "page", page, "page_size", pageSize, "city_id", cityId);
        }
        public static Call<String> favorites(int page, int pageSize) {
            return send(RetTypes.BlockMeta.class, "search/favorites", "page", page, "page_size", pageSize);
        }
        /**
         * cities and brands take no fields and send an empty form.
         */
        public static Call<String> cities() { return send(RetTypes.Cities.class, "search/cities"); }
        public static Call<String> brands() { return send(RetTypes.Brands.class, "search/brands"); }
    }

    public static class Store {
        public static Call<String> index(int page, int pageSize) {
            return send(RetTypes.BlockMeta.class, "store/index", "page", page, "page_size", pageSize);
        }
        public static Call<String> candidates(int page, int pageSize) {
            return send(RetTypes.BlockMeta.class, "store/candidates", "page", page, "page_size", pageSize);
        }
        public static Call<String> del(int goodsId) {
            return sendLogined(RetTypes.RetEmpty.class, "store/del", "goods_id", goodsId);
        }
        public static Call<String> hide(int goodsId, boolean hide) {
            // hide and selected become "true" or "false" through String.valueOf.
            return sendLogined(RetTypes.RetEmpty.class, "store/hide", "goods_id", goodsId, "hide", hide);
        }
        public static Call<String> select(int goodsId, boolean selected) {
            return sendLogined(RetTypes.RetEmpty.class, "store/select", "goods_id", goodsId, "selected", selected);
        }
    }

    public static class system {
        public static Call<String> update() {
            // version stays 0 when the package lookup fails for any reason, including a missing
            // application instance, and 0 is then sent.
            int version = 0;
            try {
                AppApplication app = AppApplication.getInstance();
                version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {
            }
            return send(RetTypes.Update.class, "system/update", "version", version);
        }

        public static Call<String> config() { return send(RetTypes.Config.class, "system/config"); }
        public static Call<String> splash() { return send(RetTypes.Splash.class, "system/splash"); }

        public static Call<String> upload(String filePath) {
            // The file is not checked here; OkHttp reads it only when the request body is written,
            // so a missing path fails then, through onFailure, as a RetTypes.Error.
            File file = new File(filePath);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            // Upload skips fields and the login check but still gets a ResponseHandler, so its
            // Upload reply is tagged and posted like every other.
            return start(api().upload(part), RetTypes.Upload.class, false);
        }
    }
}
