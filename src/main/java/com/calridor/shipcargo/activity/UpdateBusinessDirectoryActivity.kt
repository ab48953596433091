/*
 * Lets the user edit or delete one business directory entry passed in through the intent. onCreate
 * takes the entry from the "data" extra, shows the update section of the layout, fills every input
 * from the entry, and seeds the type code and the province, city and area fields. The type dialog
 * and city picker later change those fields and labels. The submit button runs Submit, which
 * checks the inputs and posts the edited entry, while the right title button asks for confirmation
 * and then posts a delete. Both requests show the loading dialog and close the screen when the
 * response code is "1".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.BusinessDirectoryBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import java.io.IOException

class UpdateBusinessDirectoryActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Handles clicks from the type label, the area label and the submit button, which are the
        // three views onCreate registers with this listener.
        when (v!!.id) {
            //单位类型
            R.id.edt_add_business_directory_type -> {
                AlertDialog.Builder(this)
                        .setTitle("选择企业类型")
                        .setItems(type, DialogInterface.OnClickListener { dialog, which ->
                            var view = findViewById<TextView>(R.id.edt_add_business_directory_type);
                            if (view != null) {
                                view.text = type[which];
                            }
                            // which is zero-based, so the stored code is one higher. Picking 砂石企业
                            // at index 1 stores 2, the same numbering that onCreate reads back by
                            // subtracting one.
                            enterprise_type = which + 1;
                        })
                        .create()
                        .show();

            }
            //区域
            R.id.edt_add_business_directory_area -> {
                // A new picker and listener are created on each tap of the area label.
                val mCityPickerView = CityPickerView(this)

                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                    override  fun    onCitySelect(str: String?) {
                        super.onCitySelect(str);

                        // This changes only what the user sees. Submit checks this label for
                        // emptiness but sends the three location fields instead.
                        var txtArea = findViewById<TextView>(R.id.edt_add_business_directory_area);
                        if (txtArea != null) {
                            txtArea.text = str;
                        }
                    }

                    override  fun    onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area);
                        // Only this three-part callback changes the fields sent on submit. Until the
                        // picker is used they hold the stored province, city and area.
                        enterprise_province = prov;
                        enterprise_city = city;
                        enterprise_area = area;
                    }
                })
                mCityPickerView.show()
            }
            R.id.btn_add_business_directory -> {
                Submit();
            }

        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_business_directory;
    }

    /**
     * The entry being edited, set once in onCreate. Its id is the enterpriseid sent by both the
     * edit and the delete request.
     */
    var data: BusinessDirectoryBean.DataBean.ContentBean? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("企业信息修改");
        finishLoadView();
        setRightImage(R.mipmap.img_empty);
        setRightBtnVisible(true);
        // The cast is to a non-null type, so this screen expects its caller to always pass this
        // extra.
        data = intent.getSerializableExtra("data") as BusinessDirectoryBean.DataBean.ContentBean;
        // The layout holds both an add and an update section; only the update section is shown
        // here.
        findViewById<View>(R.id.layout_business_directory_add).visibility = View.GONE; findViewById<View>(R.id.layout_business_directory_update).visibility = View.VISIBLE;

        findViewById<EditText>(R.id.edt_add_business_directory_name).setText(data!!.enterprise_name);
        // enterprise_type is "0" (其他) or "1" to "4". The value minus one indexes type, so "3" shows
        // "混凝土企业".
        findViewById<TextView>(R.id.edt_add_business_directory_type).setText(type.getOrElse(data!!.enterprise_type.toInt()-1){"其他"});
        // The raw code is kept rather than a list index, so submitting without opening the type
        // dialog sends the stored code back unchanged.
        enterprise_type = data!!.enterprise_type.toInt();
        findViewById<EditText>(R.id.edt_add_business_directory_product).setText(data!!.enterprise_product);
        findViewById<EditText>(R.id.edt_add_business_directory_phone).setText(data!!.enterprise_tel);
        findViewById<TextView>(R.id.edt_add_business_directory_area).setText(data!!.enterprise_area);
        // Null stored values become empty strings so the request map gets no null. These seeds are
        // what Submit sends if the picker is never completed.
        enterprise_province = data!!.enterprise_province ?: "";
        enterprise_city = data!!.enterprise_city ?: "";
        enterprise_area = data!!.enterprise_area ?: "";
        findViewById<EditText>(R.id.edt_add_business_directory_address).setText(data!!.enterprise_address);
        findViewById<EditText>(R.id.edt_add_business_directory_url).setText(data!!.enterprise_url);
        findViewById<EditText>(R.id.edt_add_business_directory_content).setText(data!!.enterprise_content);
        findViewById<EditText>(R.id.edt_add_business_directory_linkman).setText(data!!.enterprise_contacts);


        findViewById<TextView>(R.id.edt_add_business_directory_type).setOnClickListener(this);
        findViewById<TextView>(R.id.edt_add_business_directory_area).setOnClickListener(this);
        findViewById<Button>(R.id.btn_add_business_directory).setOnClickListener(this);
        // The button is relabelled 修改 because this screen edits rather than adds.
        findViewById<Button>(R.id.btn_add_business_directory).text = "修改";
    }

    /**
     * Overrides the right-button hook that onCreate makes visible. Deletion runs only from this
     * dialog's positive button, and 取消 just closes it.
     */
    override fun onClickRight() {
        AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定删除这个企业？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    getDelete();
                }).create().show()

    }

    /**
     * Posts only the entry id. The loading dialog opened here is dismissed on every callback path.
     * Code "1" closes the screen, any other code shows the server's msg, and onFail or onError
     * show nothing to the user.
     */
    private  fun    getDelete() {
        loading.show();


        var map = HashMap<String, String>();
        map.put("enterpriseid", data!!.id.toString())
        HttpUtils().post("http://api.example/chb/api/apiTwelveController/enterprisedel.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss();

                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("删除成功");
                    finish();
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString());
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss();
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss();
            }
        });
    }


    /**
     * Order matters: an item's index plus one is the enterprise_type code sent to the server, so
     * reordering or inserting items changes the codes.
     */
    var type = arrayOf("装备企业", "砂石企业", "混凝土企业", "水泥企业");
    /**
     * Starts at 0 but is overwritten in onCreate with the entry's stored code before any click can
     * happen.
     */
    private var enterprise_type: Int = 0;
    private var enterprise_province: String = "";    //省
    private var enterprise_city: String = "";        //市
    private var enterprise_area: String = "";        //区

    /**
     * Checks the inputs in the order name, type, product, contact, phone, area, address and
     * introduction. The first one blank after trimming shows its toast and stops without a
     * request. The website field is not checked and may be sent empty.
     */
    private fun Submit() {

        var txtName = findViewById<EditText>(R.id.edt_add_business_directory_name);
        var name = txtName?.text.toString();
        if (name.trim().length == 0) {
            toast("请输入企业名称");
            return;
        }

        var txtType = findViewById<TextView>(R.id.edt_add_business_directory_type);
        var types = txtType?.text.toString();
        if (types.trim().length == 0) {
            toast("请选择企业类型");
            return;
        }

        var txtProduct = findViewById<EditText>(R.id.edt_add_business_directory_product);
        var product = txtProduct?.text.toString();
        if (product.trim().length == 0) {
            toast("请输入主营产品");
            return;
        }

        var linkman = findViewById<EditText>(R.id.edt_add_business_directory_linkman);
        var linkmans = linkman?.text.toString();
        if (linkmans.trim().length == 0) {
            toast("请输入联系人");
            return;
        }

        var phone = findViewById<EditText>(R.id.edt_add_business_directory_phone);
        var phones = phone?.text.toString();
        if (phones.trim().length == 0) {
            toast("请输入联系电话");
            return;
        }

        var area = findViewById<TextView>(R.id.edt_add_business_directory_area);
        var areas = area?.text.toString();
        if (areas.trim().length == 0) {
            toast("请选择企业所在区域");
            return;
        }

        var address = findViewById<EditText>(R.id.edt_add_business_directory_address);
        var addresss = address?.text.toString();
        if (addresss.trim().length == 0) {
            toast("请输入企业详细地址");
            return;
        }

        var content = findViewById<EditText>(R.id.edt_add_business_directory_content);
        var contents = content?.text.toString();
        if (contents.trim().length == 0) {
            toast("请输入企业介绍");
            return;
        }

        // Past this point a request is always sent, and each of the three callbacks dismisses this
        // dialog.
        loading.show();

        var map = HashMap<String, String>();
        // user_id comes from the value cached under "id".
        map.put("user_id", CacheUtils.getString(baseContext, "id"));
        map.put("enterpriseid", data!!.id.toString())
        // Sends the code kept by the type dialog or onCreate, not the label text.
        map.put("enterprise_type", enterprise_type.toString());
        map.put("enterprise_name", findViewById<EditText>(R.id.edt_add_business_directory_name).text.toString());
        map.put("enterprise_product", findViewById<EditText>(R.id.edt_add_business_directory_product)?.text.toString());
        map.put("enterprise_contacts", findViewById<EditText>(R.id.edt_add_business_directory_linkman)?.text.toString());
        map.put("enterprise_tel", findViewById<EditText>(R.id.edt_add_business_directory_phone)?.text.toString());
        // Location comes from the fields, not from the area label checked above, so that label's
        // text itself is never sent.
        map.put("enterprise_province", enterprise_province);
        map.put("enterprise_city", enterprise_city);
        map.put("enterprise_area", enterprise_area);
        map.put("enterprise_address", findViewById<EditText>(R.id.edt_add_business_directory_address)?.text.toString());
        map.put("enterprise_url", findViewById<EditText>(R.id.edt_add_business_directory_url)?.text.toString());
        map.put("enterprise_content", findViewById<EditText>(R.id.edt_add_business_directory_content)?.text.toString());

        HttpUtils().post("http://api.example/chb/api/apiTwelveController/enterpriseedit.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss();

                // On code "1" a long toast confirms and the screen finishes. Otherwise the
                // server's msg is shown and the user stays on the form to retry.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    Toast.makeText(baseContext, "修改成功！", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(baseContext, GsonUtil.GsonToMaps(json).get("msg").toString(), Toast.LENGTH_LONG).show();
                }
            }

            // A network failure only closes the loading dialog, leaving the form as it was.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss();
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss();
            }
        });
    }
}
