/*
 * Compound LinearLayout for one page of the guide layout used by GuidePageActivity. The
 * constructors chain to the three-argument one, which inflates layout_guide_pade_new into this
 * view and caches its children. The activity fills each page with setResource, then toggles the
 * button and the dot through the two getters.
 */
package com.valsalio.didi.main.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

public class NewGuidePageItemView extends LinearLayout
{
    private Button mGuideButton;
    private ImageView ivGuideTop;
    private ImageView ivGuideText;
    private ImageView ivGuideDot;
    private ImageView parentView;
    private TextView tvGuideTitle;
    private TextView tvGuideKeyword;

    public NewGuidePageItemView(Context context){
        this(context, null);
    }

    public NewGuidePageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewGuidePageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.layout_guide_pade_new, this);
        mGuideButton = findViewById(R.id.guide_page_button);
        ivGuideTop = findViewById(R.id.iv_guide_2);
        ivGuideText = findViewById(R.id.iv1);
        ivGuideDot = findViewById(R.id.iv_guide_1);
        tvGuideTitle = findViewById(R.id.tv1);
        tvGuideKeyword = findViewById(R.id.tv2);
        parentView = findViewById(R.id.parentView);
    }

    /**
     * The background comes last and is shown as the image of the parentView ImageView, not as this
     * layout's background. Since all four resources are ints, passing them in the wrong order
     * still compiles.
     */
    public void setResource(int topResource, int textResource, int dotResource, String title, String keyword, int guideBg) {
        ivGuideTop.setImageResource(topResource);
        ivGuideDot.setImageResource(dotResource);
        parentView.setImageResource(guideBg);
        tvGuideTitle.setText(title);
        tvGuideKeyword.setText(keyword);
    }

    /**
     * Ignores a null listener or a missing button.
     */
    public void setGuidePageButtonListener(OnClickListener l) {
        if (mGuideButton != null && l != null) {
            mGuideButton.setOnClickListener(l);
        }
    }

    public TextView getGuideButton() {
        return this.mGuideButton;
    }

    /**
     * Exposed so the activity can show the dot on every page except the last, where it is set to
     * GONE.
     */
    public ImageView getivGuideDot() {
        return this.ivGuideDot;
    }

}
