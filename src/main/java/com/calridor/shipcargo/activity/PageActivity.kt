/*
 * Shows a full-screen carousel of four intro images that changes page only when swiped. Tapping
 * the last image or textView9 stores "isFirst" as "1" in CacheUtils, opens HomeActivity and
 * finishes this screen, so Back does not return to it.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.BannerImageLoader
import com.calridor.shipcargo.util.CacheUtils
import kotlinx.android.synthetic.main.activity_page.*

class PageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)

        //隐藏状态栏
        window.setFlags(FLAG_FULLSCREEN,FLAG_FULLSCREEN)

        val images = listOf(R.mipmap.img_page1, R.mipmap.img_page2, R.mipmap.img_page3,R.mipmap.img_page4)

        banner.setImages(images).setImageLoader(BannerImageLoader()).start()
        // Auto-play is off, so pages change only on a swipe.
        banner.isAutoPlay(false)
        banner.setOnBannerListener { position ->
            if(position==3){
                CacheUtils.putString(this,"isFirst","1")
                startActivity(Intent(this@PageActivity, HomeActivity::class.java))
                finish()
            }
        }
        // Leaves the same way as tapping the last image, from any page.
        textView9.setOnClickListener {
            CacheUtils.putString(this,"isFirst","1")
            startActivity(Intent(this@PageActivity, HomeActivity::class.java))
            finish()
        }
    }

}
