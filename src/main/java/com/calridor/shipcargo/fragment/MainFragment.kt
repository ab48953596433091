package com.calridor.shipcargo.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.CargoSourceListActivity
import com.calridor.shipcargo.activity.DinasCommunityActivity
import com.calridor.shipcargo.activity.GoodsListActivity
import com.calridor.shipcargo.activity.InformationListActivity
import com.calridor.shipcargo.activity.JobsActivity
import com.calridor.shipcargo.activity.LoginActivity
import com.calridor.shipcargo.activity.MessageListActivity
import com.calridor.shipcargo.activity.ShipSourceListActivity
import com.calridor.shipcargo.activity.ToolsActivity
import com.calridor.shipcargo.activity.WebPageActivity
import com.calridor.shipcargo.activity.WharfListActivity
import com.calridor.shipcargo.bean.BannerBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GlideImageLoader
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import java.io.IOException
import java.util.HashMap

class MainFragment: Fragment(),View.OnClickListener{

    lateinit var banner: Banner
    lateinit var layout_wharf: LinearLayout
    lateinit var layout_ship: LinearLayout
    lateinit var layout_cargo: LinearLayout
    lateinit var layout_goods: LinearLayout
    lateinit var layout_shipdy: LinearLayout
    lateinit var layout_job: LinearLayout
    lateinit var layout_message:LinearLayout
    lateinit var layout_infromation:LinearLayout
    lateinit var layout_discounts:LinearLayout
    lateinit var layout_tools:LinearLayout
    lateinit var layout_dinas:LinearLayout
    lateinit var txt_count:TextView

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_message_main ->
                if (CacheUtils.getString(activity,"sign_in")!="1"){
                    startActivity(Intent(activity, LoginActivity::class.java))
                }else{
                    startActivity(Intent(activity,MessageListActivity::class.java))
                }
            R.id.layout_main_wharf ->
                startActivity(Intent(activity,WharfListActivity::class.java))
            R.id.layout_main_cargo ->
                startActivity(Intent(activity,CargoSourceListActivity::class.java))
            R.id.layout_main_ship ->
                startActivity(Intent(activity,ShipSourceListActivity::class.java))
            R.id.layout_main_goods ->
                startActivity(Intent(activity,GoodsListActivity::class.java))
            R.id.layout_main_shipds ->
                startActivity(Intent(activity,WebPageActivity::class.java)
                        .putExtra("type","1"))
            R.id.layout_main_dinas ->
                if (CacheUtils.getString(activity,"sign_in")!="1"){
                    startActivity(Intent(activity, LoginActivity::class.java))
                }else{
                    startActivity(Intent(activity,DinasCommunityActivity::class.java))
                }

            R.id.layout_main_jobs ->
                startActivity(Intent(activity,JobsActivity::class.java))
            R.id.layout_main_information ->
                startActivity(Intent(activity,InformationListActivity::class.java))
            R.id.layout_main_tools ->
                startActivity(Intent(activity,ToolsActivity::class.java))
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_main,null)
        banner = view.findViewById(R.id.banner)
        layout_wharf = view.findViewById(R.id.layout_main_wharf)
        layout_ship = view.findViewById(R.id.layout_main_ship)
        layout_cargo = view.findViewById(R.id.layout_main_cargo)
        layout_goods = view.findViewById(R.id.layout_main_goods)
        layout_shipdy = view.findViewById(R.id.layout_main_shipds)
        layout_infromation = view.findViewById(R.id.layout_main_information)
        layout_job = view.findViewById(R.id.layout_main_jobs)
        layout_tools = view.findViewById(R.id.layout_main_tools)
        layout_message = view.findViewById(R.id.layout_message_main)
        layout_dinas = view.findViewById(R.id.layout_main_dinas)
        txt_count = view.findViewById(R.id.txt_msgcount)
        layout_wharf!!.setOnClickListener(this)
        layout_dinas!!.setOnClickListener(this)
        layout_ship!!.setOnClickListener(this)
        layout_cargo!!.setOnClickListener(this)
        layout_message!!.setOnClickListener(this)
        layout_goods!!.setOnClickListener(this)
        layout_shipdy!!.setOnClickListener(this)
        layout_infromation!!.setOnClickListener(this)
        layout_job!!.setOnClickListener(this)
        layout_tools!!.setOnClickListener(this)

        getBanner()
        return view
    }

    override fun onResume() {
        super.onResume()
        if (CacheUtils.getString(activity,"sign_in")!="1"){
            txt_count.visibility = View.GONE
        }else if (CacheUtils.getString(activity,"msg_count")!=null){
            txt_count.visibility = View.VISIBLE
            txt_count.text = if (CacheUtils.getString(activity,"msg_count").toInt()<99){
                CacheUtils.getString(activity,"msg_count")
            }else{
                "99+"
            }
        }
    }
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    private fun getBanner(){
        val map = HashMap<String,String>()
        map["type"] = "0"
        HttpUtils().post("http://cargoapp.example/chb/api/apiInformationController/home.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json,BannerBean::class.java)
                if (model.code == "1"){
                    val list = ArrayList<String>()
                    for (m in model.data.banners){
                        list.add("http://cargoapp.example/chb" + m.ad_img)
                    }
                    banner.setImages(list).setImageLoader(GlideImageLoader()).start()
                    banner.setOnBannerListener(object : OnBannerListener{
                        override fun OnBannerClick(position: Int) {
                            if (model.data.banners[position].ad_url != null){
                                startActivity(Intent(activity,WebPageActivity::class.java)
                                        .putExtra("type","0")
                                        .putExtra("title",model.data.banners[position].ad_title)
                                        .putExtra("url",model.data.banners[position].ad_url.toString()))
                            }
                        }
                    })
                }
            }
            override fun onFail(request: Request?, e: IOException?) {

            }
            override fun onError(response: Response?, code: Int) {

            }
        })
    }
}
