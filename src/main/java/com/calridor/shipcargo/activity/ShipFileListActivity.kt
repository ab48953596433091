/*
 * Lists the ship records linked to the cached user id and lets the user open or release each one.
 * loadShipFiles runs on every resume, parses the reply into shipFile and builds a new adapter over
 * shipFile's own data list. Each row can swipe, and SwipeStatusListener together with the sets
 * field keeps one row open at a time. Tapping a row's layout_ship_list posts a release through
 * removeStaff and drops the row locally, while tapping its content opens ShipFileDetailsActivity.
 * The right header button opens ShipReleActivity.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipReleBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.view.SwipeListLayout
import kotlinx.android.synthetic.main.activity_ship_file_list.*
import java.io.IOException

class ShipFileListActivity : BaseActivity() {
   /**
   * 实现一个側滑菜单只能开启一个，原理是当开启一个時将其存储，在下次开启之前将其进行关闭
    **/
    private val sets = HashSet<SwipeListLayout>()

    private var shipFile: ShipReleBean? = null

    private var adapter: BaseQuickAdapter<ShipReleBean.TheShipBean, BaseViewHolder>? = null

    override fun getContentView(): Int {
        return R.layout.activity_ship_file_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("船舶档案")
        setRightBtnVisible(true)
        setRightImage(R.drawable.svg_add)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list whenever the screen comes back to the front, for
        // example after ShipReleActivity closes.
        loadShipFiles()
    }

    override fun onClickRight() {
        startActivity(Intent(baseContext,ShipReleActivity::class.java))
    }

    private fun loadShipFiles() {
        val map = HashMap<String,String>()
        map["userId"] = CacheUtils.getString(baseContext,"id")
        HttpUtils().post("http://backend.example/chb/api/apiFreighterController/theShip.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                this@ShipFileListActivity.finishLoadView()
                shipFile = GsonUtil.GsonToBean(json,ShipReleBean::class.java)
                // A non-empty list gets a fresh layout manager and adapter on each load; an empty
                // one shows the txt_ship_file_list placeholder instead.
                if(shipFile?.data?.size!! > 0) {
                    ship_file_list_rcy.layoutManager = LinearLayoutManager(baseContext)
                    // The adapter wraps shipFile!!.data itself, so removing from that list in a
                    // click handler changes what the adapter shows.
                    adapter = object :BaseQuickAdapter<ShipReleBean.TheShipBean,BaseViewHolder>(R.layout.adapter_ship_file_list,shipFile!!.data){
                        override fun convert(helper: BaseViewHolder, item: ShipReleBean.TheShipBean) {
                            val sll = helper.getView<SwipeListLayout>(R.id.layout_ship_list_sll)
                            // A new listener bound to this row's layout is attached on every bind,
                            // so a recycled view reports for the row it currently shows.
                            sll.setOnSwipeStatusListener(SwipeStatusListener(sll))
                            // Row numbers are 1-based: adapter position 0 shows "1".
                            helper.setText(R.id.txt_adapter_ship_file_list_number,"${helper.adapterPosition + 1}")
                                    .setText(R.id.txt_adapter_ship_file_list_name,item.ship_name)
                                    .setOnClickListener(R.id.layout_ship_list,object :View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            // The row is removed at once, using its position at
                                            // click time, before the server answers; a successful
                                            // release then reloads the list from the server.
                                            removeStaff(item.user_id.toString())
                                            shipFile!!.data.removeAt(helper.adapterPosition)
                                            adapter?.notifyDataSetChanged()
                                        }
                                    })
                                    .setOnClickListener(R.id.layout_adapter_ship_file_list_content,object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            // Serializing the list item to JSON and parsing it
                                            // back converts TheShipBean into ChbTheshipBean,
                                            // carrying over fields whose JSON names match; the
                                            // result is sent as the "data" extra.
                                            startActivity(Intent(baseContext,ShipFileDetailsActivity::class.java)
                                                    .putExtra("data", GsonUtil.GsonToBean(com.google.gson.Gson().toJson(shipFile!!.data[helper.adapterPosition]), com.calridor.shipcargo.bean.ShipFileBean.DataBean.ChbTheshipBean::class.java)))
                                        }
                                    })
                        }
                    }
                    ship_file_list_rcy.adapter = adapter
                    txt_ship_file_list.visibility = View.GONE
                } else {
                    txt_ship_file_list.visibility = View.VISIBLE
                }
            }

            // A failed request and an HTTP error are handled the same way: dismiss the loading
            // view and show the no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileListActivity)
            }
        })
    }

    inner class SwipeStatusListener(private val slipListLayout: SwipeListLayout)
        : SwipeListLayout.OnSwipeStatusListener {
        override fun onStatusChanged(status: SwipeListLayout.Status) {
            // Opening a row first closes every other stored row with animation, so afterwards the
            // set holds only this one.
            if (status == SwipeListLayout.Status.Open) {
                //有一个是开启状态的时候
                if (sets.size > 0) {
                    for (s in sets) {
                        //将其他的设置为关闭状态
                        s.setStatus(SwipeListLayout.Status.Close,true)
                        sets.remove(s)
                    }
                }
                sets.add(slipListLayout)
            } else {
                // Any other status drops the row from the set, so it is not closed again on the
                // next open.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout)
            }
        }

        override fun onStartCloseAnimation() {

        }

        override fun onStartOpenAnimation() {

        }

    }

    /**
     * Posts the cached user id as user_company and the given id as user_staff. A reply whose code
     * is "1" shows a toast and reloads the list; any other reply shows its msg in a long toast.
     */
    fun removeStaff(id:String) {
        val map = HashMap<String,String>()
        map["user_company"] = CacheUtils.getString(baseContext,"id")
        map["user_staff"] = id
        HttpUtils().post("http://backend.example/chb/api/apiUserController/relieveRelation.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    toast("解除成功")
                    loadShipFiles()
                } else {
                    Toast.makeText(baseContext,GsonUtil.GsonToMaps(json)["msg"].toString(),Toast.LENGTH_LONG).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@ShipFileListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@ShipFileListActivity)
            }
        })
    }


}
