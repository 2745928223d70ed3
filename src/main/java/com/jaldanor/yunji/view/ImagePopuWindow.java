/*
 * Shows a full-screen popup that pages through a list of image URLs, opening at a given position,
 * with optional dot indicators and an optional link. The constructor inflates the layout, then
 * init() sets up the window and builds a PageViewAdapter that creates every image view up front.
 * When an info entity is given, the link text opens a web page chosen by the entity's discover
 * type and then closes the popup. A short tap on the pager closes the popup, and the dismiss
 * listener restores the activity window's alpha. show() and showScreen() are toggles: each one
 * shows the popup if it is hidden and dismisses it otherwise.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.FindInfoEntity;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePopuWindow extends PopupWindow implements OnClickListener{
	
	
	private Activity context;         
	private View view;                
	private List<String> imgUrls;
	private FindInfoEntity mInfo;
	private ViewPager imgViewPager;
	private LinearLayout indicatorLayout;
	private int currentIndex;
	private TextView mLinkView;
	/**
	 * Page selected when the popup opens. It is also the index of the dot marked as selected, so
	 * it must be less than the image count.
	 */
	private int index;  //显示的初始位置
	/**
	 * Screen width in pixels. The adapter uses it as the side of every square image view.
	 */
	private int sw;

	public ImagePopuWindow(Activity context, List<String> imgUrls,int index) {
		this(context,imgUrls,index,null);
	}

	public ImagePopuWindow(Activity context, List<String> imgUrls, int index,FindInfoEntity vo) {
		this.context = context;
		this.imgUrls = imgUrls;
		this.mInfo = vo;
		// A null list becomes an empty list. The adapter then reports 0 pages and no indicator is
		// built.
		if(imgUrls == null){
			this.imgUrls = new ArrayList<String>();
		}
		this.index = index;
		view = LayoutInflater.from(context).inflate(R.layout.image_popuwindow,null);
		init();
	}



	@SuppressWarnings("deprecation")
	private void init() {
		this.setContentView(view);
		this.setFocusable(true);                       //设置可获取焦点
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOutsideTouchable(true);                                       //设置外部可触摸
		this.setAnimationStyle(R.style.wenan_style);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Fully transparent background, so the popup has a background drawable without tinting the
		// images.
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(dw);
		this.update();
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setSatuesBarStatue(context, false);
            }
		});
		imgViewPager = (ViewPager) view.findViewById(R.id.img_viewpager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.img_indicator_layout);
		mLinkView = (TextView) view.findViewById(R.id.img_tv_linkgoto);
		sw = PhoneUtil.getScreenWidth(context);
		// The adapter reads sw, so sw must be assigned before this line.
		imgViewPager.setAdapter(new PageViewAdapter(context,imgUrls));

		if(mInfo != null){
			mLinkView.setVisibility(View.VISIBLE);
			mLinkView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Types 1 and 2 open the item detail page, 5 opens the entity's content URL,
					// and 6 picks its URL by status. Any other type does nothing and the popup
					// stays open.
					switch (mInfo.getDiscoverType()) {
					case 1:
					case 2:
						String url = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId="
								+ mInfo.getBizId());
						ACT_CommonWebView.launch(context, url, mInfo.getBizId());
						dismiss();
						break;
					case 5:
						String purl = WebViewUtils.addShopId(mInfo.getContentUrl());
						ACT_CommonWebView.launch(context, purl);
						dismiss();
						break;
					case 6:
						String durl = "";
						// Statuses 1 and 2 get the plain item-detail URL. Statuses 3 and 4 also
						// append limitActivityId.
						if (mInfo.getStatus() == 1
								|| mInfo.getStatus() == 2) {
							durl = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId="
									+ mInfo.getBizId());
						} else if (mInfo.getStatus() == 3
								|| mInfo.getStatus() == 4) {
							durl = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId="
									+ mInfo.getBizId() + "&limitActivityId="+mInfo.getLimitActivityId());
						}
						ACT_CommonWebView.launch(context, durl, mInfo.getBizId());
						dismiss();
						break;
					default:
						break;
					}
				}
			});
		}else{
			mLinkView.setVisibility(View.GONE);
		}
		imgViewPager.setCurrentItem(index);
		currentIndex = index;
		// Dots are built only for two or more images. A single image gets no dots and no page
		// listener.
		if(imgUrls != null && imgUrls.size() > 1){
			initIndicator(imgViewPager, index);
		}
		// Tells a tap from a swipe by comparing the down and up positions. For example, down at
		// (100,200) and up at (105,195) differ by 5 and 5, both within 10, so the popup dismisses.
		// Up at (150,200) differs by 50, so nothing happens.
		imgViewPager.setOnTouchListener(new OnTouchListener() {
			float downX = 0f;
			float downY = 0f;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float upX = event.getX();
					float upY = event.getY();
					if(Math.abs(downX - upX) <= 10 && Math.abs(downY - upY) <= 10){
						dismiss();
					}
					break;
				default:
					break;
				}
				// Returning false lets the ViewPager still receive the events, so swiping between
				// pages keeps working.
				return false;
			}
		});
		
		// Restores full opacity on the activity window that show() and showScreen() changed.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp=context.getWindow().getAttributes();
                lp.alpha=1f;
                context.getWindow().setAttributes(lp);
                // This listener replaces the one set above, so it also resets the status bar.
                PhoneUtil.setSatuesBarStatue(context, false);
                dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The parent's screen coordinates are passed as offsets from the centre gravity, not as an
	 * absolute position.
	 */
	public void show(View parent){
		if(!isShowing()){
			android.view.WindowManager.LayoutParams lp=context.getWindow().getAttributes();
            lp.alpha=1f;
            lp.dimAmount=1f;
            context.getWindow().setAttributes(lp);
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			showAtLocation(parent, Gravity.CENTER, location[0], location[1]);
			PhoneUtil.setSatuesBarStatue(context, false);
		}else{
			dismiss();
		}
	}
	
	 /**
	  * Unlike show(), this uses no offsets and passes true for the status bar setting.
	  */
	 public void showScreen(View rootView) {
	        if(!isShowing()){
				android.view.WindowManager.LayoutParams lp=context.getWindow().getAttributes();
	            lp.alpha=1f;
	            lp.dimAmount=1f;
	            context.getWindow().setAttributes(lp);
	            showAtLocation(rootView, Gravity.CENTER, 0, 0);
	            PhoneUtil.setSatuesBarStatue(context, true);
			}else{
				dismiss();
			}
	    }

	/**
	 * Adds one dot per adapter page, with 10 px margins on each side, and marks the dot at index
	 * as selected. On each page change the listener marks only the selected dot. For example, with
	 * 3 pages and page 2 selected, dots 0 and 1 show unchecked and dot 2 shows selected.
	 */
	private void initIndicator(ViewPager pager, int index){
        int count = pager.getAdapter().getCount();
		for(int i = 0; i < count; i++){
			ImageView imgview = new ImageView(context);
			imgview.setImageResource(R.drawable.indicator_uncheck_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			indicatorLayout.addView(imgview, params);
		}
		ImageView imgview = (ImageView) indicatorLayout.getChildAt(index);
		imgview.setImageResource(R.drawable.indicator_select_bg);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
					ImageView img = (ImageView) indicatorLayout.getChildAt(i);
					if (i == index) {
						img.setImageResource(R.drawable.indicator_select_bg);
					} else {
						img.setImageResource(R.drawable.indicator_uncheck_bg);
					}
				}
			}

		});

	}





	/**
	 * Builds every page view eagerly, one per URL, and keeps them in list in URL order. Each
	 * position always maps to the same view object.
	 */
	class PageViewAdapter extends PagerAdapter{

		private List<View> list ;
		
		public PageViewAdapter(Context context,List<String> mUrls){
			list = new ArrayList<View>();
			if(mUrls != null && mUrls.size() > 0 ){
				for(int i = 0;i < mUrls.size();i++){
					SimpleDraweeView imageView = new SimpleDraweeView(context);
					imageView.setLayoutParams(new LayoutParams(sw,sw));
					imageView.setAspectRatio(1.0f);
					imageView.setScaleType(ScaleType.FIT_CENTER);
					FrescoHelper.setImageFitWidthCentered(ImagePopuWindow.this.context,imageView,mUrls.get(i));
					list.add(imageView);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in list, so the same view is reused when the page
			// comes back.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is removed before it is added because the view objects are reused. Adding a
			// view that still has a parent throws an IllegalStateException.
			container.removeView(list.get(position));
			container.addView(list.get(position), 0);
			return list.get(position);
		}
	}
	

}
