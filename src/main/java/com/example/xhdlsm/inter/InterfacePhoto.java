/*
 * Single-method callback that hands a Bitmap to the implementer through setPhoto.
 */
package com.example.xhdlsm.inter;

import android.graphics.Bitmap;

/**
 * 图片下载完成
 */
public interface InterfacePhoto {
    void setPhoto(Bitmap bitmap);
}
