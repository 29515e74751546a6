/*
 * Receives system parameter lists from SysParamPresenter, together with the code string passed
 * through unchanged.
 */
package app.mvp.view;

import com.valvora.xjh.bean.ObjModeBean;
import com.valvora.xjh.bean.SysParamBean;

import app.net.api.BaseView;

import java.util.List;

public interface SysParamView extends BaseView {
    void getSysParamResult(ObjModeBean<List<SysParamBean>> paramsList, String code);
}
