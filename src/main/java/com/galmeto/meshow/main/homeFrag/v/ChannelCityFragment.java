/*
 * Channel page that uses ChannelCityModel with the base list flow, and adds two ways to reload the
 * first page of the column straight from the API.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.m.ChannelCityModel;
import com.galmeto.meshow.room.struct.ColumnItem;

public class ChannelCityFragment extends BaseChannelFragment<ChannelCityModel, HomeChannelPageAdapter> {

    /**
     * A refreshCount of 0 is stored as -2 and any other value as 0; for example, 3 becomes 0. The
     * channel id goes into both the field and the "key_chanel" argument.
     */
    public static BaseHomeSonFragment newInstance2(int channel,int refreshCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channel);
        ChannelCityFragment fragment = new ChannelCityFragment();
        fragment.channelId = channel;
        fragment.refreshCount = refreshCount == 0 ? -2 : 0;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.debug("hsw", "onActivityResult city " + requestCode + "," + resultCode);
        // Only request code 11 with result code 10 triggers the reload: page 0, isRefresh false,
        // cdnState API and refresh count 0.
        if (requestCode == 11 && resultCode == 10) {
            if(getModel() != null ){
                getModel().loadColumn(channelId, false, 0,ColumnItem.cdnState.API,0);

            }
        }

    }

    /**
     * Performs the same reload for outside callers, and is skipped while no model is attached.
     */
    public void reloadCityList(){
        if(getModel() != null){
            getModel().loadColumn(channelId, false, 0,ColumnItem.cdnState.API,0);
        }
    }


}
