/*
 * Runs a device update of a firmware file, a resource file or both, and shows its progress on a
 * round progress bar. newInstance stores both paths in static fields before the fragment exists,
 * and initView reads them to pick updateType. initView then registers the fragment as the SDK's
 * update listener and starts the first update. The SDK reports back through onProgress, onFinish
 * and onFailed, which share updateType and the two done flags. When both are needed, onFinish
 * starts the resource update after the firmware one, and the final finish reboots the device and
 * posts a status event.
 */
package com.dordeza.model_update_dev.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allens.lib_base.view.RoundProgressBar;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.update.OnDevUpdateListener;
import com.dordeza.model_update_dev.R;

import app.common.core.ui.BaseFragment;
import app.lib.base.log.Logger;
import lib.app.common.event.UpdateStatusEvent;
import lib.app.common.event.ConnectionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明: 固件更新
 */
public class DevUpdateIngFragment extends BaseFragment implements OnDevUpdateListener {

    /**
     * Static, so all instances share the paths; each newInstance call overwrites them, and
     * initView reads whatever the latest call stored.
     */
    public static String firmwarePath;
    public static String resourcePath;

    @BindView(2131427634)
    public TextView tv;
    @BindView(R.id.progressbar)
    public RoundProgressBar progressbar;

    /**
     * Sets the shared paths before creating the fragment, so they are in place when initView runs.
     */
    public static DevUpdateIngFragment newInstance(String firmwarePath, String resourcePath) {
        DevUpdateIngFragment.firmwarePath = firmwarePath;
        DevUpdateIngFragment.resourcePath = resourcePath;

        return new DevUpdateIngFragment();
    }

    //1代表资源+固件 都需要更新；2仅固件；3仅资源
    public int updateType;

    @Override
    public int getLayoutId() {
        return R.layout.fg_dev_update_ing;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        SparkSDK.registerUpdateDev(this);

        // Empty and null paths count as absent; with both present the bar max becomes 200, so the
        // firmware stage fills the first half and onProgress shifts the resource stage by 100.
        if (firmwarePath != null && !firmwarePath.isEmpty() && resourcePath != null && !resourcePath.isEmpty()) {
            updateType = 1;
            Logger.log("固件升级 都需要升级");
            progressbar.setMax(200);
        } else if (firmwarePath != null && !firmwarePath.isEmpty()) {
            updateType = 2;
            Logger.log("固件升级 只升级固件");
        } else if (resourcePath != null && !resourcePath.isEmpty()) {
            updateType = 3;
            Logger.log("固件升级 只升级资源");
        }

        // Both type 1 and type 2 start with the firmware file; in type 1 the resource update is
        // started later from onFinish.
        if (updateType == 1 || updateType == 2) {
            SparkSDK.updateDev(firmwarePath);
        } else {
            SparkSDK.updateDev(resourcePath);
        }
    }

    /**
     * Set only in onFinish; onFailed and onProgress read them to tell which stage is running.
     */
    public boolean firmwareDone;//固件升级成功
    public boolean resourceDone;//固件资源成功

    /**
     * 固件更新失败
     */
    @Override
    public void onFailed(String msg) {
        // A failure is dropped once every stage this update type needs has finished; otherwise
        // status 1 is posted.
        if (updateType == 1) {
            if (firmwareDone && resourceDone) {
                return;
            }
        } else if (updateType == 2) {
            if (firmwareDone) {
                return;
            }
        } else {
            if (resourceDone) {
                return;
            }
        }
        Logger.log("固件更新 失败了 %s", msg);
        EventBus.getDefault().post(UpdateStatusEvent.newBuilder().setStatus(1).build());
    }

    /**
     * 固件更新成功
     */
    @Override
    public void onFinish() {
        // In type 1 the first finish is taken as the firmware stage and the second as the resource
        // stage, so this relies on firmware running first.
        if (updateType == 1) {
            if (!firmwareDone) {
                firmwareDone = true;
                Logger.log("固件更新 %s", "都需要升级中的固件 finish");
            } else {
                resourceDone = true;
                Logger.log("固件更新 %s", "都需要升级中的资源 finish");
            }
        } else {
            if (updateType == 2) {
                Logger.log("固件更新 %s", "固件升级 finish");
                firmwareDone = true;
            } else {
                Logger.log("固件更新 %s", "固件资源 finish");
                resourceDone = true;
            }
        }
        Logger.log("固件更新 type %s ; firmSuccess %s; resSuccess %s", updateType, firmwareDone, resourceDone);

        //都需要升级，如果固件升级好了，就开始升级资源
        if (updateType == 1) {
            // Only when both stages are done does it reboot, post status 0 and post connection
            // state 0; the connection event is posted only in the combined case.
            if (firmwareDone && resourceDone) {
                SparkSDK.sendReboot();//如果固件和资源都升级完成，就重启
                EventBus.getDefault().post(UpdateStatusEvent.newBuilder().setStatus(0).build());
                EventBus.getDefault().post(ConnectionEvent.newBuilder().setState(0).build());
            } else {
                // Firmware is done but resources are not, so the resource file is sent next.
                SparkSDK.updateDev(resourcePath);
            }
        } else {
            SparkSDK.sendReboot();
            EventBus.getDefault().post(UpdateStatusEvent.newBuilder().setStatus(0).build());
        }
    }

    @Override
    public void onProgress(int progress) {
        // Single-stage updates pass progress through unchanged; in type 1 the resource stage is
        // offset, e.g. a report of 40 during the resource stage sets 140 of 200.
        if (updateType == 2 || updateType == 3) {
            Logger.log("固件更新 progress %s", progress);
            progressbar.setProgress(progress);
        } else {
            if (!firmwareDone) {
                Logger.log("固件更新 都需要升级中的固件 %s", progress);
                progressbar.setProgress(progress);
            } else {
                Logger.log("固件更新 都需要升级中的资源 %s", progress);
                progressbar.setProgress(progress + 100);
            }
        }
    }
}
