/*
 * Shows two tabs on one screen, a ship list and a cargo list, and a radio group switches between
 * them. showFragment first hides whichever fragments exist, using the hideFragments extension. It
 * then adds the chosen fragment to R.id.content the first time, or shows the one already added, so
 * each fragment is created once and keeps its state while hidden. onCreate must assign
 * fragmentManager and recover any fragments the manager kept before it makes the first
 * showFragment call.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calridor.shipcargo.R
import com.calridor.shipcargo.fragment.CargoFragment
import com.calridor.shipcargo.fragment.ShipFragment
import com.calridor.shipcargo.util.Util

class ShipCargoActivity : AppCompatActivity() {

    private var shipFragment: ShipFragment? = null

    private var cargoFragment: CargoFragment? = null

    private var fragmentTransaction: FragmentTransaction? = null

    private var fragmentManager: FragmentManager? = null

    /**
     * Index 0 picks the ship fragment and 1 the cargo fragment; any other value just hides both
     * and commits. fragmentManager must already be set, because the transaction is dereferenced
     * with !!.
     */
    private fun  showFragment(i:Int){
        fragmentTransaction = fragmentManager?.beginTransaction()
        // Hiding everything first means only the fragment chosen below is visible after the
        // commit.
        fragmentTransaction!!.hideFragments()
        when(i){
            0 -> {
                if (shipFragment == null) {
                    shipFragment = ShipFragment()
                    fragmentTransaction?.add(R.id.content, shipFragment!!)
                } else {
                    fragmentTransaction?.show(shipFragment!!)
                }
            }
            1 ->{
                if (cargoFragment == null) {
                    cargoFragment = CargoFragment()
                    fragmentTransaction?.add(R.id.content, cargoFragment!!)
                } else {
                    fragmentTransaction?.show(cargoFragment!!)
                }
            }
        }
        fragmentTransaction?.commit()
    }

    /**
     * Reads the activity's fragment fields, so a fragment not yet created is skipped rather than
     * hidden.
     */
    private fun FragmentTransaction.hideFragments() {
        if (shipFragment != null ) {
            this.hide(shipFragment!!)
        }
        if (cargoFragment != null ) {
            this.hide(cargoFragment!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ship_cargo)
        Util().porcessAndroidLollopop(window)
        fragmentManager = supportFragmentManager
        // recreated: the manager has put back the lists it kept, which showFragment must reuse
        shipFragment = fragmentManager?.fragments?.filterIsInstance<ShipFragment>()?.firstOrNull()
        cargoFragment = fragmentManager?.fragments?.filterIsInstance<CargoFragment>()?.firstOrNull()
        // The ship tab is the starting tab; the listener below runs only on later checks.
        showFragment(0)

        // The checked button gets white text and the other gets black, then the matching fragment
        // index is shown.
        findViewById<RadioGroup>(R.id.layout_ship_cargo).setOnCheckedChangeListener{
            group, checkedId ->
            when(checkedId){
                R.id.btn_ship ->{
                    findViewById<RadioButton>(R.id.btn_ship).setTextColor(Color.WHITE)
                    findViewById<RadioButton>(R.id.btn_cargo).setTextColor(Color.BLACK)
                    showFragment(0)
                }
                R.id.btn_cargo ->{
                    findViewById<RadioButton>(R.id.btn_ship).setTextColor(Color.BLACK)
                    findViewById<RadioButton>(R.id.btn_cargo).setTextColor(Color.WHITE)
                    showFragment(1)
                }
            }
        }

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener{
            finish()
        }

        findViewById<ImageButton>(R.id.btn_msg).setOnClickListener {
            // Opens WebPageActivity with the extra "type" set to "12".
            startActivity(Intent(baseContext, WebPageActivity::class.java).putExtra("type", "12"))
        }
    }

    override fun onResume() {
        super.onResume()
        // Force portrait unless the screen is already in landscape
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
