/*
 * Shows, creates, edits and deletes the current user's store and lists the store's goods. Each
 * time the activity resumes, it posts the cached user id to the store endpoint. A reply with code
 * "1" and data fills the form, keeps the record in shopData, and wires up the delete button and
 * the goods list. shopData then decides whether saving posts to the add or the edit endpoint, and
 * it supplies store_id for edit and delete. Save and delete both finish the activity on code "1"
 * and otherwise toast the server's msg.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.airsaid.pickerviewlibrary.CityPickerView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.GoodsAdapter
import com.calridor.shipcargo.bean.ShopBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import kotlinx.android.synthetic.main.activity_add_shop.*

import java.io.IOException

class AddShopActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_add_shop
    }
    /**
     * Null until a load returns store data, and reset to null when a successful load carries no
     * data; submitShop reads it to choose add or edit, and deleteShop dereferences it.
     */
    var shopData:ShopBean.DataBean? = null
        set(value) {
            field = value
        }
        get() {
            return field
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的店铺")
        finishLoadView()
        // The area text is set only through this picker; the single-string callback writes the
        // chosen text, while the three-part overload just passes through to the superclass.
        txt_add_shop_area.setOnClickListener {
            val pwOptions = CityPickerView(this)
            pwOptions.setOnCitySelectListener(object : OnSimpleCitySelectListener(){
                override fun onCitySelect(str: String?) {
                    super.onCitySelect(str)
                    txt_add_shop_area.text = str
                }

                override fun onCitySelect(prov: String, city: String, area: String) {
                    super.onCitySelect(prov, city, area)
                }
            })
            pwOptions.show()
        }
        btn_add_shop_sava.setOnClickListener {
            submitShop()
        }
    }
    /**
     * Posts only the cached "id" as userId; the reply drives both the form contents and which
     * actions are available.
     */
    fun loadShopData(){
        val param = HashMap<String,String>()
        param.put("userId",CacheUtils.getString(this,"id"))
        HttpUtils().post("http://shop-api.example/chb/api/apiStoreController/myStore.jhtml",param,object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
               Util().showNoNetWorkDialog(this@AddShopActivity)
            }

            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                val model = GsonUtil.GsonToBean(json,ShopBean::class.java)
                // Only code "1" changes the screen; any other code leaves fields, buttons and list
                // as they were.
                if(model.code == "1"){
                    btn_add_shop_del.visibility = View.VISIBLE
                    if(model.data!=null){
                        shopData = model.data
                        txt_add_shop_name.setText(model.data!!.store_name)
                        txt_add_shop_linkman.setText(model.data!!.store_contacts)
                        txt_add_shop_phone.setText(model.data!!.store_phone)
                        txt_add_shop_area.text = model.data!!.store_area
                        txt_add_shop_address.setText(model.data!!.store_address)
                        // The listener is attached only when data is present, so deleteShop's
                        // non-null assertion on shopData holds when it is reached through this
                        // button.
                        btn_add_shop_del.setOnClickListener {
                            AlertDialog.Builder(this@AddShopActivity)
                                    .setTitle("温馨提示")
                                    .setMessage("确定删除此店铺？")
                                    .setPositiveButton("确定",DialogInterface.OnClickListener { dialogInterface, i ->
                                        deleteShop()
                                    }).setNegativeButton("取消",null).create().show()
                        }
                        // The layout manager, animation and adapter are rebuilt on every load, so
                        // the list always reflects the latest store_goods from this reply.
                        rcy_my_goods_list.layoutManager = LinearLayoutManager(this@AddShopActivity)
                        rcy_my_goods_list.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
                        rcy_my_goods_list.adapter = GoodsAdapter(this@AddShopActivity,model.data!!.store_goods,object : GoodsAdapter.OnGoodsClickListener {
                            override fun onItemClick(position: Int) {
                                // Passing the tapped goods item together with the store id lets
                                // AddGoodsActivity open that item for editing.
                                startActivity(Intent(this@AddShopActivity,AddGoodsActivity::class.java).putExtra("data",model.data!!.store_goods[position]).putExtra("shopId",model.data!!.id))
                            }
                        })
                        txt_my_goods_list_add.setOnClickListener {
                            // Only the store id is passed here, with no goods item, so
                            // AddGoodsActivity starts from an empty entry.
                            startActivity(Intent(baseContext,AddGoodsActivity::class.java).putExtra("shopId",model.data!!.id))
                        }
                    }else{
                        // Clearing shopData makes the next save go to the add endpoint without a
                        // store_id, and hiding the add-goods entry prevents adding goods to a
                        // store that does not exist.
                        shopData = null
                        txt_my_goods_list_add.visibility = View.GONE
                    }
                }
            }

            override fun onError(response: Response?, code: Int) {
               Util().showNoNetWorkDialog(this@AddShopActivity)
            }

        })
    }
    /**
     * Reloading on every resume refreshes the form and goods list after returning from
     * AddGoodsActivity.
     */
    override fun onResume() {
        super.onResume()
        loadShopData()
    }


    /**
     * Checks the fields in order: name, contact, phone, area, address. The first empty one gets a
     * toast and stops the submit. For example, a filled name with an empty contact shows only the
     * contact prompt. The text is not trimmed, so only a zero-length value counts as empty.
     */
    fun submitShop(){
        val name = txt_add_shop_name.text.toString()
        if(name.length == 0){
            toast("请填写企业名称")
        }else{
            val linkman = txt_add_shop_linkman.text.toString()
            if(linkman.length == 0){
                toast("请填写联系人")
            }else{
                val phone = txt_add_shop_phone.text.toString()
                if(phone.length == 0){
                    toast("请填写联系电话")
                }else{
                    val area = txt_add_shop_area.text.toString()
                    if(area.length == 0){
                        toast("请选择所在地区")
                    }else{
                        val address = txt_add_shop_address.text.toString()
                        if(address.length == 0){
                            toast("请填写详细地址")
                        }else{
                            // The loading indicator is dismissed only in onSuccess below.
                            loading.show()
                            val param = HashMap<String,String>()
                            // store_id is sent only when a store was loaded, matching the edit
                            // endpoint chosen below; for a new store it is omitted.
                            if(shopData != null){
                                param.put("store_id",shopData!!.id.toString())
                            }
                            param.put("userId",CacheUtils.getString(this@AddShopActivity,"id"))
                            param.put("store_name",name)
                            param.put("store_contacts",linkman)
                            param.put("store_phone",phone)
                            param.put("store_area",area)
                            param.put("store_address",address)

                            // Edit the loaded store if there is one, otherwise create a new store
                            HttpUtils().post(if(shopData==null)"http://shop-api.example/chb/api/apiStoreController/addStore.jhtml" else {
                                "http://shop-api.example/chb/api/apiStoreController/editStore.jhtml"
                            },param,object : HttpUtils.BaseCallBack {
                                override fun onFail(request: Request?, e: IOException?) {
                                    Util().showNoNetWorkDialog(this@AddShopActivity)
                                }

                                override fun onSuccess(response: Response?, json: String?) {
                                    loading.dismiss()
                                    // The code is compared by its string form, so the check passes
                                    // whatever type the map returns, as long as it prints as "1".
                                    // On success, finish returns to the previous screen.
                                    if("${GsonUtil.GsonToMaps(json).get("code")}" == "1"){
                                        toast("处理成功")
                                        finish()
                                    }else{
                                        toast("${GsonUtil.GsonToMaps(json).get("msg")}")
                                    }
                                }

                                override fun onError(response: Response?, code: Int) {
                                     Util().showNoNetWorkDialog(this@AddShopActivity)
                                }

                            })
                        }
                    }
                }
            }
        }
    }
    /**
     * Requires shopData to be non-null. It is reached only from the delete dialog, and that
     * dialog's button is wired only after data was loaded.
     */
    fun deleteShop(){
        val param = HashMap<String,String>()
            param.put("store_id",shopData!!.id.toString())
            param.put("userId",CacheUtils.getString(baseContext,"id"))
            // Deletion is requested with store_state set to "0", alongside the store and user ids.
            param.put("store_state","0")
        HttpUtils().post("http://shop-api.example/chb/api/apiStoreController/delStore.jhtml",param,object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onSuccess(response: Response?, json: String?) {
                // Same string-form check as in submitShop; on failure, the server's msg is
                // appended to the failure toast.
                if("${GsonUtil.GsonToMaps(json).get("code")}" == "1"){
                    toast("删除成功")
                    finish()
                }else{
                    toast("删除失败！"+"${GsonUtil.GsonToMaps(json).get("msg")}")
                }
            }

            override fun onError(response: Response?, code: Int) {

            }

        })
    }
}
