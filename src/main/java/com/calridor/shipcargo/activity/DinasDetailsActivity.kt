/*
 * Shows one community post in full, with its author, text and up to three pictures, and manages
 * the paged list of comments under it. The post arrives as the "data" intent extra, and initView
 * reads it before any request runs. getEvaluateList, getEvaluateAdd, praise and del each send a
 * form POST through HttpUtils. On success they update the shared list_data and the one adapter
 * that wraps it. index and count track paging between pull-to-refresh, load-more and the list
 * request; on any error or failure each request shows the no-network dialog.
 */
package com.calridor.shipcargo.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.DinasEvaluateAdapter
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.bean.DinasEvaluateAddBean
import com.calridor.shipcargo.bean.DinasEvaluateBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_dinas_details.*

import java.io.IOException

class DinasDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * The post being shown; every request reads its id, so it must be set before the first
     * request.
     */
    private var data: DinasCommunityBean.DataBean.ContentBean? = null
    /**
     * Comments in display order; page 1 replaces this list, and later pages, new comments, likes
     * and deletions change it in place.
     */
    var list_data: MutableList<DinasEvaluateBean.DataBean.ContentBean>? = null
    var adapter: DinasEvaluateAdapter? = null
    /**
     * Full URLs of every post picture, even beyond the three image views, handed to the photo
     * viewer with the tapped index.
     */
    private val listString = ArrayList<String>()
    /**
     * 1-based page number sent as pageNumber; reset to 1 on refresh and raised by load-more.
     */
    var index = 1
    /**
     * Total pages reported with page 1; it starts at 0, so load-more only shows the last-page
     * toast until the first page has loaded.
     */
    var count = 0
    override fun getContentView(): Int {
        return R.layout.activity_dinas_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must come first: getEvaluateList dereferences data, which initView sets from
        // the intent.
        initView()
        getEvaluateList()
    }

    private fun initView() {
        // The cast is to a non-null type, so the activity must be started with a "data" extra of
        // this type or this line throws.
        data = intent.getSerializableExtra("data") as DinasCommunityBean.DataBean.ContentBean
        title = "砂石社区"
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_autho)
        // The avatar loads as a bitmap so setResource can wrap it in a circular drawable; a failed
        // load shows the default user photo.
        Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!.mood_user_id_head).asBitmap().error(R.mipmap.img_userphoto).into(object : BitmapImageViewTarget(dinas_details_img_photo) {
            override fun setResource(resource: Bitmap?) {
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                circularBitmapDrawable.isCircular = true
                dinas_details_img_photo!!.setImageDrawable(circularBitmapDrawable)
            }
        })
        dinas_details_txt_name.text = data!!.mood_user_id_name
        dinas_details_txt_time.text = data!!.createDate
        dinas_details_txt_content.text = data!!.mood_content
        for (f in data!!.mood_pictures) {
            listString.add("http://shipcargo.example/chb" + f.picture_address)
        }
        val display = (this@DinasDetailsActivity.baseContext.getSystemService(
                Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // One LayoutParams object is shared: in the two and three picture cases every visible
        // image view is given this same instance, so they share one height.
        val lp = dinas_details_img_content1!!.layoutParams
        // The picture count picks the layout. Each height is the display width minus a dip2px
        // margin, divided by the number of pictures. For example, with a width of 1080 and
        // dip2px(26f) returning 78, one picture gets a height of 1002.
        if (data!!.mood_pictures.size == 1) {
            dinas_details_img_content1!!.visibility = View.VISIBLE
            lp.height = display.width - Util().dip2px(baseContext,2 * 13f)
            dinas_details_img_content1!!.layoutParams = lp
            dinas_details_img_content2!!.visibility = View.GONE
            dinas_details_img_content3!!.visibility = View.GONE
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!.mood_pictures[0].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content1)
        } else if (data!!.mood_pictures.size == 2) {
            dinas_details_img_content1!!.visibility = View.VISIBLE
            dinas_details_img_content2!!.visibility = View.VISIBLE
            // With a width of 1080 and dip2px(32f) returning 96, each of the two pictures gets a
            // height of (1080 - 96) / 2 = 492.
            lp.height = (display.width - Util().dip2px(baseContext,16f * 2)) / 2
            dinas_details_img_content1!!.layoutParams = lp
            dinas_details_img_content2!!.layoutParams = lp
            dinas_details_img_content3!!.visibility = View.GONE
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!
                    .mood_pictures[0].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content1)
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!
                    .mood_pictures[1].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content2)
        } else if (data!!.mood_pictures.size == 3) {
            dinas_details_img_content1!!.visibility = View.VISIBLE
            dinas_details_img_content2!!.visibility = View.VISIBLE
            dinas_details_img_content3!!.visibility = View.VISIBLE
            // With a width of 1080 and dip2px(38f) returning 114, each of the three pictures gets
            // a height of (1080 - 114) / 3 = 322.
            lp.height = (display.width - Util().dip2px(baseContext,38f)) / 3
            dinas_details_img_content1!!.layoutParams = lp
            dinas_details_img_content2!!.layoutParams = lp
            dinas_details_img_content3!!.layoutParams = lp
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!
                    .mood_pictures[0].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content1)
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!
                    .mood_pictures[1].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content2)
            Glide.with(baseContext).load("http://shipcargo.example/chb" + data!!
                    .mood_pictures[2].picture_address).error(R.mipmap.img_error).into(dinas_details_img_content3)
        } else {
            // Reached for zero pictures and for four or more, so in both cases no picture views
            // are shown, although listString still holds every URL.
            dinas_details_img_content1!!.visibility = View.GONE
            dinas_details_img_content2!!.visibility = View.GONE
            dinas_details_img_content3!!.visibility = View.GONE
        }
        dinas_details_img_content1!!.setOnClickListener(this)
        dinas_details_img_content2!!.setOnClickListener(this)
        dinas_details_img_content3!!.setOnClickListener(this)
        // Refresh reloads from page 1, which rebuilds the adapter. finishRefresh is called right
        // away, not when the reply arrives.
        dinas_details_srl!!.setOnRefreshListener { refreshLayout ->
            index = 1
            getEvaluateList()
            refreshLayout.finishRefresh( )
        }
        // Load-more asks for the next page only while index is below count; the spinner is closed
        // right away either way.
        dinas_details_srl!!.setOnLoadmoreListener { refreshLayout ->
            if (index < count) {
                index++
                getEvaluateList()
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            refreshLayout.finishLoadmore( )
        }
        finishLoadView()
        dinas_details_rcy!!.layoutManager = LinearLayoutManager(this)
        dinas_details_rcy!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim
                .layout_animation_fall_down)
        // The submit button posts the text in the comment box as a new comment.
        dinas_details_btn_submit!!.setOnClickListener { view -> getEvaluateAdd() }
    }

    override fun onClick(v: View) {
        // Each image view opens the viewer at its own position in listString; the hidden views
        // cannot be tapped.
        when (v.id) {
            R.id.dinas_details_img_content1 -> Util().showPhoto(this, listString, 0)
            R.id.dinas_details_img_content2 -> Util().showPhoto(this, listString, 1)
            R.id.dinas_details_img_content3 -> Util().showPhoto(this, listString, 2)
            else -> {
            }
        }
    }

    /**
     * Shares a link built from the post id with style=7, using the post text as the share text.
     */
    override fun onClickRight() {
        Util().showShare(this, "http://shipcargo.example/chb/api/apiOtherController/sharejump.jhtml?id=" +
                data!!.id + "&style=7", (data!!.mood_content))
    }

    /**
     * Loads the comment page given by index. Page 1 replaces list_data, builds a fresh adapter and
     * stores totalPages in count. Any later page is appended to the existing list, and the adapter
     * is notified.
     */
    private fun getEvaluateList() {
        val map = HashMap<String, String>()
        // The logged-in user id is read from CacheUtils under "id"; the same key is used by every
        // request here.
        map["userId"] = CacheUtils.getString(baseContext,"id")
        map["mood_id"] = data!!.id.toString()
        map["pageNumber"] = index.toString()
        HttpUtils().post("http://shipcargo.example/chb/api/apiCommunityController/getCommentList.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }

            override fun onSuccess(response: Response?, result: String?) {
                val bean = GsonUtil.GsonToBean(result, DinasEvaluateBean::class.java)
                // A code other than "1" leaves the list untouched and shows the server's msg.
                if (bean.code == "1") {
                    if (index == 1) {
                        list_data = ArrayList()
                        list_data = bean.data.content
                        // The empty-state view is only ever hidden here, never shown again, even
                        // if a later page 1 comes back empty.
                        if (list_data!!.isNotEmpty()) {
                            dinas_details_layout_null!!.visibility = View.GONE
                        }
                            // count is updated only with page 1, so load-more uses the total from
                            // the last refresh.
                            count = bean.data.totalPages
                            adapter = DinasEvaluateAdapter(baseContext, list_data!!, object : DinasEvaluateAdapter
                            .OnClickItem {
                                // Only a type of 0 sends a like; any other type is ignored. Delete
                                // is sent whatever the type.
                                override fun onClickPraise(type: Int, position: Int) {
                                    if (type == 0) {
                                        praise(position)
                                    }
                                }

                                override fun onClickDel(type: Int, position: Int) {
                                    del(position)
                                }
                            })
                            dinas_details_rcy!!.adapter = adapter
                            dinas_details_rcy!!.isNestedScrollingEnabled=false
                    } else {
                        // Relies on page 1 having already set list_data and adapter; the !! calls
                        // throw if a later page is handled first.
                        list_data!!.addAll(bean.data.content)
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    toast(bean.msg)

                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }
        })
    }

    /**
     * Rejects an empty box before posting; text made only of spaces is not empty and is sent.
     */
    private fun getEvaluateAdd() {
        if (dinas_details_edt_content!!.text.toString().isEmpty()) {
            toast("请填写评论")
        } else {
            val map = HashMap<String, String>()
            map["userId"] = CacheUtils.getString(baseContext,"id")
            map["mood_id"] = data!!.id.toString()
            map["comment_content"] = dinas_details_edt_content!!.text.toString()
            HttpUtils().post("http://shipcargo.example/chb/api/apiCommunityController/addComment.jhtml", map, object : HttpUtils.BaseCallBack {
                override fun onError(response: Response?, code: Int) {
                    Util().showNoNetWorkDialog(this@DinasDetailsActivity)
                }

                override fun onSuccess(response: Response?, result: String?) {
                    val bean = GsonUtil.GsonToBean(result, DinasEvaluateAddBean::class.java)
                    if (bean.code == "1") {
                        toast("评论成功")
                        // The comment the server returns is filled in locally with the cached
                        // avatar and name and marked as the user's own, so it can be shown without
                        // reloading.
                        var comment = bean.chbComment
                        comment.comment_user_head = CacheUtils.getString(baseContext,"user_img")
                        comment.comment_user_name = CacheUtils.getString(baseContext,"user_name")
                        comment.isMe = 1

                        // Appended at the end, whatever page is loaded.
                        list_data?.add(comment)    // the list not loaded yet brings the comment with it
                        adapter?.notifyDataSetChanged()
                        dinas_details_layout_null!!.visibility = View.GONE
                        dinas_details_edt_content!!.setText("")
                        // After a successful post the box is cleared and the soft keyboard is
                        // toggled away.
                        val inputMethodManager =
                                getSystemService(
                                        Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

                    } else {
                        toast(bean.msg)

                    }
                }

                override fun onFail(request: Request?, e: IOException?) {
                    Util().showNoNetWorkDialog(this@DinasDetailsActivity)
                }
            })
        }
    }

    /**
     * Likes a comment, sending entityType "2" with its id. On success the row is marked as liked
     * and its count is raised by one locally instead of reloading, so a like_num of 4 shows as 5.
     */
    fun praise(position: Int) {
        val map = HashMap<String, String>()
        map["entityId"] = list_data!![position].id.toString()
        map["userId"] = CacheUtils.getString(baseContext,"id")
        map["entityType"] = "2"
        HttpUtils().post("http://shipcargo.example/chb/api/apiCommunityController/like.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }

            override fun onSuccess(response: Response?, result: String?) {
                if (GsonUtil.GsonToMaps(result)["code"].toString() == "1") {
                    toast("点赞成功")
                    // position is used again when the reply arrives, so it indexes whatever
                    // list_data holds at that moment.
                    list_data!![position].isLike = 1
                    list_data!![position].like_num=(list_data!![position].like_num+1)
                    adapter!!.notifyItemChanged(position)
                } else {
                    toast(GsonUtil.GsonToMaps(result)["msg"].toString())

                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }
        })
    }

    /**
     * Deletes the comment at position on the server, then removes it from list_data and the
     * adapter.
     */
    fun del(position: Int) {
        val map = HashMap<String, String>()
        map["commentId"] = list_data!![position].id.toString()
        map["userId"] = CacheUtils.getString(baseContext,"id")
        HttpUtils().post("http://shipcargo.example/chb/api/apiCommunityController/delComment.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }

            override fun onSuccess(response: Response?, result: String?) {
                if (GsonUtil.GsonToMaps(result)["code"].toString() == "1") {
                    toast("删除成功")
                    list_data!!.removeAt(position)
                    // notifyItemRemoved animates the removal. The range change then rebinds all
                    // remaining rows, so each row is bound with its new index. For example,
                    // deleting position 2 of 5 leaves rows 0 to 3, which are rebound.
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(0, list_data!!.size)
                } else {
                    toast(GsonUtil.GsonToMaps(result)["msg"].toString())

                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@DinasDetailsActivity)
            }
        })
    }
}
