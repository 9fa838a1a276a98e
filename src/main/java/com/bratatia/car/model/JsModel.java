/*
 * Turns a JSON string into an action name plus a JsParams holder, using Gson to fill the private
 * fields by matching their names. Callers parse with parseJson, then compare action() to the
 * ActionName constants and read what they need from params(). CallName and RegisterName hold
 * further fixed names used alongside these actions.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.URLDecoder;

public class JsModel {

    private String action;
    private JsParams params;

    /**
     * No-argument constructor available to Gson, which then sets action and params directly on the
     * fields.
     */
    public JsModel() {

    }


    public String action() {
        return this.action;
    }


    public JsParams params() {
        return this.params;
    }


    /**
     * Returns null for a null or empty string and for any exception Gson throws, so callers must
     * null-check rather than catch; a JSON object lacking a key leaves that field null, or 0 and
     * false for primitives.
     */
    public static JsModel parseJson(String json) {
        JsModel jsModel = null;

        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                jsModel = gson.fromJson(json, JsModel.class);
            }
        } catch (Exception e) {
            jsModel = null;
        }
        return jsModel;
    }


    public interface ActionName {
        String BACK = "back";
        String REFRESH = "refresh";
        String LOGIN = "login";
        String VIEW_INIT = "view_init";
        String SHARE_PAGE = "share_page";
        String SEND_REQ = "send_req";
        String SEND_BONUS = "send_bonus";
        String THIEF_BONUS = "thief_bonus";
        String BONUS_DETAIL = "bonusdetail";
        String RESOURCE_READY = "resource_ready";
        String GOODS_DETAIL = "goods_detail";
        String SENDBONUS = "sendbonus";
        String MAIN = "main";
    }

    public interface CallName {
        String START_SHAKE = "start_shake";
        String STOP_SHAKE = "stop_shake";
        String ON_RECV_RESPONSE = "onRecvResponse";
        String KEYBOARD_OPEN = "onKeyboardOpen";
        String KEYBOARD_CLOSE = "onKeyboardClose";
        String ON_JS_CALLBACK = "onJSCallback";
    }

    public interface RegisterName {
        String ON_NATIVE_CALLBACK = "on_native_callback";

        String ON_NATIVE_CLICK = "on_native_click";
    }

    /**
     * Flat holder for all parameter keys; only the keys present in the JSON are filled and the
     * rest keep their defaults.
     */
    public static class JsParams {
        private int goods_id;

        private int member_id;

        private String enmember_id;

        private String nickname;

        private String share_type;

        private String title;

        private String sub_title;

        private String img_url;

        private String url;

        private String path;

        private String speed;

        private boolean can_share;

        public int goods_id() {
            return this.goods_id;
        }

        public int member_id() {
            return this.member_id;
        }

        public String enmember_id() {
            return this.enmember_id;
        }

        /**
         * Decodes on every call, so the stored value stays encoded; the one-argument decode uses
         * the platform default charset. A message without a nickname gives null.
         */
        public String nickname() {
            return this.nickname == null ? null : URLDecoder.decode(this.nickname);
        }

        public String share_type() {
            return this.share_type;
        }

        public String title() {
            return this.title;
        }

        /**
         * Package-private, like path(), and read by ShareModel when it copies share data.
         */
        String sub_title() {
            return this.sub_title;
        }

        public String img_url() {
            return this.img_url;
        }

        public String url() {
            return this.url;
        }

        String path() {
            return this.path;
        }

        public String speed() {
            return this.speed;
        }

        public boolean can_share() {
            return this.can_share;
        }
    }
}
