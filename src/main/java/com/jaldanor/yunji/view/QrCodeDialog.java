/*
 * Shows a full-window dialog with an item's shop name, title, price, picture and a QR code for its
 * link, and lets the user save the card area to the gallery. The constructor inflates the layout,
 * init() sizes the views and window, and setData() fills in the text and starts building the QR
 * bitmap. A shared handler receives both the QR bitmap and the save result from background work
 * and updates the views on its own thread. show() places a blurred screenshot of the activity
 * behind the content before showing it.
 */
package com.jaldanor.yunji.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.jaldanor.yunji.utils.PhoneUtil;

public class QrCodeDialog {

	private View view;
	private Dialog dialog;
	private Activity context;
	private int screenHeight,screenWidth;
	private Window dialogWindow;
	private WindowManager.LayoutParams lp;
	private ImageView qrCodeBgImg;  //背景图像
	private LinearLayout qrCodeLayout,saveLayout,smallSaveLayout;         //二维码要截图区域
	private ImageView delImg,qrCodeImg;
	private TextView shopNameTv,itemNameTv,priceTv;
	private SimpleDraweeView itemImg;
	private int imageWidthTemp;
	private LoadingDialog loadingDialog;

	public QrCodeDialog(Activity context,QrCodeBo qrCodeBo) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.qr_code_dialog,null,false);
		dialog = new Dialog(context,R.style.qr_code_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		init();
		setData(qrCodeBo);
	}

	/**
	 * The screenshot is blurred and copied into a bitmap of the same size, then set as the
	 * background image. If no screenshot is taken, the dialog shows without that background.
	 */
	public void show(){
		if(dialog != null && !dialog.isShowing()){
			//毛玻璃效果
			Bitmap bitmap = PhoneUtil.takeScreenShot(context);
			if(bitmap != null){
				bitmap =  ImageUtils.blur(context, bitmap,qrCodeBgImg);
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0,  
						bitmap.getWidth(), bitmap.getHeight());   
				qrCodeBgImg.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bitmap2));     //放入空间
			}

			dialog.show();
		}
	}

	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	private boolean checkDeviceHasNavigationBar() {  
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();    
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);    
		if(!hasMenuKey && !hasBackKey){  
			return true;    
		}  
		return false; 
	}  

	private void init(){
		screenHeight = PhoneUtil.getScreenHeight(context);
		screenWidth = PhoneUtil.getScreenWidth(context);
		
		//如果该手机有底部虚拟按键
		if(checkDeviceHasNavigationBar()){
			// Narrows the width used for sizing the item image. For example, if dip2px gives 150
			// px on a 1080 px screen, the width becomes 930.
			screenWidth -=PhoneUtil.dip2px(context,50);  //因为虚拟按键占了位置
		}

		dialogWindow = dialog.getWindow();
		qrCodeBgImg = (ImageView) view.findViewById(R.id.qr_code_bg_img);
		qrCodeLayout = (LinearLayout) view.findViewById(R.id.qr_code_layout);
		saveLayout = (LinearLayout) view.findViewById(R.id.qr_code_save_layout);
		smallSaveLayout = (LinearLayout) view.findViewById(R.id.qr_code_smallsave_layout);
		
		// Screens shorter than 960 px get the small save button. Taller screens get the regular
		// one.
		if(screenHeight < 960){
			saveLayout.setVisibility(View.GONE);
			smallSaveLayout.setVisibility(View.VISIBLE);
		}else{
			saveLayout.setVisibility(View.VISIBLE);
			smallSaveLayout.setVisibility(View.GONE);
		}
		
		shopNameTv = (TextView) view.findViewById(R.id.qr_code_shopname_tv);
		itemNameTv = (TextView) view.findViewById(R.id.qr_code_itemname_tv);
		priceTv = (TextView) view.findViewById(R.id.qr_code_price_tv);
		qrCodeImg = (ImageView) view.findViewById(R.id.qr_code_img);
		itemImg = (SimpleDraweeView) view.findViewById(R.id.qr_code_item_img);
		// The item image is square, 13/18 of the width, using integer division. For example, 1080
		// gives 780, and 930 gives 12090/18, which truncates to 671.
		imageWidthTemp = screenWidth*13/18;
		itemImg.setLayoutParams(new LinearLayout.LayoutParams(imageWidthTemp, imageWidthTemp));
		delImg = (ImageView) view.findViewById(R.id.qr_code_del_img);
		saveLayout.setOnClickListener(new SaveImgOnClickListenet());
		smallSaveLayout.setOnClickListener(new SaveImgOnClickListenet());
		delImg.setOnClickListener(new DelImgOnClickListener());

		dialogWindow.setContentView(view);
		dialogWindow.setWindowAnimations(0);
		lp = dialogWindow.getAttributes();
		// The dim flag is cleared so the blurred screenshot, not a dark overlay, shows behind the
		// content.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		dialogWindow.setGravity(Gravity.BOTTOM);
		// The window is sized to the full display in pixels, and the background image then takes
		// that same size from the window attributes.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = context.getResources().getDisplayMetrics().heightPixels;
		dialogWindow.setAttributes(lp);

		qrCodeBgImg.setLayoutParams(new RelativeLayout.LayoutParams(dialogWindow.getAttributes().width, dialogWindow.getAttributes().height));

	}

	private void setData(QrCodeBo qrCodeBo){
		// A null object leaves every view empty. The QR image arrives later through the handler as
		// MSG_QR_CODE, with the bitmap in obj.
		if(qrCodeBo != null){
			FrescoHelper.setImageFitWidth(context, itemImg, qrCodeBo.getImgUrl());
			shopNameTv.setText(String.format(context.getString(R.string.qr_code_shopname), qrCodeBo.getShopName()));
			itemNameTv.setText(qrCodeBo.getItemName());
			priceTv.setText("￥"+qrCodeBo.getPrice());
			//传递商品链接
			ImageUtils.createQRCode(context,URIConstants.keepHttpChange(qrCodeBo.getItemUrl()),handler);
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the dialog. This lets the save thread hand
	 * results back for UI work. The three message codes are checked with separate ifs, not
	 * else-ifs.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==ImageUtils.MSG_QR_CODE){
				Bitmap bitmap = (Bitmap) msg.obj;
				qrCodeImg.setImageBitmap(bitmap);
			}
			if(msg.what==ImageUtils.MSG_SAVE_SUCCESS){
				//保存成功				
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				CommonTools.showToast(context,context.getString(R.string.save_image_succ));
				dismiss();
			}
			if(msg.what==ImageUtils.MSG_SAVE_FAIL){
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				CommonTools.showToast(context,context.getString(R.string.save_image_fail));
				dismiss();
			}
		}
	};

	class SaveImgOnClickListenet implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A new loading dialog is created on each click. Only the latest one is stored for the
			// handler to dismiss.
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
			// Drawing the card area into a bitmap and saving it run off the UI thread. Every path,
			// including exceptions, posts one save result to the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// If the item image has no drawable yet, nothing is captured and message 3
						// is sent.
						if(qrCodeLayout != null && itemImg.getDrawable() != null){
							Bitmap bitmap = ImageUtils.getViewBitmap(qrCodeLayout);
							ImageUtils.saveImageToGallery(context,bitmap,true);
							handler.sendEmptyMessage(ImageUtils.MSG_SAVE_SUCCESS);
						}else{
							handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
					}
				}
			}).start();
		}
	}

	class DelImgOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only closes the dialog. It sends no message to the handler.
			dismiss();
		}
		
	}
	


}
