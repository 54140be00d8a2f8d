/*
 * Screen that only shows the play test board layout on top of BaseView's setup.
 */
package com.pelvatro.quizyapp.activities;

import android.os.Bundle;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.views.BaseView;

public class PlayTestBoardActivity extends BaseView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_test_board_activity);
    }
}
