/*
 * Shows a question as an image with the question text below it, in one vertical layout.
 * initializeQuestionBoard builds a TextOnlyAnswer for the question, starts a Glide load of
 * question.imageUrl into a new ImageView, and adds both views. QuestionBoard passes in its own
 * OnQuestionSetUpFinishListener, and Glide's success and failure callbacks are where that listener
 * is told the question's time. The context kept by every constructor is used to create the child
 * views and the Glide request.
 */
package com.pelvatro.quizyapp.components.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.models.Question;

import com.pelvatro.quizyapp.components.question_types_components.TextOnlyAnswer;


public class ImageAndFooter extends LinearLayout {

    public Context context;
    /**
     * Padding in raw pixels, applied to all four sides by setPadding in initializeQuestionBoard.
     */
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
     * whether or not the image loads. With a null imageUrl nothing is added and the
     * listener is never called.
     */
    public void initializeQuestionBoard(Question question, QuestionBoard.OnQuestionSetUpFinishListener onQuestionSetUpFinishListener){
        setOrientation(VERTICAL);
        setPadding(CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING);
        // The text view is built before the imageUrl check, but it is only attached inside that
        // branch.
        TextOnlyAnswer questionText = new TextOnlyAnswer(context);
        questionText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionText.initializeQuestion(question);

        ImageView image_content = new ImageView(context);
        // FIT_CENTER scales the image to fit the full-width view while keeping its aspect ratio.
        image_content.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image_content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if(question.imageUrl != null){
            // With DiskCacheStrategy.NONE, Glide writes nothing to its disk cache, so later loads
            // of the same URL cannot be served from disk.
            RequestBuilder<Drawable> glideRequest = Glide.with(context).load(question.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(onQuestionSetUpFinishListener != null){
                        onQuestionSetUpFinishListener.onSetUp(question.timeMillis);
                    }
                    // Returning false lets Glide carry on with its normal failure handling on the
                    // target. No error drawable is set, so the ImageView stays empty.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(onQuestionSetUpFinishListener != null){
                        onQuestionSetUpFinishListener.onSetUp(question.timeMillis);
                    }
                    // Returning false lets Glide put the loaded drawable into image_content
                    // itself.
                    return false;
                }
            };

            // replaces any previous listeners with this one
            glideRequest.listener(requestListener);

            // into() starts the request for image_content. The listener attached above decides
            // when setup is reported.
            glideRequest.into(image_content);
            // The image is added before the text, so in the vertical layout the picture sits above
            // the question.
            addView(image_content);

            addView(questionText);

        }

    }

}
