/*
 * Shows a grid of watch-face images, lets the user pick one and sends the pick to the device
 * through the shared SettingsProperty. The selection lives in listChoice, one 0/1 flag per
 * drawable, and the adapter holds the same list by reference, so changing a flag and calling
 * notifyDataSetChanged redraws the checkmarks. A choice can come from a tap or from a
 * WatchFacePayload the device reports. Both store the zero-based index in nStyle, and the Set
 * action sends nStyle + 1. The back key and the back button return to SettingsFragment without
 * sending anything.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.utils.DrawAbleUtils;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.WatchFacePayload;

import java.util.ArrayList;

public class WatchFragment extends BaseFragment implements View.OnClickListener, SettingListener {
    private final String TAG = WatchFragment.class.getSimpleName();
    /**
     * Drawable resource ids in the order of the watch-face array; a position in this array is the
     * zero-based face index.
     */
    private int[] listFlag;
    /**
     * Parallel to listFlag: 1 marks the selected face and 0 the rest; after any tap or device
     * reply at most one entry is 1.
     */
    private ArrayList<Integer> listChoice;
    private GridviewAdapter mAdapter;
    /**
     * Zero-based index of the chosen face, -1 until a tap or a device reply sets it; the Set
     * handler refuses to send while it is negative.
     */
    private int nStyle = -1;
    private TextView mTextSet;
    private GridView gridView;
    private SettingsProperty property;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        // init must run first because it fills listChoice and creates mAdapter, and
        // onSettingDataResponse writes to both.
        init(view);

        initWatch();
        return view;
    }

    private void initWatch() {
        property = ZeApplication.getInstance().getSettingProperty();
        // Registered in onStart and removed in onStop, so watch-face replies only reach this
        // fragment while it is started.
        property.setNotify(9);
    }

    @Override
    public void onStart() {
        super.onStart();
        property.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        property.removeListener(this);
    }

    @Override
    public void onSettingDataResponse(IPayload payload) {
        try {
            if (payload instanceof WatchFacePayload) {
                // The device numbers faces from 1, so id 3 selects position 2, and the loop then
                // clears every other flag so only that face is checked. An id outside 1..count
                // makes the set call throw, and the catch leaves the flags as they were.
                nStyle = ((WatchFacePayload) payload).id - 1;
                listChoice.set(nStyle, 1);

                for (int i = 0; i < listChoice.size(); i++) {
                    if (i == nStyle) {
                        listChoice.set(i, 1);
                    } else {
                        listChoice.set(i, 0);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus to receive key events. A released Back key returns to
        // SettingsFragment and is consumed, while all other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SettingsFragment());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.text_set:
                // Sends the one-based face number, so nStyle 0 becomes face 1, then confirms and
                // leaves; with nothing chosen only a toast is shown.
                if (nStyle >= 0) {
                    property.setWatchFace(nStyle + 1);
                    showToast(getResources().getString(R.string.all_set));
                    changeFragment(new SettingsFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_set), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void init(View view) {
        prepareList();
        mAdapter = new GridviewAdapter(getActivity(), listFlag, listChoice);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping position i clears every other flag so exactly one face is checked, and
                // the first tap reveals the Set text if it is gone.
                for (int j = 0; j < listChoice.size(); j++) {
                    if (j == i) {
                        listChoice.set(j, 1);
                        nStyle = i;
                    } else {
                        listChoice.set(j, 0);
                    }
                }
                if (mTextSet.getVisibility() == View.GONE) {
                    mTextSet.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Assigned after the item listener is attached, which works because that listener only
        // reads mTextSet when a tap happens, after init has returned.
        mTextSet = (TextView) view.findViewById(R.id.text_set);
        ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTextSet.setOnClickListener(this);
    }

    public void prepareList() {
        // One flag per drawable id, all starting at 0, so no face is checked until a tap or a
        // device reply.
        listFlag = DrawAbleUtils.getIds(R.array.type_watchface_drawable);
        listChoice = new ArrayList<>();
        for (int i = 0; i < listFlag.length; i++) {
            listChoice.add(0);
        }
    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        // Zero animation ids make the replacement in content_frame happen with no transition.
        tran.setCustomAnimations(0, 0, 0, 0);
        tran.replace(R.id.content_frame, targetFragment);
        tran.commit();
    }

    /**
     * Draws each face image with a checkbox overlay read from the shared listChoice, so it keeps
     * no selection state of its own.
     */
    class GridviewAdapter extends BaseAdapter {
        private Activity activity;
        private int[] listFlag;
        private ArrayList<Integer> listChoice;

        public GridviewAdapter(Activity ctx, int[] listFlag, ArrayList<Integer> listChoice) {
            super();
            this.listFlag = listFlag;
            this.listChoice = listChoice;
            this.activity = ctx;
        }

        @Override
        public String getItem(int position) {
            // Rows are drawn by position straight from listFlag and listChoice, so getItem and
            // getItemId return fixed placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return listFlag.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = activity.getLayoutInflater();

            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated. Both images are set on every call, so a recycled row never shows
            // another position's checkmark.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gridview_row, null);
                holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.img_watch);
                holder.imageViewBg = (ImageView) convertView.findViewById(R.id.img_watch_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imgViewFlag.setImageResource(listFlag[position]);
            int i = listChoice.get(position);
            if (i == 0) {
                holder.imageViewBg.setImageResource(R.drawable.icon_check_box);
            } else {
                holder.imageViewBg.setImageResource(R.drawable.icon_checked);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView imgViewFlag;
            public ImageView imageViewBg;
        }
    }
}
