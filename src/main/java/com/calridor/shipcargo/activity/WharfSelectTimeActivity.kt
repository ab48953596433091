/*
 * Shows the stock dates for the port whose id the caller passes as the "id" extra, and hands the
 * tapped date back to the caller. onCreate gives the list a vertical layout manager, then getData
 * posts that id as "portid". When the reply's code is "1", the loading view is closed and an
 * adapter is attached. Tapping a row sets result code 1 with the date in the "time" extra and
 * closes the screen.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfSelectTimeAdapter
import com.calridor.shipcargo.bean.WharfSelectTimeBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import java.io.IOException

class WharfSelectTimeActivity:BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_wharf_select_time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title="选择排期时间"
        findViewById<RecyclerView>(R.id.rcy_wharf_select_time).layoutManager=LinearLayoutManager(this)
        getData()
    }

    fun getData() {
        val map = HashMap<String, String>()
        map["portid"]=intent.getStringExtra("id")
        HttpUtils().post("http://cargo-api.example/chb/api/apiTwelveController/getstocklist.jhtml",map,object:HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                val model=GsonUtil.GsonToBean(json,WharfSelectTimeBean::class.java)
                // Any code other than "1" attaches no adapter and never calls finishLoadView, so
                // the list stays empty.
                if (model.code=="1"){
                    finishLoadView()
                    findViewById<RecyclerView>(R.id.rcy_wharf_select_time).adapter=WharfSelectTimeAdapter(baseContext,model.stocks,object:WharfSelectTimeAdapter.OnItemClick{
                        // The position indexes model.stocks, the same list handed to the adapter,
                        // so it always matches a shown row.
                        override fun onClick(position: Int) {
                            // Return the chosen stock date to the caller
                            setResult(1, Intent().putExtra("time", model.stocks[position].stock_date))
                            finish()
                        }

                    })

                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@WharfSelectTimeActivity)
            }

            // An error response shows the same no-network dialog as a failed request, and nothing
            // retries.
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfSelectTimeActivity)
            }

        })
    }
}
