package com.jaldanor.yunji.activity.coupon;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>File: EasyAdapter.java </p>
 * <p>Title: 万能适配器 </p>
 */
abstract class EasyAdapter<E> extends BaseAdapter {

    /**
     * Destination data items
     */
    private final List<E> items;
    /**
     * Inflater for creating view
     */
    private LayoutInflater inflater;
    /**
     * When set to true that View will be update every time when this list position set. When set to false that data will be applied only if data changed.
     */
    private boolean forceUpdate = true;

    /**
     * Create adapter by items List
     *
     * @param items
     */
    
    public EasyAdapter(List<E> items) {
        // The list is kept by reference, not copied. Changes the caller makes show up after
        // notifyDataSetChanged, and getItems returns this same list.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public E getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericViewHolder holder = null;
        // A recycled view must carry the GenericViewHolder set below as its tag, so only views
        // made by this adapter can be passed back in.
        if (convertView != null) {
            // Lets reuse view
            holder = (GenericViewHolder) convertView.getTag();
        } else {
            // Lets create holder for list item child views
            holder = new GenericViewHolder();
            // Lets inflate layout view
            convertView = this.createNewView(position, parent, holder);

            holder.setRootView(convertView);
            // Save holder to row view for re-using
            convertView.setTag(holder);
        }

        // Get handled data item
        E item = this.getItem(position);

        // get data from list and compare with prevues- if altered than update view
        if (this.forceUpdate || item != holder.lastItem) {
            // With forceUpdate false, binding is skipped when the holder already shows the same
            // object instance. The check uses reference identity, not equals. The default of true
            // binds on every call.
            this.applyData(item, position, holder);
        }
        // This is stored after binding so the next call can compare against it, and getItem() on
        // the holder returns it.
        holder.lastItem = item;
        return holder.getRootView();
    }

    /**
     * 使用于{@link #createNewView(int, ViewGroup, GenericViewHolder)}创建视图
     *
     * @param layoutResId
     * @param root
     * @return
     */
    public View createViewFromXml(int layoutResId, ViewGroup root) {
        if (inflater == null) {
            // 只有第一次创建时初始化
            inflater = LayoutInflater.from(root.getContext());
        }
        // Inflating with a null root drops the layout params of the XML root element. The inflater
        // comes from the first parent's context and is then reused.
        return inflater.inflate(layoutResId, null);
    }

    /**
     * Method for subclass for new row view creating
     *
     * @param position
     * @param parent
     */
    public abstract View createNewView(int position, ViewGroup parent, GenericViewHolder holder);

    /**
     * Method for subclass to applay data to views
     *
     * @param item
     * @param position
     * @param holder
     */
    public abstract void applyData(E item, int position, GenericViewHolder holder);

    /**
     * Set true to force update view
     *
     * @param forceUpdate
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Return list items
     *
     * @return List items
     */
    public List<E> getItems() {
        return this.items;
    }

    /**
     * Example of Holder implementation
     */
    public static class GenericViewHolder {

        private SparseArray<View> views = new SparseArray<View>();
        private Object lastItem;
        private View rootView;
        private Map<String, Object> params = new HashMap<String, Object>();

        public GenericViewHolder() {
        }

        /**
         * A holder made this way already has its root. The adapter uses the no-argument form and
         * sets the root after inflation.
         */
        public GenericViewHolder(View rootView) {

            this.rootView = rootView;
        }

        /**
         * Return child View by ViewID
         *
         * @param id ChildView id
         * @return ChildView instance
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T child(int id) {

            // Child lookups are cached per id. A missing id stores null and repeats findViewById
            // on every call.
            T t = (T) views.get(id);
            if (t == null) {
                t = (T) rootView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }

      

        public TextView getChildTextView(int id) {

            // This shares the cache with child(int). A view cached under the id as another type
            // causes a ClassCastException here.
            TextView t = (TextView) views.get(id);
            if (t == null) {
                t = (TextView) rootView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }

    

        public View getChildView(int id) {

            View t = views.get(id);
            if (t == null) {
                t = rootView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }

     
        public ImageView getChildImageView(int id) {

            ImageView t = (ImageView) views.get(id);
            if (t == null) {
                t = (ImageView) rootView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }

        /**
         * Get return root Adapter item view
         *
         * @return
         */
        public View getRootView() {
            return rootView;
        }

        /**
         * Set root view
         *
         * @param rootView
         */
        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public void setParam(String key, Object value) {
            params.put(key, value);
        }

        /**
         * The default is returned when the key is absent or maps to null. The cast is unchecked,
         * so a type mismatch surfaces at the caller.
         */
        public <T> T getParam(String key, T defV) {
            Object tmp = params.get(key);
            if (tmp == null) {
                tmp = defV;
            }
            return (T) tmp;
        }

        /**
         * 显示文本
         *
         * @param id
         * @param text
         * @return
         */
        public TextView showText(int id, CharSequence text) {

            TextView tv = getChildTextView(id);
            // Null text clears the view to an empty string, so a recycled row does not keep the
            // previous row's text.
            if (tv != null)
                if (text != null)
                    tv.setText(text);
                else
                    tv.setText("");
            return tv;
        }

        

        /**
         * 显示图片，仅显示
         *
         * @param id
         * @param resID
         * @return
         */
        public ImageView showImage(int id, int resID) {
            ImageView imageView = getChildImageView(id);
            if (imageView != null) {
                imageView.setImageResource(resID);
            }
            return imageView;
        }

        /**
         * 获取图片控件，不加载图片
         *
         * @param id
         * @param imgURL
         * @return
         */
        public ImageView showImage(int id, String imgURL) {
            // This only looks up the ImageView. imgURL is not read.
            ImageView imageView = getChildImageView(id);
            return imageView;
        }

        
        public ImageView showImageIfNotEmpty(int id, String imgPath) {

            ImageView imageView = getChildImageView(id);
            if (TextUtils.isEmpty(imgPath) && imageView != null) {
            }

            return imageView;
        }



        /**
         * 显示占位图片
         *
         * @param id
         * @param imgURL
         * @param defaultImg 占位图片
         * @return
         */
        public ImageView showImage(int id, String imgURL, Drawable defaultImg) {
            // Only the placeholder drawable is set. imgURL is not read.
            ImageView imageView = getChildImageView(id);
            if (imageView != null) {
                imageView.setImageDrawable(defaultImg);
            }
            return imageView;
        }

        /**
         * 获取图片控件，不加载图片
         *
         * @param id
         * @param imgURL     图片链接
         * @param defaultImg 占位图片
         * @return
         */
        public ImageView showImage(int id, String imgURL, @DrawableRes int defaultImg) {
            ImageView imageView = getChildImageView(id);

            return imageView;
        }

        /**
         * 获取图片控件，不加载图片
         *
         * @param id
         * @param imgURL
         * @param defaultImg 占位图片
         * @return
         */
        public ImageView showCircleImage(int id, String imgURL, @DrawableRes int defaultImg) {
            ImageView imageView = getChildImageView(id);

            return imageView;
        }


        /**
         * Get item from item list
         *
         * @return
         */
        @SuppressWarnings("unchecked")
        public <T> T getItem() {
            return (T) lastItem;
        }

        /**
         * 设置child点击事件
         *
         * @param id
         * @param listener
         * @return
         */
        public View setOnClick(int id, View.OnClickListener listener) {
            // The id must exist in the row. Otherwise child returns null and setting the listener
            // throws a NullPointerException.
            View v = this.child(id);
            v.setOnClickListener(listener);
            return v;
        }
    }

}
