/*
 * Builds an action sheet in code: a vertical list whose first child is a hidden title row, with
 * one row appended per addItem. The window is made transparent, pinned to the bottom and stretched
 * to full width, so the white list sits along the bottom edge. Rows appear in the order the items
 * are added, and each tap dismisses the sheet before calling back.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ScreenUtils;

/**
 * Bottom action sheet: an optional title and one row per item. Tapping a row closes the sheet and
 * then runs the item's callback.
 */
public class ActionDialog extends Dialog {

  public interface ClickCallback {
    void onClick();
  }

  /**
   * Holds the title row at index 0 and the item rows after it.
   */
  private final LinearLayout content;
  private final TextView titleView;

  public ActionDialog(Context context) {
    super(context);
    // Must come before setContentView. It removes the dialog's own title area, and setTitle shows
    // titleView in its place.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setBackgroundColor(Color.WHITE);
    // The title reuses the row builder, then gets grey, smaller text; it stays gone until setTitle
    // is called.
    titleView = createRow(context, "");
    titleView.setTextColor(Color.GRAY);
    titleView.setTextSize(14);
    titleView.setVisibility(View.GONE);
    content.addView(titleView);
    setContentView(content);
    // Outside taps close the sheet without running any callback.
    setCanceledOnTouchOutside(true);
    Window window = getWindow();
    // The transparent background drops the default dialog frame around the list.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(Gravity.BOTTOM);
    // Set after setContentView, so the window spans the full width and wraps the rows.
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void setTitle(int titleId) {
    setTitle(getContext().getString(titleId));
  }

  @Override
  public void setTitle(CharSequence title) {
    // Any call, even with empty text, makes the title row visible.
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  public ActionDialog addItem(int labelRes, ClickCallback callback) {
    return addItem(getContext().getString(labelRes), callback);
  }

  /**
   * Returns this so items can be chained; a null callback only closes the sheet.
   */
  public ActionDialog addItem(String label, final ClickCallback callback) {
    TextView row = createRow(getContext(), label);
    row.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The sheet is dismissed before the callback runs, so the callback always runs with the
        // sheet already closing.
        dismiss();
        if (callback != null) {
          callback.onClick();
        }
      }
    });
    content.addView(row);
    return this;
  }

  private TextView createRow(Context context, String label) {
    TextView row = new TextView(context);
    row.setText(label);
    row.setTextSize(16);
    row.setTextColor(Color.BLACK);
    row.setGravity(Gravity.CENTER);
    // Every row, title included, is full width and a fixed 50dp tall, e.g. 150px at density 3.
    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ScreenUtils.getInstance().dp2px(context, 50)));
    return row;
  }
}
