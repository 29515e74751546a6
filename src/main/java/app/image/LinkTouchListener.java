/*
 * Hit-tests touches against the text layout to find the ClickableSpan under the finger and runs it
 * on release.
 */
package app.image;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the ClickableSpans of a TextView's text clickable without a movement method. A touch that
 * hits no span returns false, so the view's own click listener still gets it.
 */
public class LinkTouchListener implements View.OnTouchListener {

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (!(v instanceof TextView)) {
      return false;
    }
    TextView tv = (TextView) v;
    if (!(tv.getText() instanceof Spanned) || tv.getLayout() == null) {
      return false;
    }
    int action = event.getAction();
    // Only down and up matter; moves and cancels pass through.
    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
      return false;
    }
    // Converts the touch into layout coordinates, e.g. x 50 with 10px left padding and no scroll
    // gives 40.
    int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
    int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
    Layout layout = tv.getLayout();
    int line = layout.getLineForVertical(y);
    int offset = layout.getOffsetForHorizontal(line, x);
    // Collects the spans that cover the character offset under the touch.
    ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(offset, offset, ClickableSpan.class);
    if (spans.length == 0) {
      return false;
    }
    // A down on a span is consumed so that the matching up comes here too. Only the up clicks, and
    // it uses the first span found.
    if (action == MotionEvent.ACTION_UP) {
      spans[0].onClick(tv);
    }
    return true;
  }
}
