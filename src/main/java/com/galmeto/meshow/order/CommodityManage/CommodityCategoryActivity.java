/*
 * Lets the user pick one first-level commodity category for a seller and returns it to the caller.
 * onCreate reads the seller id and any previously selected category id from the intent, builds the
 * list, then requests the seller's categories, and the result fills CategoryAdapter. Tapping a row
 * marks that category, redraws the list and calls back into the activity, which returns the id and
 * name with RESULT_OK and closes.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetFirstLevelItemCatsReq;
import com.galmeto.meshow.struct.CommodityCateInfo;
import com.galmeto.meshow.struct.CommodityCateList;

import java.util.ArrayList;
import java.util.List;

public class CommodityCategoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * The caller's pre-selection; 0 means none, and only positive values reach the adapter.
     */
    private long selectedCatId;
    private long sellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sellerId = getIntent().getLongExtra("seller_id", 0);
        selectedCatId = getIntent().getLongExtra("sellected_cat_id", 0);
        setContentView(R.layout.activity_commodity_category);
        initViews();
        loadCategories();
    }

    private void initViews(){
        ((ImageView)findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFinish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText(getString(R.string.category_title));
        recyclerView = findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter's callback is a raw Callback2, so the values arrive as Object and
        // onCategorySelected casts them back to Long and String.
        adapter = new CategoryAdapter((catId, catName) -> onCategorySelected(catId, catName));
        if(selectedCatId>0){
            adapter.setSelectedCatId(selectedCatId);
        }
        recyclerView.setAdapter(adapter);
    }

    private void goFinish(){
        finish();
    }

    private void loadCategories(){
        if(sellerId==0){
            goFinish();
        }
        HttpTaskManager.getInstance().submit(new GetFirstLevelItemCatsReq(this, sellerId, value->onCategoryResult(value)));
    }

    private void onCategoryResult(ObjectValueParser value)throws Exception{
        if(!value.isSuccess()){
            return;
        }
        CommodityCateList categoryList = (CommodityCateList) value.getValue();
        // A failed request or a missing list leaves the adapter unchanged.
        if(categoryList==null || categoryList.itemCatList==null){
            return;
        }
        if(adapter!=null){
            adapter.setCategories(categoryList.itemCatList);
        }
    }

    private void onCategorySelected(Object catId, Object catName){
        returnResult((Long) catId, (String) catName);
    }

    private void returnResult(long catId, String catName){
        Intent intent = new Intent();
        // The caller reads the selection under these extra keys.
        intent.putExtra("select_cat_result_id", catId);
        intent.putExtra("select_cat_result_name", catName);
        setResult(RESULT_OK, intent);
        goFinish();
    }

    static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder>{

        private List<CommodityCateInfo> catList = new ArrayList<>();
        private Callback2<Long, String> selectCallback;
        /**
         * -1 means no row is checked until setSelectedCatId or a tap sets an id.
         */
        private long selectedCatId = -1;

        public CategoryAdapter(Callback2 callback){
            selectCallback = callback;
        }

        @NonNull
        @Override
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_category, parent,false);
            return new CategoryHolder(itemView);
        }

        /**
         * Null or empty input is ignored, so an earlier list stays on screen instead of being
         * cleared.
         */
        public void setCategories(List<CommodityCateInfo> categories){
            if(categories==null || categories.size()==0){
                return;
            }
            catList.clear();
            catList.addAll(categories);
            notifyDataSetChanged();
        }

        public void setSelectedCatId(long catId){
            selectedCatId = catId;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return catList==null?0:catList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
            if(catList!=null && position<catList.size()){
                holder.bind(catList.get(position));
            }
        }

        /**
         * An inner class, not static, so a holder can update the adapter's selectedCatId and call
         * notifyDataSetChanged and selectCallback directly.
         */
        class CategoryHolder extends RecyclerView.ViewHolder{

            private TextView nameView;
            private ImageView checkView;
            private CommodityCateInfo catInfo;

            public CategoryHolder(@NonNull View itemView) {
                super(itemView);
                itemView.findViewById(R.id.category_item).setOnClickListener(v->onItemClick(v));
                nameView = itemView.findViewById(R.id.category_name);
                checkView = itemView.findViewById(R.id.category_check);
            }

            /**
             * catInfo is the item last bound to this holder, and a tap before any bind does
             * nothing. The whole list redraws so the previous check mark disappears.
             */
            private void onItemClick(View view){
                if(catInfo==null){
                    return;
                }
                selectedCatId = catInfo.catId;
                notifyDataSetChanged();
                if(selectCallback!=null){
                    selectCallback.accept(selectedCatId, catInfo.catName);
                }
            }

            public void bind(CommodityCateInfo catInfo){
                this.catInfo = catInfo;
                if(!TextUtils.isEmpty(catInfo.catName)){
                    nameView.setText(catInfo.catName);
                }else {
                    // Empty names are cleared because holders are reused and would otherwise keep
                    // the previous row's name.
                    nameView.setText("");
                }

                // Only the row whose id equals selectedCatId shows the check mark; the rest use
                // GONE.
                if(selectedCatId == catInfo.catId){
                    checkView.setVisibility(View.VISIBLE);
                }else {
                    checkView.setVisibility(View.GONE);
                }
            }

        }
    }

}
