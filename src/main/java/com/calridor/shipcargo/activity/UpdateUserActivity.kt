/*
 * Lets the user edit one profile field, chosen by the intent's "type" extra ("1" nickname, "2"
 * company, "3" email) and prefilled from the "content" extra. initView sets the label, the hint or
 * prefilled text, and a submit listener for that type. The listener rejects blank input and
 * otherwise calls update. update posts the cached user id plus the field under a type-specific
 * key. On a success code it caches the value, sets the result code to the type number and
 * finishes. The progress dialog created in onCreate is shown for the request and dismissed in
 * every callback.
 */
package com.calridor.shipcargo.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_update_user.*

import java.io.IOException

/**
 * 数据修改界面
 *  @param type 修改类型 1：昵称 2:公司 3:邮箱
 *  @param content 内容
 */
class UpdateUserActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_update_user
    }
    /**
     * Created in onCreate before the submit button can trigger update; update and all three
     * callbacks dereference it with !!.
     */
    var load_dialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load_dialog=Util().loadDialog(this)
        finishLoadView()
        initView()
    }
    private fun  initView(){
        // Each branch repeats the same setup for its own field. A missing or unrecognised type
        // matches no branch, so the label keeps its layout text and the submit button gets no
        // listener.
        when(intent.getStringExtra("type")){
            "1"->{
                    setTitle("修改昵称")
                txt_updata_user_name.text="昵称："
                // An empty "content" means the field has no value yet, so only a hint is shown;
                // otherwise the current value is filled in.
                if(intent.getStringExtra("content")=="")
                    edt_updata_user_content.hint="请输入昵称"
                else{
                    edt_updata_user_content.setText(intent.getStringExtra("content"))
                    // Selects the whole prefilled text and forces focus and the soft keyboard
                    // open, so typing replaces the old value at once.
                    edt_updata_user_content.setSelection(0, edt_updata_user_content.text.length)
                    edt_updata_user_content.setFocusable(true)
                    edt_updata_user_content.setFocusableInTouchMode(true)
                    edt_updata_user_content.requestFocus()
                    window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                }
                btn_updata_user_submit.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                    // Trimmed so input made only of spaces counts as empty; the value sent by
                    // update is the untrimmed text.
                    if(edt_updata_user_content.text.toString().trim()==""){
                        toast("请输入昵称")
                    }else{
                        update()
                    }
                    }

                })
            }
            "2"->{
                    setTitle("修改公司")
                txt_updata_user_name.text="公司："
                if(intent.getStringExtra("content")=="")
                    edt_updata_user_content.hint="请输入公司名称"
                else{
                    edt_updata_user_content.setText(intent.getStringExtra("content"))
                    edt_updata_user_content.setSelection(0, edt_updata_user_content.text.length)
                    edt_updata_user_content.setFocusable(true)
                    edt_updata_user_content.setFocusableInTouchMode(true)
                    edt_updata_user_content.requestFocus()
                    window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                }
                btn_updata_user_submit.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(edt_updata_user_content.text.toString().trim()==""){
                            toast("请输入公司名称")
                        }else{
                            update()
                        }
                    }

                })
            }
            "3"->{
                    setTitle("修改邮箱")
                txt_updata_user_name.text="邮箱："
                if(intent.getStringExtra("content")=="")
                    edt_updata_user_content.hint="请输入邮箱"
                else{
                    edt_updata_user_content.setText(intent.getStringExtra("content"))
                    edt_updata_user_content.setSelection(0, edt_updata_user_content.text.length)
                    edt_updata_user_content.setFocusable(true)
                    edt_updata_user_content.setFocusableInTouchMode(true)
                    edt_updata_user_content.requestFocus()
                    window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                }
                btn_updata_user_submit.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(edt_updata_user_content.text.toString().trim()==""){
                            toast("请输入邮箱")
                        }else{
                            update()
                        }
                    }

                })
            }
        }
    }
    private fun update(){
        load_dialog!!.show()

        // The request body is the cached user id plus one field whose key depends on the type. For
        // example, type "2" with text "abc" sends id and shop=abc.
        val hashMap= HashMap<String, Any>()
        hashMap.put("id",CacheUtils.getString(baseContext,"id"))

        when(intent.getStringExtra("type")){
            "1"->{
                hashMap.put("username",edt_updata_user_content.text.toString())
            }
            "2"->{
                hashMap.put("shop",edt_updata_user_content.text.toString())
            }
            "3"->{
                hashMap.put("email",edt_updata_user_content.text.toString())
            }
        }
        HttpUtils().post_file("http://api.example/chb/api/apiUserController/editinfouser.jhtml",hashMap,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                var mapData= GsonUtil.GsonToMaps(json)
                // Only a "code" whose string form is "1" counts as success; any other code shows
                // the server's "msg" and keeps the screen open for another try.
                if(mapData["code"].toString()=="1"){
                    toast("修改成功！")
                    // The cache key for type 1 is "user_name" while the request key is "username".
                    // The result code equals the type, so the caller can tell which field changed.
                    when(intent.getStringExtra("type")){
                        "1"->{
                            // The cache gets the trimmed text: " abc " is sent as typed but cached
                            // as "abc".
                            CacheUtils.setString(baseContext,"user_name",edt_updata_user_content.text.toString().trim())
                            setResult(1)
                        }
                        "2"->{
                            CacheUtils.setString(baseContext,"shop",edt_updata_user_content.text.toString().trim())
                            setResult(2)
                        }
                        "3"->{
                            CacheUtils.setString(baseContext,"email",edt_updata_user_content.text.toString().trim())
                            setResult(3)
                        }
                    }
                    finish()
                } else{
                   toast("${mapData["msg"]}")

                }
            }

            // A network failure or error response only closes the dialog; no message is shown and
            // the activity stays open.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }

        })
    }
}
