/*
 * Drives the reminder list. init takes either the list handed over in "edit" mode or the stored
 * list, and ReminderAdapter renders it. Rows show an on/off switch normally, or delete and
 * open-detail controls while editing. changeStatus toggles editing, and leaving editing saves the
 * list and sends every deleted and remaining reminder through SettingsProperty. A switch tap saves
 * and sends one reminder at once, while a delete waits until editing ends. onStart subscribes to
 * "REMINDER_EVENT" refreshes, which reload the stored list, and onDestroy clears that
 * subscription.
 */
package com.obmedex.app.zesport2.persent;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.json.LiftReminder;
import com.obmedex.app.zesport2.fragment.ReminderAddTypeFragment;
import com.obmedex.app.zesport2.fragment.ReminderDetailFragment;
import com.obmedex.app.zesport2.rxevent.RefreshEvent;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.utils.WeekUtil;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReminderListPresenter extends BaseReminderPresenter{

    /**
     * Read by both the presenter and the adapter. It is replaced wholesale by the refresh
     * subscription in onStart.
     */
    private List<LiftReminder> reminders;
    private Listener listener;
    /**
     * Chooses the row layout in onBindViewHolder and whether leaving the mode saves and sends.
     */
    private boolean isEdit;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Reminders removed while editing, kept so updateToWatch can send each with status 0.
     */
    private List<LiftReminder> deleteReminder;

    private SettingsProperty property;

    public ReminderListPresenter(Listener listener){
        this.listener = listener;
        deleteReminder = new ArrayList<>();
    }

    public void init(Bundle bundle){
        // "edit" mode starts in editing with the handed-over list, which may hold changes from the
        // detail screen not yet stored.
        if(bundle!=null&&bundle.getString("KEY_MODE").equals("edit")){
            isEdit = true;
            reminders = (List<LiftReminder>) bundle.getSerializable("KEY_DATA");
        }else{
            reminders = MySharedPreferences.getReminderList();
        }
        refreshStatus();
        property = ZeApplication.getInstance().getSettingProperty();
    }

    public void onStart(){
        // Listens on the io scheduler, delivers on the main thread, and reacts only to events
        // named "REMINDER_EVENT" by reloading the stored list and redrawing.
        compositeDisposable.add(RxBus.getInstance().toObservable(RefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(refreshEvent -> refreshEvent.getEvent().equals("REMINDER_EVENT"))
                .subscribe(refreshEvent -> {
                    reminders = MySharedPreferences.getReminderList();
                    listener.refreshRecycleView();
                }));
    }

    public void addReminder(){
        // Adding, switching and toggling editing all require an available wearable, otherwise the
        // disconnect toast is shown.
        if(WearableManager.getInstance().isAvailable()){
            // The list is capped at 20. At exactly 20, the add screen is not opened.
            if(reminders.size()==20){
                listener.showMaxToast();
            }else{
                ReminderAddTypeFragment fragment = new ReminderAddTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_MODE","add");
                fragment.setArguments(bundle);
                listener.CallFragment(fragment);
            }
        }else{
            listener.showDisconnectToast();
        }
    }


    /**
     * Flips between editing and normal. Leaving editing stores the list and sends it to the
     * device. An empty list then goes to the type chooser instead of redrawing.
     */
    public void changeStatus(){
        if(WearableManager.getInstance().isAvailable()){
            isEdit = !isEdit;
            refreshStatus();
            if(!isEdit){
                MySharedPreferences.setReminderList(reminders);
                updateToWatch();
            }
            if(reminders.size() == 0){
                listener.CallFragment(new ReminderAddTypeFragment());
            }else{
                listener.refreshRecycleView();
            }
        }else{
            listener.showDisconnectToast();
        }
    }

    /**
     * Deleted reminders are sent first with status 0. Then each remaining reminder is sent with
     * its own status, date, time, repeat, snooze, way and type.
     */
    private void updateToWatch(){
        for (LiftReminder reminder :deleteReminder){
            reminder.setStatus(0);
            property.setReminder(reminder.getId(), ERemindAction.fromValue(reminder.getStatus()),reminder.getDate(),
                    reminder.getTime(),reminder.getRepeat(),reminder.getSnooze(), ERemindMode.fromValue(reminder.getReminderWay()),ERemindType.fromValue(reminder.getReminderType()));
        }
        for (LiftReminder reminder :reminders){
            property.setReminder(reminder.getId(), ERemindAction.fromValue(reminder.getStatus()),reminder.getDate(),
                    reminder.getTime(),reminder.getRepeat(),reminder.getSnooze(), ERemindMode.fromValue(reminder.getReminderWay()),ERemindType.fromValue(reminder.getReminderType()));
        }
    }

    private void refreshStatus(){
        if(isEdit){
            listener.showInEditing();
        }else{
            listener.showUnEditing();
        }
    }

    public void onDestroy(){
        compositeDisposable.clear();
    }

    /**
     * Updates only the first reminder with a matching id, then stores the whole list.
     */
    public void saveSwitchStauts(int id,int status){
        for (LiftReminder reminder :reminders){
            if(reminder.getId()==id){
                reminder.setStatus(status);
                break;
            }
        }
        MySharedPreferences.setReminderList(reminders);
    }

    /**
     * Only status 1 counts as on. Any other value, such as 2, draws the closed switch.
     */
    public int getSwitchDrawable(int status){
        if(status==1){
            return R.drawable.switch_open;
        }else{
            return R.drawable.switch_close;
        }
    }

    /**
     * Inner class so rows can read and change the presenter's reminders, isEdit, listener and
     * property directly.
     */
    public class ReminderAdapter extends RecyclerView.Adapter<ReminderViewHolder>{

        private Context mContext;

        public ReminderAdapter(Context context){
            this.mContext = context;
        }

        @NonNull
        @Override
        public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_reminder,viewGroup,false);
            return new ReminderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReminderViewHolder reminderViewHolder, int i) {
            LiftReminder reminder = reminders.get(i);
            // Editing shows arrow and delete and hides the switch. Normal mode does the reverse.
            // Both branches set all three because holders are recycled.
            if(isEdit){
                reminderViewHolder.img_arrow.setVisibility(View.VISIBLE);
                reminderViewHolder.img_switch.setVisibility(View.GONE);
                reminderViewHolder.img_delete.setVisibility(View.VISIBLE);
            }else {
                reminderViewHolder.img_arrow.setVisibility(View.GONE);
                reminderViewHolder.img_switch.setVisibility(View.VISIBLE);
                reminderViewHolder.img_delete.setVisibility(View.GONE);
            }
            // Flips status 1 to 2, and any other value to 1, e.g. 0 becomes 1. It then stores the
            // list, sends this reminder at once and redraws the rows.
            reminderViewHolder.img_switch.setOnClickListener(v -> {
                if(WearableManager.getInstance().isAvailable()){
                int status = reminder.getStatus();
                if(status==1){
                    status = 2;
                }else{
                    status = 1;
                }
                reminder.setStatus(status);
                saveSwitchStauts(reminder.getId(),reminder.getStatus());
                    property.setReminder(reminder.getId(), ERemindAction.fromValue(status),reminder.getDate(),reminder.getTime(),reminder.getRepeat(),reminder.getSnooze(),ERemindMode.fromValue(reminder.getReminderWay()),ERemindType.fromValue(reminder.getReminderType()));
                    notifyDataSetChanged();
                }else{
                    listener.showDisconnectToast();
                }
            });

            // Removes the row only in memory. The stored list and the device change when
            // changeStatus leaves editing.
            reminderViewHolder.img_delete.setOnClickListener(v->{
                deleteReminder.add(reminder);
                reminders.remove(reminder);
                notifyDataSetChanged();
            });

            // Row taps open the detail screen only while editing, passing the reminder under the
            // key that ReminderDetailPresenter.init reads.
            reminderViewHolder.view.setOnClickListener(v -> {
                if(isEdit){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LiftReminder",reminder);
                    ReminderDetailFragment fragment = new ReminderDetailFragment();
                    fragment.setArguments(bundle);
                    listener.CallFragment(fragment);
                }
            });

            reminderViewHolder.img_icon.setImageResource(getTypeSheetDrawable(reminder.getReminderType()));
            reminderViewHolder.text_time.setText(getFormatTime(reminder.getTime()));
            int repeat = reminder.getRepeat();
            List<TextView> textViews = reminderViewHolder.textViews;
            // Repeating reminders fill the seven day labels from WeekUtil.getWeekStr, and labels
            // past the list get empty text. With two days, labels three to seven are blank. Every
            // label is made visible because a recycled one-time row may have hidden them.
            if(repeat!=0){
                List<String> weeks = WeekUtil.getWeekStr(repeat);
                for (int a=0;a<textViews.size();a++){
                    textViews.get(a).setVisibility(View.VISIBLE);
                    textViews.get(a).setText(a<weeks.size()?weeks.get(a):"");
                }
            }else{
                reminderViewHolder.text_day1.setText(getFormatDate(reminder.getDate()));
                reminderViewHolder.text_day2.setVisibility(View.GONE);
                reminderViewHolder.text_day3.setVisibility(View.GONE);
                reminderViewHolder.text_day4.setVisibility(View.GONE);
                reminderViewHolder.text_day5.setVisibility(View.GONE);
                reminderViewHolder.text_day6.setVisibility(View.GONE);
                reminderViewHolder.text_day7.setVisibility(View.GONE);
            }

            reminderViewHolder.img_switch.setImageResource(getSwitchDrawable(reminder.getStatus()));
        }

        @Override
        public int getItemCount() {
            return reminders.size();
        }
    }

    /**
     * textViews keeps text_day1 to text_day7 in order so the binding code can fill them by index.
     */
    class ReminderViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_icon;
        private TextView text_time;
        private ImageView img_arrow;
        private TextView text_day1;
        private TextView text_day2;
        private TextView text_day3;
        private TextView text_day4;
        private TextView text_day5;
        private TextView text_day6;
        private TextView text_day7;
        private List<TextView> textViews;
        private ImageView img_switch;
        private ImageView img_delete;
        private View view;

        public ReminderViewHolder(View view){
            super(view);
            this.view = view;
            img_delete = view.findViewById(R.id.img_delete);
            img_icon = view.findViewById(R.id.img_icon);
            text_time = view.findViewById(R.id.text_time);
            text_day1 = view.findViewById(R.id.text_day1);
            text_day2 = view.findViewById(R.id.text_day2);
            text_day3 = view.findViewById(R.id.text_day3);
            text_day4 = view.findViewById(R.id.text_day4);
            text_day5 = view.findViewById(R.id.text_day5);
            text_day6 = view.findViewById(R.id.text_day6);
            text_day7 = view.findViewById(R.id.text_day7);
            textViews = new ArrayList<>();
            textViews.add(text_day1);
            textViews.add(text_day2);
            textViews.add(text_day3);
            textViews.add(text_day4);
            textViews.add(text_day5);
            textViews.add(text_day6);
            textViews.add(text_day7);
            img_switch = view.findViewById(R.id.img_switch);
            img_arrow = view.findViewById(R.id.img_arrow);
        }

    }

    /**
     * Implemented by the list view. Navigation, toasts and mode display all go through these
     * calls.
     */
    public interface Listener{
        void CallFragment(Fragment fragment);
        void showMaxToast();
        void showInEditing();
        void showUnEditing();
        void showDisconnectToast();
        void refreshRecycleView();
    }
}
