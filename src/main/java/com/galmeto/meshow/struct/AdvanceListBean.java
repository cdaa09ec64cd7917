/*
 * A list of SportAdvanceBean previews with one shared path prefix string.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class AdvanceListBean {
    public List<SportAdvanceBean> matchPreviewList;

    public String pathPrefix;
}
