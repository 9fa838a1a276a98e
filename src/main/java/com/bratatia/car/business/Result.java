package com.bratatia.car.business;

import com.google.gson.Gson;

import retrofit2.Call;

/** Base of every reply posted on the bus; carries the call that asked for it. */
public class Result {

    private transient Call mCall;

    public Result() {
    }

    void tag(Call call) { mCall = call; }

    /** Answers for the same call as other (a reply turned into another type). */
    public void tagLike(Result other) { mCall = other == null ? null : other.mCall; }

    /** True only for the call this reply answers; a null call never matches. */
    public boolean needHandle(Call call) { return call != null && call == mCall; }
    public String toJsonString() { return new Gson().toJson(this); }
}
