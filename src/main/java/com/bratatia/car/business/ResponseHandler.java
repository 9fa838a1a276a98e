/*
 * Retrofit callback made by Requestor.start for one call; it converts the outcome into a Result
 * and posts it on the EventBus. HTTP errors, empty bodies, network failures, nonzero codes and
 * unparsable bodies all become RetTypes.Error, so each outcome yields one reply event. Login and
 * profile replies are also stored through AppState before posting. setEndCallBack must be called
 * before the reply arrives for the end hook to run.
 */
package com.bratatia.car.business;

import android.os.Handler;
import android.os.Looper;

import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a reply {"code":0,"msg":"","data":{...}} into its RetTypes class (code != 0 or a failed
 * request into RetTypes.Error), tags it with its call, posts it on the bus from the main thread,
 * then ends the call's RequestorActivity if any.
 */
public class ResponseHandler<T> implements Callback<T> {

    /**
     * Kept so deliver can tag the reply with the exact call object Requestor returned.
     */
    private final Call mCall;
    private final Class<? extends Result> mType;
    /**
     * Optional; stays null for calls that do not go through RequestorActivity.
     */
    private RequestorActivity.IHttpEnd mEnd;

    public ResponseHandler(Call call, Class<? extends Result> type) {
        mCall = call;
        mType = type;
    }

    public void setEndCallBack(RequestorActivity.IHttpEnd end) { mEnd = end; }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Result result;
        if (!response.isSuccessful() || response.body() == null) {
            // The HTTP status is used both as the error code and in the message, e.g. 500 gives
            // code 500.
            result = new RetTypes.Error(response.code(), "服务器错误(" + response.code() + ")");
        } else {
            result = parse(String.valueOf(response.body()));
        }
        deliver(result);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) { deliver(new RetTypes.Error(0, "网络连接失败,请稍后重试")); }

    private Result parse(String body) {
        try {
            JsonObject reply = new JsonParser().parse(body).getAsJsonObject();
            // A reply without a code counts as -1 and is treated as an error.
            int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
            if (code != 0) {
                JsonElement msg = reply.get("msg");
                // A missing or JSON-null msg becomes an empty message.
                return new RetTypes.Error(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            }
            JsonElement data = reply.get("data");
            // Missing data becomes {}, so Gson still builds mType with default fields, e.g. for
            // RetEmpty.
            if (data == null || data.isJsonNull()) data = new JsonObject();
            Result result = new Gson().fromJson(data, mType);
            if (result instanceof RetTypes.RAccount.LoginModel) {
                // Stored before the event is posted, so subscribers of the LoginModel already see
                // the new session in AppState.
                AppState.Account.save((RetTypes.RAccount.LoginModel) result);
            } else if (result instanceof RetTypes.RAccount.UserInfo) {
                // The raw data JSON is kept, not the parsed object.
                AppState.saveUserInfo(data.toString());
            }
            return result;
        } catch (RuntimeException e) {
            // Covers a body that is not an object, a code that is not a number, or data that does
            // not fit mType; all give code -1.
            return new RetTypes.Error(-1, "数据解析错误");
        }
    }

    /** On the main thread, where Retrofit's callbacks run on a device. */
    private void deliver(Result result) {
        // Tagged before posting so subscribers can match the reply with needHandle.
        result.tag(mCall);
        // mEnd is read once here, so a later setEndCallBack does not affect a reply already being
        // delivered.
        final RequestorActivity.IHttpEnd end = mEnd;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The end hook runs only after the event, so the reply is posted before the call's
            // RequestorActivity ends.
            EventBus.getDefault().post(result);
            if (end != null) end.onEnd();
        });
    }
}
