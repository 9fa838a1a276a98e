/*
 * Keeps member descriptions in a SparseArray keyed by member_id alongside the list data, so rows
 * can look up a member's details by id. description returns null for an unknown id.
 */
package com.bratatia.car.page.friend;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.bratatia.car.model.FriendModel;
import com.syiyi.library.MultiStyleAdapter;

import java.util.List;

public class FriendAdapter extends MultiStyleAdapter<FriendModel.TopList> {

  private SparseArray<FriendModel.MemberDescription> mDescs;

  public FriendAdapter(@NonNull Activity activity) {
    super(activity);
    mDescs = new SparseArray<>();
  }

  public FriendAdapter(@NonNull Fragment fragment) {
    super(fragment);
    mDescs = new SparseArray<>();
  }

  public FriendModel.MemberDescription description(int member_id) {
    return mDescs.get(member_id);
  }

  public void add(List<FriendModel.MemberDescription> descs) {
    if (null == descs) {
      return;
    }

    for (FriendModel.MemberDescription desc : descs) {
      // A later entry with the same member_id replaces the earlier one.
      mDescs.put(desc.member_id(), desc);
    }
  }

  public void setData(List<FriendModel.MemberDescription> descs) {
    // A null list leaves the stored descriptions in place instead of clearing them.
    if (null == descs) {
      return;
    }

    mDescs.clear();
    add(descs);
  }
}
