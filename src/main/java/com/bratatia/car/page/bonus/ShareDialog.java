/*
 * A concrete share sheet using dialog_share; all behaviour is inherited from BaseShareDialog.
 */
package com.bratatia.car.page.bonus;

import com.bratatia.car.R;

public class ShareDialog extends BaseShareDialog {

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_share;
  }

}
