/*
 * Shows the signed-in user's coupon count and points on two tiles. On create, initView sizes both
 * tiles and sets their click handler, then getData posts a coupon query for the user id cached
 * under "id" and writes the reply into the tile texts. The id is read from the cache that
 * RegisterActivity fills after registering. finishLoadView is reached only when the reply code is
 * "1".
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.UserBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import java.io.IOException
import java.util.HashMap

class MyWalletActivity : BaseActivity(),View.OnClickListener {

    override fun getContentView(): Int = R.layout.activity_my_wallet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的钱包")
        initView()
        getData()

    }


    private fun initView() {
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.getDefaultDisplay()
        val layoutParams= findViewById<LinearLayout>(R.id.layout_my_wallet_coupon).layoutParams
        // The tile height is a third of the screen width, so a 1080 px wide display gives 360 px
        // tall tiles.
        layoutParams.height=display.width/3
        // Both tiles get the same LayoutParams instance, so they share one height.
        findViewById<LinearLayout>(R.id.layout_my_wallet_coupon).layoutParams=layoutParams
        findViewById<LinearLayout>(R.id.layout_my_wallet_integral).layoutParams=layoutParams

        findViewById<LinearLayout>(R.id.layout_my_wallet_coupon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_my_wallet_integral).setOnClickListener(this)
    }

    fun getData() {
        val params= HashMap<String,String>()
        params.put("user_id",CacheUtils.getString(baseContext,"id"))
        // The query asks for the first page, with use_state and state sent as fixed strings.
        params.put("pageNumber","1")
        params.put("use_state","0")
        params.put("state","1")
        HttpUtils().post("http://api.example/chb/api/apiWalletController/mycouponget.jhtml",params,object :HttpUtils.BaseCallBack{
            override fun onError(response: Response?, code: Int) {

            }

            override fun onSuccess(response: Response?, json: String?) {
                val bean=GsonUtil.GsonToBean(json,UserBean::class.java)
                // Only code "1" changes the screen; any other code, error or failure leaves both
                // tiles as they were.
                if(bean.code=="1"){
                    finishLoadView()
                    findViewById<TextView>(R.id.txt_my_wallet_coupon).text="优惠卷："+bean.num+"张"
                    findViewById<TextView>(R.id.txt_my_wallet_integral).text="积分："+bean.user.integral
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

            }

        })

    }

    override fun onClick(v: View?) {
        // v!! throws if the click arrives with a null view.
        when(v!!.id){
            R.id.layout_my_wallet_coupon-> startActivity(Intent(baseContext,WalletCouponActivity::class.java))
            // The points tile only shows a toast and opens nothing.
            R.id.layout_my_wallet_integral-> toast("暂未开放，敬请期待！")
        }
    }

}
