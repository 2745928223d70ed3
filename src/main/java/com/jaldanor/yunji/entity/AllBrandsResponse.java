package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * The brands found by a brand search, all in one answer.
 */
public class AllBrandsResponse extends BaseBean {

    private List<BrandBo> data;

    public List<BrandBo> getData() {
        return data;
    }
}
