package standin.devices;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priteren.zxing.activity.MipcaActivityCapture;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for a QR code label held in front of the phone's camera (Robolectric's camera sees
 * nothing). show() lets the open scanner's preview surface come up, which opens the camera, and
 * hands the camera one preview frame whose luminance is the code zxing draws for the text.
 */
public class QrCodeStandIn {

    public static void show(MipcaActivityCapture scanner, String text) throws WriterException {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(scanner.mSurfaceView)).getFakeSurfaceHolder();
        if (scanner.mCamera == null) {
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        }
        Camera.Size size = scanner.mCamera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(scanner.mCamera).invokePreviewCallback(frame);
    }
}
