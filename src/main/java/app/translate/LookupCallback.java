/*
 * Handles the word-lookup response for a device on behalf of LookupManager. Unless listening is in
 * progress, it clears the owner's requesting flag, saves the response as JSON on the owner's
 * record, and dispatches by return code.
 */
package app.translate;

import com.dordeza.model_base.bean.LookSearchBean;
import com.dordeza.model_base.enums.AsrEnum;

import app.lib.base.log.Logger;
import app.callback.DataCallback;
import app.config.AppConfig;

public class LookupCallback implements DataCallback<LookSearchBean> {
    public final LookupManager owner;
    public final String devId;

    public LookupCallback(LookupManager owner, String devId) {
        this.owner = owner;
        this.devId = devId;
    }

    @Override
    public void onSuccess(LookSearchBean data) {
        // While the ASR state is ListenerIng, the response is dropped and requesting stays true.
        if (AppConfig.getInstance().getRunInfo().getAsrState() == AsrEnum.ListenerIng) {
            Logger.log("查词接口返回 %s", "success 当前正在处理其他的case");
            return;
        } else {
            owner.requesting = false;
        }
        Logger.log("查词接口返回状态吗 %s", data.getRet());
        owner.record.setSearchBean(owner.gson.toJson(data));
        Logger.log("查词 保存模型是否成功 %s", owner.record.save());
        // ret 2 goes to handleSearchBean and ret 0 to handleSearchResult; any other code, such as
        // 1, is treated as a failure.
        if (data.getRet() == 2) {
            owner.handleSearchBean(data);
        } else if (data.getRet() == 0) {
            owner.handleSearchResult(devId, data);
        } else {
            owner.handleSearchFailed(devId);
        }

    }

    @Override
    public void onFailed(Throwable throwable) {
        if (AppConfig.getInstance().getRunInfo().getAsrState() == AsrEnum.ListenerIng) {
            Logger.log("查词接口返回 %s", "failed 当前正在处理其他的case");
            return;
        } else {
            owner.requesting = false;
        }
        owner.handleSearchFailed(devId);
    }
}
