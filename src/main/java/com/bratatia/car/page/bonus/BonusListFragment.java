/*
 * A paged list of bonuses. The bonus type comes from the fragment arguments and picks which list
 * request configApi sends.
 */
package com.bratatia.car.page.bonus;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration;

import retrofit2.Call;

public class BonusListFragment extends BlockListFragment {

  @Override
  protected RecyclerView.ItemDecoration configItemDecoration() {
    return new DynamicItemDecoration
        (getContext());
  }



  /**
   * Builds the arguments that initView reads back under the same "BonusType" key.
   */
  public static Bundle putArgs(int bonusType) {
    Bundle bundle = new Bundle();
    bundle.putInt("BonusType", bonusType);
    return bundle;
  }

  private int mBonusType;

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The type is set before super.initView, so any configApi call made during it sees the right
    // value; with no arguments it stays 0.
    if (getArguments() != null) {
      mBonusType = getArguments().getInt("BonusType");
    }
    super.initView(savedInstanceState);
  }

  @Override
  protected Call configApi(int page, int pageSize) {
    // type 2: bonuses sent by the user
    if (mBonusType == 2) {
      return mCall = Requestor.Bonus.send_list(page, pageSize);
    } else {
      // Any type other than 2 asks for received bonuses filtered by BonusModel.query_state; the
      // call is also kept in the inherited mCall.
      return mCall = Requestor.Bonus.received_list(BonusModel.query_state(mBonusType),
          page, pageSize);
    }
  }

}
