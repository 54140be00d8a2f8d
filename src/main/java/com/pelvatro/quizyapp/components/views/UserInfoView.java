/*
 * Shows the signed-in user's profile header and animated game counters. Every constructor calls
 * initializeUserView, which inflates the layout, keeps the four counter TextViews and fills name,
 * level and school from the profile stored by PreferencesManager. setStatistics reads four
 * integers from a JSONObject and, for each counter, runs a Run on the executor. Each Run starts
 * its own Timer that counts the text from 0 up to the value, posting each step to the view's
 * thread.
 */
package com.pelvatro.quizyapp.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.PreferencesManager;

import com.bumptech.glide.Glide;
import app.models.UserProfile;

import com.pelvatro.quizyapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoView extends LinearLayout {
    public Context context;

    /**
     * Four threads, one for each counter that setStatistics can start.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(4);

    /**
     * Assigned by initializeUserView during construction, so setStatistics can use them. Each can
     * be null if the layout lacks that id.
     */
    public TextView draws, total, wins, losses;


    public UserInfoView(Context context) {
        super(context);
        this.context = context;
        initializeUserView();
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeUserView();
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initializeUserView();
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeUserView();
    }

    @SuppressLint("SetTextI18n")
    public void initializeUserView(){
        // Unlike the other views, the inflater is not null-checked here.
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleView = factory.inflate(R.layout.user_info_view_layout, null, false);

        total = (TextView) singleView.findViewById(R.id.total);
        draws = (TextView) singleView.findViewById(R.id.draws);
        wins = (TextView) singleView.findViewById(R.id.wins);
        losses = (TextView) singleView.findViewById(R.id.losses);

        // A null profile leaves the header fields as the layout defines them. The view is still
        // added.
        UserProfile userProfile =  PreferencesManager.getInstance(context).getUserData();
        if(userProfile != null){
            try {
                CircleImageView profile_picture = (CircleImageView) singleView.findViewById(R.id.profile_picture);
                // Each profile field is checked on its own, so a missing field only leaves its own
                // view untouched.
                if(userProfile.profilePictureUrl != null) {
                    Glide.with(context).load(Uri.parse(userProfile.profilePictureUrl))
                            .error(R.drawable.student)
                            .placeholder(R.drawable.student)
                            .into(profile_picture);
                }

                if(userProfile.userName != null){
                    ((TextView)singleView.findViewById(R.id.user_name)).setText(userProfile.userName);
                }
                if(userProfile.levelName != null){
                    ((TextView)singleView.findViewById(R.id.level_name)).setText(userProfile.levelName);
                }
                if(userProfile.schoolName != null){
                    ((TextView)singleView.findViewById(R.id.school_name)).setText(userProfile.schoolName);
                }
                // Example: level 3 shows "Level 3".
                if(userProfile.level != null){
                    ((TextView)singleView.findViewById(R.id.user_level)).setText("Level " + userProfile.level);
                }

            }catch (NullPointerException e){
                // If a view id is missing, the NullPointerException stops the remaining fields
                // from being filled, but the layout is still added below.
                e.printStackTrace();
            }

        }


        addView(singleView);
    }

    /**
     * Each getInt runs just before its counter starts. If a later key is missing or not an int,
     * the exception is thrown while earlier counters are already running.
     */
    public void setStatistics(JSONObject statistics) throws JSONException {

        if(total != null){
            Run run = new Run(statistics.getInt("total_plays"), total);
            // The pool thread only schedules the Timer. The counting happens on the Run's own
            // Timer thread.
            executorService.execute(run);
        }
        if(draws != null){
            Run run = new Run(statistics.getInt("num_drew"), draws);
            executorService.execute(run);

        }
        if(wins != null){
            Run run = new Run(statistics.getInt("num_won"), wins);
            executorService.execute(run);

        }

        if(losses != null){
            Run run = new Run(statistics.getInt("num_loss"), losses);
            executorService.execute(run);

        }

    }

    // counts the text view up from 0 to total
    public class Run implements Runnable{
        /**
         * current is touched only by this Run's single Timer thread, so the counters do not share
         * state.
         */
        public int total, current;
        public TextView tv;
        public Timer timer;
        public TimerTask ts;

        public Run(int total, TextView tv) {
            this.total = total;
            current = 0;
            this.tv = tv;
            // Every Run creates its own Timer and so its own background thread.
            timer = new Timer();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            ts = new TimerTask() {
                @Override
                public void run() {
                    // The stop check comes before posting, so the final value is still shown. For
                    // total 3 the text goes 0, 1, 2, 3; on the tick that posts 3 both timer and
                    // task are cancelled and no further ticks run. For total 0 or below only "0"
                    // is shown.
                    if(current >= total){
                        timer.cancel();
                        ts.cancel();
                    }
                    // The text is set on the main thread, which owns the view.
                    final String text = current+"";
                    tv.post(() -> tv.setText(text));
                    current++;
                }
            };

            // Step delay in milliseconds, chosen by size: under 10 uses 200 ms, 10 to 99 uses 10
            // ms, and 100 or more uses 5 ms. Every branch overwrites the starting 10. Example:
            // total 5 takes about 1 s, 50 about 0.5 s and 400 about 2 s.
            int period = 10;
            if(total < 10){
                period = 200;
            }else if(total < 100 && total >= 10){
                period = 10;
            }else if(total >= 100){
                period = 5;
            }
            // No initial delay. At a fixed rate, late ticks are caught up to keep the average
            // period.
            timer.scheduleAtFixedRate(ts, 0, period);
        }
    }
}
