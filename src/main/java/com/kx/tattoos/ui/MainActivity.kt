/*
 * Builds a three-page main screen on a base pager activity by filling parallel lists of fragments,
 * tab labels, two drawable sets and two colors that share one index per page. At startup it also
 * empties the img_cache folder, and it passes permission results to the first page.
 */
package com.kx.tattoos.ui

import android.view.View
import android.widget.TextView
import com.kx.tattoos.R
import com.kx.tattoos.ui.fragment.MeFragment
import com.kx.tattoos.ui.fragment.OneFragment
import com.kx.tattoos.ui.fragment.TwoFragment
import com.yc.basis.ui.BasisMainVpActivity
import com.yc.basis.utils.DrawableUtil
import com.yc.basis.utils.File10Util
import com.yc.basis.widget.ViewPagerFixed
import java.io.File

class MainActivity :BasisMainVpActivity(){
    override fun initView() {
        setContentView(R.layout.activity_main)
        setTextBlack(false)

        pager = findViewById<ViewPagerFixed>(R.id.vp_main)
        // The order matters here: index 0 must line up with index 0 of textViews and both drawable
        // lists, and permission results reach only the fragment at index 0.
        mData.add(OneFragment())//shouye
        mData.add(TwoFragment())//xiangce
        mData.add(MeFragment())//wode

        textViews.add(findViewById<TextView>(R.id.tv_main_one))
        textViews.add(findViewById<TextView>(R.id.tv_main_two))
        textViews.add(findViewById<TextView>(R.id.tv_main_three))

        // drawablesY takes the drawables with the _s suffix, in the same page order as drawablesN.
        drawablesY .add(DrawableUtil.getDrawable(R.drawable.shouye_s))
        drawablesY .add(DrawableUtil.getDrawable(R.drawable.xiangce_s))
        drawablesY .add(DrawableUtil.getDrawable(R.drawable.wode_s))
        drawablesN .add(DrawableUtil.getDrawable(R.drawable.shouye))
        drawablesN .add(DrawableUtil.getDrawable(R.drawable.xiangce))
        drawablesN .add(DrawableUtil.getDrawable(R.drawable.wode))

        colorN = resources.getColor(R.color.color_999999)
        colorY =  resources.getColor(R.color.main_color)
        deleteFileCache("img_cache")    //每次打开先清除缓存
    }

    override fun baseClick(v: View?) {
    }

    //删除指定文件夹内容
    private fun deleteFileCache(cacheName:String){
        try {
            val file = File(File10Util.getBasePath(cacheName))
            if( file.exists() ){
                // Only direct children are deleted, and File.delete fails on a non-empty
                // subfolder, so that subfolder stays.
                for (childFile in file.listFiles()) {
                    childFile.delete()
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, so startup goes on.
            e.printStackTrace()
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mData[0].onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
