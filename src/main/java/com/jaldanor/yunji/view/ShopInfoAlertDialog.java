/*
 * Shows a dialog with a shop's ID, name and logo and two buttons whose taps are reported through
 * CallBack. The constructor builds the dialog and looks up its views in init, then fills them from
 * the ShopInfoEntity. Each button calls its callback method, when one is set, and then dismisses
 * the dialog. Empty button labels fall back to the confirm and cancel strings.
 */
package com.jaldanor.yunji.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.StringUtils;

/**
 * 店铺信息弹窗
 */
public class ShopInfoAlertDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private TextView shopIdTv, shopNameTv, shopDescTv;
	private Button leftBtn, rightBtn;
	private SimpleDraweeView shopLogoImg;
	/**
	 * May be null; button taps still dismiss the dialog.
	 */
	private CallBack callBack;

	public ShopInfoAlertDialog(Context context, ShopInfoEntity shopInfoEntity,
			String leftName, String rightName, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;

		// init must run first, since it creates the dialog and the views that setData writes to.
		init(leftName, rightName);
		setData(shopInfoEntity);
	}

	private void setData(ShopInfoEntity shopInfoEntity) {
		if (shopInfoEntity != null) {
			// Appending "" makes the ID text, so setText shows it whatever the ID's type is.
			shopIdTv.setText(shopInfoEntity.getShopId() + "");
			shopNameTv.setText(shopInfoEntity.getShopName());
			FrescoHelper.setImage(shopLogoImg, shopInfoEntity.getShopLogo());
		}

	}

	public void show() {
		if (context != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private void init(String leftText, String rightText) {

		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.shopinfo_dialog);
		dialog.setCancelable(true);
		// Closing by the back key or an outside tap calls neither callback method.
		dialog.setCanceledOnTouchOutside(true);
		shopIdTv = (TextView) dialog.findViewById(R.id.shopinfo_shopid_tv);
		shopNameTv = (TextView) dialog.findViewById(R.id.shopinfo_shopname_tv);
		shopDescTv = (TextView) dialog.findViewById(R.id.shopinfo_shopdesc_tv);
		shopLogoImg = (SimpleDraweeView) dialog
				.findViewById(R.id.shopinfo_logo_img);
		leftBtn = (Button) dialog.findViewById(R.id.shopinfo_left_tv);
		rightBtn = (Button) dialog.findViewById(R.id.shopinfo_right_tv);
		// A null or empty label, as StringUtils.isEmpty judges it, uses the confirm text on the
		// left and the cancel text on the right.
		String leftTv = StringUtils.isEmpty(leftText) ? context.getResources()
				.getString(R.string.confirm) : leftText;
		leftBtn.setText(leftTv);
		String rightTv = StringUtils.isEmpty(rightText) ? context
				.getResources().getString(R.string.cancel) : rightText;
		rightBtn.setText(rightTv);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view ID: the left button calls onLeftBack and the right button
		// calls onRightBack.
		switch (v.getId()) {
		case R.id.shopinfo_left_tv:
			if (callBack != null) {
				callBack.onLeftBack();
			}
			dismiss();
			break;
		case R.id.shopinfo_right_tv:
			if (callBack != null) {
				callBack.onRightBack();
			}
			dismiss();
			break;
		}
	}

	public interface CallBack {
		public void onLeftBack();

		public void onRightBack();
	}

}
