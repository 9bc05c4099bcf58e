package com.valsalio.didi.main.game.mode

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

/**
 * Picks one of the game's currencies (passed in PkModeActivity.GAME_CURRENCY_KEY, titled by the
 * "title" extra); the choice goes back under GAME_CURRENCY_RESULT_KEY with result code
 * GAME_CURRENCY_RESULT_CODE_KEY.
 */
class SelectGameCurrencyActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_group_chat_currency_select

    override fun initView() {
        val backIcon = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        initToolbar(false, intent.getStringExtra("title") ?: getString(R.string.game_currency), backIcon)
        findViewById<TextView>(R.id.tv_title_right).visibility = View.GONE
        val currencies = intent.getStringArrayListExtra(PkModeActivity.GAME_CURRENCY_KEY) ?: arrayListOf()
        val listView = findViewById<ListView>(R.id.listview)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, currencies)
        listView.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra(PkModeActivity.GAME_CURRENCY_RESULT_KEY, currencies[position])
            setResult(PkModeActivity.GAME_CURRENCY_RESULT_CODE_KEY, data)
            finish()
        }
    }
}
