/*
 * Downloads the image at the URL from the "url" extra with the shared OkHttp client on a
 * background AsyncTask. The stream is decoded into a Bitmap and shown in a zoomable PhotoView. If
 * the download or decoding fails, nothing is displayed.
 */
package com.ixvanor.ui.administrator.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.luck.picture.lib.photoview.PhotoView
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.net.RetrofitClient
import com.ixvanor.views.ToolBar
import okhttp3.Request
import java.io.IOException

class PhotoViewActivity : BaseActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_photo_view
    }

    var url = ""

    override fun init() {
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }
        title = "查看大图"
        intent.getStringExtra("url")?.let {
            url = it
        }
        // The task is started after url is read from the intent, and the background thread reads
        // that field.
        DownloadAsyncTask().execute()
    }


    inner class DownloadAsyncTask : AsyncTask<String, Void, Bitmap>() {
        var bitmap: Bitmap? = null
        /**
         * use closes the response after decoding. An IOException is printed and leaves bitmap
         * null, and that null is returned.
         */
        override fun doInBackground(vararg strings: String): Bitmap? {
            try {
                RetrofitClient.okHttpClient()!!.newCall(
                    Request.Builder().url(url).build()
                ).execute().use { response ->
                    bitmap = BitmapFactory.decodeStream(response.body()?.byteStream())
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        override fun onPostExecute(myBitmap: Bitmap?) {
            super.onPostExecute(myBitmap)
            // The view is only updated when decoding produced a bitmap. The field and the
            // parameter refer to the same object.
            if (myBitmap != null)
                findViewById<PhotoView>(R.id.pvBigPhoto).setImageBitmap(bitmap)
        }
    }


}
