/*
 * Shows a paged list of cargo entries fetched from a remote endpoint, with a header block (image,
 * company name, contact) above it and two buttons that open VCargoAddActivity. onCreate wires
 * pull-to-refresh and load-more on vcargo_srl, then requests the first page. loadCargoList posts
 * the current page number; on success the callback either rebuilds everything for page 1 or
 * appends later pages. The refresh listener, the load-more listener and the HTTP callbacks all
 * share pageIndex, count and listData, and a failed request rolls pageIndex back.
 */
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
import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.VCargoBean
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_vcargo.*
import java.io.IOException

class VCargoActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_vcargo;
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("自营砂石");

        vcargo_rcy.setLayoutManager(LinearLayoutManager(this));

        // finishRefresh is called right after loadCargoList is started, without waiting for its
        // callback to run.
        vcargo_srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh( refreshlayout: RefreshLayout) {
                pageIndex = 1;
                loadCargoList();
                refreshlayout.finishRefresh();
            }
        });

        vcargo_srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore( refreshlayout: RefreshLayout) {
                // count stays 0 until a page-1 response succeeds, so load-more before that only
                // shows the toast. With totalPages 3: page 2 and then page 3 load, and the next
                // attempt toasts because 3 < 3 is false.
                if ( pageIndex < count) {
                    // The page number is advanced before the request so that pageNumber asks for
                    // the next page; onFail and onError undo this step.
                    pageIndex++;
                    loadCargoList();
                } else {
                    toast("已经是最后一页");
                }
                // finishLoadmore runs on both branches, including the last-page branch where
                // nothing was requested.
                refreshlayout.finishLoadmore();
            }
        });

        loadCargoList();

    }

    /**
     * 1-based page number sent as pageNumber; the refresh listener resets it to 1, and that value
     * selects the rebuild branch in onSuccess.
     */
    var pageIndex = 1;
    /**
     * Total page count from the most recent page-1 response; it is the upper bound for load-more.
     */
    var count = 0;
    /**
     * Backing list handed to the adapter itself, so the adapter sees in-place clears and appends
     * once notified.
     */
    var listData = ArrayList<VCargoBean.DataBean.ContentBean>();
    /**
     * Stays null until the first successful page-1 response creates it.
     */
    var adapter: CommonAdapter<VCargoBean.DataBean.ContentBean>? = null;

    private fun loadCargoList() {
        val params = HashMap<String, String>();
        params.put("user_phone", "13800000000");
        params.put("pageNumber", pageIndex.toString());
        HttpUtils()
                .post("http://cargo.example/chb/api/apiProprietaryController/proprietaryListPage.jhtml", params, object : HttpUtils.BaseCallBack
                {
                    override fun onFail( request: Request?,  e: IOException?) {
                        // Rolls back the load-more increment but never goes below 1. Example: a
                        // failed request for page 2 sets pageIndex back to 1, so the next
                        // load-more asks for page 2 again.
                        if (pageIndex > 1) pageIndex--;
                        toast("网络异常");
                    }

                    override fun onError( response: Response?,  statusCode: Int) {
                        if (pageIndex > 1) pageIndex--;
                        toast("网络异常");
                    }

                    override fun onSuccess( response: Response?,  responseBody: String) {
                        val bean = GsonUtil.GsonToBean(responseBody, VCargoBean::class.java);

                        // Only code "1" is handled as success; any other code shows bean.msg and
                        // leaves the list and header unchanged.
                        if (bean.code == "1") {

                            finishLoadView();

                            // The header, button handlers and adapter are set only on page 1, so a
                            // refresh replaces all of them.
                            if (pageIndex == 1) {

                                listData.clear();
                                listData.addAll(bean.data.content);
                                count = bean.data.totalPages;

                                Glide.with(baseContext)
                                        .load("http://cargo.example/chb" + bean.top.headPicture)
                                        .centerCrop().placeholder(R.mipmap.img_banner_default)
                                        .into(vcargo_img);

                                vcargo_name.text = bean.top.company_name;
                                vcargo_linkman.text = bean.top.contact_name;
                                vcargo_phone.text = bean.top.contact_phone;

                                // With no chbSalesman the sales button only shows a toast.
                                // Otherwise it opens a two-item chooser whose index (0 or 1) is
                                // passed as "type" together with the salesman id as "saleId".
                                if (bean.chbSalesman == null) {
                                    vcargo_xiaoshou.setOnClickListener { v -> toast("当前身份不是销售，不能销售下单") }
                                } else {
                                    vcargo_xiaoshou.setOnClickListener { v ->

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

                                // The customer button always gets a chooser and passes only the
                                // chosen index as "type", with no "saleId".
                                vcargo_kehu.setOnClickListener { v ->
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

                                // A non-empty detail_page opens WebPageActivity on every
                                // successful page-1 load, including each pull-to-refresh.
                                if (bean.top.detail_page.length > 0) {
                                    startActivity(Intent(baseContext, WebPageActivity::class.java).putExtra("title", "砂石").putExtra("url", bean.top.detail_page));
                                }

                                // A new adapter is built over the same listData each time page 1
                                // loads, replacing the previous one on the RecyclerView.
                                adapter = object : CommonAdapter<VCargoBean.DataBean.ContentBean>(this@VCargoActivity, R.layout.adapter_vcargo, listData) {
                                    override fun convert( holder: ViewHolder,  t: VCargoBean.DataBean.ContentBean,  position: Int) {
                                        Glide.with(baseContext).load("http://cargo.example/chb" + t.picture_one).centerCrop().placeholder(R.mipmap.img_error).into(holder.getView<ImageView>(R.id.adapter_vcargo_img));
                                        holder.setText(R.id.adapter_vcargo_txt1, t.sandstone_standard).setText(R.id.adapter_vcargo_txt2, t.mother_rock).setText(R.id.adapter_vcargo_txt3, t.crushing_value).setText(R.id.adapter_vcargo_txt4, t.sand_price.toString() + "元/吨");
                                        // The tapped item is serialized to JSON with Gson and
                                        // passed as the "data" extra to the details screen.
                                        holder.getConvertView().setOnClickListener { v -> startActivity(Intent(baseContext, VCargoDetailsActivity::class.java).putExtra("data", com.google.gson.Gson().toJson(t))) };
                                    }
                                };

                                vcargo_rcy.adapter = adapter;

                            } else {
                                // Later pages are appended after the existing rows, and the list
                                // is redrawn only if an adapter already exists from a page-1 load.
                                listData.addAll(bean.data.content);
                                if (adapter != null)
                                    adapter!!.notifyDataSetChanged();
                            }

                        } else {
                            toast(bean.msg);
                        }
                    }

                })
    }

}
