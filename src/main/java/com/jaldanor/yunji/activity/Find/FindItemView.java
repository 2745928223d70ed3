/*
 * Binds one discovery-feed entry (FindInfoEntity) to a recycled list row. The constructor looks up
 * the row's views once from the ViewHolder and reads the screen width. setData fills in the logo,
 * tag, title, post age and a description that ends with an inline icon and link text. It then
 * picks the image area by discoverType: type 1 gets a strip of images built by PhotoWenAn, and
 * types 2 to 6 get one width-fitted thumbnail, with start-time, ended or sold-out markers chosen
 * by status for types 4 to 6. The two listener classes route content taps and image taps by the
 * same discoverType, either to a web page or to an image popup.
 */
package com.jaldanor.yunji.activity.Find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.FindInfoEntity;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.ImagePopuWindow;

public class FindItemView {

    private SimpleDraweeView iconImg;
    private LinearLayout foundItemLayout;
    private TextView labelText, sellPointText, copyText, itemTimeText, itemImgsDateTv, itemImgsTimeTv, itemDateTv, itemTimeTv;
    private LinearLayout layout, itemImgsSpellLayout, itemSpellLayout;
    private RelativeLayout imgsLayout, imgLayout;
    private Activity context;
    /**
     * Screen width in pixels, read once and passed to getThumbnail so the requested image suits
     * the row width.
     */
    private int windowWidth;
    private SimpleDraweeView itemCopyImg;
    private ImageView itemImgsSoldoutImg, itemImgsEndImg, itemEndImg, itemSoldOutImg, itemHandSlowImg;
    private int model;
    private boolean show;

    public FindItemView(Activity context, ViewHolder viewholder) {
        this.context = context;
        windowWidth = PhoneUtil.getScreenWidth(context);
        iconImg = viewholder.getView(R.id.found_item_icon_img);
        foundItemLayout = viewholder.getView(R.id.found_item_content_layout);
        labelText = viewholder.getView(R.id.found_item_label_text);
        sellPointText = viewholder.getView(R.id.found_item_sellpoint_text);
        copyText = viewholder.getView(R.id.found_item_copy_text);
        layout = viewholder.getView(R.id.found_item_copy_imgs_layout);
        imgsLayout = viewholder.getView(R.id.found_item_imgs_layout);
        // Both sold-out images are hidden once here; setData never changes them, so they stay
        // hidden for the row's life.
        itemImgsSoldoutImg = viewholder.getView(R.id.found_item_imgs_soldout_img);
        itemImgsSoldoutImg.setVisibility(View.GONE);
        itemCopyImg = viewholder.getView(R.id.found_item_copy_img_img);
        itemSoldOutImg = viewholder.getView(R.id.found_item_soldout_img);
        itemSoldOutImg.setVisibility(View.GONE);
        itemTimeText = viewholder.getView(R.id.found_item_time_text);
        imgLayout = viewholder.getView(R.id.found_item_copy_img_layout);
        itemImgsTimeTv = viewholder.getView(R.id.found_itemimgs_spellgroup_start_time_tv);
        itemImgsSpellLayout = viewholder.getView(R.id.found_itemimgs_spellgroup_start_layout);
        itemImgsDateTv = viewholder.getView(R.id.found_itemimgs_spellgroup_start_date_tv);
        itemImgsEndImg = viewholder.getView(R.id.found_itemimgs_spellgroup_end_img);
        itemTimeTv = viewholder.getView(R.id.found_item_spellgroup_start_time_tv);
        itemSpellLayout = viewholder.getView(R.id.found_item_spellgroup_start_layout);
        itemDateTv = viewholder.getView(R.id.found_item_spellgroup_start_date_tv);
        itemEndImg = viewholder.getView(R.id.found_item_spellgroup_end_img);
        itemHandSlowImg = viewholder.getView(R.id.found_item_handslow_img);
    }

    @SuppressLint("NewApi")
    public void setData(FindInfoEntity bo, int model, int position) {
        // Runs on every bind of a reused row, so visibility is set explicitly in the type branches
        // below rather than inherited from the previous entry.
        KLog.i(bo.toString());
        this.model = model;

        KLog.i("发现图片logo", bo.getDiscoverLogo());
        // An empty logo address falls back to a bundled drawable.
        if (StringUtils.isEmpty(bo.getDiscoverLogo())) {
            iconImg.setImageResource(R.drawable.icon_found_logo);
        } else {
            FrescoHelper.setImage(iconImg, bo.getDiscoverLogo());
        }
        // Date and time strings both come from startTime; they are shown only in the start-time
        // layout (types 4 to 6 with status 1).
        final String date = DateUtils.longToStr(bo.getStartTime());
        final String time = DateUtils.longToTime(bo.getStartTime());
        labelText.setText(bo.getTagName());
        sellPointText.setText(bo.getDiscoverTitle());
        // src 为内嵌图标的 drawable 资源 id
        final String iconSrc = "2130837636";
        String imgStr = "<img  src=\"" + iconSrc + "\">";
        // The description is followed by an inline icon and grey "进入商详" text. The ImageGetter
        // below resolves only that icon's src as a resource id; an image that the server's
        // description carries gets no drawable, and Html shows its default in its place.
        String result = bo.getDiscoverDesc() + imgStr + "<font color='#8697ba'>  进入商详</font>";

        // The third argument is a null tag handler, so Html skips tags it does not know instead of
        // passing them on.
        copyText.setText(Html.fromHtml(result, new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                if (!iconSrc.equals(source)) {
                    return null;
                }
                Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
                int lineSpa = 0;
                // On API 16 to 22 only, the negated getLineSpacingExtra becomes the top bound. For
                // example, 6 px of extra spacing gives bounds (0, -6, w, h), which raises the
                // icon's top by 6 px. From API 23, and below 16, the top stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    try {
                        lineSpa = -(int) copyText.getLineSpacingExtra();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    lineSpa = 0;
                }
                drawable.setBounds(0, lineSpa, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));
        // Shows the relative age of the post, computed by DateUtils from sendTime.
        itemTimeText.setText(DateUtils.getDifference(bo.getSendTime()));
        // The text area opens the entry's target through ItemOnClickListener whether or not an
        // image is present; a new listener is made on each bind, so a reused row acts on its
        // current entry.
        foundItemLayout.setOnClickListener(new ItemOnClickListener(bo));
        // With no image address, both image areas are hidden.
        if (StringUtils.isEmpty(bo.getDiscoverImg())) {
            imgsLayout.setVisibility(View.GONE);
            imgLayout.setVisibility(View.GONE);
        } else {
            // The start-time layout, the ended marker and the hand-slow marker are hidden first;
            // the type branches below may show them again.
            itemSpellLayout.setVisibility(View.GONE);
            itemEndImg.setVisibility(View.GONE);
            itemHandSlowImg.setVisibility(View.GONE);
            // Attached for every type that has images, but type 1 hides itemCopyImg, so there taps
            // land on the views PhotoWenAn adds.
            itemCopyImg.setOnClickListener(new ImageClickListener(bo));
            if (bo.getDiscoverType() == 1) {
                imgsLayout.setVisibility(View.VISIBLE);
                imgLayout.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                // Old children are removed before adding, so a reused row does not pile up the
                // previous entry's images.
                layout.removeAllViews();
                PhotoWenAn pho = new PhotoWenAn();
                // stringToLists turns the discoverImg string into the list of image addresses for
                // the strip.
                pho.addFoundView(context, StringUtils.stringToLists(bo.getDiscoverImg()), layout, bo);
                itemCopyImg.setVisibility(View.GONE);
            } else if (bo.getDiscoverType() == 2) {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemCopyImg.setVisibility(View.VISIBLE);
                // The thumbnail is sized to the screen width, while the tag keeps the full
                // discoverImg string.
                FrescoHelper.setImageFitWidth(context, itemCopyImg, bo.getThumbnail(windowWidth));
                itemCopyImg.setTag(bo.getDiscoverImg());
            } else if (bo.getDiscoverType() == 3) {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemCopyImg.setVisibility(View.VISIBLE);
                FrescoHelper.setImageFitWidth(context, itemCopyImg, bo.getThumbnail(windowWidth));
                itemCopyImg.setTag(bo.getDiscoverImg());
            } else if (bo.getDiscoverType() == 4) {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemCopyImg.setVisibility(View.VISIBLE);
                // Status 1 shows the start date and time; status 3 or 4 shows the ended marker;
                // any other status shows neither.
                if (bo.getStatus() == 1) {
                    itemSpellLayout.setVisibility(View.VISIBLE);
                    itemEndImg.setVisibility(View.GONE);
                    itemDateTv.setText(date);
                    itemTimeTv.setText(time);
                } else if (bo.getStatus() == 3 || bo.getStatus() == 4) {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.VISIBLE);
                } else {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.GONE);
                }
                FrescoHelper.setImageFitWidth(context, itemCopyImg, bo.getThumbnail(windowWidth));
                itemCopyImg.setTag(bo.getDiscoverImg());
            } else if (bo.getDiscoverType() == 5) {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemCopyImg.setVisibility(View.VISIBLE);
                if (bo.getStatus() == 1) {
                    itemSpellLayout.setVisibility(View.VISIBLE);
                    itemEndImg.setVisibility(View.GONE);
                    itemDateTv.setText(date);
                    itemTimeTv.setText(time);
                } else if (bo.getStatus() == 2) {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.GONE);
                } else if (bo.getStatus() == 3 || bo.getStatus() == 4) {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.VISIBLE);
                } else {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.GONE);
                }
                FrescoHelper.setImageFitWidth(context, itemCopyImg, bo.getThumbnail(windowWidth));
                itemCopyImg.setTag(bo.getDiscoverImg());
            } else if (bo.getDiscoverType() == 6) {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                itemCopyImg.setVisibility(View.VISIBLE);
                if (bo.getStatus() == 1) {
                    itemSpellLayout.setVisibility(View.VISIBLE);
                    itemEndImg.setVisibility(View.GONE);
                    itemDateTv.setText(date);
                    itemTimeTv.setText(time);
                } else if (bo.getStatus() == 3 || bo.getStatus() == 4) {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.VISIBLE);
                } else {
                    itemSpellLayout.setVisibility(View.GONE);
                    itemEndImg.setVisibility(View.GONE);
                    // Only in type 6: status 2 with bizStock of zero or less shows the hand-slow
                    // marker. For example, status 2 with stock 0 shows it, and status 2 with stock
                    // 5 hides it.
                    if (bo.getStatus() == 2 && bo.getBizStock() <= 0) {
                        itemHandSlowImg.setVisibility(View.VISIBLE);
                    } else {
                        itemHandSlowImg.setVisibility(View.GONE);
                    }
                }
                FrescoHelper.setImageFitWidth(context, itemCopyImg, bo.getThumbnail(windowWidth));
                itemCopyImg.setTag(bo.getDiscoverImg());
            } else {
                imgsLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
            }
        }
    }

    class ItemOnClickListener implements View.OnClickListener {
        private FindInfoEntity bo;

        public ItemOnClickListener(final FindInfoEntity bo) {
            this.bo = bo;
        }

        public void onClick(View v) {
            // Types 1 and 2 open the item detail page for bizId. Type 3 opens the brand page, type
            // 4 opens a shareable content page and type 5 opens a plain content page. Type 6 opens
            // a detail page chosen by status, and any other type does nothing.
            switch (bo.getDiscoverType()) {
                case 1:
                case 2:
                    // Builds the BUYERS item-detail address with bizId as itemId and lets
                    // addShopId append the shop id; bizId is also passed to the web screen.
                    String url = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + bo.getBizId());
                    ACT_CommonWebView.launch(context, url, bo.getBizId());
                    break;
                case 3:
                    String burl = WebViewUtils.addShopId(URIConstants.BUYERS + "getBrandItem.xhtml?brandId=" + bo.getBizId());
                    ACT_CommonWebView.launch(context, burl);
                    break;
                case 4:
                    // The loaded page carries the shop id from addShopId, while the shared link is
                    // the raw contentUrl; mode 1 passes the ShareBo with title, link and image.
                    String surl = WebViewUtils.addShopId(bo.getContentUrl());
                    ShareBo shareBo = new ShareBo();
                    shareBo.setTitle(bo.getBizName());
                    shareBo.setUrl(bo.getContentUrl());
                    shareBo.setImg(bo.getShareImg());
                    ACT_CommonWebView.launch(context, surl, 1, shareBo);
                    break;
                case 5:
                    String purl = WebViewUtils.addShopId(bo.getContentUrl());
                    ACT_CommonWebView.launch(context, purl);
                    break;
                case 6:
                    String durl = "";
                    // Status 1 or 2 opens the plain detail page, status 3 or 4 adds
                    // limitActivityId to both the address and the launch call, and any other
                    // status opens nothing.
                    if (bo.getStatus() == 1 || bo.getStatus() == 2) {
                        durl = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + bo.getBizId());
                        ACT_CommonWebView.launch(context, durl, bo.getBizId());
                    } else if (bo.getStatus() == 3 || bo.getStatus() == 4) {
                        durl = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + bo.getBizId() + "&limitActivityId=" + bo.getLimitActivityId());
                        ACT_CommonWebView.launch(context, durl, bo.getBizId(), bo.getLimitActivityId());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles taps on the single image; a new one is made on each bind, so a reused row acts on
     * its current entry.
     */
    class ImageClickListener implements View.OnClickListener {
        private FindInfoEntity bo;

        public ImageClickListener(final FindInfoEntity bo) {
            this.bo = bo;
        }

        public void onClick(View v) {
            switch (bo.getDiscoverType()) {
                // Types 3 and 4 open the same pages as the content tap. Types 1, 2, 5 and 6 open
                // an image popup at index 0 over the list split from discoverImg.
                case 3:
                    String burl = WebViewUtils.addShopId(URIConstants.BUYERS + "getBrandItem.xhtml?brandId=" + bo.getBizId());
                    ACT_CommonWebView.launch(context, burl);
                    break;
                case 4:
                    String surl = WebViewUtils.addShopId(bo.getContentUrl());
                    ShareBo shareBo = new ShareBo();
                    shareBo.setTitle(bo.getBizName());
                    shareBo.setUrl(bo.getContentUrl());
                    shareBo.setImg(bo.getShareImg());
                    ACT_CommonWebView.launch(context, surl, 1, shareBo);
                    break;
                case 1:
                case 2:
                case 5:
                case 6:
                    ImagePopuWindow imgPopuWindow = new ImagePopuWindow(context, StringUtils.stringToLists(bo.getDiscoverImg()), 0, bo);
                    imgPopuWindow.show(v);
                    break;
                default:
                    break;
            }
        }
    }
}
