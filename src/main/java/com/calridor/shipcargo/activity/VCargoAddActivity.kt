/*
 * Lets a user build a sand-and-gravel order line by line and post it to the server. On creation
 * the activity fetches the cargo catalogue into two parallel lists. Each line is then entered
 * through a dialog, stored as a "--"-separated string in `list` and shown by the RecyclerView
 * adapter. Every change to `list` reruns `updateTotalPrice`, which parses the prices back out of
 * those strings. The "type" extra selects the mode: 0 uses the cargo's own price and one typed-in
 * port, and 1 requires an arrival port whose fetched price is added to the cargo price.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.VCargoAddBean
import com.calridor.shipcargo.bean.VcargoSelectBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.IOException

class VCargoAddActivity : BaseActivity() {
    var adapter: CommonAdapter<String>? = null;
    /**
     * Sum of unit price times tonnage over `list`, rebuilt from zero by `updateTotalPrice` and
     * sent as the order price.
     */
    var totalPrice:Double = 0.0
    /**
     * Catalogue rows in server order; index i here matches index i of `listCargo`, which is how a
     * picker choice finds its id and prices.
     */
    var dataList = ArrayList<VCargoAddBean.DataBean>()
    /**
     * Order lines backing the adapter, each "cargo--port--count--loadingPort", where the cargo
     * part is itself "standard·rock·crush·price元/吨".
     */
    val list = ArrayList<String>()
    val listCargo = ArrayList<String>()

    override fun getContentView(): Int {
        return R.layout.activity_vcargo_add
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        setRightImage(R.drawable.svg_add)
        setRightBtnVisible(true)
        setTitle("客户下单")
        // Mode 1 hides the ship name and phone inputs; without the extra the mode is 0.
        if (intent.getIntExtra("type", 0) == 1) {
            findViewById<LinearLayout>(R.id.vcargo_add_layou_ship_name).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vcargo_add_layou_ship_phone).visibility = View.GONE
            setTitle("销售下单")
        }
        loadCargoList()
        findViewById<RecyclerView>(R.id.vcargo_add_rcy).layoutManager = LinearLayoutManager(this)
        // The adapter keeps a reference to `list`, so mutating `list` and calling
        // notifyDataSetChanged is how rows are added, edited and removed.
        adapter = object : CommonAdapter<String>(this, R.layout.adapter_vcargo_add, list) {
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                // Segments 0, 1 and 2 are the cargo label, the port text and the tonnage.
                holder.setText(R.id.adapter_vcargo_add_cargo, "货物类型：" + t.split("--")[0])
                        .setText(R.id.adapter_vcargo_add_end_port, "到货码头：" + t.split("--")[1])
                        .setText(R.id.adapter_vcargo_add_end_price, "购买吨数：" + t.split("--")[2])

                // In mode 0 the port segment is only the fixed text written by the dialog, so the
                // row hides it.
                if (intent.getIntExtra("type", 0) == 0) {
                    holder.getView<TextView>(R.id.adapter_vcargo_add_end_port).visibility = View.GONE
                }

                // Removes by the position captured at bind time; notifyDataSetChanged then rebinds
                // every row, so later rows get their shifted positions.
                holder.getView<ImageView>(R.id.adapter_vcargo_add_del).setOnClickListener {
                    list.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    updateTotalPrice()
                }

                // Appending the position makes a five-segment string, and the dialog reads segment
                // 4 back to know which entry to overwrite.
                holder.itemView.setOnClickListener {
                    openCargoDialog(t + "--" + position.toString())
                }
            }
        }
        findViewById<RecyclerView>(R.id.vcargo_add_rcy).adapter = adapter
        findViewById<TextView>(R.id.vcargo_add_submit).setOnClickListener { submitOrder() }
    }

    override fun onClickRight() {
        openCargoDialog()
    }

    // Entries have the form "cargo--port--count--loadingPort"; when editing, "--index" is appended.
    private fun openCargoDialog(cargoInfo: String = "") {
        val view = LayoutInflater.from(this@VCargoAddActivity.getBaseContext()).inflate(R.layout.dialog_vcargo_add, null)
        val txtCargo = view.findViewById<TextView>(R.id.dialog_vcargo_cargo)
        val txtPort = view.findViewById<TextView>(R.id.dialog_vcargo_port)
        // Mode 0 has no port choice, so the label gets a fixed value that passes the placeholder
        // check on submit.
        if (intent.getIntExtra("type", 0) == 0) {
            txtPort.text = "码头"
            txtPort.visibility = View.GONE
        }
        val edtCargo = view.findViewById<EditText>(R.id.dialog_vcargo_count)
        val txtSubmit = view.findViewById<TextView>(R.id.dialog_vcargo_submit)
        val dialog = AlertDialog.Builder(this@VCargoAddActivity).setView(view).show()
        dialog.setCancelable(true)
        // These hold the last catalogue choice made in this dialog. When an existing line is
        // edited they stay 0 until the cargo is picked again, so the port picker only shows a
        // toast.
        var cargoId:Int = 0
        var portPrice:Int = 0
        var portName = ""
        // Editing prefills from the passed entry; segment 3 keeps the loading port so it survives
        // a save without picking the cargo again.
        if (cargoInfo.length > 0) {
            txtCargo.text = cargoInfo.split("--")[0]
            txtPort.text = cargoInfo.split("--")[1]
            edtCargo.setText(cargoInfo.split("--")[2])
            portName = cargoInfo.split("--")[3]
        }
        txtCargo.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle("选择砂石种类")
                    .setItems(listCargo.toTypedArray()) { di, i ->
                        txtCargo.text = listCargo[i]
                        // In mode 1 a new cargo resets the arrival port to the placeholder,
                        // because the port price shown depends on the cargo.
                        if (intent.getIntExtra("type", 0) == 1) txtPort.text = "请选择到货码头"
                        // Uses the picker index directly, relying on `listCargo` and `dataList`
                        // being filled in the same order.
                        cargoId = dataList[i].id
                        portPrice = dataList[i].sand_price
                        portName = dataList[i].loading_port_name
                    }.create().show()
        }
        txtPort.setOnClickListener {
            if (0 == cargoId) {
                toast("请先选择砂石种类")
            } else {
                getPortPrice(cargoId.toString(), txtPort, portPrice)
            }
        }
        txtSubmit.setOnClickListener {
            // The checks compare against placeholder texts, so the layout's initial labels must
            // match these literals.
            if (txtCargo.text.toString() == "请选择货物") {
                toast("请选择货物")
            } else {
                if (txtPort.text.toString() == "请选择到货码头") {
                    toast("请选择货物")
                } else {
                    if (edtCargo.text.toString().length == 0) {
                        toast("请输入数量")
                    } else {
                        // Builds "cargo--port--count--loadingPort"; the count is stored as typed
                        // and parsed with toInt wherever prices are summed.
                        val sb = StringBuilder()

                        sb.append(txtCargo.text).append("--").append(txtPort.text.toString()).append("--").append(edtCargo.text.toString()).append("--")
                            .append(portName)
                        if (cargoInfo.length > 0) {
                            list[cargoInfo.split("--")[4].toInt()] = sb.toString()
                        } else {
                            list.add(sb.toString())
                        }
                        updateTotalPrice()
                        adapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Re-parses every line rather than keeping a running sum, so edits and deletions need no
     * special handling.
     */
    private fun updateTotalPrice(){
        totalPrice = 0.0
        for (cargoInfo in list) {
            // Mode 1 reads the unit price from the port segment: "X_150元/吨" is split on "_" to
            // "150元/吨" and cut before "元" to 150, so 5 tons adds 750.
            if (intent.getIntExtra("type", 0) == 1) {
                val str = cargoInfo.split("--")[1].split("_")[1]
                val index = str.indexOf("元")
                val strPrice = str.substring(0, index)
                totalPrice += strPrice.toInt() * cargoInfo.split("--")[2].toInt()
            } else {
                // Mode 0 reads the fourth "·" part of the cargo label: "A·B·C·120元/吨" gives 120,
                // so 5 tons adds 600.
                val str = cargoInfo.split("--")[0].split("·")[3]
                val index = str.indexOf("元")
                val strPrice = str.substring(0, index)
                totalPrice += strPrice.toInt() * cargoInfo.split("--")[2].toInt()
            }
        }
        // Shows the sum with two decimals, so 750 appears as "750.00".
        findViewById<TextView>(R.id.vcargo_add_total_price).text = '总' + "金额：" + String.format("%.2f", totalPrice) + "元"
    }

    private fun submitOrder() {
        // Stops at the first failed check, in the order contact name, phone, then at least one
        // line.
        if (findViewById<EditText>(R.id.vcargo_add_linkman).text.toString().length == 0) {
            toast("请输入联系人")
        } else if (findViewById<EditText>(R.id.vcargo_add_phone).text.toString().length == 0) {
            toast("请输入联系电话")
        } else if (list.size == 0) {
            toast("请添加货物")
        } else {
            loading.show()
            val body = HashMap<String, String>()
            body["order_owner"] = CacheUtils.getString(getBaseContext(), "id")
            // A salesman id is sent only when a non-zero "saleId" extra was passed.
            if (intent.getIntExtra("saleId", 0) != 0) {
                body["platform_salesman"] = intent.getIntExtra("saleId", 0).toString()
            }
            body["client_name"] = findViewById<EditText>(R.id.vcargo_add_linkman).text.toString()
            body["client_phone"] = findViewById<EditText>(R.id.vcargo_add_phone).text.toString()
            body["company_name"] = findViewById<EditText>(R.id.vcargo_add_company).text.toString()
            body["ship_name"] = findViewById<EditText>(R.id.vcargo_add_ship_name).text.toString()
            body["ship_phone"] = findViewById<EditText>(R.id.vcargo_add_ship_phone).text.toString()
            body["order_note"] = findViewById<EditText>(R.id.vcargo_add_remake).text.toString()
            // Sends the total last computed by `updateTotalPrice`; the loop below then resets it
            // and sums it again with the same parsing.
            body["order_price"] = totalPrice.toString()
            totalPrice = 0.0
            var cargoList = ArrayList<HashMap<String, String>>()
            for (cargoInfo in list) {
                var map = HashMap<String, String>()
                // The first three "·" parts of the cargo label become standard, rock and crush
                // value, and segment 3 carries the loading port.
                map["sandstone_standard"] = cargoInfo.split("--")[0].split("·")[0]
                map["mother_rock"] = cargoInfo.split("--")[0].split("·")[1]
                map["crushing_value"] = cargoInfo.split("--")[0].split("·")[2]
                map["loading_port"] = cargoInfo.split("--")[3]
                // pick_style depends only on the mode, so every pass writes the same value; mode 0
                // sends the one typed port for every line.
                if (intent.getIntExtra("type", 0) == 0) {
                    body["pick_style"] = "1"
                    map["upload_port"] = findViewById<EditText>(R.id.vcargo_add_port).text.toString()
                    val str = cargoInfo.split("--")[0].split("·")[3]
                    val index = str.indexOf("元")
                    val strPrice = str.substring(0, index)
                    totalPrice += strPrice.toInt() * cargoInfo.split("--")[2].toInt()
                    map["cargo_price"] = strPrice.toInt().toString()
                } else {
                    body["pick_style"] = "2"
                    // In mode 1 the arrival port is the text before "_" in the port segment, and
                    // the unit price after it is the cargo price plus the port price.
                    map["upload_port"] = cargoInfo.split("--")[1].split("_")[0]
                    val str = cargoInfo.split("--")[1].split("_")[1]
                    val index = str.indexOf("元")
                    val strPrice = str.substring(0, index)
                    totalPrice += strPrice.toInt() * cargoInfo.split("--")[2].toInt()
                    map["cargo_price"] = strPrice.toInt().toString()
                }
                map["cargo_shu"] = cargoInfo.split("--")[2]
                cargoList.add(map)
            }
            // The line maps go as one JSON string field inside the form body.
            body["cargoList"] = com.google.gson.Gson().toJson(cargoList)
            HttpUtils().post("http://api.example/chb/api/apiProprietaryController/addAppointmentOrder.jhtml", body, object : HttpUtils.BaseCallBack {
                override fun onFail(request: Request?, e: IOException?) {
                    loading.dismiss()
                    toast("网络异常")
                }

                override fun onSuccess(response: Response?, json: String?) {
                    loading.dismiss()
                    val data = GsonUtil.GsonToMaps(json)
                    // The code is compared as text, so only a code of "1" counts as success and
                    // closes the activity.
                    if ("${data["code"]}" == "1") {
                        toast("预约成功")
                        this@VCargoAddActivity.finish()
                    } else {
                        toast("预约失败")
                    }
                }

                override fun onError(response: Response?, status: Int) {
                    loading.dismiss()
                    toast("网络异常")
                }
            })


        }
    }

    /**
     * Fetches the arrival ports for one cargo id and lets the user pick one. The label becomes
     * "portName_total元/吨", where total is the passed cargo price plus that port's price, so 120 +
     * 30 gives "X_150元/吨".
     */
    private fun getPortPrice(id: String, txt: TextView, price: Int) {
        val body = HashMap<String, String>()
        body["sandstone_id"] = id
        HttpUtils().post("http://api.example/chb/api/apiProprietaryController/findPortPrice.jhtml", body, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onSuccess(response: Response?, json: String?) {
                val data = GsonUtil.GsonToBean<VcargoSelectBean>(json, VcargoSelectBean::class.java)
                if (data.code == "1") {
                    val arrayList = ArrayList<String>()
                    // Names are kept in the order of data.data, so the picker index also selects
                    // the matching port price.
                    for (m in data.data) {
                        arrayList.add(m.port_name)
                    }
                    if (arrayList.size == 0) {
                        toast("当前货物不支持到岸")
                    } else {
                        AlertDialog.Builder(this@VCargoAddActivity)
                                .setTitle("请选择到岸码头")
                                .setItems(arrayList.toTypedArray()) { di, i ->
                                    txt.text = arrayList[i] + "_" + (price + data.data[i].price).toString() + "元/吨"
                                }.create().show()
                    }
                } else {
                    toast(data.msg)
                }
            }

            override fun onError(response: Response?, status: Int) {

            }
        })
    }

    /**
     * Fills the catalogue once; until it succeeds, the cargo picker has no items.
     */
    private fun loadCargoList() {
        val body = HashMap<String, String>()
        body["test"] = "test"
        HttpUtils().post("http://api.example/chb/api/apiProprietaryController/proprietaryListAll.jhtml", body, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                toast("网络异常")
            }

            override fun onSuccess(response: Response?, json: String) {
                val data = GsonUtil.GsonToBean(json, VCargoAddBean::class.java)
                if (data.code == "1") {
                    finishLoadView()
                    // Both lists are appended from the same response in one pass, so their indices
                    // stay aligned.
                    dataList.addAll(data.data)
                    data.data.forEach {
                        // The price is the last "·" part of this label, and mode 0 parses it back
                        // out in `updateTotalPrice` and `submitOrder`.
                        listCargo.add(it.sandstone_standard + "·" + it.mother_rock + "·" + it.crushing_value + "·" + it.sand_price + "元/吨")
                    }
                } else {
                    toast(data.msg)
                }
            }

            override fun onError(response: Response?, status: Int) {
                toast("网络异常")
            }
        })
    }
}
