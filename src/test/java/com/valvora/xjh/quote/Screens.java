/*
 * Starts screens from the intent their own start methods fire on a host activity, so their extras
 * match the app's. It also reaches what those screens show: rows after a forced layout, the latest
 * AlertDialog and the last window added. Each helper acts at once on the calling thread, and the
 * callers wait for server replies through TestServer.waitUntil.
 */
package com.valvora.xjh.quote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.valvora.xjh.TestServer;
import com.valvora.xjh.bean.Request;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.image.AppUtils;
import app.net.api.ApiService;
import app.net.api.RetrofitClient;

/** Starting the screens of issue 10 as their start(...) methods do, and reaching their rows, dialogs and popups. */
final class Screens {

    /** Runs starter on a plain host activity and builds the activity it started. */
    static <T extends Activity> T launch(Class<T> type, Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // Building the target from the recorded intent gives it the extras that start(...) put
        // there. getNextStartedActivity also removes that intent from the host's queue.
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Class name of the activity that activity started last. */
    static String started(Activity activity) {
        // This consumes the intent, so a second call reads the next one. With nothing started, the
        // call returns null and getComponent throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The row view at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Rows are bound only during layout, so the list is measured and laid out at a fixed 1080
        // by 4000 pixels. A position whose row falls below that height gets no holder, and the
        // call throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types value into the input dialog shown last and presses its ok button. */
    static void enter(String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        TestServer.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** True once the list was told the last page has arrived (the stand-in keeps it private). */
    static boolean noMore(SuperRecyclerView list) throws Exception {
        Field field = SuperRecyclerView.class.getDeclaredField("noMore");
        field.setAccessible(true);
        return field.getBoolean(list);
    }

    /** The content of the popup window shown last. */
    static View popup(Activity activity) {
        // The latest window added is taken as the popup, so any window added after it would be
        // returned instead. With no windows, get(-1) throws.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Collects a colour for the logged-in user on the server. */
    static void collect(String vcolorId) throws Exception {
        String token = AppUtils.getToken();
        Map<String, String> params = new HashMap<>();
        params.put("mobileno", AppUtils.getLocalUserInfo().getUser_mobile());
        params.put("vcolorId", vcolorId);
        // execute() runs the call synchronously on the calling thread, so the request has
        // completed when collect returns.
        RetrofitClient.createService(ApiService.class).collect("application/json", token, new Request<>(token, params)).execute();
    }
}
