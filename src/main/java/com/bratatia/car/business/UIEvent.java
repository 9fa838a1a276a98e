/*
 * Plain event objects posted on the bus between screens; each holds only the values given at
 * construction and has no behaviour.
 */
package com.bratatia.car.business;

public class UIEvent {

    /**
     * visible_type and count are stored as given and only read back.
     */
    public static class ArticleNewEvent {
        private String visible_type;
        private int count;

        public ArticleNewEvent(String visibleType, int count) {
            this.visible_type = visibleType;
            this.count = count;
        }

        public String visible_type() { return visible_type; }
        public int count() { return count; }
    }

    /**
     * Carries the id of a deleted article so lists can drop it.
     */
    public static class ArticleDelEvent {
        private int specialId;

        public ArticleDelEvent(int specialId) { this.specialId = specialId; }
        public int getSpecialId() { return specialId; }
    }

    public static class InnerMessage {
        private int event_type;

        public InnerMessage(int eventType) { this.event_type = eventType; }
        public int event_type() { return event_type; }
    }

    /**
     * Kins, Subscriber and Follower each carry a single count in a public field that subscribers
     * can change.
     */
    public static class Kins {
        public int num;

        public Kins(int num) { this.num = num; }
    }

    public static class Subscriber {
        public int num;

        public Subscriber(int num) { this.num = num; }
    }

    public static class Follower {
        public int num;

        public Follower(int num) { this.num = num; }
    }

    /**
     * Describes a follow or unfollow: which list, whom, and the new state.
     */
    public static class FriendSubscribe {
        private int fragment_type;
        private String nick_name;
        private int member_id;
        private boolean subscribed;

        public FriendSubscribe(int fragmentType, String nickName, int memberId, boolean subscribed) {
            this.fragment_type = fragmentType;
            this.nick_name = nickName;
            this.member_id = memberId;
            this.subscribed = subscribed;
        }

        public int member_id() { return member_id; }
        /**
         * Returns the subscribed flag; it does not perform a subscription.
         */
        public boolean subscribe() { return subscribed; }
        public int fragment_type() { return fragment_type; }
        public String nick_name() { return nick_name; }
    }

    /**
     * Carries no data; its type alone is the signal.
     */
    public static class Logout {
    }
}
