/*
 * Turns content, views and resources into bitmaps and writes bitmaps as JPEG files to a yunji
 * folder on external storage. QR generation and saving each have a blocking form that returns null
 * or throws, and a form that runs on a new thread and reports through a Handler with the MSG_
 * codes; saveLongImageToGallery also reports through a Handler but runs on the caller's thread.
 * saveNetImageToSD chains a YJHttpHelper download into the threaded save and turns the outcome
 * into a toast. blur shrinks, averages and enlarges a bitmap with its own box blur.
 */
package com.jaldanor.yunji.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.network.YJHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：二维码、截图、拼接、模糊、缩放、保存到相册
 * 保存结果通过 Handler 回传：2 成功，3 失败；二维码通过 what 0，obj 为 Bitmap
 */
public class ImageUtils {

    public static final int MSG_QR_CODE = 0;
    public static final int MSG_SAVE_SUCCESS = 2;
    public static final int MSG_SAVE_FAIL = 3;

    /** 相册中的目录 */
    private static final String IMAGE_DIR = "yunji";

    /** 异步生成二维码时的边长（dp） */
    private static final int QR_CODE_SIZE_DP = 200;

    /**
     * 生成边长为 width 的二维码；内容为空或生成失败时为 null
     */
    public static Bitmap createQRCode(Context context, String content, int width) {
        // A width of 0 or less also gives null before any encoding is attempted.
        if (StringUtils.isEmpty(content) || width <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content such as Chinese text be encoded; a margin of 1 module
            // leaves a thinner quiet zone than the writer's default.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
            // The matrix can be larger than the requested width when the code needs more modules
            // than fit, so the bitmap takes its size from the matrix rather than from the
            // argument.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major fill: pixel (x, y) sits at y * w + x, the layout setPixels expects
                    // with a stride of w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed and reported as null, the same as empty content.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在后台线程生成二维码，生成后以 what 0（obj 为 Bitmap）发给 handler；失败时不发送
     */
    public static void createQRCode(final Context context, final String content, final Handler handler) {
        // Converted on the caller's thread before the worker starts; for example, 200 dp becomes
        // 600 px at density 3.
        final int width = PhoneUtil.dip2px(context, QR_CODE_SIZE_DP);
        // One new thread per call; nothing is sent when content is empty or handler is null
        // either, so callers must not wait for a message in those cases.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createQRCode(context, content, width);
                if (bitmap != null && handler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QR_CODE;
                    msg.obj = bitmap;
                    // sendMessage delivers on the handler's own looper, so a handler created on
                    // the main thread can put the bitmap into a view directly.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 把控件画成图片；控件还没有大小时为 null
     */
    public static Bitmap getViewBitmap(View view) {
        // A view that has not been laid out has a width or height of 0, which createBitmap would
        // reject.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** 当前界面截图 */
    public static Bitmap takeScreenShot(Activity activity) {
        return PhoneUtil.takeScreenShot(activity);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true turns on bilinear filtering, which smooths the scaled image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 读取图片资源并按宽度等比缩放；读不到时为 null
     */
    public static Bitmap zoomImg(Context context, int resId, int newWidth) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource gives null for a missing or undecodable resource; the width check also
        // keeps the division below from being by zero.
        if (src == null || src.getWidth() <= 0 || newWidth <= 0) {
            return null;
        }
        // Keeps the aspect ratio and never drops below 1 px: a 300x200 resource scaled to width
        // 150 gets round(200 * 150 / 300) = 100. The float cast makes the division fractional
        // before rounding.
        int newHeight = Math.max(1, Math.round((float) src.getHeight() * newWidth / src.getWidth()));
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * 上下拼接两张图：宽取较宽者，底色白色
     */
    public static Bitmap connectTwoBitmap(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null) {
            return null;
        }
        // Example: 300x100 on top of 200x50 gives a 300x150 canvas, and the bottom image is drawn
        // at x = 50.
        int width = Math.max(top.getWidth(), bottom.getWidth());
        int height = top.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill shows beside the narrower image and under any transparent pixels.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, (width - top.getWidth()) / 2f, 0, null);
        canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2f, top.getHeight(), null);
        return result;
    }

    /**
     * 毛玻璃效果：缩小后做均值模糊，再放大到控件大小（控件还没有大小时放大回原图大小）
     */
    public static Bitmap blur(Context context, Bitmap bitmap, View view) {
        int scale = 8;
        int radius = 4;
        // Working at 1/8 size keeps the blur cheap and widens its reach, since a radius of 4 there
        // spans about 32 source pixels; max(1, ...) keeps bitmaps under 8 px wide or tall from
        // shrinking to zero.
        int w = Math.max(1, bitmap.getWidth() / scale);
        int h = Math.max(1, bitmap.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = boxBlur(pixels, w, h, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(blurred, 0, w, 0, 0, w, h);
        // Falls back to the source size when view is null or not yet measured.
        int targetW = view != null && view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
        int targetH = view != null && view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
        return Bitmap.createScaledBitmap(out, targetW, targetH, true);
    }

    /**
     * Box blur: each output pixel is the integer mean of every channel, alpha included, over a (2
     * * radius + 1) square window clipped at the edges, so radius 4 reads up to 81 pixels per
     * output pixel.
     */
    private static int[] boxBlur(int[] src, int w, int h, int radius) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) {
                        continue;
                    }
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) {
                            continue;
                        }
                        int c = src[yy * w + xx];
                        a += Color.alpha(c);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                // n is at least 1 because the window always includes the pixel itself; at a corner
                // with radius 4 only 5x5 = 25 pixels are averaged.
                out[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        return out;
    }

    /**
     * 保存到相册目录，文件名为当前时间；notifyGallery 为 true 时通知相册扫描
     */
    public static File saveImageToGallery(Context context, Bitmap bitmap, boolean notifyGallery) throws IOException {
        // A millisecond timestamp as the name gives each call a different file unless two saves
        // fall in the same millisecond.
        return saveImage(context, bitmap, String.valueOf(System.currentTimeMillis()), notifyGallery);
    }

    /**
     * 在后台线程保存，结果以 2（成功）或 3（失败）发给 handler
     */
    public static void saveImageToGallery(final Context context, final Bitmap bitmap,
                                          final boolean notifyGallery, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, including the IOException for a null bitmap or a failed write,
                // becomes message 3.
                try {
                    saveImageToGallery(context, bitmap, notifyGallery);
                    handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_SAVE_FAIL);
                }
            }
        }).start();
    }

    /**
     * 以 name 为文件名保存长图并通知相册，结果以 2（成功）或 3（失败）发给 handler
     */
    public static void saveLongImageToGallery(Activity activity, Bitmap bitmap, String name, Handler handler) {
        // Runs on the caller's thread even though it reports through the handler, so it blocks
        // until the JPEG has been written.
        try {
            saveImage(activity, bitmap, name, true);
            handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_SAVE_FAIL);
        }
    }

    /**
     * 下载网络图片并保存到相册，提示结果
     */
    public static void saveNetImageToSD(final Activity activity, String url) {
        // An empty url fails at once with the same toast as a failed download.
        if (StringUtils.isEmpty(url)) {
            CommonTools.showToast(activity, R.string.save_image_fail);
            return;
        }
        YJHttpHelper.getInstance().downImage(url, new YJHttpHelper.HttpDownImageCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null) {
                    CommonTools.showToast(activity, R.string.save_image_fail);
                    return;
                }
                saveImageToGallery(activity, bitmap, true, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The toast text is chosen from the save message code; showToast itself
                        // posts to the main thread.
                        CommonTools.showToast(activity, msg.what == MSG_SAVE_SUCCESS
                                ? R.string.save_image_succ : R.string.save_image_fail);
                    }
                });
            }

            @Override
            public void onFailure() {
                CommonTools.showToast(activity, R.string.save_image_fail);
            }
        });
    }

    private static File saveImage(Context context, Bitmap bitmap, String name, boolean notifyGallery) throws IOException {
        // A null bitmap is turned into an IOException so that every caller reports it as a failed
        // save.
        if (bitmap == null) {
            throw new IOException("no image to save");
        }
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        // mkdirs is only tried when the folder is missing, and a false result from it means the
        // folder could not be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // .jpg is always appended, and reusing a name overwrites the earlier file in the folder.
        File file = new File(dir, name + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG quality, and a false result from compress is treated
            // as a write failure; JPEG has no alpha channel, so transparency is not kept.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("cannot write " + file);
            }
            fos.flush();
        } finally {
            fos.close();
        }
        if (notifyGallery) {
            // The scan broadcast makes the new file appear in the gallery without waiting for a
            // later media scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }
}
