/*
 * An UploadTask that also records which commodity picture it is for, so the upload manager can
 * pass that type along with the returned URL.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.sns.filetrans.UploadTask;

public class CommodityPicUploadTask extends UploadTask {
    public enum CommodityPicType {
        bannerPic, detailPic //商品大图和详情图
    }

    public CommodityPicType getPicType() {
        return picType;
    }

    private CommodityPicType picType;

    public CommodityPicUploadTask(String uploadPath, int uploadType, CommodityPicType commodityPicType) {
        super(uploadPath, uploadType);
        this.picType = commodityPicType;
    }
}
