/*
 * Compound LinearLayout for one guide page. Each constructor chains to the three-argument one,
 * which inflates layout_guide_pade into this view and caches its button, images and texts.
 * setResource fills all of these in one call, and the button's listener is attached separately.
 */
package com.valsalio.didi.main.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

public class GuidePageItemView extends LinearLayout
{
    private Button mGuideButton;
    private ImageView ivGuideTop;
    private ImageView ivGuideText;
    private ImageView ivGuideDot;
    private TextView tvGuideTitle;
    private TextView tvGuideKeyword;

    public GuidePageItemView(Context context){
        this(context, null);
    }

    public GuidePageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.layout_guide_pade, this);
        mGuideButton = findViewById(R.id.guide_page_button);
        ivGuideTop = findViewById(R.id.iv_guide_top);
        ivGuideText = findViewById(R.id.iv_guide_text);
        ivGuideDot = findViewById(R.id.iv_guide_dot);
        tvGuideTitle = findViewById(R.id.tv_guide_1);
        tvGuideKeyword = findViewById(R.id.tv_guide_2);
    }

    /**
     * Takes the background first, unlike NewGuidePageItemView.setResource where it comes last, and
     * sets it on this layout itself through setBackgroundResource.
     */
    public void setResource(int guideBg,int topResource, int textResource, int dotResource, String title, String keyword) {
        setBackgroundResource(guideBg);
        ivGuideTop.setImageResource(topResource);
        ivGuideText.setImageResource(textResource);
        ivGuideDot.setImageResource(dotResource);
        tvGuideTitle.setText(title);
        tvGuideKeyword.setText(keyword);
    }

    /**
     * A null listener or a missing button leaves the current listener in place, so passing null
     * cannot clear it.
     */
    public void setGuidePageButtonListener(OnClickListener l) {
        if (mGuideButton != null && l != null) {
            mGuideButton.setOnClickListener(l);
        }
    }

    /**
     * Returns the Button typed as its superclass TextView.
     */
    public TextView getGuideButton() {
        return this.mGuideButton;
    }

}
