/*
 * Is the view side of the translator screen in an MVP setup: it looks up its widgets, hands them
 * to TranslatorPresenter for wiring, and then carries out the presenter's calls through the
 * ITranslatorView methods. EventBus events are received on the main thread, and most are passed
 * straight to the presenter. OVS events go to OvsManager instead. The fragment registers with
 * EventBus in onViewCreated and unregisters in onDestroyView. It holds the current popup menu and
 * dialog in fields, and one click timestamp that is shared by every view wired through
 * setDebounceClick.
 */
package com.dordeza.model_main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.view.RecyclerEmptyView;
import com.app.common.event.NetworkChangeEvent;
import com.app.common.event.OvsEvent;
import com.app.common.event.PointEvent;
import com.app.common.ovs.OvsManager;
import com.app.main.contract.ITranslatorView;
import com.app.main.model.TranslatorModel;
import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_main.R;
import com.dordeza.model_main.view.TranslatorTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.core.mvp.BaseMvpFragment;
import app.event.BlueStatusEvent;
import app.event.ConnectStatusEvent;
import app.event.LanguageChangeEvent;
import app.event.NetworkStatusEvent;
import app.translate.TranslatorPresenter;

/**
 * The translator tab: the device and network status, the language pair titles, and the list of
 * translations (live results and, pulled down, the stored history). The presenter does the work;
 * this page shows what it is told and hands it the app's events.
 */
public class TranslatorFragment extends BaseMvpFragment<TranslatorModel, ITranslatorView, TranslatorPresenter> implements ITranslatorView {

    public TextView title;
    public TextView status;
    public TextView listening;
    public TranslatorTitleView fromTitle;
    public TranslatorTitleView toTitle;
    public RecyclerEmptyView recycler;
    public SmartRefreshLayout refresh;
    public PopupWindow popup;
    public AlertDialog dialog;
    /**
     * Elapsed-realtime time of the last tap that setDebounceClick accepted; every debounced view
     * shares this one value.
     */
    public long lastClick;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_translator;
    }

    @Override
    public TranslatorPresenter createPresenter() {
        return new TranslatorPresenter(this);
    }

    @Override
    public TranslatorModel createModel() {
        return new TranslatorModel();
    }

    @Override
    public void onViewCreated(View view) {
        title = view.findViewById(R.id.translator_title);
        status = view.findViewById(R.id.translator_status);
        listening = view.findViewById(R.id.translator_listening);
        fromTitle = view.findViewById(R.id.translator_from);
        toTitle = view.findViewById(R.id.translator_to);
        recycler = view.findViewById(R.id.translator_ry);
        refresh = view.findViewById(R.id.translator_refresh);
        // Every widget is looked up before any presenter call, because the setup calls below
        // receive those widgets and build on them.
        presenter.setupRecycler(recycler);
        presenter.setupRefresh(this, refresh);
        presenter.setupTitleClicks(fromTitle, toTitle);
        presenter.bindTitleClick(title);
        presenter.initLanguage(this);
        presenter.updateTitles(this);
        presenter.checkConnectionState();
        presenter.onViewReady();
        // OvsManager gets this fragment before EventBus registration, so it is already attached
        // when the first OvsEvent is forwarded to it.
        OvsManager.getInstance().attach(this);
        EventBus.getDefault().register(this);
    }

    /** Other screens (recording) take the device's data listener; it comes back here. */
    @Override
    public void onResume() {
        super.onResume();
        presenter.registerBleListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so the subscribers below receive events
        // only while the view exists.
        EventBus.getDefault().unregister(this);
    }

    // ---- events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        presenter.onLanguageChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        // The incoming event's contents are not read; the presenter always gets a newly made
        // NetworkChangeEvent, which only signals that something changed.
        presenter.onNetworkStatusChange(new NetworkChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlueStatusEvent event) {
        presenter.onBleStatusChange(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStatusEvent event) {
        presenter.onConnectStatusChanged(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PointEvent event) {
        presenter.onPointEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OvsEvent event) {
        // This event does not go to the presenter; OvsManager handles it directly.
        OvsManager.getInstance().onOvsEvent(event);
    }

    // ---- helpers the presenter and the list use

    public View getV1EmptyView() {
        return getView().findViewById(R.id.translator_empty_v1);
    }

    public View getV2EmptyView() {
        return getView().findViewById(R.id.translator_empty_v2);
    }

    /** A second tap within half a second is ignored. */
    public void setDebounceClick(View view, View.OnClickListener listener) {
        // Only accepted taps move lastClick, so the gap is measured from the last tap that
        // actually ran. Example: taps at 1000 ms and 1300 ms give a gap of 300, so the second is
        // dropped. A tap at 1600 ms gives a gap of 600 and runs. Because lastClick is shared, a
        // tap on one view can also block a tap on another.
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClick < 500) {
                return;
            }
            lastClick = now;
            listener.onClick(v);
        });
    }

    // ---- status line

    @Override
    public void showNoDevice() {
        status.setText(R.string.translator_no_device);
    }

    @Override
    public void resetStatus() {
        listening.setVisibility(View.GONE);
    }

    @Override
    public void setDeviceDisconnected(boolean disconnected) {
        // Grey marks a disconnected device and red a connected one; the colour is painted on the
        // title bar.
        title.setBackgroundColor(disconnected ? Color.parseColor("#9E9E9E") : Color.parseColor("#E53935"));
    }

    @Override
    public void showOnline() {
        status.setText(R.string.translator_online);
    }

    @Override
    public void showOfflineUnsupported() {
        status.setText(R.string.translator_offline_unsupported);
    }

    @Override
    public void showOfflineReady() {
        status.setText(R.string.translator_offline_ready);
    }

    @Override
    public void showOfflineNotDownloaded() {
        status.setText(R.string.translator_offline_not_downloaded);
    }

    @Override
    public void showOfflineNotInstalled() {
        status.setText(R.string.translator_offline_not_installed);
    }

    @Override
    public void showNetworkUnavailable() {
        status.setText(R.string.translator_network_unavailable);
    }

    @Override
    public void showDisconnected() {
        status.setText(R.string.translator_disconnected);
    }

    @Override
    public void showListening() {
        listening.setVisibility(View.VISIBLE);
    }

    // ---- dialogs and menus

    @Override
    public void hideDialog() {
        // Only hides the listening indicator, the same step resetStatus takes.
        listening.setVisibility(View.GONE);
    }

    @Override
    public void dismissPopup() {
        // Safe to call before any menu has been shown, because the popup field is null until
        // showMenu runs.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void showMenu(TranslatorDBModel model, View anchor, int position) {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.pop_translator_menu, null);
        // Each call inflates a new menu and replaces the popup field, so dismissPopup acts only on
        // the latest one. The popup is created focusable.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The presenter wires the menu's buttons to this record and its position before the popup
        // is shown.
        presenter.bindPopupActions(content, model, position);
        popup.showAsDropDown(anchor);
    }

    @Override
    public void showDeleteDialog(TranslatorDBModel model, int position) {
        // Deleting is left to the presenter; Cancel passes a null listener and only closes the
        // dialog.
        dialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.translator_delete_record)
                .setPositiveButton(R.string.sure, (d, which) -> presenter.deleteItem(model, position))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The user rewrites the translation; the record and its row keep the corrected text. */
    @Override
    public void showErrorCorrection(TranslatorDBModel model, int position) {
        EditText editText = new EditText(requireContext());
        editText.setText(model.getDest());
        dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.translator_error_correction)
                .setView(editText)
                .setPositiveButton(R.string.sure, (d, which) -> {
                    // Order matters: the text is set and the record saved before the adapter is
                    // told, so the redrawn row reads the corrected translation.
                    model.setDest(editText.getText().toString());
                    model.save();
                    presenter.adapter.notifyItemChanged(position);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void share(TranslatorDBModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The copy_format template receives the source text first and then the translation.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.copy_format), model.getSrc(), model.getDest()));
        startActivity(Intent.createChooser(intent, getString(R.string.translator_share)));
    }

    @Override
    public void showConnectDevice() {
        ARouter.getInstance().build("/connect_ble/select_version").navigation();
    }

    @Override
    public void showDeviceInfo() {
        ARouter.getInstance().build("/mytranslator/act").navigation();
    }

    // ---- list and titles

    @Override
    public void initList() {
        // Without an item animator, changes such as notifyItemChanged redraw rows directly instead
        // of animating them.
        recycler.setItemAnimator(null);
    }

    @Override
    public void initListStyle() {
        // Turns off the over-scroll glow at the ends of the list.
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setFromTitle(String title) {
        fromTitle.setTitle(title);
    }

    @Override
    public void setToTitle(String title) {
        toTitle.setTitle(title);
    }
}
