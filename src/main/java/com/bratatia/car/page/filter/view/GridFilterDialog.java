/*
 * Shows a list of strings in a PopupWindow below or above an anchor view and reports the chosen
 * index to a listener. createWindow stores the arguments with init, then initView builds the list,
 * sizes the popup from the anchor's measured width and the row count, and shows it at once. The
 * anchor must therefore already be measured and attached when createWindow is called. The row at
 * the given selected index is drawn as selected, and close, isShowing and release later act on
 * that same popup and context.
 */
package com.bratatia.car.page.filter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

import java.util.List;

public class GridFilterDialog {

  private Context mContext;
  private View mAnchor;
  private List<String> mData;
  private OnItemSelectedListener mListener;
  private PopupWindow mPopWindows;
  private int mSelPos;

  public static GridFilterDialog createWindow(Context context, View anchor,
      List<String> datasource, int selPos, OnItemSelectedListener listener) {
    GridFilterDialog dialog = new GridFilterDialog();
    dialog.init(context, anchor, datasource, selPos, listener);
    dialog.initView();
    return dialog;
  }

  public void init(Context context, View anchor, List<String> datasource, int selPos,
      OnItemSelectedListener listener) {
    mContext = context;
    mAnchor = anchor;
    mData = datasource;
    mSelPos = selPos;
    mListener = listener;
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initView() {
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.filter_list, null);
    ListView vList = contentView.findViewById(com.yiyuangouche.daganhuo.R.id.list);
    ListAdapter adapter = new ListAdapter();
    adapter.setData(mContext, mData, mSelPos);
    vList.setAdapter(adapter);
    // A tap reports its position and then dismisses the popup. The dismiss listener then also
    // calls the listener with -1, so a tap gives two calls: the position, then -1.
    vList.setOnItemClickListener((parent, view, position, id) -> {
      mListener.onItemSelected(position);
      if (mPopWindows != null) {
        mPopWindows.dismiss();
      }
    });
    mPopWindows = new PopupWindow(contentView, anchorWidth(), popHeight());
    // With focus, outside touches and the background drawable set, a tap outside the popup or a
    // back press dismisses it, which also sends -1, so the listener sees only -1 when nothing was
    // picked.
    mPopWindows.setFocusable(true);
    mPopWindows.setOutsideTouchable(true);
    mPopWindows.setBackgroundDrawable(new BitmapDrawable());
    mPopWindows.setOnDismissListener(() -> mListener.onItemSelected(-1));
    mPopWindows.showAsDropDown(mAnchor, 0, showTopYOffSet());
  }

  private int margin() {
    return DeviceUtil.dp2px(mContext, 10);
  }

  private int showTopYOffSet() {
    // Below the anchor, the popup sits one margin under it. Otherwise the negative offset lifts
    // its top by the anchor height, the margin and its own height, so its bottom ends one margin
    // above the anchor's top.
    return showBottom() ? margin() : -(anchorHeight() + margin() + popHeight());
  }

  private int popHeight() {
    // Rows are 30 dp each and at most 5 show, with the rest scrolling: 3 items give 90 dp, 8 items
    // give 150 dp, and an empty or null list gives 0.
    int show_items = canScroll() ? 5 : dataSize();
    return DeviceUtil.dp2px(mContext, show_items * 30);
  }

  private boolean canScroll() {
    return dataSize() > 5;
  }

  private int dataSize() {
    return null == mData ? 0 : mData.size();
  }

  private int anchorWidth() {
    return mAnchor.getMeasuredWidth();
  }

  private int anchorHeight() {
    return mAnchor.getMeasuredHeight();
  }

  private boolean showBottom() {
    int locations[] = { 0, 0 };
    mAnchor.getLocationInWindow(locations); //get location of anchor view in window
    int filter_height = popHeight();
    // The popup fits below when the anchor's top in the window plus its height, the margin and the
    // popup height stays within the screen height. For example, an anchor at 1500 px, 100 px tall,
    // with a 30 px margin and a 450 px list sums to 2080, so on a 1920 px screen the popup opens
    // above.
    int sum_height = locations[1] + anchorHeight() + margin() + filter_height;
    return sum_height <= screenHeight();
  }

  private int screenHeight() {
    return DeviceUtil.getScreenHeight(mContext);
  }

  private static class ListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataSource;
    private int mSelPos;

    public void setData(Context c, List<String> datasource, int selPos) {
      mContext = c;
      mDataSource = datasource;
      mSelPos = selPos;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View itemView = LayoutInflater.from(mContext).inflate(R.layout.filter_list_item, parent, false);
      TextView vText = itemView.findViewById(R.id.text);
      vText.setText(getItem(position));
      vText.setSelected(position == mSelPos);
      return itemView;
    }

    @Override
    public int getCount() {
      return mDataSource.size();
    }

    @Override
    public String getItem(int position) {
      return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
  }

  /**
   * Does nothing if the popup was never made or is already hidden; otherwise the dismiss also
   * fires the -1 callback.
   */
  public void close() {
    if (null == mPopWindows || !mPopWindows.isShowing()) {
      return;
    }
    mPopWindows.dismiss();
  }

  public void release() {
    mContext = null;
  }

  public boolean isShowing() {
    return mPopWindows != null && mPopWindows.isShowing();
  }

  public interface OnItemSelectedListener {
    void onItemSelected(int position);
  }
}
