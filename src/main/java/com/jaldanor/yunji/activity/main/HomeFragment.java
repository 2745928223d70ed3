/*
 * Builds the home screen: a title bar showing the shop logo with either a welcome text or a
 * new-message bell, above a tabbed pager of category pages. On view creation it asks MainModel for
 * shop info and category data, and each success callback switches to the UI thread before touching
 * views. Category results drive both the tab strip and the page fragments, so tab, category and
 * page share one index. The title bar is redrawn from the login result stored in YJPreference at
 * these points: on view creation, after shop info arrives, half a second after resuming, and when
 * the host activity reports tab 1.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.home.ACT_ItemListSerach;
import com.jaldanor.yunji.activity.home.ACT_Message;
import com.jaldanor.yunji.activity.home.ItemsFragment;
import com.jaldanor.yunji.activity.home.SpecialFragment;
import com.jaldanor.yunji.activity.invite.ACT_Invite;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.CategoryLevelEntity;
import com.jaldanor.yunji.entity.CategoryResponse;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.fragment.BaseFragment;
import com.jaldanor.yunji.listener.TableChangeListener;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.view.ShopCloseDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class HomeFragment extends BaseFragment implements View.OnClickListener, TableChangeListener {

	/**
	 * Inflated once and kept across onCreateView calls, so ButterKnife binding happens only on the
	 * first inflation.
	 */
	private View view = null;
	private Activity activity;
	@Bind(R.id.title_iv_logo)
	SimpleDraweeView titleIvLogo;
	@Bind(R.id.title_tv_txt)
	TextView titleTvTxt;
	@Bind(R.id.title_iv_search)
	SimpleDraweeView titleIvSearch;
	@Bind(R.id.magic_indicator2)
	MagicIndicator mIndicator;
	@Bind(R.id.home_viewpager)
	ViewPager homeViewpager;
	@Bind(R.id.title_iv_msglogo)
	SimpleDraweeView msglogo;
	private ItemListAdapter adapter;

	private List<CategoryLevelEntity> categorys;
	private List<Fragment> itemList;
	private CategoryPageChangeListener pageChangeListener;

	private MainModel model;
	/**
	 * Re-read from YJPreference in getShopInfoData and onResume, and sent to the server as a
	 * decimal string.
	 */
	private int shopId = 0;

	private LoginResultEntity resultEntity;

	/**
	 * The arguments are an empty Bundle; nothing reads them.
	 */
	public static HomeFragment getInstance() {
		Bundle bundle = new Bundle();
	 	HomeFragment fragm = new HomeFragment();
		fragm.setArguments(bundle);
		return fragm;
	}

	/**
	 * The host must be ACT_Main; registering here lets onChange receive its tab switches.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((ACT_Main) activity).setOnTableChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Comes from BaseFragment's mMainActivity. It is the context for every launch, for
		// MainModel and for runOnUiThread below.
		this.activity = mMainActivity;
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, container, false);
			ButterKnife.bind(this, view);
		}
		// These run on every onCreateView, even with a kept view, so data is reloaded and the
		// pages are rebuilt each time.
		iniView();
		iniData();
		return view;
	}


	public void showDialogFragment(){
		// Removing an older dialog and showing the new one share one transaction, which show
		// commits, so only one dialog carries the tag.
		FragmentTransaction mFragTransaction = getChildFragmentManager().beginTransaction();
		Fragment fragment = getChildFragmentManager().findFragmentByTag(ShopCloseDialog.TAG);
		if( fragment != null){
			//为了不重复显示dialog，我们在显示对话框之前移除正在显示的对话框
			mFragTransaction.remove(fragment);
		}
		final ShopCloseDialog shopCloseDialog = ShopCloseDialog.newInstance("are you ok?");
		shopCloseDialog.show(mFragTransaction, ShopCloseDialog.TAG);
		// doNewCode opens ACT_Invite with mode 1, doShop requests a recommended shop, and both
		// dismiss the dialog afterwards.
		shopCloseDialog.setShopDialogFragment(new ShopCloseDialog.ShopDialogFragmentClickImpl() {
			@Override
			public void doNewCode() {
				KLog.a("换邀请码");
				ACT_Invite.launch(activity, "", 1);
				shopCloseDialog.dismiss();
			}

			@Override
			public void doShop() {
				KLog.a("换店铺");
				getRecommendShop();
				shopCloseDialog.dismiss();
			}
		});
	}

	/**
	 * On success the shop goes to ACT_Shopkeeper with the stored consumer's phone. On failure the
	 * user goes to ACT_Invite with mode 2, and a timeout does nothing.
	 */
	private void getRecommendShop() {
		model.getRecommendShop(new LoadListCallBack<ShopInfoEntity>() {

			@Override
			public void onSuccess(final ShopInfoEntity data) {
				ACT_Shopkeeper.launch(activity, YJPreference.getInstance().getLoginResult().getConsumer().getPhone(), data, 3,0, "", "");
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ACT_Invite.launch(activity, "", 2);
			}

			@Override
			public void onTimeOut() {

			}
		});

	}

	/**
	 * 初始化组件
	 */
	private void iniView() {
		setMessageStatue();
	}

	/**
	 * 初始化数据
	 */
	public void iniData() {
		// Fresh lists and a fresh model on each call, so pages from an earlier view are not
		// appended to. The cached logo is shown before the network replies.
		categorys = new ArrayList<>();
		itemList = new ArrayList<>();
		model = new MainModel(activity);
		resultEntity = YJPreference.getInstance().getLoginResult();
		if (resultEntity != null) {
			ShopInfoEntity infoEntity = resultEntity.getShopInfo();
			if (infoEntity != null) {
				// 绑定logo
				FrescoHelper.setImage(titleIvLogo, infoEntity.getShopLogo());
			}
		}
		getCategoryLevelData();
		getShopInfoData();
	}


	public void getShopInfoData() {
		resultEntity = YJPreference.getInstance().getLoginResult();
		shopId = YJPreference.getInstance().getShopId();
		// Both values are re-read so the request uses the current shop id and the reply is merged
		// into the latest stored login.
		model.getBindingShopInfo(shopId + "", new LoadListCallBack<ShopInfoEntity>() {

			@Override
			public void onSuccess(final ShopInfoEntity data) {
				KLog.a(String.valueOf(data));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The new shop info is saved to YJPreference before setMessageStatue runs,
						// because that method reads the stored login, not this local copy. A null
						// reply or a missing login changes nothing.
						if (data != null && resultEntity != null) {
							resultEntity.setShopInfo(data);
							YJPreference.getInstance().saveLoginResult(resultEntity);
							setMessageStatue();
							if (resultEntity != null) {
								ShopInfoEntity infoEntity = resultEntity.getShopInfo();
								if (infoEntity != null) {
									// 绑定logo
									FrescoHelper.setImage(titleIvLogo, infoEntity.getShopLogo());
								}
							}

							// userStatus 3：店铺关闭，只提示一次
							if (data.getUserStatus() == 3) {
								// Example: status 3 with flag 0 shows the dialog and sets the flag
								// to 1, so a later status 3 shows nothing. Any other status resets
								// the flag to 0, so a later closure is announced again.
								if (YJPreference.getInstance().getInt("USERSTATUS") == 0) {
									showDialogFragment();
									YJPreference.getInstance().saveInt("USERSTATUS", 1);
								}
							} else {
								YJPreference.getInstance().saveInt("USERSTATUS", 0);
							}
						}
					}
				});
			}

			// Failures and timeouts leave the title bar as it was.
			@Override
			public void onFailure(int errorCode, String msg) {

			}

			@Override
			public void onTimeOut() {

			}
		});
	}

	private void getCategoryLevelData() {
		model.loadHomeCategoryData(new LoadListCallBack<CategoryResponse>() {
			@Override
			public void onSuccess(final CategoryResponse data) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Clearing first keeps categorys holding exactly this response's categories
						// of showType 4 or 1, the ones that get a page. Tab titles and pages are
						// built from this list, so their positions match categorys, which
						// onPageSelected relies on.
						categorys.clear();
						// Example: showTypes 1, 2, 4 keep the first and third entries, which
						// become tabs 0 and 1.
						for (CategoryLevelEntity info : data.getData()) {
							if (info.getShowType() == 4 || info.getShowType() == 1) {
								categorys.add(info);
							}
						}
						// The navigator is set before the pages, so the selection forwarded for
						// page 0 at the end of setItemsFragment reaches an indicator that already
						// has its titles.
						setCategoryLevelData(categorys);
						setItemsFragment();
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
			}

			@Override
			public void onTimeOut() {
			}
		});
	}

	private void setItemsFragment() {
		for(int i = 0; i < categorys.size(); i++){
			CategoryLevelEntity info = categorys.get(i);
			// categorys holds only these two types, so each category adds exactly one page at its
			// own index.
			if(info.getShowType() == 4){
				SpecialFragment itemFragment = new SpecialFragment();
				itemFragment.setCategoryLevelEntity(info);
				itemList.add(itemFragment);
			}else if(info.getShowType() == 1){
				ItemsFragment itemFragment = new ItemsFragment();
				itemFragment.setCategoryLevelEntity(info);
				itemList.add(itemFragment);
			}
		}
		// With n categories the limit is n-1, which keeps every page alive: 5 tabs give a limit of
		// 4.
		homeViewpager.setOffscreenPageLimit(categorys.size()-1);
		// The adapter keeps a reference to itemList itself.
		adapter = new ItemListAdapter(getChildFragmentManager(), itemList);
		homeViewpager.setAdapter(adapter);
		homeViewpager.setCurrentItem(0);
		// A view kept from an earlier onCreateView still has the last listener: it is replaced.
		homeViewpager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new CategoryPageChangeListener();
		homeViewpager.addOnPageChangeListener(pageChangeListener);
		// The first page is shown without being selected, so it is told here as a selection.
		if (!itemList.isEmpty()) {
			pageChangeListener.onPageSelected(0);
		}
	}

	private void setCategoryLevelData(final List<CategoryLevelEntity> mDataList) {
		CommonNavigator commonNavigator = new CommonNavigator(activity);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				// Counts the same filtered list that the pages come from, so tabs and pages line
				// up one to one.
				return mDataList == null ? 0 : mDataList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				// Each title is a colour-changing text wrapped in a badge view. Tapping it moves
				// the pager to the index captured for that title.
				BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
				ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
				colorTransitionPagerTitleView.setText(mDataList.get(index).getParentLevelName());
				colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#3A3A3A"));
				colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#ff3232"));
				colorTransitionPagerTitleView.setTextSize(14);
				colorTransitionPagerTitleView.setMinWidth(PhoneUtil.dip2px(activity,72));
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						homeViewpager.setCurrentItem(index);
					}
				});
				badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);
				return badgePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// The underline wraps its title's text, has the same minimum width as the titles,
				// and uses one colour.
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				List<String> colorList = new ArrayList<>();
				colorList.add("#ff3232");
				indicator.setMinimumWidth(PhoneUtil.dip2px(activity,72));
				indicator.setColorList(colorList);
				return indicator;
			}
		});
		mIndicator.setNavigator(commonNavigator);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Kept current on every resume, since the bound shop may have changed while another screen
		// was open.
		shopId = YJPreference.getInstance().getShopId();

		KLog.i("ACT_CommonWebView.HOME_REFRESH=" + ACT_CommonWebView.HOME_REFRESH);
		// HOME_REFRESH is a static flag owned by ACT_CommonWebView. When it is true, the pager
		// jumps back to the first tab once.
		if (ACT_CommonWebView.HOME_REFRESH) {
			homeViewpager.setCurrentItem(0);
			ACT_CommonWebView.HOME_REFRESH = false;
		}
		// Message 1 is handled by mHandler, which redraws the title bar 500 ms after resuming.
		mHandler.sendEmptyMessageDelayed(1, 500);
	}

	@Override
	public void onDetach() {
		// unbind nulls the bound views. Pending handler messages are dropped so that none redraws
		// the title bar after detach.
		ButterKnife.unbind(this);
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDetach();
	}

	@OnClick({R.id.title_iv_logo, R.id.title_tv_txt, R.id.title_iv_search})
	@Override
	public void onClick(View v) {
		// The logo and the text both open the message screen; search opens item search with 1.
		switch (v.getId()) {
			case R.id.title_iv_logo:
				ACT_Message.launch(activity);
				break;
			case R.id.title_tv_txt:
				ACT_Message.launch(activity);
				break;
			case R.id.title_iv_search:
				ACT_ItemListSerach.launchItemSearch(activity, 1);
				break;
            default:
                break;
		}
	}

	@Override
	public void onChange(int index) {
		// Only the host's tab index 1 triggers a title-bar refresh.
		if (index == 1) {
			setMessageStatue();
		}
	}

	private void setMessageStatue() {
		// The method shows whatever getShopInfoData last saved, and name stays empty without shop
		// info. Any exception, such as a view field already nulled by unbind, is only printed and
		// the title bar stays as it was.
		try {
			LoginResultEntity login = YJPreference.getInstance().getLoginResult();
			String name = "";
			if (login != null) {
				ShopInfoEntity infoEntity = login.getShopInfo();
				if (infoEntity != null) {
					name = infoEntity.getShopName();
					FrescoHelper.setImage(titleIvLogo, infoEntity.getShopLogo());
				}
			}
			// Example: latest 7 and read 5 show the bell and the new-message text. Latest 5 with
			// read 5, or latest 0, show the welcome text with the shop name.
			if (YJPreference.getInstance().getMessageLatestID() > YJPreference.getInstance().getReadMessageID() && YJPreference.getInstance().getMessageLatestID() != 0) {
				msglogo.setVisibility(View.VISIBLE);
				titleTvTxt.setText(R.string.home_message_new);
				FrescoHelper.setImageGif(msglogo, R.drawable.bell);
			} else {
				msglogo.setVisibility(View.GONE);
				String value = String.format(activity.getString(R.string.home_shop_welcome), name);
				titleTvTxt.setText(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only what == 1 is handled, which redraws the title bar; other messages are ignored.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					setMessageStatue();
					break;
                default:
                    break;
			}
		}
	};

	/**
	 * Pages come straight from the shared list by position, and a null list counts as zero pages.
	 */
	class ItemListAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public ItemListAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}

	/**
	 * Scroll events pass through to the indicator so the tab underline follows the swipe.
	 */
	class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			mIndicator.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			CategoryLevelEntity info = categorys.get(position);
			if(info.getShowType() == 4){

			}else if(info.getShowType() == 1){
				// itemList was filled in categorys order with an ItemsFragment for each showType 1
				// entry, so this cast relies on the two lists sharing positions. firstLoadData is
				// called on every selection of such a page.
				ItemsFragment itemFragment = (ItemsFragment) itemList.get(position);
				if(itemFragment != null){
					itemFragment.firstLoadData();
				}
			}

			// The indicator is told only after the page has been asked to load.
			mIndicator.onPageSelected(position);
		}
	}

}
