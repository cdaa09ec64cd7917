/*
 * Shows the user's shipping addresses in a paged list and lets them add, edit, delete or, in
 * select mode, pick one to hand back to the caller. onResume clears the list and reloads from page
 * 1, and onLoadMore fetches the next page of PAGE_SIZE items. Server responses flow through
 * showAddressList into AddressListAdapter, which also holds the current selection. Add and edit
 * both go to AddressEditActivity with request code 1, and its result comes back through
 * onActivityResult. A selection is returned through setResult in returnSelectedAddress, with the
 * wish id stamped on it, and returnSelectedAddress sets nothing when not in select mode.
 */
package com.galmeto.meshow.order.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserAddressInfoDeleteReq;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;

public class AddressListActivity extends BaseActivity implements OnLoadMoreListener{

    private static final String logTag = AddressListActivity.class.getSimpleName();
    private IRecyclerView recyclerView;
    private AddressListAdapter adapter;
    private View footerView;
    private View emptyView;
    /**
     * Read from the "select_a" extra; when false, item taps, edit results and back presses never
     * set an address result.
     */
    private boolean selectMode;
    private long wishId;
    /**
     * One-based index of the last page requested; advanced by onLoadMore, reset to 1 by reload and
     * onAddressRemoved, and rolled back when a later page fails.
     */
    private int currentPage = 1;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initViews();
    }

    @Override
    protected void onResume() {
        // Assigned before super.onResume() so the page id is already in place while the base
        // class's onResume runs.
        BaseActivityCallback.pageId = "680";
        super.onResume();
        // Clearing the list and reloading here means returning from the edit screen always shows
        // fresh server data starting from page 1.
        resetState();
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both the add and the edit launches; outside select mode nothing is
        // done here, because onResume already reloads the list.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null && selectMode) {
            // 地址被编辑
            final AddressInfoBean addressTO = (AddressInfoBean) data.getSerializableExtra("address");
            if (addressTO != null) {
                boolean isDeleted = data.getBooleanExtra("is_delete", false);
                if(isDeleted) {
                    // 地址被删除，回到地址列表
                    onAddressRemoved(addressTO);
                } else {
                    // Folds the region parts into one detail string, with null parts becoming "",
                    // e.g. province "A", city null, district "C", detail "D" gives "ACD"; the
                    // parts are then cleared so the returned bean carries only the combined text.
                    addressTO.setDetailAddress((addressTO.getProvince() == null? "" : addressTO.getProvince())
                            + (addressTO.getCity() == null? "" : addressTO.getCity())
                            + (addressTO.getDistrict() == null? "" : addressTO.getDistrict())
                            + (addressTO.getDetailAddress() == null? "" : addressTO.getDetailAddress()));
                    addressTO.setProvince(null);
                    addressTO.setCity(null);
                    addressTO.setDistrict(null);
                    adapter.setSelectedAddress(addressTO);
                    returnSelectedAddress(addressTO);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends a plain RESULT_OK when nothing is selected or the selected address is no longer in
        // the loaded list, for example after it was deleted elsewhere.
        if(adapter.getSelectedAddress() == null || !adapter.hasSelectedAddress()) {
            setResult(RESULT_OK);
        } else {
            returnSelectedAddress(adapter.getSelectedAddress());
        }
        super.onBackPressed();
    }

    private void initViews() {
        initTitleBar(getString(R.string.address_list_title));
        recyclerView = findViewById(R.id.address_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        emptyView = findViewById(R.id.address_empty_view);

        findViewById(R.id.address_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                // The current item count is passed so the edit screen knows how many addresses
                // already exist.
                intent.putExtra("address_count", AddressListActivity.this.adapter.getItemCount());
                startActivityForResult(intent, 1);
                MeshowUtilActionEvent.insertNormalPage(AddressListActivity.this, "680", "68004");
            }
        });
        selectMode = getIntent().getBooleanExtra("select_a", false);
        wishId = getIntent().getLongExtra("wish_id", 0L);
        // The caller's current address, if any, seeds the selection so its checkbox is ticked once
        // the list loads.
        adapter = new AddressListAdapter(this, selectMode, (AddressInfoBean) getIntent().getSerializableExtra("address"));
        adapter.setItemListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit, long-press and tap handlers all read the bean from the view tag, which the
                // adapter sets during binding.
                if(v.getTag() == null) {
                    // 防止没有数据，但是触发编辑操作
                    return;
                }
                Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                intent.putExtra("address", (AddressInfoBean)v.getTag());
                intent.putExtra("address_count", AddressListActivity.this.adapter.getItemCount());
                startActivityForResult(intent, 1);
                MeshowUtilActionEvent.insertNormalPage(AddressListActivity.this, "680", "68002");
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(v.getTag() == null) {
                    // 防止没有数据，但是触发删除操作
                    return false;
                }
                MeshowUtilActionEvent.insertNormalPage(AddressListActivity.this, "680", "68003");
                showDeleteDialog((AddressInfoBean)v.getTag());
                return true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() == null) {
                    // 防止没有数据，但是触发选择操作
                    return;
                }
                adapter.setSelectedAddress((AddressInfoBean)v.getTag());
                returnSelectedAddress((AddressInfoBean)v.getTag());
                finish();
            }
        });
        recyclerView.setIAdapter(adapter);
        // An empty view used as the load-more footer whenever no further page exists, hiding the
        // loading footer.
        footerView = new View(this);
        // Runs after recyclerView and adapter are assigned, so the null guard inside resetState
        // does not trigger here.
        resetState();
    }

    private void reload() {
        currentPage = 1;
        showProgress();
        loadAddressList(false);
    }
    private void resetState() {
        // 重置状态
        if (recyclerView == null) {
            // onResume can only call this after onCreate, but the guard keeps it from touching
            // views that were never set up.
            return;
        }
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadMoreFooterView(footerView);
        adapter.setAddresses(null, false);
        emptyView.setVisibility(View.GONE);
        dismissProgress();
    }

    private void showAddressList(GetUserAddressListReq.UserAddressList userAddressList) {
        if(adapter == null){
            return ;
        }
        // An empty first page shows the empty view; an empty later page goes to the else branch
        // and just appends nothing.
        if(currentPage == 1 && (userAddressList == null || userAddressList.userAddressList == null || userAddressList.userAddressList.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setAddresses(null, false);
        } else {
            // For example, 45 addresses make 3 pages, so on page 2 load-more stays enabled and on
            // page 3 it is turned off.
            boolean hasMore = currentPage < toPageCount(userAddressList.count);
            recyclerView.setLoadMoreEnabled(hasMore);
            // Page 1 replaces the adapter's list and later pages append to it.
            adapter.setAddresses(userAddressList.userAddressList, currentPage != 1);
            if(hasMore) {
                recyclerView.setLoadMoreFooterView(R.layout.address_load_more_footer);
            } else {
                recyclerView.setLoadMoreFooterView(footerView);
            }
        }
    }

    private static final int PAGE_SIZE = 20;
    @Override
    public void onLoadMore() {
        currentPage += 1;
        loadAddressList(false);
    }

    private void loadAddressList(boolean isDelete) {
        // Captures the page so a late failure rolls back only if no other load has changed
        // currentPage since it was sent.
        final int requestedPage = currentPage;
        HttpTaskManager.getInstance().submit(new GetUserAddressListReq(this, currentPage, PAGE_SIZE, new IHttpCallback<ObjectValueParser<GetUserAddressListReq.UserAddressList>>() {
            @Override
            public void onResult(ObjectValueParser<GetUserAddressListReq.UserAddressList> objectValueParser) throws Exception {
                dismissProgress();
                if(objectValueParser.isSuccess()) {
                    showAddressList(objectValueParser.getValue());
                } else if (requestedPage > 1 && currentPage == requestedPage) {
                    // Undoing the increment from onLoadMore means the next load-more asks for the
                    // same page again.
                    currentPage -= 1;
                }
            }
        }));
    }

    private int toPageCount(int count) {
        // Ceiling division: 40 gives 2 pages, 41 gives 3, and 0 gives 0.
        return count % PAGE_SIZE == 0 ? (count / PAGE_SIZE) : (count / PAGE_SIZE + 1);
    }

    private void onAddressRemoved(AddressInfoBean addressTO) {
        currentPage = 1;
        // Checked before the reload so the removed address can still be compared with the
        // adapter's current selection.
        boolean isSelectedAddress = isSelectedAddress(addressTO);
        loadAddressList(isSelectedAddress);
        if(isSelectedAddress) {
            // Clearing the selection makes a later back press return a plain RESULT_OK rather than
            // the deleted address.
            adapter.setSelectedAddress(null);
        }
    }

    private void returnSelectedAddress(AddressInfoBean selectedAddressTO) {
        if(selectMode) {
            if(selectedAddressTO != null) {
                Intent data = new Intent();
                // The wish id from the launching intent, 0 if absent, travels back on the bean
                // itself.
                selectedAddressTO.setWishId(wishId);
                data.putExtra("address", selectedAddressTO);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    private boolean isSelectedAddress(AddressInfoBean addressTO) {
        if(!selectMode) {
            return false;
        }
        AddressInfoBean selectedAddressTO = adapter.getSelectedAddress();
        // Compared by address id rather than by reference, since the list holds fresh objects
        // after each reload.
        return selectedAddressTO != null && selectedAddressTO.getAddressId() == addressTO.getAddressId();
    }

    private void showProgress() {
        // Created once and reused; back can dismiss it but a touch outside cannot.
        if(progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.address_loading));
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void showDeleteDialog(final AddressInfoBean addressTO) {
        new KKDialog.Builder(this).setTitle(R.string.address_delete_confirm).setPositiveButton(R.string.address_delete, dialog -> onDeleteConfirmed(addressTO, dialog)).setNeutralAltListener(dialog -> onDeleteCancelled(dialog)).create2().show();
    }

    private void onDeleteConfirmed(AddressInfoBean addressTO, KKDialog dialog) {
        deleteAddress(addressTO);
        MeshowUtilActionEvent.insertNormalPage(this, "680", "68006");
    }

    private void onDeleteCancelled(KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(this, "680", "68005");
    }
    private void deleteAddress(final AddressInfoBean addressTO) {
        showProgress();
        HttpTaskManager.getInstance().submit(new UserAddressInfoDeleteReq(this, addressTO, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                // On success the progress dialog stays up until the reload started by
                // onAddressRemoved answers; on failure it is dismissed at once.
                if(rcParser.isSuccess()) {
                    onAddressRemoved(addressTO);
                } else {
                    dismissProgress();
                }
            }
        }));
    }

}
