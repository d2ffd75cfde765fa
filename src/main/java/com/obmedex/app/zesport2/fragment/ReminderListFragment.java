/*
 * Lists the saved reminders as a view for ReminderListPresenter and lets the user switch between
 * viewing and editing them. The RecyclerView's adapter is an inner class of the presenter, so the
 * list data lives in the presenter and the fragment only redraws when refreshRecycleView is
 * called. Taps on edit and add go to the presenter, which answers with mode changes, toasts or a
 * fragment to switch to. The presenter's onStart and onDestroy follow the fragment's start and
 * stop.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.FragmentReminderListBinding;
import com.obmedex.app.zesport2.persent.ReminderListPresenter;

public class ReminderListFragment extends BaseFragment implements ReminderListPresenter.Listener ,View.OnClickListener{

    private FragmentReminderListBinding binding;
    private RecyclerView recyclerView;
    private ReminderListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reminder_list,null,false);

        // Created before init, which both passes it the arguments and builds its adapter.
        presenter = new ReminderListPresenter(this);

        init();

        return binding.getRoot();
    }

    private void init(){
        presenter.init(getArguments());
        recyclerView = binding.listReminder;
        binding.rlAddReminder.setOnClickListener(this);
        binding.textEdit.setOnClickListener(this);

        //初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //RecyclerView分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 5-pixel gap below each row as a divider.
                outRect.set(0,0,0,5);
            }
        });
        //设置adapter
        ReminderListPresenter.ReminderAdapter mAdapter = presenter.new ReminderAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);

    }
    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The presenter's onDestroy runs on every stop, not only when the fragment is destroyed,
        // and onStart pairs with it on each restart.
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_edit:
                presenter.changeStatus();
                break;
            case R.id.rl_add_reminder:
                presenter.addReminder();
                break;
        }
    }

    @Override
    public void showInEditing() {
        binding.textEdit.setText(getResources().getString(R.string.save));
        binding.rlAddReminder.setVisibility(View.GONE);
    }

    @Override
    public void showUnEditing() {
        binding.textEdit.setText(getResources().getString(R.string.edit));
        binding.rlAddReminder.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMaxToast() {
        Toast.makeText(getActivity(),getResources().getString(R.string.reminder_under),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDisconnectToast() {
        Toast.makeText(getActivity(),getResources().getString(R.string.connect_to_watch),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void CallFragment(Fragment fragment) {
        changeFragment(fragment);
    }

    @Override
    public void refreshRecycleView() {
        // Redraws all rows from the presenter's current data.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
