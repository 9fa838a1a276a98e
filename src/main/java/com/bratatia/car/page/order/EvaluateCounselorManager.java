/*
 * Binds the counselor section of the certification form and reads back the counselor fields sent
 * with the upload. The constructor fills the avatar and nickname, or hides the section when there
 * is no counselor. counselorId() and score() then read the stored counselor and the rating bar.
 */
package com.bratatia.car.page.order;

import android.widget.RatingBar;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.FriendModel;

/**
 * The counselor's rating on the certification form; hidden when the order has no counselor.
 */
public class EvaluateCounselorManager {

    private final FriendModel.MemberDescription mCounselor;
    private final RatingBar mRating;

    public EvaluateCounselorManager(ViewHelper helper, FriendModel.MemberDescription counselor) {
        mCounselor = counselor;
        mRating = helper.getView(R.id.rb_counselor);
        if (counselor == null) {
            helper.setVisible(false, R.id.counselor_layout);
            return;
        }
        helper.setImage(R.id.iv_counselor, counselor.avatar(), 0.5f);
        helper.setText(R.id.tv_counselor, counselor.nickname());
    }

    public int counselorId() {
        return mCounselor == null ? 0 : mCounselor.member_id();
    }

    public int score() {
        // With no counselor, both answers are 0 even if the hidden bar holds a rating. Otherwise
        // the star rating is truncated, so 3.5 stars gives 3.
        return mCounselor == null ? 0 : (int) mRating.getRating();
    }
}
