/*
 * Handles the battery-level reply. It stores the percentage on the presenter and builds a text
 * such as "85%" with the percent sign enlarged. It then picks a color and status text from the
 * charging flag and the level. Any exception in the styling, including a missing fragment or
 * context, is caught and logged, and the stored power value is kept.
 */
package app.connect.presenter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_my_translator.R;

import app.lib.base.log.Logger;
import app.lib.base.util.SizeUtils;

import java.util.Objects;

public class PowerListener implements OnCmdListener<Integer> {
    public final ConnectPresenter presenter;

    public PowerListener(ConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Integer power) {
        // The percentage is kept in power, which is later passed to showUpdateInfo and
        // showFirmUpdate.
        presenter.power = power;
        Logger.log("ConnectFragment 电量 %s", power);
        try {
            // For 85 the text is "85%" (length 3), so the span covers index 2 to 3: only the "%"
            // sign, sized at 23dp converted to pixels.
            String percentText = power + "%";
            SpannableString powerText = new SpannableString(percentText);
            Activity activity = presenter.fragment.getActivity();
            // Falls back to the fragment's context when there is no activity. If that is null,
            // requireNonNull below throws and the catch block logs it.
            Application application = activity == null ? (Application) presenter.fragment.getContext() : activity.getApplication();
            if (application == null) {
                Logger.log("⚠️ 这里发现一个错误 content == null");
            }
            powerText.setSpan(
                    new AbsoluteSizeSpan(SizeUtils.dpToPx(Objects.requireNonNull(application), 23.0F)),
                    percentText.length() - 1, percentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            presenter.getView().setPowerText(powerText);

            Logger.log("充电状态 %s ; power %s", presenter.charging, power);
            // Charging takes precedence over the level. Otherwise the branches are 10 or less,
            // under 100, and exactly 100. A value above 100 matches no branch and leaves the
            // previous color and status text.
            if (presenter.charging) {
                presenter.getView().setStatusText(presenter.fragment.getString(R.string.charging));
                presenter.getView().setPowerColor(Color.parseColor("#1CA771"));
            } else if (power <= 10) {
                presenter.getView().setPowerColor(Color.parseColor("#E77A00"));
                presenter.getView().setStatusText(presenter.fragment.getString(R.string.power_is_bad_please_charge));
            } else if (power < 100) {
                presenter.getView().setPowerColor(Color.parseColor("#1775CB"));
                presenter.getView().setStatusText(presenter.fragment.getString(R.string.current_power));
            } else if (power == 100) {
                presenter.getView().setStatusText(presenter.fragment.getString(R.string.power_is_full));
                presenter.getView().setPowerColor(Color.parseColor("#0AA505"));
            }
            presenter.getView().setCharging(presenter.charging);
        } catch (Throwable throwable) {
            Logger.log("读取电量成功 但是出现异常 %s", throwable.getMessage());
        }
    }

    @Override
    public void onFailed(Throwable e) {
        Logger.log("ConnectFragment 电量 获取失败 %s", e.getMessage());
    }
}
