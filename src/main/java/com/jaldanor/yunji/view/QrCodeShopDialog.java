/*
 * Shows a full-window shop card with banner, logo, name and a QR code for the shop's item link,
 * laid over a blurred screenshot of the current activity, and can save the card to the gallery.
 * The constructor inflates the layout, sizes and wires the views in init, then setData starts the
 * image loads and asks ImageUtils to build the QR code, which arrives later as a message on the
 * handler. show captures and blurs the screen before the dialog appears. Tapping save opens a
 * loading dialog and renders qrCodeLayout to a bitmap in an AsyncTask. The save result returns
 * through the same handler, which closes the loading dialog, shows a toast and dismisses the card.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.QrCodeBo;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.ImageUtils;

/**
 * 店铺二维码弹窗
 */
public class QrCodeShopDialog {

	private Activity context;
	private View view;
	private Dialog dialog;
	private Window dialogWindow;

	private ImageView qrCodeBgImg;
	private ImageView delImg, qrCodeImg;
	private LinearLayout qrCodeLayout, saveLayout;
	private TextView shopNameTv;
	private SimpleDraweeView shopBgImg, shopLogoImg;
	/**
	 * One fifth of the screen height, used as the card's top margin; for example, a 1920 px screen
	 * gives 384 px.
	 */
	private int layoutTop;

	private WindowManager.LayoutParams lp;
	private LoadingDialog loadingDialog;

	/**
	 * Built with no looper argument, so it delivers on the thread that constructs this dialog. It
	 * receives the finished QR bitmap and both save outcomes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ImageUtils.MSG_QR_CODE) {
				// For MSG_QR_CODE the message object must be a Bitmap, or the cast fails.
				Bitmap bitmap = (Bitmap) msg.obj;
				qrCodeImg.setImageBitmap(bitmap);
			}

			// Success and failure are handled alike apart from the toast text: the loading dialog
			// opened by the save click is closed and the card is dismissed.
			if (msg.what == ImageUtils.MSG_SAVE_SUCCESS) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				CommonTools.showToast(context,
						context.getString(R.string.save_image_succ));
				dismiss();
			}

			if (msg.what == ImageUtils.MSG_SAVE_FAIL) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				CommonTools.showToast(context,
						context.getString(R.string.save_image_fail));
				dismiss();
			}
		}
	};

	/**
	 * layoutTop must be set before init reads it, and init must create the views before setData
	 * fills them.
	 */
	public QrCodeShopDialog(Activity context, QrCodeBo qrCodeBo) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		layoutTop = screenHeight / 5;
		view = LayoutInflater.from(context).inflate(
				R.layout.qr_code_shop_dialog, null, false);

		dialog = new Dialog(context, R.style.qr_code_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// The back key closes the card, but taps outside it do not.
		dialog.setCanceledOnTouchOutside(false);

		init();
		setData(qrCodeBo);
	}

	public void show() {
		// The guard stops a second show from taking another screenshot while the card is already
		// visible.
		if (dialog != null && !dialog.isShowing()) {
			// The screenshot is taken before dialog.show, so the card itself is not captured. If
			// it is null, the background keeps whatever the layout gives it.
			Bitmap bitmap = ImageUtils.takeScreenShot(context);
			if (bitmap != null) {
				// 模糊处理
				bitmap = ImageUtils.blur(context, bitmap, qrCodeBgImg);
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight());
				Drawable drawable = ImageUtils.bitmapToDrawable(bitmap2);
				qrCodeBgImg.setBackgroundDrawable(drawable);
			}
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Needs dialog and view already created by the constructor.
	 */
	private void init() {
		dialogWindow = dialog.getWindow();
		qrCodeBgImg = (ImageView) view
				.findViewById(R.id.qr_code_shop_dialog_bg_img);
		qrCodeLayout = (LinearLayout) view
				.findViewById(R.id.qr_code_shop_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCodeLayout
				.getLayoutParams();
		params.topMargin = layoutTop;
		qrCodeLayout.setLayoutParams(params);
		saveLayout = (LinearLayout) view
				.findViewById(R.id.qr_code_shop_save_layout);
		shopNameTv = (TextView) view.findViewById(R.id.qr_code_shop_name_tv);
		qrCodeImg = (ImageView) view.findViewById(R.id.qr_code_shop_img);
		shopBgImg = (SimpleDraweeView) view
				.findViewById(R.id.qr_code_shop_bg_img);
		shopLogoImg = (SimpleDraweeView) view
				.findViewById(R.id.qr_code_shop_logo_img);
		delImg = (ImageView) view.findViewById(R.id.qr_code_shop_del_img);
		saveLayout.setOnClickListener(new SaveImgOnClickListenet());
		delImg.setOnClickListener(new DelImgOnClickListener());

		dialogWindow.setContentView(view);
		dialogWindow.setWindowAnimations(0);
		lp = dialogWindow.getAttributes();
		// Dimming is turned off because the blurred screenshot already covers what lies behind.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setGravity(Gravity.BOTTOM);
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// The window takes the full display size in pixels and is anchored to the bottom.
		lp.width = d.widthPixels;
		lp.height = d.heightPixels;
		dialogWindow.setAttributes(lp);

		// Sizing the background image to the window makes the blurred screenshot fill the whole
		// card.
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(dialogWindow.getAttributes().width, dialogWindow.getAttributes().height);
		qrCodeBgImg.setLayoutParams(bgParams);
	}

	private void setData(QrCodeBo qrCodeBo) {
		// With a null qrCodeBo no images load and no QR code is requested, so qrCodeImg stays
		// blank.
		if (qrCodeBo != null) {
			FrescoHelper.setImageFitWidth(context, shopBgImg, qrCodeBo.getImgUrl());
			shopNameTv.setText(String.format(context
					.getString(R.string.qr_code_shopname), qrCodeBo
					.getShopName()));
			FrescoHelper.setImage(shopLogoImg, qrCodeBo.getLogoUrl());
			// The item URL goes through keepHttpChange before encoding. The bitmap comes back
			// later as MSG_QR_CODE on the handler.
			ImageUtils.createQRCode(context, URIConstants.keepHttpChange(qrCodeBo.getItemUrl()), handler);
		}
	}

	/**
	 * Renders the LinearLayout passed as params[0] to a bitmap off the UI thread, then saves it
	 * from onPostExecute.
	 */
	private class DownLoadViewImage extends
			AsyncTask<LinearLayout, Void, Bitmap> {

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap skips the save, so no save message reaches the handler.
			if (result != null) {
				ImageUtils.saveImageToGallery(context, result, true, handler);
			}
		}

		@Override
		protected Bitmap doInBackground(LinearLayout... params) {
			Bitmap bitmap = null;
			try {
				LinearLayout view = params[0];
				bitmap = ImageUtils.getViewBitmap(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	class SaveImgOnClickListenet implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new loading dialog is created on each tap and stored in the field so the handler
			// can close it.
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
			new DownLoadViewImage().execute(qrCodeLayout);
		}

	}

	class DelImgOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}

	}

}
