/*
 * Keeps ActionItems in the order they were added. show builds a fresh LinearLayout, in the given
 * orientation, with one TextView per item and the item's icon at its start, inside a focusable
 * PopupWindow dropped below the anchor. Tapping an item dismisses the window first and then calls
 * the listener, if any, with the item's index and action id. Items added after show appear only on
 * the next show.
 */
package quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up menu of ActionItems shown beside a view; a tap on an item closes the menu and tells the
 * listener the item's position and action id.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        /**
         * pos is the index in add order and actionId is the item's own id, so two items with the
         * same id are still told apart by pos.
         */
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final int orientation;
    /**
     * Order of adding fixes each item's pos.
     */
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener listener;

    /**
     * orientation: LinearLayout.VERTICAL (1) lists the items one under another.
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        // Passed straight to setOrientation; LinearLayout.HORIZONTAL (0) puts the items in a row.
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem item) {
        actionItems.add(item);
    }

    public ActionItem getActionItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout itemsView = new LinearLayout(context);
        itemsView.setOrientation(orientation);
        // The last argument makes the window focusable, so it receives key input while shown.
        final PopupWindow window = new PopupWindow(itemsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actionItems.size(); i++) {
            // Per-item copies for the click listener to capture.
            final int pos = i;
            final ActionItem item = actionItems.get(i);
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setTextColor(Color.BLACK);
            itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            itemView.setCompoundDrawablePadding(padding);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The window is dismissed before the listener runs, so the menu closes
                    // whatever the listener does.
                    window.dismiss();
                    if (listener != null) {
                        listener.onItemClick(QuickAction.this, pos, item.getActionId());
                    }
                }
            });
            itemsView.addView(itemView);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Shows the popup below the anchor, aligned with its left edge.
        window.showAsDropDown(anchor);
    }
}
