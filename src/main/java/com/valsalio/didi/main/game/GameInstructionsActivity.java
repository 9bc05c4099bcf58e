/*
 * Screen that shows game instructions. initView sets up the status bar through ImmersionBar
 * according to the saved theme flag, gives the title bar its localized title, and appends a colon
 * to the instructions label. getLayoutResId names the layout that holds the views initView looks
 * up.
 */
package com.valsalio.didi.main.game;

import android.view.View;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.TitleBarView;
import com.gyf.immersionbar.ImmersionBar;

public class GameInstructionsActivity extends BaseActivity {

    @Override
    public void initView() {

        View statusBarView = findViewById(com.didi.message.R.id.status_bar_view);
        // When SpUtil.getTheme() returns true, the status bar text and icons are drawn dark;
        // otherwise ImmersionBar keeps its default font colour.
        if (SpUtil.getTheme()) {
            ImmersionBar.with(this)
                    .statusBarView(statusBarView)
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarView(statusBarView)
                    .init();
        }

        TitleBarView tbv_game_instructions = findViewById(R.id.tbv_game_instructions);
        tbv_game_instructions.setTitle(this, true,
                getString(R.string.game_instructions), "");

        TextView tvGameInstructions = findViewById(R.id.tv_game_instructions);
        // Adds an ASCII colon after whatever text the layout already gave the label, so the label
        // text is not repeated here.
        tvGameInstructions.setText(tvGameInstructions.getText() + ":");

    }

    @Override
    public int getLayoutResId() {
        // This layout must contain status_bar_view, tbv_game_instructions and
        // tv_game_instructions, because initView dereferences each lookup without a null check.
        return R.layout.activity_game_instructions;
    }
}
