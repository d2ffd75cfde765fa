/*
 * Shows a scrolling list of AppPackInfo entries, each with an icon, a name and an on/off switch,
 * filled by NotificationPresenter through the adapterNotify callback. onCreateView builds the
 * binding and the presenter, sets up the RecyclerView and adapter, and only then calls
 * presenter.init, so the adapter exists before any list can arrive. Switch taps go either back to
 * the presenter or straight to AppPackFilter, depending on the row position. Both the back button
 * and the hardware back key return to SettingsFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.FmNotificationBinding;
import com.obmedex.app.zesport2.persent.NotificationPresenter;
import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.AppPackInfo;

import java.util.ArrayList;
import java.util.List;

public class AppNotificationFM extends BaseFragment implements NotificationPresenter.NotificationListener, View.OnClickListener {
    private FmNotificationBinding binding;
    private NotificationPresenter presenter;
    private NotificationAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToParent false; the root is returned to the
        // framework, which attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fm_notification, null, false);
        // The presenter reports back through this fragment, acting as its NotificationListener.
        presenter = new NotificationPresenter(this);
        initUi();
        presenter.init(getActivity());
        return binding.getRoot();
    }

    private void initUi() {
        binding.btnBack.setOnClickListener(this);
        RecyclerView recyclerView = binding.listNotifications;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 5 pixel gap below every row.
                outRect.set(0, 0, 0, 5);
            }
        });
        adapter = new NotificationAdapter(getActivity());
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void adapterNotify(List<AppPackInfo> list) {
        // The adapter keeps the presenter's list reference rather than a copy, and
        // notifyDataSetChanged rebinds every visible row.
        adapter.setAppPackInfos(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The switch goes through the inherited changeFragment, which this class does not
                // override.
                changeFragment(new SettingsFragment());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The view is made focusable first so it receives key events. The back key, on release,
        // returns to SettingsFragment.
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                changeFragment(new SettingsFragment());
                return true;
            }
            return false;
        });
    }

    class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
        /**
         * Starts as an empty list, so getItemCount is 0 until the presenter delivers one.
         */
        private List<AppPackInfo> appPackInfos;
        private Context mContext;

        public List<AppPackInfo> getAppPackInfos() {
            return appPackInfos;
        }

        public void setAppPackInfos(List<AppPackInfo> appPackInfos) {
            this.appPackInfos = appPackInfos;
        }

        public NotificationAdapter(Context context) {
            this.mContext = context;
            appPackInfos = new ArrayList<>();
        }

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_notification, null);
            return new NotificationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder viewHolder, int i) {
            // Position i indexes directly into appPackInfos, so the list must not shrink below the
            // count last reported by getItemCount.
            AppPackInfo appPackInfo = appPackInfos.get(i);
            // A nonzero drawable id means a bundled icon. Otherwise the icon is decoded from the
            // file path returned by getImgUrl, and a failed decode gives a null bitmap, which
            // leaves the icon empty.
            if (appPackInfo.getDrawable() != 0) {
                viewHolder.icon.setImageResource(appPackInfo.getDrawable());
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(appPackInfo.getImgUrl());
                viewHolder.icon.setImageBitmap(bmp);
            }

            viewHolder.title.setText(appPackInfo.getAppName());
            // An isEnable value of 1 shows the open switch; any other value shows the closed one.
            viewHolder.img_switch.setImageResource(appPackInfo.getIsEnable() == 1 ? R.drawable.switch_open : R.drawable.switch_close);
            viewHolder.img_switch.setOnClickListener(v -> {
                // The first four positions are toggled through the presenter, which returns the
                // new state. Every other position flips isEnable between 1 and 0 and hands it to
                // the filter, which stores it and applies it at once. The position i is the one
                // captured at bind time.
                if (i < 4) {
                    //smss
                    boolean isOpen = presenter.changeSmssStatus(i);
                    viewHolder.img_switch.setImageResource(isOpen ? R.drawable.switch_open : R.drawable.switch_close);
                } else {
                    int enable = appPackInfo.getIsEnable();
                    enable = enable == 1 ? 0 : 1;
                    appPackInfo.setIsEnable(enable);
                    viewHolder.img_switch.setImageResource(enable == 1 ? R.drawable.switch_open : R.drawable.switch_close);
                    AppPackFilter.getInstance().changeOpenStatus(enable == 1, appPackInfo.getPackName());
                }
            });
        }


        @Override
        public int getItemCount() {
            return appPackInfos.size();
        }
    }

    /**
     * Caches the three child views of list_notification so binding does not repeat findViewById.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon, img_switch;
        private TextView title;

        public NotificationViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            title = (TextView) view.findViewById(R.id.text_title);
            img_switch = (ImageView) view.findViewById(R.id.img_switch);
        }
    }
}
