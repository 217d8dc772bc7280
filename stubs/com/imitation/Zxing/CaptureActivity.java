// Stand-in for com.imitation.Zxing.CaptureActivity (a ZXing-based scan library, not served).
// createImage makes a real QR code bitmap through the served ZXing core library. The scan screen
// needs a camera, which this build has no stand-in for: the activity returns no code, finishing
// at once with RESULT_CANCELED.
package com.imitation.Zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    private static final String TAG = "CaptureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "no camera in this build: no code scanned");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A width x height QR code of the text, black on white; null when the text is empty or
     * cannot be encoded.
     */
    public static Bitmap createImage(int width, int height, String text) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            Log.e(TAG, "createImage failed", e);
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
