/*
 * Shows a two-tab community screen: page 0 lists community posts and page 1 lists the users the
 * current user follows, each in a RecyclerView inside a ViewPager linked to a TabLayout. getData
 * posts to one of two list endpoints by type ("1" for posts, "2" for follows) and either replaces
 * or appends the matching list, using shared page indexes and page counts. The first successful
 * response starts the follow-list load, so the two lists load one after the other. Post actions
 * (delete, follow, like, share, photos, details) call the server, then patch both in-memory lists
 * and notify the adapters so the two tabs stay in sync.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.DinasLeftAdapter
import com.calridor.shipcargo.adapter.DinasRightAdapter
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.bean.DinasFollowBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException
import java.util.Date

import kotlinx.android.synthetic.main.activity_dinas_community.*

/**
 *  @功能: 砂石社区
 */

class DinasCommunityActivity : BaseActivity() {

    // Tab titles, indexed the same as the pager pages and read back by MyAdapter.getPageTitle.
    private val list_title = ArrayList<String>()
    // Pager pages: index 0 is rcy_right (posts), index 1 is rcy_left (follows).
    private val list_view = ArrayList<View>()
    // Community posts from type "1" responses, shown in rcy_right; replaced when page 1 arrives
    // and appended to for later pages.
    var list_data_right: MutableList<DinasCommunityBean.DataBean.ContentBean>? = null
    // Followed users from type "2" responses, shown in rcy_left; follow() also adds and removes
    // entries here locally.
    var list_data_left: MutableList<DinasFollowBean.DataBean.ContentBean>? = null
    // Total pages of the follow list, taken from type "2" responses; it limits load-more on tab 1.
    var page_count_right: Int = 0
    // Total pages of the post list, taken from type "1" responses; it limits load-more on tab 0.
    var page_count_left: Int = 0
    var adapter_left: DinasLeftAdapter? = null
    var adapter_right: DinasRightAdapter? = null
    var rcy_left: RecyclerView? = null
    var rcy_right: RecyclerView? = null
    // Last requested page of the post list (type "1"); while it is 1, a response replaces the list
    // and builds a new adapter.
    var page_index_left = 1
    // Last requested page of the follow list (type "2"), with the same replace-on-1 rule.
    var page_index_right = 1
    // Stays 1 until the first successful response, which then requests the follow list once and
    // sets it to 0.
    var isFirst = 1

    override fun getContentView(): Int = R.layout.activity_dinas_community

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title="砂石社区"
        list_title.add("社区")
        list_title.add("关注")
        tab_dinas_community.addTab(tab_dinas_community.newTab().setText(list_title[0]))
        tab_dinas_community.addTab(tab_dinas_community.newTab().setText(list_title[1]))
        // Built first so it becomes pager page 0, under the "社区" tab.
        rcy_right = RecyclerView(this)
        rcy_right!!.layoutManager = LinearLayoutManager(this)
        rcy_right!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        list_view.add(rcy_right!!)
        rcy_left= RecyclerView(this)
        rcy_left!!.layoutManager = LinearLayoutManager(this)
        rcy_left!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        list_view.add(rcy_left!!)
        // setupWithViewPager takes the tab titles from this adapter's getPageTitle, so list_title
        // and list_view must stay in the same order.
        vp_dinas_community.adapter = MyAdapter()
        tab_dinas_community.setupWithViewPager(vp_dinas_community)
        tab_dinas_community.setTabsFromPagerAdapter(MyAdapter())
        // Pull-to-refresh resets the selected tab's page index to 1, so the response replaces that
        // list instead of appending.
        srl_dinas_community.setOnRefreshListener { refreshLayout ->
            if (tab_dinas_community.selectedTabPosition==1){
                page_index_right=1
                getData("2", page_index_right.toString())
            }else{
                page_index_left=1
                getData("1",page_index_left.toString())
            }
            // The refresh indicator is closed at once, not when the request answers.
            refreshLayout.finishRefresh() }
        // Load-more requests the next page only while the index is below the page count; otherwise
        // it shows a toast saying this is the last page.
        srl_dinas_community.setOnLoadmoreListener { refreshLayout ->
            if (tab_dinas_community.selectedTabPosition==0){
                // Example: with page_count_left 3, indexes 1 and 2 go on to 2 and 3, and at 3 the
                // toast shows.
                if (page_index_left<page_count_left){
                    page_index_left++
                    getData("1",page_index_left.toString())
                }else Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }else{
                if (page_index_right<page_count_right){
                    page_index_right++
                    getData("2", page_index_right.toString())
                }else Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            refreshLayout.finishLoadmore() }
        // Only the post list is requested here; the follow list is requested from the first
        // onSuccess.
        getData("1",page_index_left.toString())
        setRightBtnVisible(false)
        img_add_dinas_community.setOnClickListener { startActivity(Intent(this, DinasAddActivity::class.java)) }
        // Empty lists, so the `!!` reads in follow() and delMood() find a list even before any
        // response has replaced them.
        list_data_left= ArrayList()
        list_data_right= ArrayList()
    }

    /** 获取社区数据 */// type==1 社区 type==2 关注
    fun getData(type: String,index:String){
        val map = HashMap<String, String>()
        // Post requests send the cached user id as both LookUserId and userId; follow requests
        // send only userId.
        if (type=="1"){
            map["LookUserId"]=CacheUtils.getString(baseContext, "id")
            map["pageNumber"] = index
            map["userId"]=CacheUtils.getString(baseContext, "id")
        }else{
            map["userId"]=CacheUtils.getString(baseContext, "id")
            map["pageNumber"]=index
        }
        // The type picks the endpoint; both return JSON with code, msg and
        // data.content/totalPages.
        HttpUtils().post(if (type=="1") "http://app-server.example/chb/api/apiCommunityController/getMoodList.jhtml" else "http://app-server.example/chb/api/apiCommunityController/getFollowList.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                // Runs on every first success, whichever type answered, so the follow list is
                // requested once.
                if (isFirst==1){
                    getData("2", page_index_right.toString())
                    isFirst=0
                }
                if (type=="1"){
               val model=GsonUtil.GsonToBean<DinasCommunityBean>(json, DinasCommunityBean::class.java)
                    if (model.code=="1"){
                        // Page 1 replaces the list, records the total page count and builds a
                        // fresh adapter with the click callbacks below.
                        if (page_index_left==1){
                            list_data_right=model.data.content
                            page_count_left=model.data.totalPages
                            adapter_right= DinasRightAdapter(baseContext, list_data_right!!,2,object: DinasRightAdapter.OnItemChildClickListener{
                                override fun onClickFocus(type: Int, position: Int) {
                                    // Focus click type 1 deletes the post; 2 follows its author
                                    // and any other value unfollows; the third argument 1 marks
                                    // the post list as the source.
                                    when(type){
                                        1-> delMood(position)
                                        2-> follow(position,1,1)
                                        else -> follow(position,0,1)
                                    }
                                }
                                // The type is passed through: praise() treats 0 as like and
                                // anything else as unlike.
                                override fun onClickPrasie(type: Int, position: Int) {
                                    praise(position,type)
                                }
                                // Comment and item clicks both open the details screen, with the
                                // post object as the "data" extra.
                                override fun onClickEvaluate(position: Int) {
                                    startActivity(Intent(baseContext,DinasDetailsActivity::class.java).putExtra("data",list_data_right!![position]))
                                }
                                override fun onClickShare(position: Int) {
                                    // The share link carries the post id; the post text goes with
                                    // it.
                                    Util().showShare(this@DinasCommunityActivity,"http://app-server.example/chb/api/apiOtherController/sharejump.jhtml?id=${list_data_right!![position].id}&style=7",list_data_right!![position].mood_content)
                                }
                                override fun onClickItem(position: Int) {
                                    startActivity(Intent(baseContext,DinasDetailsActivity::class.java).putExtra("data",list_data_right!![position]))
                                }
                                // The three image slots open the photo viewer at pictures 0, 1 and
                                // 2.
                                override fun onClickContent1(position: Int) {
                                  getPhotoToString(position,0)
                                }
                                override fun onClickContent2(position: Int) {
                                    getPhotoToString(position,1)
                                }
                                override fun onClickContent3(position: Int) {
                                    getPhotoToString(position,2)
                                }
                            })
                            rcy_right!!.adapter = adapter_right
                        }else{
                            // Later pages are appended and the whole list is redrawn.
                            list_data_right!!.addAll(model.data.content)
                            adapter_right!!.notifyDataSetChanged()
                        }
                    }else{
                        // A non-"1" code shows the server's msg and leaves the list unchanged.
                        toast(model.msg)
                    }}else{
                    val model=GsonUtil.GsonToBean<DinasFollowBean>(json, DinasFollowBean::class.java)
                    if (model.code=="1"){
                        // Same replace-or-append rule for the follow list, keyed on
                        // page_index_right.
                        if (page_index_right==1){
                            list_data_left=model.data.content
                            page_count_right=model.data.totalPages
                            adapter_left= DinasLeftAdapter(baseContext, list_data_left!!,object : DinasLeftAdapter.setOnChildClick{
                                override fun onClickItem(position: Int) {
                                    // Opens the followed user's screen, passing follow_for_id as a
                                    // string "id" extra.
                                    startActivity(Intent(baseContext,DinasFocusActivity::class.java).putExtra("id",list_data_left!![position].follow_for_id.toString()))
                                }
                                override fun onOnChildClick(position: Int) {
                                    // The unfollow button calls follow() with isFollow 0 and
                                    // source type 0 (the follow list).
                                    follow(position,0,0)
                                }
                            })
                            rcy_left!!.adapter = adapter_left
                        }else{
                            list_data_left!!.addAll(model.data.content)
                            adapter_left!!.notifyDataSetChanged()
                        }
                    }else{
                        toast(model.msg)
                    }}
            }
            // Transport failures and error responses both show the no-network dialog; no list is
            // changed.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }
        })
    }


    /** 获取照片
     * @param position 说说位置
     * @param index 初始显示的照片
     *  */
    fun getPhotoToString(position: Int, index: Int) {
        // Builds full image URLs by putting the server root in front of each stored
        // picture_address.
        val list_string = ArrayList<String>()
        for (bean in  list_data_right!![position].mood_pictures) {
            list_string.add("http://app-server.example/chb"+bean.picture_address)
        }
        // index is the picture shown first; it is not checked against the number of pictures.
        Util().showPhoto(this, list_string,index)
    }

    /** 删除说说 */
    fun delMood(position: Int){
        val map = HashMap<String, String>()
        // The post id and the cached user id identify the post to delete.
        map["moodId"] =list_data_right!![position].id.toString()
        map["userId"] =CacheUtils.getString(baseContext, "id")
        HttpUtils().post("http://app-server.example/chb/api/apiCommunityController/delMood.jhtml",map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
               if (GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                  toast("删除成功")
                   // The row is removed only after the server returns code "1".
                   list_data_right!!.removeAt(position)
                   adapter_right!!.notifyItemRemoved(position)
                   // Rebinds every remaining row. Example: removing index 2 from 5 posts leaves 4,
                   // so rows 0 to 3 are refreshed.
                   adapter_right!!.notifyItemRangeChanged(0,list_data_right!!.size)
               }else{
                   toast(GsonUtil.GsonToMaps(json)["msg"].toString())
               }
            }
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }})
    }

    /** 关注、取消关注 */
    //type 0左 1右
    fun follow(position: Int, isFollow: Int, type: Int){
        val map = HashMap<String, String>()
        // The followed user comes from the post's author when type is 1, or from the follow entry
        // when type is 0.
        if (type==1) map["follow_for_id"] =list_data_right!![position].mood_user_id.toString() else map["follow_for_id"] =list_data_left!![position].follow_for_id.toString()
        map["follow_id"] =CacheUtils.getString(baseContext, "id")
        HttpUtils().post("http://app-server.example/chb/api/apiCommunityController/follow.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
               if (GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                   // The same endpoint and parameters serve both follow and unfollow; isFollow
                   // only picks the toast and the local changes.
                   toast(if (isFollow==1) "关注成功" else "取消关注成功")
                   if (type==1){
                       // Collects every post by the same author, because the follow state belongs
                       // to the author, not to a single post.
                       val  list_follow_index=ArrayList<Int>()
                       list_data_right!!.forEachIndexed { p, contentBean ->
                           if (contentBean.mood_user_id==list_data_right!![position].mood_user_id){
                               list_follow_index.add(p)
                           }                      }
                       list_follow_index.forEach        { i ->
                           list_data_right!![i].isFollow = isFollow
                           adapter_right!!.notifyItemChanged(i)
                       }
                       // On follow, a follow entry is added locally from the post's author fields,
                       // stamped with the current device time, without reloading the follow tab.
                       if (isFollow==1){
                           list_data_left!!.add(DinasFollowBean.DataBean.ContentBean()
                                   .apply {
                                       follow_for_id =list_data_right!![position].mood_user_id
                                       follow_for_id_head =list_data_right!![position].mood_user_id_head
                                       follow_for_id_name =list_data_right!![position].mood_user_id_name
                                       createDate =Date().toLocaleString()
                                   })
                           adapter_left?.notifyDataSetChanged()
                       }else{
                           // 倒序遍历，删除时不影响未遍历的位置
                           for (p in list_data_left!!.indices.reversed()) {
                               // Removes every follow entry for that author, in case there are
                               // duplicates.
                               if (list_data_left!![p].follow_for_id==list_data_right!![position].mood_user_id){
                                   list_data_left!!.removeAt(p)
                                   adapter_left?.notifyItemRemoved(p)
                               }                      }                     }
                   }else{
                   //type==0
                       list_data_right!!.forEachIndexed { p, contentBean ->
                           Log.d("TAG","前者"+contentBean.mood_user_id.toString()+" 后者::::"+list_data_left!![position].follow_for_id.toString())
                           // Unfollowing from the follow tab clears isFollow on every loaded post
                           // by that user.
                           if (contentBean.mood_user_id==list_data_left!![position].follow_for_id){
                               list_data_right!![p].isFollow=0
                               adapter_right!!.notifyItemChanged(p)
                           }                      }
                       // The entry is removed after the loop, because the loop still reads
                       // list_data_left[position].
                       list_data_left!!.removeAt(position)
                       adapter_left!!.notifyDataSetChanged()
                   }
                }else{
                   toast(GsonUtil.GsonToMaps(json)["msg"].toString())
               }
            }
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }
        })
    }

    /** 点赞 */
    fun praise(position: Int, type: Int){
        val map = HashMap<String, String>()
        // Likes target the post by id.
        map["entityId"] =list_data_right!![position].id.toString()
        map["userId"] =CacheUtils.getString(baseContext, "id")
        map["entityType"] ="1"
        HttpUtils().post("http://app-server.example/chb/api/apiCommunityController/like.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                    // Type 0 marks the post as liked and adds one to like_num; any other type
                    // reverses both.
                    if (type==0){
                        list_data_right!![position].isLike = 1
                        list_data_right!![position].like_num++
                    }else{
                        list_data_right!![position].isLike = 0
                        list_data_right!![position].like_num--
                    }
                    // Passing a payload makes RecyclerView call the adapter's bind method with a
                    // non-empty payload list, so the adapter can update the row in place.
                    adapter_right!!.notifyItemChanged(position,"vvb")
                }else{
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }
            }
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasCommunityActivity)
            }})
    }

    // Pager adapter over the prebuilt list_view pages; the pages are never inflated or recycled.
    private inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int =list_view.size

        /**
         * instantiateItem returns the page view itself, so a page is matched by equality with that
         * view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean =view.equals(obj)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list_view[position])
            return list_view[position]
        }

        /**
         * Detaches the view but keeps it in list_view, so the same RecyclerView, with its adapter
         * and scroll state, is reattached later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(list_view[position])
        }

        /**
         * Titles come from list_title at the same index as the page.
         */
        override fun getPageTitle(position: Int): CharSequence = list_title[position]
    }
}
