/*
 * Lists the current user's wharf schedule entries and lets the user delete or cancel them after a
 * confirmation dialog. The list is fetched in onResume, so it reloads each time the screen comes
 * back to the foreground, using the user id cached under "id". getData builds a fresh list_data
 * and a new adapter over it. Row button callbacks go through showTwiceDelDialog or
 * showTwiceOffDialog to getDel or getOff. Those post the schedule id and, on success, change
 * list_data at the same position and notify the adapter instead of reloading. load_dialog is
 * created in onCreate and shown only by getDel and getOff.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfPShipAdapter
import com.calridor.shipcargo.bean.WharfPShipBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_wharf_pship.*
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

class WharfPShipActivity : BaseActivity(){
    override fun getContentView(): Int {
        return R.layout.activity_wharf_pship
    }

    /**
     * Built once in onCreate and reused for every delete or cancel request.
     */
    var load_dialog: ProgressDialog? = null
    var adapter: WharfPShipAdapter? = null
    /**
     * Adapter row positions index into this list, so it must stay the same instance the adapter
     * holds; getData replaces both together.
     */
    var list_data: ArrayList<WharfPShipBean.DataBean.SchedulelistBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load_dialog = Util().loadDialog(this)
        title = "码头排船"
        rcy_wharfp_ship.layoutManager = LinearLayoutManager(this)
        rcy_wharfp_ship.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData(){
        val map = HashMap<String, String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        HttpUtils().post("http://cargo.example/chb/api/apiUserController/pailist.jhtml",map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                // getData never shows this dialog, so this dismiss only matters if a delete or
                // cancel request is still showing it.
                load_dialog?.dismiss()
                val model = GsonUtil.GsonToBean(json, WharfPShipBean::class.java)
                if (model.code=="1"){
                    // The loading view closes only when the server returns code "1"; on any other
                    // code only a toast is shown.
                    finishLoadView()
                    // After the empty layout is shown, the code still goes on to build an adapter
                    // over the empty list.
                    if (model.data.schedulelist.size == 0) {
                        showNullLayout("暂无码头排期哦，快去码头报道排期吧！")
                    }
                    // A new list rather than a cleared one, so the adapter built next and the
                    // callbacks share this instance.
                    list_data = ArrayList()
                    list_data.addAll(model.data.schedulelist)
                    adapter = WharfPShipAdapter(baseContext,list_data,object :WharfPShipAdapter.setOnClick{
                        override fun onRightOnClick(position:Int,type:Int) {
                            // Type 1 asks to delete, types 2 and 3 both ask to cancel, and any
                            // other type does nothing.
                            when(type){
                                1->showTwiceDelDialog(list_data[position].id,position)
                                2->showTwiceOffDialog(list_data[position].id,position)
                                3->showTwiceOffDialog(list_data[position].id,position)
                            }
                        }

                    })
                    rcy_wharfp_ship.adapter = adapter
                }else{
                    toast(model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@WharfPShipActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfPShipActivity)
            }
        })
    }

    /**
     * Position is the row's index in list_data when it was tapped; it must still be valid when the
     * reply arrives, since it is used for removeAt.
     */
    fun getDel(id: Int,position :Int){
        load_dialog?.show()
        val map = HashMap<String, String>()
        map.put("schid",id.toString())
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        HttpUtils().post("http://cargo.example/chb/api/apiUserController/delpai.jhtml",map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    // The row is removed locally instead of refetched. For example, removing the
                    // only entry leaves size 0, which then shows the empty layout.
                    list_data.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                    if (list_data.size == 0) {
                        showNullLayout("暂无码头排期哦，快去码头报道排期吧！")
                    }
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            // A failed request only closes the progress dialog; the list stays unchanged and no
            // message is shown.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }

    /**
     * Cancelling keeps the row and only changes its state. The adapter presumably reads state_id
     * to decide what to show.
     */
    fun getOff(id: Int,position :Int){
        load_dialog?.show()
        val map = HashMap<String, String>()
        map.put("schid",id.toString())
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        HttpUtils().post("http://cargo.example/chb/api/apiUserController/canclepai.jhtml",map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    // Setting state_id to "0" marks the entry as cancelled locally; the row stays
                    // in the list.
                    list_data.get(position).state_id = "0"
                    adapter!!.notifyDataSetChanged()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            // As with deletion, a failure only closes the dialog.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }

    /**
     * The negative button passes no listener, so it only closes the dialog; only the positive
     * button sends the delete.
     */
    fun showTwiceDelDialog(id: Int,position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确认删除该排期吗？")
        builder.setNegativeButton("取消", null)
        builder.setPositiveButton("确定", { dialogInterface: DialogInterface, i: Int ->
            getDel(id, position)
        }
        )
        builder.create().show()
    }
    /**
     * 取消排期
     * */
    fun showTwiceOffDialog(id: Int,position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确认取消该排期吗？")
        builder.setNegativeButton("取消", null)
        // Reached for both types 2 and 3; confirming calls getOff with the same id and position.
        builder.setPositiveButton("确定", { dialogInterface: DialogInterface, i: Int ->
            getOff(id, position)
        }
        )
        builder.create().show()
    }
}
