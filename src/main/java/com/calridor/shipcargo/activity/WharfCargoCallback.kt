/*
 * Handles the reply that lists the wharf's cargos and builds the cargo editor of
 * WharfScheduleActivity from it. On code "1" it stores the cargo choices in the activity. It then
 * takes the edited schedule's cargo lines, or a new list with one blank line. Finally it binds an
 * adapter whose callbacks all change that same list_data through the activity. A failed request
 * shows the no-network dialog.
 */
package com.calridor.shipcargo.activity

import com.calridor.shipcargo.adapter.WharfScheduleAdapter
import com.calridor.shipcargo.bean.WharfCargoBean
import com.calridor.shipcargo.bean.WharfPShipBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import kotlinx.android.synthetic.main.activity_wharf_schedule.*
import java.io.IOException

/**
 * The wharf's cargos (getportc) for WharfScheduleActivity: the choices for each cargo line, and the
 * lines themselves (the schedule's own when it is edited, else one line to fill in).
 */
class WharfCargoCallback(private val activity: WharfScheduleActivity) : HttpUtils.BaseCallBack {
    override fun onSuccess(response: Response?, json: String?) {
        val model = GsonUtil.GsonToBean(json, WharfCargoBean::class.java)
        // Any code but "1" shows the message and returns before the list or adapter is built.
        if (model.code != "1") {
            activity.toast(model.msg)
            return
        }
        activity.cargo_data = model.data.cargos
        // The serializable "data" extra is present only when an existing schedule is being edited.
        // Its cargo lines become the list that is edited.
        val data = activity.intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean?
        activity.list_data = if (data != null) data.sch_cargo else ArrayList()
        // For a new schedule, one line to fill in is added after list_data has been set.
        if (data == null) activity.addCargo()
        activity.myAdapter = WharfScheduleAdapter(activity, activity.list_data!!, object : WharfScheduleAdapter.OnClick {
            override fun onMinusClick(position: Int) {
                // The line is removed from the shared list and the whole list is redrawn. The
                // activity then holds the changed list.
                activity.list_data!!.removeAt(position)
                activity.myAdapter?.notifyDataSetChanged()
            }

            override fun onPlusClick(position: Int) {
                activity.addCargo()
            }

            override fun onEdtWatcher(position: Int, text: String) {
                // An emptied quantity field is stored as "0", so a line never holds an empty
                // quantity.
                activity.list_data!![position].shu = if (text.isEmpty()) "0" else text
            }

            override fun onTextWatcher(position: Int, content: String) {
                // The second watcher follows the same rule: empty text is stored as "0".
                activity.list_data!![position].shu = if (content.isEmpty()) "0" else content
            }

            override fun onNameClick(position: Int) {
                // The name choices are the cargos from this reply, in their order.
                activity.showNameDialog(position, activity.cargo_data!!.map { it.cargo_name })
            }

            override fun onTypeClick(position: Int) {
                activity.showTypeDialog(position)
            }

            override fun onUnitClick(position: Int) {
                activity.showUnitDialog(position)
            }
        })
        activity.rcy_wharf_schedule.adapter = activity.myAdapter
    }

    override fun onFail(request: Request?, e: IOException?) {
        Util().showNoNetWorkDialog(activity)
    }

    override fun onError(response: Response?, code: Int) {
        Util().showNoNetWorkDialog(activity)
    }
}
