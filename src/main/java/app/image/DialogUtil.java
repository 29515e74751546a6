/*
 * Builds the app's dialogs: one loading dialog kept by the singleton across screens, AlertDialog
 * tips and confirms, and the price, stock and status editors of a machine. The loading dialog
 * lives in two fields that showLoading, setLoadingMessage and dismissLoading all share. Showing it
 * on one activity therefore closes the one open on another. The three editors report through
 * ActionCallback. Price and stock go through showInputDialog, which hands back trimmed non-empty
 * text, while the status editor reports the picked list position plus one.
 */
package app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.MachineBean;

/**
 * The app's dialogs: one shared loading dialog, tip/confirm dialogs and the machine edit dialogs
 * of the quote screens.
 */
public class DialogUtil {

  /**
   * One instance for the whole process, so every caller shares the loading fields below.
   */
  private static final DialogUtil INSTANCE = new DialogUtil();

  /**
   * Null when no loading dialog is open; showLoading and dismissLoading always set or clear this
   * together with loadingText.
   */
  private Dialog loadingDialog;
  private TextView loadingText;

  public static DialogUtil getInstance() {
    return INSTANCE;
  }

  public interface ActionCallback {
    /**
     * value is the entered text (price in yuan, stock count) or the 1-based status code.
     */
    void onAction(String value);
  }

  /**
   * Shows the loading dialog on activity, reusing it while it is already showing there.
   */
  public void showLoading(Activity activity) {
    // No dialog is made for a null or finishing activity, and an open one, if any, stays as it is.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // A second call for the same activity while the dialog is showing keeps the current dialog and
    // its text, so repeated calls do not stack dialogs.
    if (loadingDialog != null && loadingDialog.isShowing()
        && loadingDialog.getOwnerActivity() == activity) {
      return;
    }
    // An open dialog of another activity, or a leftover that is no longer showing, is dismissed
    // and cleared before a new one takes over the shared fields.
    dismissLoading();
    LinearLayout layout = new LinearLayout(activity);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    // 20dp around the content and between the spinner and the text, e.g. 60px at density 3.
    int pad = ScreenUtils.getInstance().dp2px(activity, 20);
    layout.setPadding(pad, pad, pad, pad);
    layout.addView(new ProgressBar(activity));
    loadingText = new TextView(activity);
    loadingText.setText("加载中...");
    loadingText.setPadding(pad, 0, 0, 0);
    layout.addView(loadingText);
    loadingDialog = new Dialog(activity);
    // The owner is what the reuse check above compares against.
    loadingDialog.setOwnerActivity(activity);
    loadingDialog.setContentView(layout);
    // Outside taps do not close it. Back still cancels it, which leaves the fields set until the
    // next showLoading or dismissLoading clears them.
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.show();
  }

  public void dismissLoading() {
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
      loadingDialog = null;
      loadingText = null;
    }
  }

  /**
   * Changes the text of the open loading dialog; without one it does nothing.
   */
  public void setLoadingMessage(String message) {
    if (loadingText != null) {
      loadingText.setText(message);
    }
  }

  /**
   * One-button tip; the dialog closes and then onOk runs with the button as its view.
   */
  public void showTipDialog(Context context, String title, String message, String okText,
      View.OnClickListener onOk) {
    showTipDialog(context, title, message, null, okText, null, onOk);
  }

  /**
   * Confirm dialog. Without cancelText only the ok button is shown; a null listener only closes
   * the dialog.
   */
  public void showTipDialog(Context context, String title, String message, String cancelText,
      String okText, View.OnClickListener onCancel, View.OnClickListener onOk) {
    // The positive button is always added. AlertDialog closes itself after either button.
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(okText, buttonListener(onOk));
    if (cancelText != null) {
      builder.setNegativeButton(cancelText, buttonListener(onCancel));
    }
    builder.show();
  }

  /**
   * Adapts a View listener to a dialog button. The pressed button is looked up by its which code,
   * which matches AlertDialog's button constants, and is passed on as the view.
   */
  private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
          Button button = ((AlertDialog) dialog).getButton(which);
          listener.onClick(button);
        }
      }
    };
  }

  /**
   * Price in yuan with at most two decimals, prefilled with the current price (kept in fen).
   */
  public void showPriceDialog(Activity activity, MachineBean machine, String title,
      ActionCallback callback) {
    final EditText edit = new EditText(activity);
    // Numeric keyboard with a decimal point; the watcher below keeps typed text to the allowed
    // format.
    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    edit.setHint("请输入价格（元）");
    // Only a positive stored price is prefilled, so a missing or zero price leaves the hint
    // showing.
    if (machine != null && AppUtils.parseDouble(machine.getNewPrice()) > 0) {
      edit.setText(AppUtils.formatDividedPrice(machine.getNewPrice()));
    }
    // The watcher is added after the prefill, so the prefilled text does not pass through
    // formatDecimalInput.
    edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        AppUtils.formatDecimalInput(s);
      }
    });
    showInputDialog(activity, title, edit, callback);
  }

  /**
   * Stock count, prefilled with the current count.
   */
  public void showStockDialog(Activity activity, MachineBean machine, String title,
      ActionCallback callback) {
    EditText edit = new EditText(activity);
    edit.setInputType(InputType.TYPE_CLASS_NUMBER);
    edit.setHint("请输入库存数量");
    if (machine != null) {
      edit.setText(AppUtils.trimToEmpty(machine.getNum()));
    }
    showInputDialog(activity, title, edit, callback);
  }

  /**
   * One of R.array.machine_status, the current status checked; picking one closes the dialog and
   * reports its 1-based code.
   */
  public void showStatusDialog(Activity activity, MachineBean machine, String title,
      final ActionCallback callback) {
    // -1 checks no item; it is used when there is no machine.
    int checked = -1;
    if (machine != null) {
      // A pending new state wins over the saved one.
      String state = !TextUtils.isEmpty(machine.getNewState()) ? machine.getNewState()
          : machine.getState();
      // States are 1-based while list positions are 0-based, e.g. state 3 checks the third item,
      // position 2.
      checked = AppUtils.parseInt(state) - 1;
    }
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setSingleChoiceItems(R.array.machine_status, checked,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Picking closes the dialog at once, with no ok button, and position 2 is reported
                // as "3".
                dialog.dismiss();
                callback.onAction(String.valueOf(which + 1));
              }
            })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  /**
   * Ok reports the trimmed text, or nothing when it is empty.
   */
  private void showInputDialog(Activity activity, String title, final EditText edit,
      final ActionCallback callback) {
    // Puts the cursor after any prefilled text.
    edit.setSelection(edit.getText().length());
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setView(edit)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Ok with blank or space-only text closes the dialog without calling back, so callers
            // never get an empty value.
            String value = edit.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
              callback.onAction(value);
            }
          }
        })
        .show();
  }
}
