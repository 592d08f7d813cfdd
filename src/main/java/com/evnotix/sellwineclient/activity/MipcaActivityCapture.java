/*
 * Runs a camera preview on the layout's SurfaceView and tries to decode a barcode from each
 * preview frame, finishing with the text as the "result" extra and RESULT_OK. The camera is opened
 * only once a surface exists: surfaceCreated stores the holder and opens it, onResume reopens it
 * if the holder is still set, and onPause and surfaceDestroyed close it. Each frame is decoded
 * once as delivered and, if that fails, once more after a 90-degree rotation. The camera and
 * reader fields are shared by these callbacks, so opening and closing must go through openCamera
 * and closeCamera.
 */
package com.evnotix.sellwineclient.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.evnotix.sellwineclient.R;

import java.io.IOException;

/**
 * 扫一扫：相机预览，逐帧解码条码/二维码，解出后以extra "result"返回
 */
public class MipcaActivityCapture extends AbstractActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is reused for every frame; decode resets it after each attempt so no state
	 * carries over between frames.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		titleView.setText("扫一扫");
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (holder != null) {
			openCamera();
		}
	}

	/**
	 * Does nothing if a camera is already open, so the surface callback and onResume can both call
	 * it without opening the camera twice.
	 */
	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// The preview is turned 90 degrees only in portrait; the frame bytes passed to
			// onPreviewFrame are not rotated by this call.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Releases a partly set up camera and nulls the field so a later openCamera can retry.
			closeCamera();
			showShortToastMessage("无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is detached before stopping and releasing so onPreviewFrame is
			// not handed frames from a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Kept so onResume can reopen the camera on the same surface after onPause closed it.
		holder = surfaceHolder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing the holder stops onResume from opening a camera with no surface to draw on.
		holder = null;
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frame size comes from the camera's current preview parameters, which match the layout of
		// the data array.
		Camera.Size size = cam.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		String text = decode(data, w, h);
		if (text == null) {
			// 竖屏持机时条码在帧里是竖的，转90度再解
			byte[] rotated = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Pixel (x, y) of the w-wide frame moves to row x, column h-1-y of an h-wide
					// image, a clockwise quarter turn; with w=4 and h=3, pixel (0,0) lands at
					// index 0*3+3-1-0 = 2, the end of the first row.
					rotated[x * h + h - 1 - y] = data[y * w + x];
				}
			}
			// Width and height are swapped because the rotated image is h wide and w tall.
			text = decode(rotated, h, w);
		}
		if (text != null) {
			// The camera is closed before finishing so no later frame can decode again and set a
			// second result.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private String decode(byte[] yuv, int w, int h) {
		// Only the first w*h bytes, the luminance plane of the preview frame, are read, which is
		// why the rotated buffer needs just w*h bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, w, h, 0, 0, w, h, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and on failure, so the shared reader is clean for the next frame.
			reader.reset();
		}
	}
}
