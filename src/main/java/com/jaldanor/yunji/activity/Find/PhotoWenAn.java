/*
 * Fills a LinearLayout with the images of one entry, replacing whatever it held before. A null or
 * empty list only clears the layout. A single image becomes one SimpleDraweeView sized to fit the
 * width. Two or more images go into a NoScrollGridView fed by GridAdapter. Both public methods
 * share addImageView and differ only in grid spacing and in the FindInfoEntity handed to the
 * ImagePopuWindow opened on a tap.
 */
package com.jaldanor.yunji.activity.Find;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.BaseListAdapter;
import com.jaldanor.yunji.entity.FindInfoEntity;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.view.ImagePopuWindow;
import com.jaldanor.yunji.view.NoScrollGridView;
import com.jaldanor.yunji.view.SquareLayout;

import java.util.List;

/**
 * 图片文案公用类
 */
public class PhotoWenAn {

    /**
     *
     * @param activity  使用的activity
     * @param imgList   图片列表
     * @param linearLayouts 需要添加的linearlayout
     */
    public void addWenAnView(Activity activity, List<String> imgList, LinearLayout linearLayouts) {
        // With no entity passed, the grid tap check always lets the popup open; the grid spacing
        // is 12.
        addImageView(activity,imgList,linearLayouts,12,null);
    }

    public void addFoundView(Activity activity, List<String> imgList, LinearLayout linearLayouts, final FindInfoEntity vo){
        // Uses a spacing of 9; vo is handed to the popup and also decides whether grid taps open
        // it.
        addImageView(activity,imgList,linearLayouts,9,vo);
    }

    private void addImageView(final  Activity activity, final List<String> imgList, LinearLayout linearLayouts, int spacing, final FindInfoEntity vo){
        // Clearing instead of returning early means images from an earlier call on the same layout
        // do not stay visible.
        if(imgList == null || imgList.size() == 0){
            linearLayouts.removeAllViews();
        }else {
            NoScrollGridView gridview = (NoScrollGridView)LayoutInflater.from(activity).inflate(R.layout.item_noscroll_gridview, linearLayouts, false);
            if(imgList.size() == 1){//单张图
                String url = imgList.get(0);
                SimpleDraweeView oneImgView = new SimpleDraweeView(activity);
                FrescoHelper.setImageFitWidth(activity, oneImgView, url);
                oneImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the single image opens the popup at index 0 whatever the
                        // entity's discover type.
                        ImagePopuWindow  popuWindow = new ImagePopuWindow(activity, imgList, 0,vo);
                        popuWindow.show(v);
                    }
                });
                linearLayouts.removeAllViews();
                linearLayouts.addView(oneImgView);
            }else{//多张图
                // Two or four images use two columns, filling one or two full rows; any other
                // count uses three, e.g. 5 images give a row of 3 and a row of 2.
                if(imgList.size() == 2 || imgList.size() == 4){
                    gridview.setNumColumns(2);
                }else{
                    gridview.setNumColumns(3);
                }
                // The same spacing value is passed as given for both axes.
                gridview.setVerticalSpacing(spacing);
                gridview.setHorizontalSpacing(spacing);
                GridAdapter adapter = new GridAdapter(activity);
                adapter.setItems(imgList);
                gridview.setAdapter(adapter);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // When vo is set and its discover type is 3 or 4, taps on grid cells do
                    // nothing; otherwise the popup opens at the tapped position.
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                        //点击进行图片跳转
                        if(null == vo || (vo.getDiscoverType() != 3 && vo.getDiscoverType() != 4)){
                            ImagePopuWindow  popuWindow = new ImagePopuWindow(activity, imgList, position,vo);
                            popuWindow.show(v);
                        }
                    }
                });
                // The old children are removed before the grid is added, and only then is the
                // adapter told its items changed.
                linearLayouts.removeAllViews();
                linearLayouts.addView(gridview);
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 适配器图片
     */
    public class GridAdapter extends BaseListAdapter<String> {
        private Activity activity;
        public GridAdapter(Activity ctx){
            activity = ctx;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            if(convertView == null){
                holdView = new HoldView();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_gridview_photo, parent, false);
                holdView.layout = (SquareLayout)convertView.findViewById(R.id.item_nocroll_squarelayout);
                holdView.imageView = (SimpleDraweeView)convertView.findViewById(R.id.item_nocroll_photo);
                // The measure flag is false for a one-item adapter and true otherwise, and it is
                // set only when a row is first inflated; recycled rows keep the value they got
                // then.
                if(getCount() == 1){
                    holdView.layout.setMeasureStatu(false);
                }else{
                    holdView.layout.setMeasureStatu(true);
                }
                convertView.setTag(holdView);
            }else{
                holdView = (HoldView)convertView.getTag();
            }
            // The tag holds the plain item URL, set before any size suffix is added.
            holdView.imageView.setTag(getItem(position));
            String url = getItem(position);
            // Until the square layout reports a width, the plain URL is loaded; once getSetWidth
            // is positive, e.g. 240, the URL gains the suffix ?imageView2/1/w/240/h/240.
            if(holdView.layout.getSetWidth() > 0) {
                url = getItem(position) + "?imageView2/1/w/" + holdView.layout.getSetWidth() + "/h/" + holdView.layout.getSetWidth();
            }
            FrescoHelper.setImage(holdView.imageView,url);
            return convertView;
        }

        /**
         * Child views cached on each row through setTag, so recycled rows skip findViewById.
         */
        class HoldView{
            SimpleDraweeView imageView;
            SquareLayout layout;
        }
    }
}
