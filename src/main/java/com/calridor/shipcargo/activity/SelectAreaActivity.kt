/*
 * Lets the user drill down from province to city to area, using lists read from Util, and returns
 * the chosen names to the caller with result code 1. A single RecyclerView and the shared
 * list_data back all three levels. Each tap on a real entry clears and refills that list, then
 * notifies the adapter, while select_index records which level is showing. Row 0 at every level is
 * the prepended "全部" row, which ends the selection at the current level.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.SelectAreaAdapter
import com.calridor.shipcargo.util.Util

class SelectAreaActivity: BaseActivity() {
    override fun getContentView(): Int {
       return R.layout.activity_select_area
    }
    val util: Util = Util()

    val list_data = ArrayList<String>()
    var adapter : SelectAreaAdapter ?= null
    // current level: 0 = province, 1 = city, 2 = area
    var select_index:Int = 0
    /**
     * Remembers the chosen province's index, because at the city level a position only indexes
     * cities, and mListArea needs both indexes.
     */
    var index_province:Int = 0

    /**
     * Filled level by level and sent together, so every result carries the names chosen at earlier
     * levels; levels never reached are left out of the Intent.
     */
    var name_province  = ""
    var name_city = ""
    var name_area = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       setTitle("区域选择")
        // Called before mListProvince, mListCity and mListArea are read below.
        util.initJsonDatas(this)
        (findViewById(R.id.rcy_select_area) as RecyclerView).layoutManager = LinearLayoutManager(this)
        finishLoadView()
        list_data.add("全部")
        list_data.addAll(util.mListProvince)
        adapter = SelectAreaAdapter(this, list_data,object : SelectAreaAdapter.OnClick{
            override fun onItemClick(position: Int) {
                // The extras are the names chosen at earlier levels plus "全部" for the level now
                // showing.
                if (position==0){
                    when(select_index){
                        0 -> {
                            name_province = "全部"
                            setResult(1,
                                Intent().putExtra("name_province","全部"))
                            finish()
                        }
                        1 -> {
                            name_city = "全部"
                            setResult(1,Intent().putExtra("name_province",name_province).putExtra("name_city","全部"))
                            finish()
                        }
                        2 -> {
                            name_area = "全部"
                            setResult(1,Intent().putExtra("name_province",name_province).putExtra("name_city",name_city).putExtra("name_area","全部"))
                            finish()
                        }
                    }
                }else
                when(select_index){

                    0 -> {
                        name_province = list_data[position]
                        // The same list object that was passed to the adapter is cleared and
                        // refilled in place.
                        list_data.clear()
                        list_data.add("全部")
                        // Position 0 is the prepended "全部" row, so position-1 is the province's
                        // index in util.mListProvince and selects its city list.
                        list_data.addAll(util.mListCity[position-1])
                        index_province = position-1
                        select_index = 1
                        adapter!!.notifyDataSetChanged()
                    }
                    1 -> {
                        name_city = list_data[position]
                        list_data.clear()
                        list_data.add("全部")
                        // For example, province position 3 stored index_province 2, so a city at
                        // position 1 loads mListArea[2][0].
                        list_data.addAll(util.mListArea[index_province][position-1])
                        select_index = 2
                        adapter!!.notifyDataSetChanged()

                    }
                    2 ->{
                        // The area level is the last one, so choosing an area returns the result
                        // and closes the screen.
                        name_area = list_data[position]
                        setResult(1,Intent().putExtra("name_province",name_province).putExtra("name_city",name_city).putExtra("name_area",name_area))
                        finish()
                    }

                }


            }

        })
        (findViewById(R.id.rcy_select_area) as RecyclerView).adapter = adapter
    }

}
