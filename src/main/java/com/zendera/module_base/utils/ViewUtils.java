/*
 * Measures views, renders them into bitmaps and draws QR codes into image views. view2Bitmap uses
 * getViewMeasuredSize to give a view without a layout a size. createQRcodeImage falls back to
 * ScreenUtils' dp conversion when the image view has no width yet.
 */
package com.zendera.module_base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * View sizes, views drawn to bitmaps and QR code images.
 */
public class ViewUtils {

    /** The view's wanted {width, height} when nothing limits it. */
    public static int[] getViewMeasuredSize(View view) {
        // UNSPECIFIED with size 0 lets the view take whatever size its content asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** The view as it is drawn now (laid out at its wanted size if it has none), or null if it has no size. */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) return null;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int[] size = getViewMeasuredSize(view);
            // Laying the view out at 0,0 gives a view that has not been laid out a size to draw
            // at.
            view.layout(0, 0, size[0], size[1]);
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shows [content] as a black-on-white QR code in the image view (nothing for empty content). */
    public static void createQRcodeImage(ImageView imageView, String content) {
        if (StringUtils.isEmpty(content)) return;
        // Before layout the width is 0, so 120dp is used: at density 3 that is 360px, giving a 360
        // by 360 code.
        int size = imageView.getWidth() > 0 ? imageView.getWidth() : ScreenUtils.dip2px(imageView.getContext(), 120);
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                // Row-major fill: the matrix is read at (x, y) and stored at index y * size + x.
                for (int x = 0; x < size; x++) pixels[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            LogUtils.w("ViewUtils", "no QR code for " + content + ": " + e);
        }
    }
}
