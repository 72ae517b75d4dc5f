/*
 * Builds and transforms bitmaps through static helpers that share no state; each call takes its
 * input and returns a new image, Uri, drawable or byte array. Failures come back as null, except
 * QR encoding, which throws unchecked. The Bitmaps from viewToBitmap and createQrCode can be
 * passed on to overlayAppIcon, blurBitmap and saveShareImage.
 */
package tap.coin.make.money.online.take.surveys.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.base.AppContext;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Images the share and shortcut screens make: view captures, QR codes, icons, blur and compression. */
public final class ImageTools {

    /**
     * Width and height in pixels of every QR bitmap; the encoder is asked for a matrix of this
     * size, and the pixel array below holds QR_SIZE squared ints (160,000).
     */
    private static final int QR_SIZE = 400;
    /**
     * Longest allowed side of an uploaded JPEG; smaller images keep their own size.
     */
    private static final int MAX_UPLOAD_SIDE = 1080;

    private ImageTools() {
    }

    public static Bitmap viewToBitmap(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // yet gives a 1 by 1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A failed encode throws unchecked, so background callbacks report it through onError. */
    public static Bitmap createQrCode(String content) {
        BitMatrix matrix;
        try {
            // The matrix is QR_SIZE square, so the loops below can index it with the same
            // constant.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Row-major fill: pixel (x, y) lands at y * 400 + x, so (3, 2) goes to index 803;
                // set modules are black and the rest are white.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    /** Saves the image to the gallery as a PNG and returns its content Uri, or null. */
    public static Uri saveShareImage(Bitmap bitmap) throws Exception {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps the names of successive saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns null when the media store cannot create the row, and the method then
        // returns null before writing any bytes.
        Uri uri = AppContext.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream on every path, including the early null return and
        // any IOException, which propagates through the throws clause.
        try (OutputStream out = AppContext.getApplication().getContentResolver().openOutputStream(uri)) {
            // PNG ignores the quality argument; a false from compress means nothing usable was
            // written, so the caller gets null.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        }
        return uri;
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        try {
            // getApplicationIcon throws when the package is not installed; every exception becomes
            // null, which overlayAppIcon treats as the cue to fall back.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the icon of packageName (the app's own when that is not installed) in the image's lower right quarter. */
    public static Bitmap overlayAppIcon(Bitmap bitmap, Context context, String packageName) {
        Drawable icon = getPackageIcon(context, packageName);
        if (icon == null) {
            // If the app's own icon also fails, the copy is returned with no overlay.
            icon = getPackageIcon(context, context.getPackageName());
        }
        // Drawing needs a mutable bitmap, so the icon goes onto an ARGB_8888 copy and the caller's
        // bitmap is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (icon != null) {
            // Half the shorter side, anchored to the bottom-right corner: a 400 by 300 image gets
            // the icon in (250, 150, 400, 300).
            int side = Math.min(result.getWidth(), result.getHeight()) / 2;
            icon.setBounds(result.getWidth() - side, result.getHeight() - side, result.getWidth(), result.getHeight());
            icon.draw(new Canvas(result));
        }
        return result;
    }

    /** A blurred copy: scaled down by the radius and back up with filtering. */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, boolean recycle) {
        // The radius is rounded to a whole shrink factor of at least 1: radius 8 on a 400 by 300
        // image gives a 50 by 37 thumbnail, which filtered upscaling smears back to 400 by 300; a
        // radius under 0.5 gives factor 1 and no blur.
        int factor = Math.max(1, Math.round(radius));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        // With factor 1, createScaledBitmap can hand back the source itself, so this check keeps
        // the returned image from being recycled.
        if (recycle && blurred != bitmap) {
            bitmap.recycle();
        }
        return blurred;
    }

    /** The picture at uri as a JPEG no larger than 1080 px a side, or null when it is not an image. */
    public static byte[] compressImageUri(Uri uri, Context context) {
        Bitmap bitmap;
        // Open and decode failures both end in null; try-with-resources closes the stream before
        // any scaling starts.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The ratio is capped at 1 so images are never enlarged: 4000 by 3000 gives 1080 / 4000 =
        // 0.27 and a 1080 by 810 result, while 800 by 600 keeps scale 1.
        float scale = Math.min(1f, (float) MAX_UPLOAD_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 has no alpha channel, so transparent areas do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
