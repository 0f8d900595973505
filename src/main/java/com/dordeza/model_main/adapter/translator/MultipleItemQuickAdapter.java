/*
 * Renders the translation history list, picking one of seven row layouts by each model's item type
 * and filling each row through a type-specific bind method. Text rows show source, result and
 * language pair, and take their colours from the reverse flag. A text row shows a timestamp unless
 * the current user's previous stored text row is less than five minutes older and the row is not
 * at position 0. A tap sends the pair to a Version2 device and plays the saved audio file; a long
 * press opens the menu view. Cancel buttons on the tip, check and offline rows delete through the
 * presenter.
 */
package com.dordeza.model_main.adapter.translator;

import android.text.Html;

import app.lib.base.log.Logger;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_base.enums.TTSEnum;
import com.dordeza.model_main.R;
import com.dordeza.model_main.fragment.TranslatorFragment;

import app.config.AppConfig;
import app.translate.TranslatorPresenter;
import com.app.main.contract.ITranslatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * The numbers 1 to 7 act both as the item types registered in the constructor and as the cases in
 * convert, so the two must stay in step.
 */
public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<TranslatorDBModel, BaseViewHolder> {

    public ITranslatorView menuDialog;
    public TranslatorFragment fragment;
    /**
     * The presenter that carries out deletes requested by the cancel buttons.
     */
    public TranslatorPresenter actionListener;

    public MultipleItemQuickAdapter(List<TranslatorDBModel> data, TranslatorFragment fragment, ITranslatorView menuDialog, TranslatorPresenter presenter) {
        super(data);
        this.menuDialog = menuDialog;
        this.actionListener = presenter;
        this.fragment = fragment;
        // Every row type gets a layout here. Type 2 has no case in convert, so its rows show the
        // layout as inflated.
        addItemType(1, R.layout.item_translator_offlion);
        addItemType(2, R.layout.item_translator_ing);
        addItemType(3, R.layout.item_translator_error);
        addItemType(4, R.layout.item_translator_tips);
        addItemType(5, R.layout.item_translator_update);
        addItemType(6, R.layout.item_translator_offline);
        addItemType(7, R.layout.item_translator_check);
    }

    @Override
    public void convert(BaseViewHolder holder, TranslatorDBModel item) {
        // Types 4 and 7 share the cancel binding; type 7 also fills in the day-card text.
        switch (holder.getItemViewType()) {
            case 1:
                bindTextItem(holder, item);
                break;
            case 5:
                bindUpdateItem(holder, item);
                break;
            case 6:
                bindOfflineCancel(holder, item);
                break;
            case 3:
                bindErrorTip(holder, item);
                break;
            case 4:
                bindCancelClick(holder, item);
                break;
            case 7:
                bindCancelClick(holder, item);
                bindDayCard(holder, item);
                break;
            default:
                break;
        }
    }

    public final void bindDayCard(BaseViewHolder holder, final TranslatorDBModel item) {
        // The check-day count is inserted into the localized template and the result is parsed as
        // HTML, so the string resource may contain markup.
        String cdCard = String.format(fragment.getResString(R.string.check_day_card), AppConfig.getInstance().getRunInfo().getCheckDays());
        holder.setText(R.id.text_day, Html.fromHtml(cdCard));
    }

    public final void bindErrorTip(BaseViewHolder holder, TranslatorDBModel item) {
        Logger.d("翻译错误 %s", item.toString());
        final int code = item.getErrorCode();
        TTSEnum ttsEnum = TTSEnum.getTTSEnum(code);
        // Any code that maps to none of the three listed cases gets the same generic retry text as
        // Translator_Error.
        switch (ttsEnum) {
            case Translator_Error:
                holder.setText(R.id.item_error, fragment.getResString(R.string.translator_error_please_try_again));
                break;
            case NetWorkError:
                holder.setText(R.id.item_error, fragment.getResString(R.string.net_work_not_good_please_try_again));
                break;
            case ASR_ERROR:
                holder.setText(R.id.item_error, fragment.getResString(R.string.asr_error_please_try_again));
                break;
            default:
                holder.setText(R.id.item_error, fragment.getResString(R.string.translator_error_please_try_again));
                break;
        }
    }

    public final void bindOfflineCancel(BaseViewHolder holder, TranslatorDBModel item) {
        // The position is read when the button is clicked, not when the row is bound, so the
        // delete uses the row's place at that moment.
        holder.getView(R.id.cancel).setOnClickListener(view -> actionListener.deleteItem(item, holder.getLayoutPosition()));
    }

    public final void bindCancelClick(BaseViewHolder holder, TranslatorDBModel item) {
        holder.getView(R.id.cancel).setOnClickListener(view -> actionListener.deleteItem(item, holder.getLayoutPosition()));
    }

    public final void bindTextItem(BaseViewHolder holder, final TranslatorDBModel item) {
        holder.setText(R.id.tv_src, item.getSrc());
        holder.setText(R.id.tv_dest, item.getDest());
        holder.setImageResource(R.id.img_dest, item.isNoTTS() ? R.mipmap.no_tts : R.mipmap.ic_play_sound_16);
        holder.setGone(R.id.tv_no_tts, item.isNoTTS());
        try {
            // Only the part before the first hyphen of each language is shown; for example, en-US
            // and zh-CN give "en > zh". Any exception, such as a null language, leaves the label
            // empty.
            holder.setText(R.id.tv_language, String.format("%s > %s", item.getFromLanguage().split("-")[0], item.getToLanguage().split("-")[0]));
        } catch (Throwable throwable) {
            Logger.d("展示数据发生异常 %s", throwable.getMessage());
            holder.setText(R.id.tv_language, "");
        }
        // A reverse value of 0 uses the gray backgrounds; any other value uses the blue ones.
        holder.setBackgroundRes(R.id.item_cl, item.getReverse() == 0 ? R.drawable.bg_translator_offline_gray : R.drawable.bg_translator_offline_blue);
        holder.setBackgroundRes(R.id.tv_language, item.getReverse() == 0 ?  R.drawable.bg_translator_language_gray : R.drawable.bg_translator_language_blue);
        holder.setGone(R.id.tag_offline, item.isOffline());
        // Compares against the last item-type-1 row that the current user stored before this one.
        TranslatorDBModel before = LitePal.where("user = ? and item_type = ? and time < ?", (String) fragment.getSpValue("User_Id"), String.valueOf(1), String.valueOf(item.getTime())).findLast(TranslatorDBModel.class);
        // Example: with the previous row at 10:00:00 and this row at 10:03:00, the gap is 180000
        // ms, below 300000, so the time is hidden. A row at 10:06:00 instead shows its formatted
        // time.
        if (before != null && item.getTime() - before.getTime() < 5 * 60 * 1000 && holder.getLayoutPosition() != 0) {
            holder.setGone(R.id.time, false);
        } else {
            holder.setGone(R.id.time, true);
            holder.setText(R.id.time, formatTime(item.getTime()));
        }
        // A rapid series of taps is debounced by the fragment before the handler runs.
        fragment.setDebounceClick(holder.getView(R.id.item_cl), v -> {
            Logger.d("点击 item %s", item.toString());
            onItemClick(item, holder);
        });
        // Returning true consumes the long press, so the click handler does not also run when the
        // finger lifts.
        holder.getView(R.id.item_cl).setOnLongClickListener(v -> {
            Logger.d("长按 item %s", item.toString());
            onItemLongClick(item, holder);
            return true;
        });
    }

    public final void onItemLongClick(TranslatorDBModel item, BaseViewHolder holder) {
        menuDialog.showMenu(item, holder.getView(R.id.item_cl), holder.getLayoutPosition());
    }

    public final void onItemClick(TranslatorDBModel item, BaseViewHolder holder) {
        //播放历史翻译时 也响应蓝牙
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            // A Version2 device receives the text pair even when no local audio plays afterwards.
            SparkSDK.sendTextToDevice(item.getUid(), DevUseType.TRANSLATOR, item.getFromLanguage(), item.getToLanguage(), item.getSrc(), item.getDest(), item.isOffline(), item.isNoTTS());
        }
        final String destPath = item.getDestPath();
        // Playback stops at the first failed check, in this order: a missing path, an item without
        // TTS, a file that is not on disk.
        if (destPath == null || destPath.isEmpty()) {
            Logger.d("点击 item destPath is null or empty");
            return;
        }
        if (item.isNoTTS()) {
            Logger.d("这里的翻译没有tts");
            return;
        }
        File file = new File(destPath);
        if (!file.exists()) {
            return;
        }
        // Only an existing file reaches this point; its path is handed to the SDK for G722
        // playback on the device.
        SparkSDK.playG722ToDev(destPath);
    }

    public static String formatTime(long time) {
        Date date = new Date(time);
        // Define the desired format
        String pattern = "MM-dd HH:mm";
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. The output is month-day plus 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public final void bindUpdateItem(BaseViewHolder holder, TranslatorDBModel item) {

    }
}
