package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import c.b.a.b_2;
import c.b.a.j;
import c.b.a.o.a_2;
import c.b.a.o.n.k;
import c.b.a.o.n.r;
import c.b.a.s.e;
import quiz.shared.app.models.Question;

import com.pelvatro.quizyapp.components.question_types_components.TextOnlyAnswer;

import java.util.ArrayList;

/**
 * Vertical block for a question whose prompt sits under an image. Children are added only when the
 * question carries an image URL.
 */
public class ImageAndFooter extends LinearLayout {

    public Context context;
    public int CONTENT_PADDING = 10;



    public ImageAndFooter(Context context) {
        super(context);
        this.context = context;

    }

    public ImageAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public ImageAndFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

    }

    public ImageAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * The listener fires once, from either image callback, so the caller hears when setup is done
     * whether or not the image loads. With a null questionImageUrl nothing is added and the
     * listener is never called.
     */
    public void initializeQuestionBoard(Question question, QuestionBoard.OnQuestionSetUpFinishListener onQuestionSetUpFinishListener){
        setOrientation(VERTICAL);
        setPadding(CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING);
        TextOnlyAnswer questionText = new TextOnlyAnswer(context);
        questionText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionText.initializeQuestion(question);

        ImageView image_content = new ImageView(context);
        image_content.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image_content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if(question.questionImageUrl != null){
            j<Drawable> glideRequest = b_2.b(context).a(question.questionImageUrl)
                    .a(k.b);

            e<Drawable> requestListener = new e<Drawable>() {
                @Override
                public boolean onLoadFailed(r e, Object model, c.b.a.s.j.i<Drawable> target, boolean isFirstResource) {
                    if(onQuestionSetUpFinishListener != null){
                        onQuestionSetUpFinishListener.onSetUp(question.questionType);
                    }
                    // Returning false lets the image library carry on with its own failure
                    // handling, such as an error placeholder.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, c.b.a.s.j.i<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                    if(onQuestionSetUpFinishListener != null){
                        onQuestionSetUpFinishListener.onSetUp(question.questionType);
                    }
                    // Returning false lets the library set the drawable on the target view itself.
                    return false;
                }
            };

            // replaces any previous listeners with this one
            glideRequest.H = null;
            // H was just set to null, so this branch always runs and H holds only requestListener.
            if(glideRequest.H == null){
                glideRequest.H = new ArrayList<>();
            }
            glideRequest.H.add(requestListener);

            glideRequest.a(image_content);
            // The image is added before the text, so it shows above the question.
            addView(image_content);

            addView(questionText);

        }

    }

}
