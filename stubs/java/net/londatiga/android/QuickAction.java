// Stand-in for net.londatiga.android.QuickAction (QuickAction popup library): a popup window that
// lists its ActionItems' titles in a row or a column; a tap calls the listener with the item's
// index and action id, then dismisses the popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout items;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	/** orientation: 0 = horizontal, 1 = vertical (as LinearLayout's). */
	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		items = new LinearLayout(context);
		items.setOrientation(orientation);
		items.setBackgroundColor(Color.DKGRAY);
		setContentView(items);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = actionItems.size();
		actionItems.add(item);
		TextView view = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(Color.WHITE);
		view.setText(item.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
				dismiss();
			}
		});
		items.addView(view);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the popup just below anchor, which is in the parent's window coordinates. */
	public void show(View parent, Rect anchor) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + anchor.left, location[1] + anchor.bottom);
	}
}
