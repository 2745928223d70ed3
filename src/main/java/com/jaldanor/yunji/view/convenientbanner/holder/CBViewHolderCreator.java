package com.jaldanor.yunji.view.convenientbanner.holder;

/**
 * 创建Holder的回调
 */
public interface CBViewHolderCreator<Holder extends Object> {
    /**
     * 创建ViewHolder
     */
   public Holder createHolder();

}
