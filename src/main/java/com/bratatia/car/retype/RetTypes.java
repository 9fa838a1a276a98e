/*
 * Data classes for the API server's replies, grouped by area in nested holder classes; most extend
 * Result. Their snake_case fields mirror the JSON keys, and Gson fills them by reflection, as
 * UserInfo's own parse shows. Getters mostly carry the key's name, while the few setters let app
 * code edit a reply after parsing, as with the profile edits in UserInfo. Listeners tell replies
 * apart first by class and then through Result.needHandle against the Call they are waiting on.
 */
package com.bratatia.car.retype;

import android.text.TextUtils;

import com.bratatia.car.business.Result;
import com.bratatia.car.db.City;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.CarBrand;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.MobilePage;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockListMeta;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Every reply of the API server, one class each. */
public class RetTypes {

    /**
     * It has no payload beyond what Result carries, so the class alone marks the reply.
     */
    public static class RetEmpty extends Result {
    }

    /** A refused or failed request: the server's code and message (code 0: no answer). */
    public static class Error extends Result {
        private int code;
        private String msg;

        public Error(int code, String msg) {
            this.code = code;
            // A null message is stored as an empty string, so getErrorMsg never returns null.
            this.msg = msg == null ? "" : msg;
        }

        public int getCode() { return code; }
        public String getErrorMsg() { return msg; }
    }

    public static class Update extends Result {
        /**
         * It stays false when the key is absent, so a missing field reads as no update needed.
         */
        private boolean need_update;

        public boolean need_update() { return need_update; }
    }

    /** A page of blocks plus the data its rows look up. */
    public static class BlockMeta extends BlockListMeta {
        /**
         * These two fields have setters, unlike most here, so a page can be filled or replaced
         * after parsing.
         */
        private List<SpecialBlock> special_list;
        private MobilePage mobile_page;

        public BlockMeta() {
        }

        public List<SpecialBlock> special_list() { return special_list; }
        public MobilePage mobilePage() { return mobile_page; }
        public void setSpecial_list(List<SpecialBlock> list) { special_list = list; }
        public void setMobilePage(MobilePage page) { mobile_page = page; }
    }

    public static class Article {
        public static class Delete extends Result {
        }
    }

    public static class RBonus {

        /**
         * The shake reply holds a bonuses list and an info block whose only field is tips; either
         * is null when its key is missing.
         */
        public static class Shake extends Result {
            private List<BonusModel> bonuses;
            private Info info;

            public List<BonusModel> bonuses() { return bonuses; }
            public Info info() { return info; }

            public static class Info {
                private String tips;

                public String tips() { return tips; }
            }
        }

        /** Red packets waiting for the member. */
        public static class Topupex extends Result {
            /**
             * When their keys are absent, count and amount stay 0.
             */
            private int count;
            private double amount;
            private String title, avatar;
            private String url, min_path;
            private String sub_title, button_text;
            private String action_type;

            /**
             * Lets app code build a Topupex without a server reply; the camelCase parameters land
             * in the snake_case fields, e.g. minPath in min_path.
             */
            public Topupex(int count, double amount, String title, String avatar, String url,
                           String minPath, String subTitle, String buttonText, String actionType) {
                this.count = count;
                this.amount = amount;
                this.title = title;
                this.avatar = avatar;
                this.url = url;
                this.min_path = minPath;
                this.sub_title = subTitle;
                this.button_text = buttonText;
                this.action_type = actionType;
            }

            public int count() { return count; }
            public double amount() { return amount; }
            public String title() { return title; }
            public String avatar() { return avatar; }
            public String url() { return url; }
            public String min_path() { return min_path; }
            public String sub_title() { return sub_title; }
            public String button_text() { return button_text; }

            /** "send" or "detail". */
            public String action_type() { return action_type; }
        }

        /**
         * ShareInfo and ShareBonusDetail add nothing to ShareModel; as separate classes, a
         * subscriber can take one without the other.
         */
        public static class ShareInfo extends ShareModel {
        }

        public static class ShareBonusDetail extends ShareModel {
        }
    }

    public static class Friend {

        /**
         * The friend lists share this shape: a count, one page of members and its paging data.
         * Kins, Subscriber and Follower reuse it unchanged and differ only by class.
         */
        public static class FriendBaseModel extends Result {
            private int count;
            private List<FriendModel.MemberDescription> members;
            private MobilePage mobile_page;

            public int count() { return count; }
            public List<FriendModel.MemberDescription> members() { return members; }
            public MobilePage mobile_page() { return mobile_page; }
        }

        public static class Kins extends FriendBaseModel {
        }

        public static class Subscriber extends FriendBaseModel {
        }

        public static class Follower extends FriendBaseModel {
        }
    }

    public static class RAccount {

        /** The member's profile; sex 1 male, 2 female; birthday in seconds. */
        public static class UserInfo extends Result {
            private int member_id;
            private String nickname;
            private int sex;
            /**
             * Holds seconds since the epoch, not milliseconds; format_birth and setBirthday use
             * the same unit.
             */
            private long birthday;
            private String avatar, mobile;
            private int msg_id, msg_cnt;
            private int jyc_points;
            private String exchange_points, share_invite;
            private CounselorInfo counselor_info;

            /** The profile last received, or an empty one. */
            public static UserInfo getUserInfoFromLocalSaved() {
                // Returns an empty UserInfo instead of null when nothing is saved or the JSON
                // parses to null; malformed JSON makes Gson throw instead.
                UserInfo info = null;
                String json = AppState.userInfoJson();
                if (!TextUtils.isEmpty(json)) info = new Gson().fromJson(json, UserInfo.class);
                return info == null ? new UserInfo() : info;
            }

            public String nickname() { return nickname; }
            public int sex() { return sex; }
            /**
             * Only 2 counts as female; 1, 0 and any other value give false.
             */
            public boolean female() { return sex == 2; }
            /**
             * Any value other than 1 or 2, including the unset 0, gets the third label.
             */
            public String format_sex() { return sex == 2 ? "女" : sex == 1 ? "男" : "保密"; }
            public long birthday() { return birthday; }

            public String format_birth() {
                // Zero or negative means unset and yields an empty string. Otherwise seconds
                // become milliseconds: 946684800 gives 946684800000, midnight 2000-01-01 in UTC,
                // printed in the device's time zone, so the shown day can differ.
                if (birthday <= 0) return "";
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(birthday * 1000L));
            }

            public String avatar() { return avatar; }
            /**
             * phone and mobile return the same field.
             */
            public String phone() { return mobile; }
            public String mobile() { return mobile; }
            public int msg_id() { return msg_id; }
            public int msg_cnt() { return msg_cnt; }
            public int getJyc_points() { return jyc_points; }
            public String getExchange_points() { return exchange_points; }
            public String getShare_invite() { return share_invite; }
            public CounselorInfo getCounselor_info() { return counselor_info; }
            public void setNickName(String nickName) { this.nickname = nickName; }
            /**
             * Swaps 1 and 2; any other value, such as the unset 0, becomes 1.
             */
            public void changeSex() { sex = sex == 1 ? 2 : 1; }
            /**
             * Takes seconds, the unit the birthday field holds.
             */
            public void setBirthday(long seconds) { birthday = seconds; }
            public void setAvatar(String avatar) { this.avatar = avatar; }

            public static class CounselorInfo {
                private int merit;

                public int getMerit() { return merit; }
            }
        }

        public static class GetCode extends Result {
        }

        /** has_author: a member is signed in; has_mobile: the member has a mobile bound. */
        public static class LoginModel extends Result {
            private String token;
            /**
             * Both booleans stay false when their key is missing, so an incomplete reply reads as
             * not signed in and no mobile bound.
             */
            private boolean has_author, has_mobile;
            private int member_id;
            private String mobile, nickname;
            private String avatar;
            private int sex;

            public String token() { return token; }
            public boolean has_author() { return has_author; }
            public boolean has_mobile() { return has_mobile; }
            public int member_id() { return member_id; }
            public String mobile() { return mobile; }
            public String nickname() { return nickname; }
            public String avatar() { return avatar; }
            public int sex() { return sex; }
        }

        public static class WXAccessToken extends Result {
            private String access_token, openid;

            public String access_token() { return access_token; }
            public String openid() { return openid; }
        }

        public static class WXUserInfo extends Result {
            private String openid;
            private String nickname, headimgurl;
            private int sex;

            public String headimgurl() { return headimgurl; }
            public String nickname() { return nickname; }
            public int sex() { return sex; }
        }

        public static class Avatar extends Result {
            private String member_avatar;

            public String member_avatar() { return member_avatar; }
        }

        public static class Status extends Result {
            private boolean logined, show_store;

            public boolean logined() { return logined; }
            public boolean show_store() { return show_store; }
        }
    }

    public static class ROrder {

        /**
         * One page of orders plus mobile_page, the same paging data the friend lists and BlockMeta
         * carry.
         */
        public static class ListEx extends Result {
            private List<OrderModel.Order> orders;
            private MobilePage mobile_page;

            public MobilePage mobile_page() { return mobile_page; }
            public List<OrderModel.Order> orders() { return orders; }
        }

        public static class ChangeState extends Result {
            private String act_type, order_sn;

            public String act_type() { return act_type; }
            public String order_sn() { return order_sn; }
        }
    }

    public static class Refund {

        public static class OrderDetail extends Result {
            private OrderModel.Order order;

            public OrderModel.Order order() { return order; }
        }
    }

    public static class Cities extends Result {
        private List<City> cities;

        public List<City> cities() { return cities; }
    }

    public static class Brands extends Result {
        private List<CarBrand> brands;

        public List<CarBrand> brands() { return brands; }
    }

    public static class Config extends Result {
        /**
         * Config entries as a string-to-string map; whoever reads a value parses it.
         */
        private Map<String, String> configs;

        public Map<String, String> configs() { return configs; }
    }

    public static class Splash extends Result {
        /**
         * ConfigService compares image with the saved splash signature to decide whether to
         * download again, and stores schema with it; an empty image clears the saved splash.
         */
        private String image, schema;

        public String image() { return image; }
        public String schema() { return schema; }
    }

    public static class Upload extends Result {
        /**
         * The uploaded file's url, which ImageUploader passes on with the done state.
         */
        private String url;

        public String url() { return url; }
    }
}
