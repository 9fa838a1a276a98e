/*
 * Groups the friend-list models: a placeholder row type for FriendAdapter and a serializable
 * member summary.
 */
package com.bratatia.car.model;

import com.syiyi.library.MultiViewModel;

import java.io.Serializable;

public class FriendModel {

    /** Row model of FriendAdapter. */
    public static class TopList implements MultiViewModel {
        /**
         * Always reports view type id 0 and an empty name, rather than resolving a holder through
         * H.
         */
        @Override
        public int getViewTypeId() { return 0; }
        @Override
        public String getViewTypeName() { return ""; }
    }

    /** A member as shown in lists; subscribed = the logged-in member follows them. */
    public static class MemberDescription implements Serializable {
        private int member_id;
        private String nickname, avatar;
        private String desc;
        private boolean subscribed;

        public int member_id() { return member_id; }
        public String nickname() { return nickname; }
        public String avatar() { return avatar; }
        public String desc() { return desc; }
        public boolean subscribed() { return subscribed; }
        /**
         * This is the only setter; the other fields stay read-only once filled.
         */
        public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }
    }
}
