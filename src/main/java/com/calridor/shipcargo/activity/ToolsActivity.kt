/*
 * Shows a grid of tool tiles: four of them open WebPageActivity with a different "type" extra, and
 * the fifth opens BusinessDirectoryActivity. onCreate wires all five click listeners and makes
 * four tiles as tall as one third of the screen width.
 */
package com.calridor.shipcargo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.calridor.shipcargo.R
import kotlinx.android.synthetic.main.activity_tools.*

class ToolsActivity : BaseActivity(), View.OnClickListener {


    override fun onClick(v: View?) {
        when (v!!.id) {
            // The "type" values 2, 3, 4 and 6 pick the page inside WebPageActivity, so they must
            // match what that screen expects.
            R.id.layout_tools_typhoon -> {
                startActivity(Intent(this, WebPageActivity::class.java).putExtra("type", "2"))
            }
            R.id.layout_tools_tide -> {
                startActivity(Intent(this, WebPageActivity::class.java).putExtra("type", "3"))
            }
            R.id.layout_tools_ship_card ->{
                startActivity(Intent(this, WebPageActivity::class.java).putExtra("type", "4"))
            }
            R.id.layout_tools_channel -> {
                startActivity(Intent(this, WebPageActivity::class.java).putExtra("type", "6"))
            }
            R.id.layout_tools_discounts -> {
                startActivity(Intent(this, BusinessDirectoryActivity::class.java))
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_tools
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the loading view right away because this screen makes no request.
        finishLoadView()
        setTitle("实用工具")

        layout_tools_typhoon.setOnClickListener(this)
        layout_tools_tide.setOnClickListener(this)
        layout_tools_ship_card.setOnClickListener(this)
        layout_tools_channel.setOnClickListener(this)
        layout_tools_discounts.setOnClickListener(this)

        // The tile height uses integer division of the display width: a 1080-pixel-wide screen
        // gives 360-pixel tiles.
        var wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var deviceDisplay = wm.defaultDisplay
        // The typhoon tile's LayoutParams object is reused for four tiles, so they all share this
        // height and its other settings. The discounts tile keeps its own size.
        val lp = layout_tools_typhoon.layoutParams
        lp.height = deviceDisplay.width/3
        layout_tools_typhoon.layoutParams = lp
        layout_tools_tide.layoutParams = lp
        layout_tools_ship_card.layoutParams = lp
        layout_tools_channel.layoutParams = lp
    }
}
