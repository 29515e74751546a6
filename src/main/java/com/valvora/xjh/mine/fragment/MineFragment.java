/*
 * Shows the profile tab: the logged-in user's masked mobile number and ID from locally stored user
 * info, or a login prompt and hint when none is stored. Taps on the settings, user, join and
 * invite views lead to other screens. onCreateView binds the views. onViewCreated sizes the top
 * spacer, fills the user fields and registers for login and logout events, which re-read the
 * stored info. onDestroyView unregisters before unbinding. An invite tap opens the invite screen
 * or shares a short link, which is created and cached on first use.
 */
package com.valvora.xjh.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvora.xjh.R;
import com.valvora.xjh.bean.LoginEvent;
import com.valvora.xjh.bean.LogoutEvent;
import com.valvora.xjh.bean.UserInfoBean;
import com.valvora.xjh.invite.activity.InviteFriendActivity;
import com.valvora.xjh.login.activity.LoginActivity;
import com.valvora.xjh.mine.activity.JoinUsActivity;
import com.valvora.xjh.mine.activity.SetActivity;
import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

import app.image.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends Fragment {
    @BindView(R.id.vw_top)
    public View vwTop;
    @BindView(R.id.tv_mobile)
    public TextView tvMobile;
    @BindView(R.id.tv_id)
    public TextView tvId;
    @BindView(R.id.fr_loading)
    public FrameLayout frLoading;
    public Unbinder unbinder;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Cached short link; once set, later invite taps share it directly instead of creating a new
     * one.
     */
    public String shareUrl;

    private void createShareLink() {
        // The loading overlay stays visible until the link callback runs while the view still
        // exists.
        frLoading.setVisibility(View.VISIBLE);
        LinkProperties linkProperties = new LinkProperties();
        linkProperties.setChannel("wechat");
        linkProperties.setFeature("Share");
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("xjh");
        linkProperties.setStage("Live");
        linkProperties.setH5Url("https://linkedme.cc/h5/feature");
        LMUniversalObject lmUniversalObject = new LMUniversalObject();
        // Link creation is asynchronous; the url or error arrives later in onLinkCreate.
        lmUniversalObject.generateShortUrl(getActivity(), linkProperties, new LMLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, LMErrorCode error) {
                // A link that arrives after the fragment's view is gone is dropped.
                if (getView() == null) {
                    return;
                }
                frLoading.setVisibility(View.GONE);
                // A null or empty url only hides the overlay and leaves shareUrl unset, so the
                // next invite tap tries again.
                if (!TextUtils.isEmpty(url)) {
                    shareUrl = url;
                    AppUtils.shareWebPage(getActivity(), "", getString(R.string.app_name), getString(R.string.share_content), getString(R.string.share_content), shareUrl);
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void adjustTopViewHeight() {
        // The spacer becomes full width and exactly as tall as the status bar; for example, a 72
        // px status bar gives a 72 px tall view.
        int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = vwTop.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = statusBarHeight;
        vwTop.setLayoutParams(layoutParams);
        // Called here so the user fields are filled each time the view is created.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        UserInfoBean bean = AppUtils.getLocalUserInfo();
        if (bean != null) {
            // The stored mobile number is shown masked, and the user ID is formatted into the
            // user_id string.
            tvMobile.setText(AppUtils.maskPhone(bean.getMobileno()));
            tvId.setText(getString(R.string.user_id, bean.getUserId()));
        } else {
            tvMobile.setText(R.string.click_login);
            tvId.setText(R.string.user_tips);
        }
    }

    @Subscribe
    public void onSuperLogout(LogoutEvent event) {
        // Null events and events whose logout flag is false are ignored.
        if (event != null && event.isLogout()) {
            refreshUserInfo();

        }
    }

    @Subscribe
    public void onUserInfoChange(LoginEvent event) {
        if (event != null && event.isLogin()) {
            refreshUserInfo();
        }
    }

    @OnClick({R.id.tv_join_us, R.id.tv_invite, R.id.ll_user, R.id.iv_set})
    public void onViewClicked(View view) {
        // Read once per tap; null means no user is stored locally, which is treated as logged out.
        UserInfoBean bean = AppUtils.getLocalUserInfo();
        switch (view.getId()) {
            case R.id.iv_set:
                SetActivity.start(getActivity());
                break;
            case R.id.ll_user:
                // A logged-in user tapping the user area gets no action.
                if (bean == null) {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.tv_join_us:
                JoinUsActivity.start(getActivity());
                break;
            case R.id.tv_invite:
                if (bean == null) {
                    LoginActivity.start(getActivity());
                } else {
                    // trimToEmpty turns a missing level into "", so only a level that trims to
                    // exactly "2" opens the invite screen; any other value, such as "1" or "",
                    // goes to sharing.
                    String levelStr = AppUtils.trimToEmpty(bean.getLevel());
                    if (levelStr.equals("2")) {
                        InviteFriendActivity.start(getActivity());
                    } else {
                        // The cached link is reused when present; otherwise createShareLink builds
                        // one and shares it once it arrives.
                        if (!TextUtils.isEmpty(shareUrl)) {
                            AppUtils.shareWebPage(getActivity(), "", getString(R.string.app_name), getString(R.string.share_content), getString(R.string.share_content), shareUrl);
                        } else {
                            createShareLink();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding in onCreateView, so vwTop and the text views are already set.
        adjustTopViewHeight();
        // subscribe to login / logout events
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind keeps the event handlers from writing to views that the
        // unbinder has just nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
