package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.g.g
import com.e.b.x
import com.e.b.z
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.h
import com.scwang.smartrefresh.layout.d.b_2
import com.scwang.smartrefresh.layout.d.d_2
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.VCargoBean
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.IOException

class VCargoActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View>? = null

    // Looks up a view by id once and keeps it for later calls.
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap();
        }
        var view = viewCache!!.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache!!.put(resId, view);
        }

        return view;
    }

    fun clearCachedViews() {
        if (viewCache != null) {
            viewCache!!.clear();
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_vcargo;
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("自营砂石");

        val rcy = findCachedView(R.id.vcargo_rcy) as RecyclerView;
        rcy.setLayoutManager(LinearLayoutManager(this));

        (findCachedView(R.id.vcargo_srl) as SmartRefreshLayout).a(object : d_2 {
            override fun a_( refreshlayout: h) {
                pageIndex = 1;
                loadCargoList();
                refreshlayout.u();
            }
        });

        (findCachedView(R.id.vcargo_srl) as SmartRefreshLayout).a(object : b_2 {
            override fun a( refreshlayout: h) {
                if ( pageIndex < count) {
                    pageIndex++;
                    loadCargoList();
                } else {
                    showToast("已经是最后一页");
                }
                refreshlayout.t();
            }
        });

        loadCargoList();

    }

    var pageIndex = 1;
    var count = 0;
    var listData = ArrayList<VCargoBean.DataBean.ContentBean>();
    var adapter: CommonAdapter<VCargoBean.DataBean.ContentBean>? = null;

    private fun loadCargoList() {
        val params = HashMap<String, String>();
        params.put("user_phone", "13800000000");
        HttpClient()
                .request("http://cargo.example/chb/api/apiProprietaryController/proprietaryListPage.jhtml", params, object : HttpClient.HttpCallback
                {
                    override fun onFailure( call: x?,  e: IOException?) {
                        showToast("网络异常");
                    }

                    override fun onError( response: z?,  statusCode: Int) {
                        showToast("网络异常");
                    }

                    override fun onSuccess( response: z?,  responseBody: String) {
                        val bean = JsonUtils.fromJson(responseBody, VCargoBean::class.java);

                        if (bean.code == "1") {

                            hideLoading();

                            if (pageIndex == 1) {

                                listData.clear();
                                listData.addAll(bean.data.content);
                                count = bean.data.totalPages;

                                com.bumptech.glide.d_2.c(baseContext)
                                        .b("http://cargo.example/chb" + bean.top.headPicture)
                                        .a(g().u().f(R.mipmap.img_banner_default))
                                        .a(findCachedView(R.id.vcargo_img) as ImageView);

                                (findCachedView(R.id.vcargo_name) as TextView).text = bean.top.company_name;
                                (findCachedView(R.id.vcargo_linkman) as TextView).text = bean.top.contact_name;
                                (findCachedView(R.id.vcargo_phone) as TextView).text = bean.top.contact_phone;

                                if (bean.chbSalesman == null) {
                                    (findCachedView(R.id.vcargo_xiaoshou) as TextView).setOnClickListener { v -> showToast("当前身份不是销售，不能销售下单") }
                                } else {
                                    (findCachedView(R.id.vcargo_xiaoshou) as TextView).setOnClickListener { v ->

                                        AlertDialog.Builder(this@VCargoActivity)
                                                .setTitle("请选择提货方式")
                                                .setItems(arrayOf("自提", "到岸"),
                                                        object : DialogInterface.OnClickListener {
                                                            override fun onClick( dialog: DialogInterface?,  which: Int) {
                                                                startActivity(Intent(baseContext, VCargoAddActivity::class.java).putExtra("type", which).putExtra("saleId", bean.chbSalesman.id));
                                                            }
                                                        })
                                                .create()
                                                .show();
                                    }
                                }

                                (findCachedView(R.id.vcargo_kehu) as TextView).setOnClickListener { v ->
                                    AlertDialog.Builder(this@VCargoActivity)
                                            .setTitle("请选择提货方式")
                                            .setItems(arrayOf("自提", "送货"),
                                                    object : DialogInterface.OnClickListener {
                                                        override fun onClick( dialog: DialogInterface?,  which: Int) {
                                                            startActivity(Intent(baseContext, VCargoAddActivity::class.java).putExtra("type", which));
                                                        }
                                                    })
                                            .create()
                                            .show();
                                }

                                if (bean.top.detail_page.length > 0) {
                                    startActivity(Intent(baseContext, WebPageActivity::class.java).putExtra("title", "砂石").putExtra("url", bean.top.detail_page));
                                }

                                adapter = object : CommonAdapter<VCargoBean.DataBean.ContentBean>(this@VCargoActivity, R.layout.adapter_vcargo, listData) {
                                    override fun convert( holder: ViewHolder,  t: VCargoBean.DataBean.ContentBean,  position: Int) {
                                        com.bumptech.glide.d_2.c(baseContext).b("http://cargo.example/chb" + t.picture_one).a(g().u().f(R.mipmap.img_error)).a(holder.getView<ImageView>(R.id.adapter_vcargo_img));
                                        holder.setText(R.id.adapter_vcargo_txt1, t.sandstone_standard).setText(R.id.adapter_vcargo_txt2, t.mother_rock).setText(R.id.adapter_vcargo_txt3, t.crushing_value).setText(R.id.adapter_vcargo_txt4, t.sand_price.toString() + "元/吨");
                                        holder.getConvertView().setOnClickListener { v -> startActivity(Intent(baseContext, VCargoDetailsActivity::class.java).putExtra("data", JsonUtils.toJson(t))) };
                                    }
                                };

                                (findCachedView(R.id.vcargo_rcy) as RecyclerView).adapter = adapter;

                            } else {
                                listData.addAll(bean.data.content);
                                if (adapter != null)
                                    adapter!!.notifyDataSetChanged();
                            }

                        } else {
                            showToast(bean.msg);
                        }
                    }

                })
    }

}
