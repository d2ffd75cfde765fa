/*
 * Full-screen card that shows either the daily step goal or the step record stored in
 * MySharedPreferences, chosen by the KEY_DATA int extra. The close button posts a MessageEvent
 * with code 1119 through EventBusManager and then finishes.
 */
package com.obmedex.app.zesport2.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.evenbus.EventBusManager;
import com.obmedex.app.zesport2.evenbus.MessageEvent;

public class RecordGoalActivity extends Activity implements View.OnClickListener{

    public static final int TYPE_GOAL = 0;    //goal
    public static final int TYPE_RECORD = 1;  //record

    private ImageView img_close;

    //The content can change
    private View goal_view;
    private View record_view;

    //goal steps
    private TextView goal_tv;

    //record steps
    private TextView record_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_record);
        // The system-bar background flag is what lets setStatusBarColor take effect, and both
        // exist only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                EventBusManager.postMsgEvent(new MessageEvent(1119));
                finish();
                break;
            default:
                //NOTHING
                break;
        }
    }

    private void init(){

        goal_view = findViewById(R.id.goal_view);
        record_view = findViewById(R.id.record_view);

        goal_tv = (TextView)findViewById(R.id.goal_tv);
        record_tv = (TextView)findViewById(R.id.record_tv);

        img_close = (ImageView)findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        // A missing extra defaults to TYPE_GOAL, and any value other than TYPE_RECORD also shows
        // the goal.
        int type = getIntent().getIntExtra("KEY_DATA", TYPE_GOAL);
        // Only this branch switches views; the goal branch relies on the layout's initial
        // visibility for goal_view and record_view.
        if(TYPE_RECORD == type){
            goal_view.setVisibility(View.GONE);
            record_view.setVisibility(View.VISIBLE);
            int record = MySharedPreferences.GetRecord();
            // The number comes first, then a line break, then the localized steps string; a record
            // of 12000 shows 12000 on the first line.
            String content = "" + record + "\n" + getString(R.string.steps);
            record_tv.setText(content);
        }else{
            int goal = MySharedPreferences.GetStep();
            String content = "" + goal + "\n" + getString(R.string.steps);
            goal_tv.setText(content);
        }
    }
}
