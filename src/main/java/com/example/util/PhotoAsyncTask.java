/*
 * Downloads one image off the main thread and hands the decoded bitmap to a listener on the main
 * thread. The caller executes the task with the URL as the first parameter. doInBackground opens
 * the connection, decodes the stream and returns the bitmap, and onPostExecute forwards it to the
 * InterfacePhoto if one is set.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.example.xhdlsm.inter.InterfacePhoto;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片，完成后在主线程交给InterfacePhoto
 */
public class PhotoAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private InterfacePhoto interfacePhoto;

    public void setInterfacePhoto(InterfacePhoto interfacePhoto) {
        this.interfacePhoto = interfacePhoto;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("PhotoAsyncTask", "doInBackground:" + e.toString());
            // Any failure, such as a malformed URL or a network error, yields null, and
            // onPostExecute still forwards that null to the listener.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // 监听在execute之后才设置，所以在这里读取
        if (interfacePhoto != null) {
            interfacePhoto.setPhoto(bitmap);
        }
    }
}
