/*
 * Builds the assistant page: a title bar with no back button, a pull-to-refresh trip list backed
 * by an AssistantTripAdapter, and an empty-state panel with a background image. Callers drive the
 * page through its methods. They get the list and adapter, switch between the list and the empty
 * panel with setEmptyState, turn pulling on or off, and open a centered confirm popup whose
 * buttons use CancelClickListener and ConfirmClickListener. initViews must run before any other
 * method, because it assigns every view field and the adapter.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.adapter.AssistantTripAdapter;
import com.lantavel.tytrip.util.BitmapUtils;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.Utils;

/**
 * 描述：助手二级Fragment
 */
public class AssistantFragment extends com.lantavel.tytrip.app.BaseBodyPage {

    private View emptyView;
    private View tripListContainer;
    private ImageView backgroundImage;
    private PullToRefreshListView tripListView;
    private AssistantTripAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fg_assistant;
    }

    @Override
    public void initViews() {
        initTitleViews();
        emptyView = findView(R.id.rl_assistant_empty);
        backgroundImage = (ImageView) findView(R.id.iv_image_bg);
        tripListContainer = findView(R.id.rl_assistant_triplist);
        tripListView = (PullToRefreshListView) findView(R.id.ptrl_assistant_trip);
        adapter = new AssistantTripAdapter(appContext);
        tripListView.setAdapter(adapter);
        // BOTH lets the list be pulled both down and up; setPullDisabled switches between this
        // mode and DISABLED.
        tripListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initTitleViews() {
        TextView titleView = (TextView) findView(R.id.tv_title_name);
        TextView rightView = (TextView) findView(R.id.tv_title_right);
        findView(R.id.rl_title).setBackgroundResource(R.color.white);
        findView(R.id.ll_title_back).setVisibility(View.GONE);
        titleView.setText(R.string.title_assistent_help);
        rightView.setText(R.string.create_journey);
    }

    /** 切换行程列表空白或不空白的背景图 */
    public void setEmptyState(boolean visible) {
        // true shows the trip list and false shows the empty panel. Each branch first checks
        // whether the views are already in the target state, so a repeated call does nothing and
        // does not decode the background bitmap again.
        if (visible) {
            if (tripListContainer.getVisibility() != View.VISIBLE || emptyView.getVisibility() != View.GONE) {
                tripListContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // While the list is showing, the image view no longer holds the empty-state
                // bitmap.
                backgroundImage.setImageBitmap(null);
            }
        } else {
            if (tripListContainer.getVisibility() != View.GONE || emptyView.getVisibility() != View.VISIBLE) {
                tripListContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The measured size is passed to the decode as the requested width (index 0) and
                // height (index 1).
                int[] sizes  = Utils.measureView(backgroundImage);
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(appContext, R.drawable.tools_empty_trip_bg, sizes[0], sizes[1], false, null);
                backgroundImage.setImageBitmap(bitmap);
            }
        }
    }

    public PullToRefreshListView getListView() {
        return tripListView;
    }

    public AssistantTripAdapter getAdapter() {
        return adapter;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        tripListView.setOnScrollListener(listener);
    }

    public void setPullDisabled(boolean disabled) {
        if(disabled) {
            tripListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            tripListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /** 显示中间确认或取消弹窗 */
    public void showConfirmPopup(final ConfirmListener listener, String contentText) {
        // The popup is built from pop_notic, centered, dimmed and set to be touchable outside.
        // show() returns the window, and the text and buttons are wired on its content view after
        // it is already visible.
        PopupBuilder builder = new PopupBuilder(host, rootView, R.layout.pop_notic);
        PopupWindow popupWindow = builder.setGravity(Gravity.CENTER).setOutsideTouchable(true).setType(PopupBuilder.TYPE_DIM).show();
        View popView = popupWindow.getContentView();
        TextView contentView = (TextView)popView.findViewById(R.id.tv_popcenter_text);
        contentView.setText(contentText);
        // Cancel only dismisses the popup; confirm calls the listener first and then dismisses.
        popView.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new CancelClickListener(popupWindow));
        popView.findViewById(R.id.tv_popcenter_query).setOnClickListener(new ConfirmClickListener(listener, popupWindow));
    }

    /** 确认按钮的监听事件 */
    public interface ConfirmListener {
        void onConfirm();
    }

}
