// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An image element. The image stays in the sender's file: the original, thumb and large entries
 * all point at that file (a file URL) with its pixel dimensions. The receiver's copy has no local path, only
 * the image list.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private String path;
    private final ArrayList<V2TIMImage> imageList = new ArrayList<>();

    public V2TIMImageElem() {
    }

    /** Sets the sender's local file and describes it in the image list. */
    void setPath(String path) {
        this.path = path;
        imageList.clear();
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String url = Uri.fromFile(new File(path)).toString();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            V2TIMImage image = new V2TIMImage();
            image.type = type;
            image.width = Math.max(options.outWidth, 0);
            image.height = Math.max(options.outHeight, 0);
            image.url = url;
            imageList.add(image);
        }
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    @Override
    int type() {
        return V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
    }

    @Override
    V2TIMElem copy() {
        V2TIMImageElem copy = new V2TIMImageElem();
        for (V2TIMImage image : imageList) {
            V2TIMImage c = copy.new V2TIMImage();
            c.type = image.type;
            c.width = image.width;
            c.height = image.height;
            c.url = image.url;
            copy.imageList.add(c);
        }
        return copy;
    }

    @Override
    public String toString() {
        return "V2TIMImageElem--->path:" + path + ", images:" + imageList.size();
    }

    public class V2TIMImage {
        int type;
        int width;
        int height;
        String url;

        public V2TIMImage() {
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }
}
