/*
 * A concrete share sheet using dialog_share_no_qq; all behaviour is inherited from
 * BaseShareDialog.
 */
package com.bratatia.car.page.bonus;

import com.bratatia.car.R;

public class ShareNoQQDialog extends BaseShareDialog {
  @Override
  protected int getLayoutId() {
    return R.layout.dialog_share_no_qq;
  }
}
