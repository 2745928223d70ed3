/*
 * A generic list adapter that wraps a caller-owned List and leaves only row creation and data
 * binding to subclasses. getView either reuses the GenericViewHolder stored as a recycled view's
 * tag, or builds a new holder, asks createNewView for the root view and tags that view with the
 * holder. It then calls applyData unless forced updating is off and the item is the same object
 * the holder last showed. The holder caches child views by id, so each findViewById runs once per
 * row view. It also keeps a string-keyed parameter map and the last bound item for subclasses.
 */
package com.jaldanor.yunji.activity.yunbi;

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

import com.jaldanor.yunji.utils.Cxt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EasyAdapter<E> extends BaseAdapter {
    /**
     * Held by reference and never copied, so callers that change this list must call
     * notifyDataSetChanged for the count and rows to follow.
     */
    private final List<E> items;
    /**
     * Starts true, so every getView call rebinds until setForceUpdate(false) switches on the
     * identity check in getView.
     */
    private boolean forceUpdate = true;
    /**
     * Created lazily from the first parent's context and then reused for every later inflation.
     */
    private LayoutInflater inflater;

    public EasyAdapter(List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericViewHolder holder;
        // A recycled view was built by the else branch below, which stored its holder as the tag.
        if (convertView != null) {
            holder = (GenericViewHolder) convertView.getTag();
        } else {
            holder = new GenericViewHolder();
            // The subclass returns the row root, and the holder receives it before applyData runs,
            // so child lookups resolve against it.
            View view = createNewView(position, parent, holder);
            holder.setRootView(view);
            view.setTag(holder);
        }
        E item = getItem(position);
        // Items are compared by identity, not equals. With forceUpdate false, a recycled row that
        // still holds the same object skips rebinding, for example when scrolling back to row 3
        // whose holder kept that item. A new holder has a null lastItem, so it binds unless the
        // item itself is null.
        if (forceUpdate || item != holder.lastItem) {
            applyData(item, position, holder);
        }
        // Recorded after binding so that the next call can compare against it and the holder's
        // getItem() returns this row's item.
        holder.lastItem = item;
        return holder.getRootView();
    }

    public abstract View createNewView(int position, ViewGroup parent, GenericViewHolder holder);

    public abstract void applyData(E item, int position, GenericViewHolder holder);

    /**
     * 使用 xml layout id 来创建 view (view layoutResID id)
     */
    public View createViewFromXml(int layoutResID, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // With a null root the view is not attached, and its XML layout params are not resolved
        // against the parent.
        return inflater.inflate(layoutResID, null);
    }

    /**
     * 是否强制刷新数据
     * 为 false 时，只有条目数据变化才会重新调用 applyData
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<E> getItems() {
        return items;
    }

    public static class GenericViewHolder {
        /**
         * Cache of child views by id. A lookup that found nothing stores null, and because get
         * also returns null for a missing key, the search is repeated on the next call.
         */
        private SparseArray<View> views = new SparseArray<>();
        /**
         * Free-form per-row storage for subclasses, read back through getParam.
         */
        private Map<String, Object> params = new HashMap<>();
        /**
         * The item bound by the last getView call; getView compares it by identity.
         */
        private Object lastItem;
        private View rootView;

        public GenericViewHolder() {
        }

        public GenericViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Generic form of the cached lookup. The cast is unchecked, so a wrong target type fails
         * with ClassCastException at the caller's assignment.
         */
        public <T extends View> T child(int id) {
            T t = (T) views.get(id);
            if (t == null) {
                // Needs rootView to be set first; getView sets it before applyData runs.
                t = (T) rootView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }

        public TextView getChildTextView(int textViewChildId) {
            TextView t = (TextView) views.get(textViewChildId);
            if (t == null) {
                t = (TextView) rootView.findViewById(textViewChildId);
                views.put(textViewChildId, t);
            }
            return t;
        }

        public View getChildView(int viewChildId) {
            View t = views.get(viewChildId);
            if (t == null) {
                t = rootView.findViewById(viewChildId);
                views.put(viewChildId, t);
            }
            return t;
        }

        public ImageView getChildImageView(int imageViewChildId) {
            ImageView t = (ImageView) views.get(imageViewChildId);
            if (t == null) {
                t = (ImageView) rootView.findViewById(imageViewChildId);
                views.put(imageViewChildId, t);
            }
            return t;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public void setParam(String key, Object value) {
            params.put(key, value);
        }

        /**
         * A stored null and a missing key both yield defaultValue, so getParam("count", 0) returns
         * 0 when nothing was set.
         */
        public <T> T getParam(String key, T defaultValue) {
            T t = (T) params.get(key);
            if (t == null) {
                t = defaultValue;
            }
            return t;
        }

        /**
         * 设置文字，参数说明：
         * textViewChildId - 文字控件 Id
         * strResId - 字符串的资源 Id
         */
        public TextView showText(int textViewChildId, int strResId) {
            return showText(textViewChildId, Cxt.getStr(strResId));
        }

        /**
         * 设置文字，参数说明：
         * textViewChildId - 文字控件 Id
         * strResId - 字符串的资源 Id
         * fmtArgs - strResId 的参数
         */
        public TextView showText(int textViewChildId, int strResId, Object... fmtArgs) {
            return showText(textViewChildId, Cxt.getStr(strResId, fmtArgs));
        }

        /**
         * 设置文字，参数说明：
         * textViewChildId - 文字控件 Id
         * content - 要设置的文字内容
         */
        public TextView showText(int textViewChildId, CharSequence content) {
            TextView v = getChildTextView(textViewChildId);
            // A missing child id is ignored and null is returned. Null content clears the text
            // instead of passing null to setText.
            if (v != null) {
                if (content != null) {
                    v.setText(content);
                } else {
                    v.setText("");
                }
            }
            return v;
        }

        /**
         * 显示图片
         * imageViewChildId - ImageView 控件 Id
         * imageResId - 图片资源 Id
         */
        public ImageView showImage(int imageViewChildId, int imageResId) {
            ImageView v = getChildImageView(imageViewChildId);
            if (v != null) {
                v.setImageResource(imageResId);
            }
            return v;
        }

        /**
         * 获取 ImageView 控件，url 不会被加载
         * imageViewChildId - ImageView 控件 Id
         * url - 图片 url 地址
         */
        public ImageView showImage(int imageViewChildId, String url) {
            ImageView v = getChildImageView(imageViewChildId);
            return v;
        }

        /**
         * 获取 ImageView 控件，url 不会被加载
         */
        public ImageView showImageIfNotEmpty(int imageViewChildId, String url) {
            ImageView v = getChildImageView(imageViewChildId);
            if (TextUtils.isEmpty(url) || v == null) {
                return v;
            }
            return v;
        }

        /**
         * 显示默认图片，url 不会被加载
         * imageViewChildId - ImageView 控件 Id
         * url - 图片 url 地址
         * defaultDrawable - 默认图片
         */
        public ImageView showImage(int imageViewChildId, String url, Drawable defaultDrawable) {
            ImageView v = getChildImageView(imageViewChildId);
            if (v != null) {
                v.setImageDrawable(defaultDrawable);
            }
            return v;
        }

        /**
         * 获取 ImageView 控件，url 不会被加载
         * imageViewChildId - ImageView 控件 Id
         * url - 图片 url 地址
         * imgDefaultID - 默认图片的资源 Id
         */
        public ImageView showImage(int imageViewChildId, String url, @DrawableRes int imgDefaultID) {
            ImageView v = getChildImageView(imageViewChildId);
            return v;
        }

        /**
         * 获取 ImageView 控件，url 不会被加载
         * imageViewChildId - ImageView 控件 Id
         * url - 图片 url 地址
         * imgDefaultID - 默认图片的资源 Id
         */
        public ImageView showCircleImage(int imageViewChildId, String url, @DrawableRes int imgDefaultID) {
            ImageView v = getChildImageView(imageViewChildId);
            return v;
        }

        /**
         * Unchecked cast of the last bound item to whatever type the caller assigns it to.
         */
        public <T> T getItem() {
            return (T) lastItem;
        }

        /**
         * 设置点击事件
         */
        public View setOnClick(int childViewId, View.OnClickListener listener) {
            // No null check, unlike showText: an id that is not in the row gives null here, and
            // the next call then throws NullPointerException.
            View child = child(childViewId);
            child.setOnClickListener(listener);
            return child;
        }
    }

}
