/*
 * Wraps a list of ProductInfo entries under one public field.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.ProductInfo;
import java.util.ArrayList;

public class WindowProdutcsInfo {
    public ArrayList<ProductInfo> windowProduct;
}
