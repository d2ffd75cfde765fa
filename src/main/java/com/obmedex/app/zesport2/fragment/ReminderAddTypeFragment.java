/*
 * Shows a grid of nine reminder types, each an icon and a label, and opens the detail screen for
 * the tapped type. initView picks the mode from the arguments, fills two parallel lists through
 * prepareList and hands them to GridAdapter. onItemClick then passes the tapped position on as a
 * 1-based type. Outside add mode, a bus subscription sends the user back to the reminder list when
 * a REMINDER_EVENT arrives, and onDestroyView disposes it.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.base.MyBaseFragment;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.rxevent.RefreshEvent;
import com.obmedex.app.zesport2.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ReminderAddTypeFragment extends MyBaseFragment implements AdapterView.OnItemClickListener{
    private static final String TAG=ReminderAddTypeFragment.class.getSimpleName();

    private ArrayList<Integer> typeImgs;
    private ArrayList<String> typeNames;
    @BindView(R.id.btn_back)
    ImageButton   mImgBtnBack;
    @BindView(R.id.reminder_type)
    GridView     mGridView;

    private CompositeDisposable compositeDisposable=new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder_add_type;
    }

    @Override
    public void initView(View view) {
        // Only add mode shows the back button; any other mode, including having no arguments,
        // subscribes to refresh events instead.
        if(args!=null && args.getString("KEY_MODE").equals("add")){
            mImgBtnBack.setVisibility(View.VISIBLE);
        }else{
            // The subscription is held in compositeDisposable so onDestroyView can end it. Only
            // events named REMINDER_EVENT pass the filter, and they are handled on the main
            // thread.
            compositeDisposable.add(RxBus.getInstance().toObservable(RefreshEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(event -> event.getEvent().equals("REMINDER_EVENT"))
                    .subscribe(event -> {
                         changeFragment(new ReminderListFragment());
                    }));
        }
        /**
         * set gridview
         */
        prepareList();
        // prepareList has to run before this line, since the adapter keeps the two lists it fills.
        mGridView.setAdapter(new GridAdapter(getActivity(),typeImgs,typeNames));
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so a late event can no longer switch fragments.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_back)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                changeFragment(new ReminderListFragment());
                break;
        }
    }

    /**
     * Fills images and names in the same order, nine entries each, so index i of one list matches
     * index i of the other. The order also fixes the type number that onItemClick sends.
     */
    public void prepareList() {
        typeImgs = new ArrayList<Integer>();
        typeImgs.add(R.drawable.icon_eat);
        typeImgs.add(R.drawable.icon_medicine);
        typeImgs.add(R.drawable.icon_sport);
        typeImgs.add(R.drawable.icon_drink_water);
        typeImgs.add(R.drawable.reminder_sleep);
        typeImgs.add(R.drawable.icon_time_wake_up);
        typeImgs.add(R.drawable.icon_meeting);
        typeImgs.add(R.drawable.icon_bills);
        typeImgs.add(R.drawable.icon_personnal_reminder);

        typeNames = new ArrayList<String>();
        typeNames.add(getString(R.string.eat));
        typeNames.add(getString(R.string.medicine));
        typeNames.add(getString(R.string.sport));
        typeNames.add(getString(R.string.drink));
        typeNames.add(getString(R.string.sleep));
        typeNames.add(getString(R.string.wake_up));
        typeNames.add(getString(R.string.meeting));
        typeNames.add(getString(R.string.bill));
        typeNames.add(getString(R.string.per_reminder));
    }


    /**
     * Serves one cell per entry; getCount uses only the image list, so both lists must stay the
     * same length.
     */
    class GridAdapter extends BaseAdapter {
        private ArrayList<Integer> listFlag;
        private ArrayList<String> listName;
        private Activity activity;
        public GridAdapter(Activity activity, ArrayList<Integer> listFlag, ArrayList<String> listName) {
            super();
            this.listFlag = listFlag;
            this.listName = listName;
            this.activity=activity;
        }

        @Override
        public int getCount() {
            return listFlag.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater flater = activity.getLayoutInflater();

            // A new cell is inflated and its views cached in a ViewHolder tag only when no
            // recycled cell is given. Either way, the image and text are then set for this
            // position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = flater.inflate(R.layout.reminder_type_row, null);
                viewHolder.imgViewFlag = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.imageText=(TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.imgViewFlag.setImageResource(listFlag.get(position));
            viewHolder.imageText.setText(listName.get(position));
            return convertView;
        }

        public class ViewHolder {
            public ImageView imgViewFlag;
            public TextView imageText;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without an available wearable, the tap only shows a toast and the screen stays.
        if(!WearableManager.getInstance().isAvailable()){
            showToast(getResources().getString(R.string.dev_not_connect));
            return;
        }
        Bundle bundle=new Bundle();
        // Positions are 0-based but types are 1-based: the first cell, eat, sends 1 and the ninth,
        // personal reminder, sends 9.
        bundle.putInt("reminderType",position+1);
        ReminderDetailFragment detailFragment=new ReminderDetailFragment();
        detailFragment.setArguments(bundle);
        changeFragment(detailFragment);
    }
}
