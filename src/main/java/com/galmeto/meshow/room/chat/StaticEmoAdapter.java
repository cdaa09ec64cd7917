/*
 * Adapts one page of the static emoji grid: the constructor picks this page's names from the full
 * emoji array, twenty per page with a delete key in the last cell. getView shows the delete icon
 * in the last cell, loads each emoji image from assets, and hides cells with no emoji. Images come
 * from a SparseArray shared with the other pages when cached and not recycled; otherwise
 * AsyncLoadAssertEmo decodes them on the KKThreadPool executor, stores them in that cache and sets
 * them on the cell's ImageView if it still exists.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StaticEmoAdapter extends BaseAdapter {

    /**
     * Cells per page; the last cell is the delete key, so each page holds 20 emojis.
     */
    private final int pageSize = 21;
    private ArrayList<String> emoNames = new ArrayList<String>();
    private Context context;
    private int pageIndex;
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    private int itemHeight;
    private int count;

    private final String tagName = StaticEmoAdapter.class.getSimpleName();


    StaticEmoAdapter(Context context, String[] emos, int index, SparseArray<Bitmap> cache, int h) {
        this.context = context;
        this.pageIndex = index;
        this.bitmapCache = cache;
        this.itemHeight = h;
        // 每页最后一格为删除键，其余格依次放表情
        int start = index * pageSize - index;
        int end = (index + 1) * pageSize;
        for (int offset = start; offset < end - index; offset++) {
            if (end - 1 - index == offset) {
                emoNames.add("emo_delete");
            } else if (offset >= 0 && offset < emos.length) {
                emoNames.add(emos[offset]);
            } else {
                // When emos runs out the loop stops, so a short last page has fewer names and no
                // "emo_delete" entry.
                break;
            }
        }
        // The grid always has 21 cells even when emoNames is shorter; getView hides the surplus
        // cells.
        count = 21;

    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public String getItem(int position) {
        if (position >= 0 && position < emoNames.size()) {
            return emoNames.get(position);
        }
        // Any cell without a name, including hidden blanks on a short page, reports "emo_delete"
        // when clicked.
        return "emo_delete";
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaticEmoItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.static_emo_item, parent, false);
            holder = new StaticEmoItem();
            holder.icon = convertView.findViewById(R.id.emo_icon);
            // A positive height overrides the inflated layout height so cells fill the width
            // computed by MucEmoPagerAdapter.
            if (itemHeight > 0) {
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                lp.height = itemHeight;
                convertView.setLayoutParams(lp);
            }
            convertView.setTag(holder);
        } else {
            holder = (StaticEmoItem) convertView.getTag();
        }
        // Cache key uses 21 per page, so keys from different pages never collide: page 1 cell 3 is
        // key 24.
        int index = pageIndex * pageSize + position;
        // The last cell shows the delete icon whether or not emoNames reached it.
        if (position == count - 1) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.emo_delete_icon);
        } else if (position < emoNames.size()) {
            holder.icon.setVisibility(View.VISIBLE);
            String path = "kktv/new_emo_large/" + emoNames.get(position);
            try {
                // Locks the same array that cacheBitmap locks, so the lookup and background writes
                // do not overlap.
                synchronized (bitmapCache) {
                    // A missing or recycled bitmap triggers a fresh decode; a cached one is set
                    // synchronously.
                    if (bitmapCache == null || (bitmapCache.get(index) == null) || bitmapCache.get(index).isRecycled()) {
                        new AsyncLoadAssertEmo(holder.icon, index, bitmapCache).executeOnExecutor(KKThreadPool.getInstance().getExecutor(), path);
                    } else {
                        final Bitmap bm = bitmapCache.get(index);
                        holder.icon.setImageBitmap(bm);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // Cells past the page's emoji list stay invisible but still occupy their slot in the
            // grid.
            holder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class StaticEmoItem {
        ImageView icon;
    }

    static class AsyncLoadAssertEmo extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending load does not keep a discarded cell view or cache alive.
         */
        private WeakReference<ImageView> imageRef;
        WeakReference<SparseArray<Bitmap>> cacheRef;
        protected final int position;

        public AsyncLoadAssertEmo(ImageView imageView, int position, SparseArray<Bitmap> cache) {
            imageRef = new WeakReference<ImageView>(imageView);
            this.position = position;
            cacheRef = new WeakReference<SparseArray<Bitmap>>(cache);
        }

        private void cacheBitmap(Bitmap bitmap, SparseArray<Bitmap> array) {
            synchronized (array) {
                array.put(position, bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String path = urls[0];

            // Empty paths skip decoding and yield a null bitmap.
            if (TextUtils.isEmpty(path)) return null;

            try (InputStream is = KKCommonApplication.getInstance().getAssets().open(path)) {
                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                final SparseArray<Bitmap> cache = cacheRef.get();
                // The bitmap enters the cache on the background thread, under the array lock,
                // before onPostExecute runs.
                KKNullCheck.ifNotEmpty(cache, array -> cacheBitmap(bitmap, array));
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // Runs on the main thread; the bitmap, or null after a failure, is set only if the
            // ImageView has not been collected.
            KKNullCheck.ifNotEmpty(imageRef.get(), view -> view.setImageBitmap(bitmap));
            Log.logHttpReturn("EmoLoader", "assert load destroy by done");
        }
    }


}
