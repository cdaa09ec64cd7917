/*
 * Activity that lists cities from a bundled asset as an expandable list and saves the tapped city
 * to the user's profile. onCreate reads the cityPath extra, parses the asset into top-level
 * entries and children grouped by parent id, sorts the top level and hands both structures to
 * CityListAdapter. A child tap builds a UserProfile holding only the changed field and submits an
 * UpdateProfileInfoReq. Its callback, onCityUpdated, copies that field into the profile held by
 * CommonSetting and closes the activity. cityPath decides whether the single city id or one of two
 * comma-separated city lists is edited.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileInfoReq;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySetter extends ExpandableListActivity {

    private CityListAdapter adapter;
    private ArrayList<City> cities;
    private SparseArray<ArrayList<City>> cityGroups;

    private String cityPath = "";

    /**
     * 解析城市数据文件
     */
    private void parseCities() {
        // Expects a JSON array of objects with integer id and parent_id and a string name; a
        // parent_id of 0 marks a top-level entry, and any other value files the entry under that
        // parent. For example, entries (1, 0) and (5, 1) put city 1 in cities and city 5 in
        // cityGroups under key 1.
        String cityJsonStr = readCityData();
        try {
            JSONArray cityArr = new JSONArray(cityJsonStr);
            int length = cityArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject cityObj = (JSONObject) cityArr.get(i);
                int id = cityObj.getInt("id");
                int parent_id = cityObj.getInt("parent_id");
                String name = cityObj.getString("name");
                City city = new City(id, parent_id, name);
                if (parent_id != 0) {
                    if (cityGroups.get(parent_id) == null) {
                        cityGroups.put(parent_id, new ArrayList<City>());
                    }
                    cityGroups.get(parent_id).add(city);
                } else {
                    cities.add(city);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onCityUpdated(UserProfile userProfile, City city, RcParser retObj) throws Exception {
        // The shared profile changes only after the server reports success; the value comes from
        // the request's UserProfile, or, on the default path, from the tapped City's sortOrder.
        if (retObj.isSuccess()) {
            switch (cityPath) {
                case "wantCity":
                    CommonSetting.getInstance().getUserProfile().setWantCity(userProfile.getWantCity());
                    break;
                case "overCity":
                    CommonSetting.getInstance().getUserProfile().setOverCity(userProfile.getOverCity());
                    break;
                default:
                    CommonSetting.getInstance().getUserProfile().setCityId(city.sortOrder);
                    break;
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure no result is set, so the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    /**
     * 读取assets中的城市数据文件(gbk编码)
     */
    private String readCityData() {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream inStream = getResources().getAssets().open("kktv/city.dat");
            // The whole asset is read with one read() into a buffer sized by available(), then
            // decoded as GBK; on any exception the builder stays empty and an empty string is
            // returned.
            int available = inStream.available();
            byte[] buffer = new byte[available];
            inStream.read(buffer);
            inStream.close();
            sb.append(new String(buffer, "gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs a page event after the default back handling.
        MeshowUtilActionEvent.insertNormalPage(this, "73", "97");
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        UserProfile userProfile = new UserProfile();
        // The City comes from the tag that getChildView set on the row.
        City city = (City) v.getTag();
        boolean hasBackNow = false;
        // For the two list paths, the current value is read from the shared profile. An empty
        // value or "-1" is replaced by the tapped id, an id already in the list closes the
        // activity without a request, and otherwise the id is appended. For example, "12,34" plus
        // city 56 gives "12,34,56", while tapping 34 just finishes.
        switch (cityPath) {
            case "overCity":
                String overCity = CommonSetting.getInstance().getUserProfile().getOverCity();

                if (TextUtils.isEmpty(overCity) || overCity.equals("-1")) {
                    userProfile.setOverCity(String.valueOf(city.sortOrder));
                } else {
                    if (Util.containsCommaSeparated(overCity, String.valueOf(city.sortOrder))) {
                        hasBackNow = true;
                        finish();
                    } else {
                        userProfile.setOverCity(overCity + "," + city.sortOrder);
                    }
                }

                break;
            case "wantCity":
                String wantCity = CommonSetting.getInstance().getUserProfile().getWantCity();

                if (TextUtils.isEmpty(wantCity) || wantCity.equals("-1")) {
                    userProfile.setWantCity(String.valueOf(city.sortOrder));
                } else {
                    if (Util.containsCommaSeparated(wantCity, String.valueOf(city.sortOrder))) {
                        hasBackNow = true;
                        finish();
                    } else {
                        userProfile.setWantCity(wantCity + "," + city.sortOrder);
                    }
                }

                break;
            default:
                userProfile.setCityId(city.sortOrder);
                break;
        }

        // The request runs through HttpTaskManager and the activity closes in its callback, so a
        // tap does not finish the screen until the response arrives.
        if (!hasBackNow) {
            HttpTaskManager.getInstance().submit(new UpdateProfileInfoReq(this, userProfile, retObj -> onCityUpdated(userProfile, city, retObj)));
        }

        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_namecard_city_setter);

        if (getIntent() != null) {
            // This value selects the edit mode for the whole session: "overCity" and "wantCity"
            // edit lists, and anything else edits the single city id.
            cityPath = getIntent().getStringExtra("cityPath");
        }

        TextView mTitleTV = findViewById(R.id.kk_title_text);
        mTitleTV.setText(R.string.kk_city_set);
        ImageView backBt = findViewById(R.id.left_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(CitySetter.this, "73", "98");
            }

        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);


        cities = new ArrayList<>();
        cityGroups = new SparseArray<>();
        parseCities();
        // Sorting uses City's own ordering and happens before setData, so group positions follow
        // it; child lists keep the order of the file.
        Collections.sort(cities);

        adapter = new CityListAdapter();
        adapter.setData(cities, cityGroups);
        setListAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter holds the same list and SparseArray objects as these fields, so release()
        // already empties them and the clears below act on empty containers.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        if (cities != null) {
            cities.clear();
        }
        cities = null;
        if (cityGroups != null) {
            cityGroups.clear();
        }
        cityGroups = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "73", "99");
    }

    class CityListAdapter extends BaseExpandableListAdapter {

        private ArrayList<City> groups;// 存放父节点信息的容器
        //key 为父节点的sortOrder
        private SparseArray<ArrayList<City>> childCities;

        public CityListAdapter() {
            groups = new ArrayList<>();
        }

        void release() {
            if (groups != null) {
                groups.clear();
            }
            groups = null;
            if (childCities != null) {
                childCities.clear();
            }
            childCities = null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are looked up by the group's sortOrder, while parseCities keyed them by
            // parent_id, so a group shows its children only where those two numbers agree.
            int key = groups.get(groupPosition).sortOrder;
            return childCities.get(key).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public TextView createItemView(boolean isChild) {

            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 100);
            // Row height is a fixed 100 pixels, while the left padding is multiplied by
            // Global.density: 40 for children and 30 for bold group headers.
            TextView textView = new TextView(CitySetter.this);
            textView.setId(R.id.city_setter_list_item);
            textView.setTextSize(14);
            textView.setTextColor(Color.BLACK);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            if (isChild) {
                textView.setPadding((int) (40 * Global.density), 0, 0, 0);
            } else {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setPadding((int) (30 * Global.density), 0, 0, 0);
            }

            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = createItemView(true);
            }

            City child = (City) getChild(groupPosition, childPosition);
            // onChildClick reads the City back from this tag, so it must be set on every bind,
            // including reused rows.
            convertView.setTag(child);
            ((TextView) convertView).setText(child.cityName);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int key = groups.get(groupPosition).sortOrder;
            ArrayList<City> children = childCities.get(key);
            // Groups with no entry in the SparseArray count as having no children rather than
            // failing.
            return children == null ? 0 : children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView(false);
            }

            City group = (City) getGroup(groupPosition);

            ((TextView) convertView).setText(group.cityName);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions; they stay stable because the lists are not changed after
            // setData until onDestroy.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        void setData(ArrayList<City> groups, SparseArray<ArrayList<City>> childCities) {
            // A null group list is ignored, which leaves the adapter with its empty list and no
            // children.
            if (groups == null) {
                return;
            }
            this.groups = groups;
            this.childCities = childCities;
        }
    }
}
