/*
 * Lists the user's challenges and sends a tapped one either to its result screen or back into the
 * quiz. onViewCreated binds the empty-state views and registers this fragment as both the
 * selection and empty-state listener on ChallengesRecyclerView before asking it to fetch
 * challenges. onSelect judges completion by the answered count of whichever side the user is on.
 * onNoData toggles the empty message, and onDestroy destroys the native ad held by the list's
 * adapter.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Challenge;
import app.models.Opponent2;
import app.models.Subject;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.QuizBoard;
import com.pelvatro.quizyapp.activities.ResultActivity;
import com.pelvatro.quizyapp.components.ChallengesRecyclerView;
import com.pelvatro.quizyapp.components.views.BaseFragment;

public class ChallengesFragment extends BaseFragment implements ChallengesRecyclerView.OnChallengeSelected,ChallengesRecyclerView.OnNothingToDisplay{
    /**
     * These fields are assigned in onViewCreated and stay null until it has run.
     */
    public PreferencesManager sessionManager;
    public LinearLayout emptyContainer;
    public TextView emptyMessage;
    public ChallengesRecyclerView challengesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenges_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionManager = PreferencesManager.getInstance(getContext());
        emptyContainer = view.findViewById(R.id.ch_nothing_to_display_cnt);
        emptyMessage = view.findViewById(R.id.ch_nothing_to_display_msg);
        challengesView = view.findViewById(R.id.challenges_recyclerview);
        // Each setter returns the view, which allows the chain; both listeners are registered
        // before getChallenges runs.
        challengesView.setOnChallengeSelected(this)
                .setOnNothingToDisplay(this)
                .getChallenges();
    }

    //users can only select challenges to play
    //if it was played already, the system will just
    //send them to the result page
    @Override
    public void onSelect(Challenge challenge) {
        // The user's side is unfinished when it has answered fewer than 10 questions. For example,
        // a challenger with 7 answers goes to QuizBoard, while one with 10 goes to ResultActivity.
        boolean unfinished;
        if(challenge.isChallenger()){
            unfinished = challenge.getChallengerAnswered() < 10;
        }else{
            unfinished = challenge.getOpponentAnswered() < 10;
        }

        if (!unfinished){
            Intent result = new Intent(getContext(), ResultActivity.class);
            result.putExtra("challenge_key",challenge);
            startActivity(result);
        }else{
            // Without a stored profile there is no uid to find the opponent with, so the tap is
            // ignored.
            if(sessionManager.getUserData() == null){
                return;
            }

            Opponent2 opponent = new Opponent2();
            // The opponent is whichever party is not the user. If the stored uid matches
            // opponentId, ignoring surrounding spaces and letter case, the challenger becomes the
            // opponent; otherwise the opponent fields are used.
            if (sessionManager.getUserData().uid.trim().equalsIgnoreCase(challenge.opponentId.trim())){
                opponent.uid = challenge.challengerId;
                opponent.name = challenge.challengerName;
            }else{
                opponent.uid = challenge.opponentId;
                opponent.name = challenge.opponentName;
            }

            // The subject is rebuilt from the challenge's own fields so QuizBoard receives the
            // same question set.
            Subject subject = new Subject();
            subject.uid = challenge.subjectCode;
            subject.name = challenge.subjectTitle;
            subject.image = challenge.subjectImage;
            subject.questionSet = challenge.questionSet;
            Intent quizboard = new Intent(getContext(),QuizBoard.class);
            quizboard.putExtra("opponent_key",opponent);
            quizboard.putExtra("subject_key",subject);
            // The challenge itself is passed too, so QuizBoard has the challenge being resumed
            // alongside the opponent and subject.
            quizboard.putExtra("challenge_key",challenge);
            startActivity(quizboard);
        }
    }

    @Override
    public void onDestroy() {
        // Each level is checked because the view, its adapter or the ad may not exist yet when the
        // fragment is destroyed.
        if (challengesView != null){
            if(challengesView.getChallengesAdapter() != null){
                if (challengesView.getChallengesAdapter().getUnifiedNativeAd() != null){
                    challengesView.getChallengesAdapter().getUnifiedNativeAd().destroy();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onNoData(boolean status) {
        // true shows the container with the no_challenges text; false hides it entirely.
        if (status){
            emptyContainer.setVisibility(View.VISIBLE);
            emptyMessage.setText(getResources().getString(R.string.no_challenges));
        }else{
            emptyContainer.setVisibility(View.GONE);
        }
    }
}
