/*
 * Shows one opponent card inflated from opponent_layout. initializeOpponent fills the name, school
 * nickname and an HTML line of course, level and country. It tints the online indicator by status
 * and loads the profile picture and country flag with Glide. Each call adds another card, because
 * existing children are never removed.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import app.models.Opponent2;

import com.pelvatro.quizyapp.R;

public class Opponent extends LinearLayout {
    public Context context;
    public Opponent(Context context) {
        super(context);
        this.context = context;
    }

    public Opponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public Opponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public Opponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Needs a non-null opponent and onlineStatus, because fields are read and equals is called
     * without checks.
     */
    public void initializeOpponent(Opponent2 opponent){
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService can return null. In that case the method adds nothing.
        if(factory != null){
            // With a null root the attach flag has no effect, and inflate returns the layout's own
            // root view.
            View singleView = factory.inflate(R.layout.opponent_layout, null, true);
            ImageView profile_image_view = (ImageView) singleView.findViewById(R.id.opponent_profile_picture);
            ImageView online_image_view = (ImageView) singleView.findViewById(R.id.online_round);
            ImageView country_flag = (ImageView) singleView.findViewById(R.id.country_flag);
            TextView name_view = (TextView) singleView.findViewById(R.id.opponent_name);
            TextView school = (TextView) singleView.findViewById(R.id.opponent_school_nickname);
            TextView course_and_level = (TextView) singleView.findViewById(R.id.opponent_course_and_level);

            name_view.setText(opponent.name);
            school.setText(opponent.schoolNickname);
            // Field values go into the HTML string as they are. The country is wrapped in a span
            // carrying an inline colour style. Example: "Math | 3, " followed by the span around
            // the country.
            course_and_level.setText(Html.fromHtml(opponent.course + " | " + opponent.level + ", " + "<span style='color:#F06292;'>" + opponent.country + "</span>"));

            // Only "online" and "partial" change the tint. Any other status leaves the indicator
            // as the layout defines it.
            if(opponent.onlineStatus.equals("online")){
                online_image_view.setColorFilter(context.getResources().getColor(R.color.online));
            }else if(opponent.onlineStatus.equals("partial")){
                online_image_view.setColorFilter(context.getResources().getColor(R.color.partial));
            }
            // The student drawable is shown while the picture loads and stays if the load fails.
            Glide.with(context)
                    .load(Uri.parse(opponent.profilePictureUrl))
                    .placeholder(R.drawable.student)
                    .error(R.drawable.student)
                    .into(profile_image_view);
            // The flag has no placeholder or error image, so it stays blank until loaded or on
            // failure.
            Glide.with(context).load(Uri.parse(opponent.countryFlagUrl)).into(country_flag);

            // Fixed height of 105 pixels, full parent width.
            singleView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 105));

            addView(singleView);
        }
    }
}
