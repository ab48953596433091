/*
 * Shows a paged list of community posts for the user whose id comes in the launching Intent's "id"
 * extra, and lets the viewer open, like or unlike, view the photos of, and share each post.
 * getData posts the cached viewer id, that user id and the current page number, and it runs from
 * onCreate, from pull-to-refresh (which resets index to 1) and from load-more (which advances
 * index while it is below count). A page-1 response replaces list_data and attaches a new
 * DinasRightAdapter, while later pages append to the same list. praise and getPhotoToString read
 * list_data by adapter position, so they only work once page 1 has loaded.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.DinasRightAdapter
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_dinas_focus.*
import java.io.IOException

class DinasFocusActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_dinas_focus
    }

    /**
     * Total page count, taken only from a page-1 response; until one arrives it stays 0, so
     * load-more only shows the last-page toast.
     */
    private var count = 0

    /**
     * 1-based page number sent as pageNumber; it moves forward only through load-more and back to
     * 1 only through refresh.
     */
    internal var index = 1

    /**
     * The adapter is given this same list object, so rows added here by later pages appear after
     * notifyDataSetChanged without building a new adapter.
     */
    internal var list_data: MutableList<DinasCommunityBean.DataBean.ContentBean>? = null

    internal var adapter: DinasRightAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("砂石社区")

        // finishRefresh runs straight after the request starts, so the spinner stops before the
        // response arrives.
        srl_dinas_focus.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                index = 1
                getData()
                refreshLayout.finishRefresh()
            }
        })

        srl_dinas_focus.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {

                // For example, with count 3 and index 2 this fetches page 3; with index 3 it only
                // toasts and sends no request.
                if (index < count) {
                    index++
                    getData()
                } else {
                    toast("已经是最后一页")
                }

                refreshLayout.finishLoadmore()
            }
        })

        rcy_dinas_focus.layoutManager = LinearLayoutManager(this)
        rcy_dinas_focus.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            getBaseContext(),
            R.anim.layout_animation_fall_down
        )

        getData()

    }

    private fun getData() {
        val map = HashMap<String, String>()
        map["userId"] = CacheUtils.getString(baseContext, "id")
        // The viewer id comes from the cache, while the listed user's id comes from the Intent
        // extra, so the two can differ.
        map["LookUserId"] = intent.getStringExtra("id")
        map["pageNumber"] = index.toString()
        HttpUtils().post("http://app.example/chb/api/apiCommunityController/getMyMoodList.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                val model = GsonUtil.GsonToBean<DinasCommunityBean>(json, DinasCommunityBean::class.java)
                // Code "1" is the only success path; any other code shows the server's msg and
                // leaves the list as it is.
                when (model.code) {
                    "1" -> {
                        if (index == 1) {
                            list_data = ArrayList()
                            // The fresh ArrayList is replaced at once by the response's content
                            // list, which becomes the list the adapter shares.
                            list_data = model.data.content
                            count = model.data.totalPages

                            // An empty first page leaves no adapter attached and shows the
                            // placeholder layout instead.
                            if (list_data!!.size != 0) {
                                adapter = DinasRightAdapter(
                                    baseContext,
                                    list_data!!,
                                    1,
                                    object : DinasRightAdapter.OnItemChildClickListener {
                                        override fun onClickItem(position: Int) {
                                            startActivity(
                                                Intent(
                                                    getBaseContext(),
                                                    DinasDetailsActivity::class.java
                                                ).putExtra("data", list_data!![position])
                                            )
                                        }

                                        override fun onClickPrasie(type: Int, position: Int) {
                                            // The argument order is swapped here: the callback
                                            // passes (type, position) but praise takes (position,
                                            // type).
                                            praise(position, type)
                                        }

                                        override fun onClickContent1(position: Int) {
                                            // The three content callbacks open the viewer at photo
                                            // 0, 1 or 2 of the post.
                                            getPhotoToString(position, 0)
                                        }

                                        override fun onClickContent2(position: Int) {

                                            getPhotoToString(position, 1)
                                        }

                                        override fun onClickContent3(position: Int) {
                                            getPhotoToString(position, 2)

                                        }

                                        override fun onClickFocus(type: Int, position: Int) {

                                        }

                                        override fun onClickEvaluate(position: Int) {
                                            startActivity(
                                                Intent(
                                                    getBaseContext(),
                                                    DinasDetailsActivity::class.java
                                                ).putExtra("data", list_data!![position])
                                            )
                                        }

                                        override fun onClickShare(position: Int) {
                                            Util().showShare(
                                                this@DinasFocusActivity,
                                                "http://app.example/chb/api/apiOtherController/sharejump.jhtml?id=" + list_data!![position].id + "&style=7",
                                                list_data!![position].mood_content
                                            )
                                        }

                                    })
                                rcy_dinas_focus.adapter = adapter
                            } else {
                                showNullLayout("先去发布帖子吧")
                            }
                        } else {
                            // Later pages depend on page 1 having created list_data and adapter;
                            // the !! throws if it has not.
                            list_data!!.addAll(model.data.content)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                    else -> {
                        toast(model.msg)
                    }
                }
            }

            // Transport failures and error responses both show the same no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasFocusActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasFocusActivity)

            }

        }
        )

    }

    // Opens the picture viewer with all photos of the post, starting at the given photo
    fun getPhotoToString(position: Int, index: Int) {

        val list_string = ArrayList<String>()
        // Each picture_address is prefixed with the server base path to form a full URL, keeping
        // the post's picture order.
        for (picture in list_data!![position].mood_pictures) {
            list_string.add("http://app.example/chb" + picture.picture_address)
        }
        Util().showPhoto(this, list_string, index)
    }

    /**
     * A type of 0 marks the post as liked and any other value unmarks it; both cases post to the
     * same endpoint with entityType "1".
     */
    fun praise(position: Int, type: Int) {
        val map = HashMap<String, String>()
        map["entityId"] = list_data!![position].id.toString()
        map["userId"] = CacheUtils.getString(getBaseContext(), "id")
        map["entityType"] = "1"
        HttpUtils().post("http://app.example/chb/api/apiCommunityController/like.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val entity = GsonUtil.GsonToMaps(json)
                if (entity["code"].toString() == "1") {

                    // The counter changes only after the server confirms: like_num 4 becomes 5 for
                    // type 0, or 3 otherwise.
                    if (type == 0) {
                        list_data!![position].setIsLike(1)
                        list_data!![position].like_num = list_data!![position].like_num + 1
                    } else {
                        list_data!![position].setIsLike(0)
                        list_data!![position].like_num = list_data!![position].like_num - 1
                    }
                    // A payload is passed so the adapter can rebind just this row instead of
                    // redrawing all rows.
                    adapter!!.notifyItemChanged(position, "vvb")
                } else {
                    toast(GsonUtil.GsonToMaps(json)[("msg")].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

                Util().showNoNetWorkDialog(this@DinasFocusActivity)

            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasFocusActivity)

            }

        })
    }
}
