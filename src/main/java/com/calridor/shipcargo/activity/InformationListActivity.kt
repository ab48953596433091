/*
 * Shows two paged news lists, one per tab, each in its own RecyclerView inside a ViewPager that is
 * linked to a TabLayout. onCreate requests page 1 of type "1", and the first successful response
 * then requests type "2", so both lists fill without a tap. Pull-to-refresh and load-more check
 * the selected tab to pick the type, reset or advance that tab's page index, and call getData.
 * getData's handler either replaces the tab's list and adapter (page 1) or appends to it and
 * notifies. Page indices, page counts and list references are state shared by the listeners and
 * the response handler.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.InformationListAdapter
import com.calridor.shipcargo.bean.InformationBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_information_list.*

import java.io.IOException

class InformationListActivity : BaseActivity() {
    /**
     * Index 0 and 1 supply both the tab texts and getPageTitle, so they must stay in the same
     * order as listView.
     */
    private val listTitle = ArrayList<String>()
    /**
     * The pages shown by the pager: index 0 is the type "1" list and index 1 is the type "2" list.
     */
    private val listView = ArrayList<View>()
    var adapter_left: InformationListAdapter? = null
    var adapter_right: InformationListAdapter? = null

    var list_data_left: MutableList<InformationBean.DataBean.InformationsBean>? = null
    var list_data_right: MutableList<InformationBean.DataBean.InformationsBean>? = null

    var rcy_left: RecyclerView? = null
    var rcy_right: RecyclerView? = null

    /**
     * The page index starts at 1 and is sent as pageNumber. The page count stays 0 until a page-1
     * response sets it, so load-more is refused until then because 1 < 0 is false.
     */
    var page_index_left = 1
    var page_count_left = 0
    var page_index_right = 1
    var page_count_right = 0

    /**
     * This is 1 until the first successful response, which requests type "2" and then clears it,
     * so later responses don't chain another request.
     */
    var isFirst = 1

    override fun getContentView(): Int {
        return R.layout.activity_information_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("行业资讯")
        listTitle.add("行业资讯")
        listTitle.add("公示公告")
        tab_information_list.addTab(tab_information_list.newTab().setText(listTitle[0]))
        tab_information_list.addTab(tab_information_list.newTab().setText(listTitle[1]))


        // Only type "1" is requested here; type "2" is requested from the first success inside
        // getData.
        getData("1",page_index_left.toString())

        rcy_left = RecyclerView(this)
        rcy_left!!.layoutManager = LinearLayoutManager(this)
        rcy_left!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        listView.add(rcy_left!!)
        rcy_right = RecyclerView(this)
        rcy_right!!.layoutManager = LinearLayoutManager(this)
        rcy_right!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        listView.add(rcy_right!!)
        vp_information_list.adapter = MyAdapter()//给ViewPager设置适配器
        tab_information_list.setupWithViewPager(vp_information_list)//将TabLayout和ViewPager关联起来。
        tab_information_list.setTabsFromPagerAdapter(MyAdapter())//给Tabs设置适配器


        srl_information_list.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Tab position 0 maps to news_type "1", and any other position maps to "2".
                if (tab_information_list.selectedTabPosition==0){
                    // Resetting to 1 makes the response handler replace the list and adapter
                    // instead of appending to them.
                    page_index_left = 1
                    getData("1",page_index_left.toString())
                }else{
                    page_index_right = 1
                    getData("2",page_index_right.toString())
                }
                refreshLayout.finishRefresh()
            }
        })


        srl_information_list.setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                if (tab_information_list.selectedTabPosition==0){
                    // Example: with index 1 and count 3, it fetches page 2, then page 3. At index
                    // 3, 3 < 3 is false and only the toast shows.
                    if (page_index_left<page_count_left){
                        page_index_left++
                        getData("1",page_index_left.toString())
                    }else{
                        Toast.makeText(baseContext,"已经是最后一页",Toast.LENGTH_LONG).show()
                    }

                }else{
                    if (page_index_right<page_count_right){
                        page_index_right++
                        getData("2",page_index_right.toString())
                    }else{
                        Toast.makeText(baseContext,"已经是最后一页",Toast.LENGTH_LONG).show()
                    }
                }
                // This runs right after the request is issued, not when its response arrives.
                refreshLayout.finishLoadmore()
            }
        })
    }

    /**
     * Sends news_type and pageNumber as a form map. The handler picks replace or append by reading
     * that type's current page index field, not the index argument.
     */
    fun getData(type:String,index: String){
        var map=HashMap<String,String>()
        map.put("news_type",type)
        map.put("pageNumber",index)
        HttpUtils().post("http://cargo-api.example/chb/api/apiUserController/getinformations.jhtml",map,object:HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                // The first response also triggers loading of the second tab
                if (isFirst==1){
                    getData("2",page_index_right.toString())
                    isFirst=0
                }


                // data.informations holds this page's items, and page is read as the total page
                // count.
                var info= GsonUtil.GsonToBean(json, InformationBean::class.java)

                if (type=="1"){
                    //左侧 行业资讯
                    if (page_index_left==1){
                        // The response's list becomes the adapter's backing list, so later addAll
                        // calls on this same object are what the adapter shows after
                        // notifyDataSetChanged.
                        list_data_left=info.data.informations
                        page_count_left=info.page
                        // The click handler reads list_data_left when the click happens, so
                        // positions in appended items resolve against the grown list.
                        adapter_left =InformationListAdapter(baseContext, list_data_left!!, object: InformationListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Passes the tapped item under key "data".
                                startActivity(Intent(baseContext,InformationDetailsActivity::class.java).putExtra("data",list_data_left!!.get(position)))
                            }
                        })
                        rcy_left!!.adapter=adapter_left
                    }else{
                        // page_count_left is not updated here; the count is only taken from page-1
                        // responses.
                        list_data_left!!.addAll(info.data.informations)
                        adapter_left!!.notifyDataSetChanged()
                    }
                }else{
                    //右侧 公示公告
                    if (page_index_right==1){
                        // Mirrors the left branch: page 1 sets the list, the page count and a new
                        // adapter for the second RecyclerView.
                        list_data_right=info.data.informations
                        page_count_right=info.page
                        adapter_right =InformationListAdapter(baseContext, list_data_right!!, object: InformationListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                startActivity(Intent(baseContext,InformationDetailsActivity::class.java).putExtra("data",list_data_right!!.get(position)))
                            }
                        })
                        rcy_right!!.adapter=adapter_right
                    }else{
                        list_data_right!!.addAll(info.data.informations)
                        adapter_right!!.notifyDataSetChanged()
                    }
                }
            }

            // Transport failure and HTTP error both show the same dialog; the lists are left
            // unchanged.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@InformationListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@InformationListActivity)
            }
        })
    }

    /**
     * Serves the two prebuilt views from listView rather than inflating new ones. Adding a view on
     * instantiate and removing it on destroy keeps each view attached to at most one parent.
     */
    private inner class MyAdapter : PagerAdapter() {
        //该方法用于获取要显示的view的数量
        override fun getCount(): Int {
            return listView.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(listView[position])//添加view
            return listView[position]//返回当前要显示的view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(listView[position])//删除显示的View
        }


        override fun getPageTitle(position: Int): CharSequence {
            return listTitle[position]
        }
    }
}
