/*
 * Lets the user search either goods (type 1, a two-column grid with paging) or brands (type 2, a
 * one-column list), showing results in a single RecyclerView. onCreate fixes the type from the
 * intent. initView then sets the layout manager, and initData builds the adapter chain, wires the
 * search box and, for goods, loads hot terms and local history as tappable chips. For goods, an
 * Enter key press or a chip tap resets paging, saves the term to local history and calls
 * searchItem. For brands, the same actions call searchBrand. Both searches move their callbacks
 * onto the UI thread and fill the shared lists through setAdapter, and clearing the text switches
 * from results back to the keyword panel.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.MainModel;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.db.dao.SearchHistoryDAO;
import com.jaldanor.yunji.db.entity.SearchHistoryVO;
import com.jaldanor.yunji.entity.AllBrandsResponse;
import com.jaldanor.yunji.entity.AllItemsResponse;
import com.jaldanor.yunji.entity.BaseEntity;
import com.jaldanor.yunji.entity.BrandBo;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.DividerGridItemDecoration;
import com.jaldanor.yunji.recyclerview.MultiItemTypeAdapter;
import com.jaldanor.yunji.recyclerview.RecycleFootView;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.jaldanor.yunji.recyclerview.wrapper.LoadMoreWrapper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.XCFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品列表和品牌
 * 
 */
public class ACT_ItemListSerach extends ACT_Base implements View.OnClickListener {
	// 单品
	@Bind(R.id.recyclerview)
	RecyclerView mRecyclerView;
	/**
	 * Zero-based page of goods results to request next. It is reset to 0 for each new term and
	 * raised by one after every successful load, so setAdapter can tell the first page (replace)
	 * from later ones (append).
	 */
	private int pageIndex = 0;
	private MainModel mModel;
	/**
	 * Intent extra keys written by the two launch helpers and read by onCreate and goToSearchView.
	 */
	public static final String SERACH_TYPE = "searchType";
	public static final String SERACH_CONTENT = "searchContent";
	// list
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
	/**
	 * Outermost adapter given to the RecyclerView. It wraps the header/footer wrapper, which wraps
	 * the goods or brand adapter, so data changes are announced through it.
	 */
	private LoadMoreWrapper mLoadMoreWrapper;
	private CommonAdapter<ItemBo> mItemAdapter;
	private CommonAdapter<BrandBo> mBrandAdapter;
	private AllItemsResponse itemResponse;
	private AllBrandsResponse brandsResponse;

	/**
	 * Backing lists handed to the adapters when they are built. They are only cleared and
	 * refilled, never reassigned, so the adapters keep seeing the same list objects.
	 */
	private List<ItemBo> itemDatas;
	private List<BrandBo> brandDatas;
	/**
	 * 1 for goods and 2 for brands, after onCreate has turned a launch type of 3 into 1.
	 */
	private int type;
	// footerView
	private RecycleFootView mFootView;
	public boolean isScrollToBottom;// 是否滑动到底部了
	/**
	 * Set once the goods held reach the server's total count. It stops load-more requests until a
	 * new search resets it.
	 */
	private boolean isLoadComplete = false;
	/**
	 * Holds 3 when the activity was opened with preset search text. In that case initData shows
	 * the results area instead of the keyword panel, the keyboard stays hidden, and goToSearchView
	 * runs the search.
	 */
	private int mLaunchType = 0;

	// 公用
	private TextView backLayout;
	private EditText searchEdit;
	private ImageView mDeleIcon;
	private XCFlowLayout mHostSearch;
	private XCFlowLayout mHistorySearch;
	private LinearLayout mLayoutHistory;
	private LinearLayout mLayoutHost;
	private View mKeySearchLayout;
	/**
	 * Term of the current goods search, reused by load-more to request the following pages.
	 */
	private String searchContent;

	/**
	 * 搜索商品：type=1
	 * @param context
	 * @param type
	 */
	public static void launchItemSearch(Activity context, String itemName,
			int type) {
		// Use type 1 for a plain goods search, or 3 to search itemName at once. The name is only
		// read back when the type is 3.
		Intent intent = new Intent(context, ACT_ItemListSerach.class);
		intent.putExtra(SERACH_CONTENT, itemName);
		intent.putExtra(SERACH_TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * 搜索品牌：type=2
	 * @param context
	 * @param type
	 */
	public static void launchItemSearch(Activity context, int type) {
		// No search text is sent, so the activity opens on an empty search box.
		Intent intent = new Intent(context, ACT_ItemListSerach.class);
		intent.putExtra(SERACH_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist_search_xml);
		ButterKnife.bind(this);
		// A missing type extra defaults to 1, the item search. Type 3 is an item search that
		// starts with preset text: it is turned into type 1 here, and mLaunchType keeps the 3 so the
		// launch search runs.
		type = getIntent().getIntExtra(SERACH_TYPE, 1);
		if (type == 3) {
			type = 1;
			mLaunchType = 3;
		}
		// initView must run first, because initData reads searchEdit and the RecyclerView set up
		// there. goToSearchView in turn relies on the model and footer built in initData.
		initView();
		initData();
		goToSearchView();
	}

	/**
	 * 带搜索内容启动时直接搜索
	 */
	private void goToSearchView() {
		// Setting the text fires the text watcher added in initData; with non-empty text it only
		// shows the delete icon. pageIndex is still 0 here, so the first page fills the list.
		if (mLaunchType == 3) {
			String text = getIntent().getStringExtra(SERACH_CONTENT);
			searchEdit.setText(text);
			saveSearchContent(type, text);
			searchItem(text);
		}
	}

	/**
	 * view
	 */
	private void initView() {
		mKeySearchLayout = findViewById(R.id.search_laout_container);
		mLayoutHistory = (LinearLayout) findViewById(R.id.search_layout_history);
		mLayoutHost = (LinearLayout) findViewById(R.id.search_layout_host);
		mHostSearch = (XCFlowLayout) findViewById(R.id.search_flow_host);
		mHistorySearch = (XCFlowLayout) findViewById(R.id.search_flow_history);
		backLayout = (TextView) findViewById(R.id.base_title_back_tv);
		backLayout.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		mDeleIcon = (ImageView) findViewById(R.id.dele_iv);
		mDeleIcon.setOnClickListener(this);
		// 单品展示的样式
		if (type == 1) {
			// Goods are laid out two per row, with 5dp side padding and a gray divider between
			// cells.
			int px5 = PhoneUtil.dip2px(this, 5f);
			mRecyclerView.setPadding(px5, 0, px5, 0);
			DividerGridItemDecoration divGrid = new DividerGridItemDecoration(
					this);
			divGrid.setDivider(getResources().getDrawable(
					R.drawable.line_gray_bold));
			mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
			mRecyclerView.addItemDecoration(divGrid);
		} else if (type == 2) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		}
	}

	private void initData() {

		mModel = new MainModel(this);
		itemDatas = new ArrayList<ItemBo>();
		brandDatas = new ArrayList<BrandBo>();
		// 单品
		if (type == 1) {
			// Each image cell is half of what is left after 57dp is taken from the screen width.
			// On a 1080 px screen where 57dp comes to 171 px, each image is (1080 - 171) / 2 = 454
			// px square, the integer division dropping the half pixel.
			final int imgWidth = (PhoneUtil.getScreenWidth(this) - PhoneUtil
					.dip2px(this, 57f)) / 2;
			mItemAdapter = new CommonAdapter<ItemBo>(this,
					R.layout.itemlist_limitactivities, itemDatas) {

				@Override
				protected void convert(ViewHolder holder, ItemBo info,
						int position) {
					SimpleDraweeView iv = holder
							.getView(R.id.special_limit_imgid);
					iv.setAspectRatio(1f);
					iv.setLayoutParams(new LinearLayout.LayoutParams(imgWidth,
							imgWidth));
					FrescoHelper.setImage(iv, info.getItemImgSmall());
					holder.setText(R.id.special_limit_name, info.getItemName());
					String tempMoney = CommonTools.doubleToString(2,
							info.getItemPrice());
					// Whole prices lose their decimals: 12.00 is shown as 12, while 12.50 stays as
					// it is.
					if (tempMoney.endsWith(".00")) {
						tempMoney = tempMoney.substring(0,
								tempMoney.length() - 3);
					}
					holder.setText(R.id.special_limit_money, tempMoney);
					// The second price gets the R.string.rmb prefix, is trimmed the same way, and
					// is drawn struck through.
					String tempMoneyvip = mContext.getResources().getString(
							R.string.rmb)
							+ CommonTools.doubleToString(2,
									info.getItemVipPrice());
					if (tempMoneyvip.endsWith(".00")) {
						tempMoneyvip = tempMoneyvip.substring(0,
								tempMoneyvip.length() - 3);
					}
					holder.setText(R.id.special_limit_money_ref, tempMoneyvip);
					((TextView) holder.getView(R.id.special_limit_money_ref))
							.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);
				}
			};
			mItemAdapter
					.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ItemBo>() {

						@Override
						public void onItemClick(View view,
								RecyclerView.ViewHolder holder, ItemBo o,
								int position) {
							// Opens the item detail page in the web view, using a URL built from
							// the stored shop id and the tapped item's id.
							String url = URIConstants.BUYERS
									+ "itemdetail.xhtml?appCont=2&shopId="
									+ YJPreference.getInstance().getShopId()
									+ "&itemId=" + o.getItemId();
							ACT_CommonWebView.launch(ACT_ItemListSerach.this,
									url, o.getItemId());
						}

						@Override
						public boolean onItemLongClick(View view,
								RecyclerView.ViewHolder holder, ItemBo o,
								int position) {

							return false;
						}
					});
			// Starts as an empty response object and is replaced by each successful goods search.
			itemResponse = new AllItemsResponse();
			// Only the goods search loads hot terms and local history.
			addTitle();
			searchEdit.setHint(getString(R.string.itemlist_serach_item_hint_msg));
		} else if (type == 2) { // 品牌
			mBrandAdapter = new CommonAdapter<BrandBo>(this,
					R.layout.brandlist_item, brandDatas) {

				@Override
				protected void convert(ViewHolder holder, BrandBo info,
						int position) {

				}
			};
			brandsResponse = new AllBrandsResponse();
			searchEdit.setHint(getString(R.string.itemlist_serach_brand_hint_msg));
		} else {
			// Any other type returns here, so no wrapper, footer, text watcher or key listener is
			// set up.
			return;
		}
		if (type == 1) {
			mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mItemAdapter);
		} else if (type == 2) {
			mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mBrandAdapter);
		}
		// The load-more wrapper shows the footer's view at the end of the list. searchItem and
		// searchBrand switch its state through setLoadBegin, setLoadEnd, setAllLoadEnd and
		// setAgainLoad.
		mFootView = new RecycleFootView(this, mRecyclerView);
		mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
		mLoadMoreWrapper.setLoadMoreView(mFootView.getFootView());
		mLoadMoreWrapper
				.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						// A next page is only fetched after a first page has arrived and while
						// more remain. It repeats the last term with the current pageIndex.
						if (itemDatas.size() > 0 && !isLoadComplete) {
							searchItem(searchContent);
						}
					}
				});
		mRecyclerView.setAdapter(mLoadMoreWrapper);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit updates the delete icon, and emptying the box returns the screen to
				// the keyword panel.
				addDeleteIconStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press starts at most one
				// search.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String text = searchEdit.getEditableText().toString()
							.trim();
					PhoneUtil.hideMethodManager(ACT_ItemListSerach.this,
							searchEdit);
					// The text is trimmed first, so whitespace-only input starts nothing; the
					// keyboard is closed either way.
					if (!StringUtils.isEmpty(text)) {
						hiddlenView(false);
						if (type == 1) {
							// A new term restarts paging and clears the all-loaded flag before the
							// first page is requested.
							pageIndex = 0;
							isLoadComplete = false;
							saveSearchContent(type, text);
							searchItem(text);
						}
						if (type == 2) {
							searchBrand(text);
						}
					}
					// Enter is consumed whether or not a search started.
					return true;
				}
				return false;
			}
		});
		// With preset text the results area is shown at once; otherwise the keyword panel is
		// shown.
		if (mLaunchType == 3) {
			hiddlenView(false);
		} else {
			hiddlenView(true);
		}
		// The keyboard is shown or hidden 500 ms later rather than at once: hidden for a preset
		// search, shown for typing otherwise.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mLaunchType == 3) {
					PhoneUtil.hideMethodManager(ACT_ItemListSerach.this,
							searchEdit);
				} else {
					PhoneUtil.showMethodManager(ACT_ItemListSerach.this,
							searchEdit);
				}
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden before the activity goes away. Any error from that is printed and
		// ignored, so super.onDestroy still runs.
		try {
			if (searchEdit != null) {
				PhoneUtil.hideMethodManager(this, searchEdit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 控制view展示
	 * 
	 * @param hiddlen
	 */
	private void hiddlenView(boolean hiddlen) {
		// true selects the keyword panel and false the results. The panel only becomes visible for
		// goods searches, while a brand search keeps it gone. Each change is made only when the
		// current visibility differs.
		if (hiddlen) {
			if (mKeySearchLayout.getVisibility() == View.GONE) {
				if (type == 1) {
					mKeySearchLayout.setVisibility(View.VISIBLE);
				} else {
					mKeySearchLayout.setVisibility(View.GONE);
				}
			}
			if (mRecyclerView.getVisibility() == View.VISIBLE) {
				mRecyclerView.setVisibility(View.GONE);
			}
		} else {
			if (mKeySearchLayout.getVisibility() == View.VISIBLE) {
				mKeySearchLayout.setVisibility(View.GONE);
			}
			if (mRecyclerView.getVisibility() == View.GONE) {
				mRecyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches page pageIndex of goods for text, storing text so load-more can repeat it.
	 */
	private void searchItem(String text) {
		this.searchContent = text;
		mFootView.setLoadBegin();
		mModel.loadSearchItemsData(searchContent, pageIndex, new LoadListCallBack<AllItemsResponse>() {
			@Override
			public void onSuccess(final AllItemsResponse data) {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// setAdapter must run before pageIndex++, since it treats page 0 as a
							// fresh list and replaces rather than appends.
							itemResponse = data;
							setAdapter();
							pageIndex++;
							// More pages remain while the server's total exceeds what is held. A
							// total of 45 with 40 items held keeps the footer ready to load on; at
							// 45 the list is marked complete.
							if (data.getTotalCount() > itemDatas.size()) {
								mFootView.setLoadEnd();
							} else {
								isLoadComplete = true;
								mFootView.setAllLoadEnd();
							}
							mLoadMoreWrapper.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Failure or timeout puts the footer into its retry state. pageIndex is
						// not raised, so the next request asks for the same page.
						mFootView.setAgainLoad();
					}
				});
			}

			@Override
			public void onTimeOut() {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFootView.setAgainLoad();
					}
				});
			}
		});
	}

	/**
	 * 控制空展示的view
	 * 
	 * @param visiable
	 */
	private void showEmptyTip(boolean visiable) {

		// The text and icon are set on every call. setBounds is needed because
		// setCompoundDrawables draws with the drawable's own bounds.
		RelativeLayout emptyLay = (RelativeLayout) findViewById(R.id.empty_search_layout);
		TextView emptyText = (TextView) findViewById(R.id.empty_search_text);
		emptyText.setText(getString(R.string.itemlist_empty_list_msg));
		Drawable top = getResources().getDrawable(R.drawable.nothing);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		emptyText.setCompoundDrawables(null, top, null, null);

		// Showing the tip hides the list, and hiding the tip shows the list again, so the two
		// never show together.
		if (visiable) {
			if (mRecyclerView.getVisibility() != View.GONE) {
				mRecyclerView.setVisibility(View.GONE);
			}

			if (emptyLay.getVisibility() != View.VISIBLE) {
				emptyLay.setVisibility(View.VISIBLE);
			}
		} else {
			if (mRecyclerView.getVisibility() != View.VISIBLE) {
				mRecyclerView.setVisibility(View.VISIBLE);
			}

			if (emptyLay.getVisibility() != View.GONE) {
				emptyLay.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 搜索品牌
	 */
	private void searchBrand(String text) {
		// The brand name is URL-encoded as UTF-8 first; if encoding fails, the method returns
		// without a request.
		String name;
		try {
			name = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		mModel.loadSeachBrandData(name,
				new LoadListCallBack<AllBrandsResponse>() {
					@Override
					public void onSuccess(final AllBrandsResponse data) {
						ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Brand results come in one batch, so the footer goes straight
									// to its all-loaded state.
									brandsResponse = data;
									setAdapter();
									mFootView.setAllLoadEnd();
								} catch (Exception e) {
									e.printStackTrace();
								}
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

	private void setAdapter() {

		if (type == 1) {
			// Page 0 replaces the goods list and later pages append to it. If the list is empty
			// after that, the empty tip is shown instead of the list.
			if (pageIndex == 0) {
				itemDatas.clear();
				itemDatas.addAll(itemResponse.getData());
			}else {
				itemDatas.addAll(itemResponse.getData());
			}
			if (itemDatas.size() <=0) {
				showEmptyTip(true);
			}else {
				showEmptyTip(false);
				mLoadMoreWrapper.notifyDataSetChanged();
			}
		}
		if (type == 2) {
			// Each brand search replaces the whole brand list.
			brandDatas.clear();
			brandDatas.addAll(brandsResponse.getData());
			if (brandDatas.size() <=0) {
				showEmptyTip(true);
			}else {
				showEmptyTip(false);
				mLoadMoreWrapper.notifyDataSetChanged();
			}
			
		}
	}

	// 加载热门搜索title和本地历史搜索
	private void addTitle() {
		// Local history is loaded whatever the outcome of the hot-terms request: after success,
		// failure or timeout.
		HomeModel model = new HomeModel(this);
		model.loadHostItemData(new LoadListCallBack<BaseEntity>() {
			@Override
			public void onSuccess(final BaseEntity data) {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							getHistoryLocalSearch();
							// Hot terms arrive as one comma-separated string; a blank string hides
							// the hot section.
							String hotlists = (String) data.getData();
							if (!StringUtils.isEmpty(hotlists)) {
								mLayoutHost.setVisibility(View.VISIBLE);
								setTitle(hotlists);
							} else {
								mLayoutHost.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getHistoryLocalSearch();
					}
				});
			}

			@Override
			public void onTimeOut() {
				ACT_ItemListSerach.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getHistoryLocalSearch();
					}
				});
			}

		});
	}

	private void setTitle(String title) {
		// For example "shoes,bags" gives two chips. A string made only of commas splits to an
		// empty array, since split drops trailing empty parts, and then the whole keyword panel is
		// hidden.
		String[] tit = title.split(",");
		if (tit != null && tit.length > 0) {
			// One layout params object, with 15dp right and bottom margins, is shared by all
			// chips. Old chips are removed first, so a reload does not duplicate them.
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int px15 = PhoneUtil.dip2px(this, 15);
			lp.rightMargin = px15;
			lp.bottomMargin = px15;
			mHostSearch.removeAllViews();
			for (int i = 0; i < tit.length; i++) {
				TextView tv = (TextView) getLayoutInflater().inflate(
						R.layout.item_textview_search, null);
				tv.setText(tit[i]);
				tv.setOnClickListener(new TitleOnClickListener(tit[i]));
				mHostSearch.addView(tv, lp);
			}
		} else {
			mKeySearchLayout.setVisibility(View.GONE);
		}
	}

	// 获取本地历史搜索
	private void getHistoryLocalSearch() {
		try {
			// Rebuilds the history chips from the local store each time it runs, clearing the old
			// ones first; with no stored terms the history section is hidden. Any error is printed
			// and the section is left as it was.
			SearchHistoryDAO dao = new SearchHistoryDAO();
			List<SearchHistoryVO> datas = dao.getAllGoodHistorySearch();
			if (datas.size() > 0) {
				mLayoutHistory.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				int px15 = PhoneUtil.dip2px(this, 15);
				lp.rightMargin = px15;
				lp.bottomMargin = px15;
				mHistorySearch.removeAllViews();
				for (int i = 0; i < datas.size(); i++) {
					SearchHistoryVO info = datas.get(i);
					TextView tv = (TextView) getLayoutInflater().inflate(
							R.layout.item_textview_search, null);
					tv.setText(info.getContent());
					tv.setOnClickListener(new TitleOnClickListener(info
							.getContent()));
					mHistorySearch.addView(tv, lp);
				}
			} else {
				mLayoutHistory.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存搜索记录
	private void saveSearchContent(int type, String content) {
		SearchHistoryDAO dao = new SearchHistoryDAO();
		try {
			// Saves or updates the term in the goods history. A database error is printed and the
			// search goes on.
			dao.saveOrUpdateGood(content);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	// 输入文本时光标位置总是在文本最后
	private void setEditSelection() {
		// Moves the caret after the last character; used after a chip fills the box.
		if (searchEdit != null) {
			CharSequence sequence = searchEdit.getText();
			if (sequence instanceof Spannable) {
				Spannable spannable = (Spannable) sequence;
				Selection.setSelection(spannable, sequence.length());
			}
		}
	}

	/**
	 * Click handler for a hot or history chip, bound to its term. It fills the box and follows the
	 * same search path as the Enter key.
	 */
	class TitleOnClickListener implements View.OnClickListener {
		private String value;

		public TitleOnClickListener(String value) {
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			if (!StringUtils.isEmpty(value)) {
				searchEdit.setText(value);
				setEditSelection();
				hiddlenView(false);
				PhoneUtil.hideMethodManager(ACT_ItemListSerach.this, searchEdit);
				if (type == 1) {
					pageIndex = 0;
					isLoadComplete = false;
					saveSearchContent(type, value);
					searchItem(value);
				}
				if (type == 2) {
					searchBrand(value);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_tv: // 返回
			// The keyboard is hidden before the activity finishes.
			PhoneUtil.hideMethodManager(this, searchEdit);
			finish();
			break;
		case R.id.dele_iv: // 删除text
			// Clearing the text also fires the text watcher, so addDeleteIconStatus runs from
			// there and again on the next line.
			searchEdit.setText("");
			addDeleteIconStatus();
			break;
		}

	}

	/**
	 * 控制删除view状态
	 */
	private void addDeleteIconStatus() {
		// The delete icon shows only for non-blank text. Blank text resets the screen: the empty
		// tip and results go, the keyword panel returns, goods history is reloaded, and the held
		// results are cleared and the list redrawn.
		String value = searchEdit.getText().toString().trim();
		if (!StringUtils.isEmpty(value)) {
			mDeleIcon.setVisibility(View.VISIBLE);
		} else {
			mDeleIcon.setVisibility(View.GONE);
		}
		if (StringUtils.isEmpty(value)) {
			showEmptyTip(false);
			hiddlenView(true);
			if (type == 1) {
				getHistoryLocalSearch();
				if (itemDatas.size() > 0) {
					itemDatas.clear();
				}
			}
			if (type == 2) {
				if (brandDatas.size() > 0) {
					brandDatas.clear();
				}
			}
			mLoadMoreWrapper.notifyDataSetChanged();
		}
	}
}
