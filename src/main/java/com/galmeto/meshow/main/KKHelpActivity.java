/*
 * Lists each switch index declared as a field of MeshowAppConfig.SwitchIndex with its current on
 * or off state, and lets the user toggle the entries. Each row is a map holding the label "k", the
 * state "v" as the text "true" or "false", and the index "idx". After every toggle, switchBits and
 * the binary text in resultText are rebuilt from those maps. Nothing is written to the config
 * until the OK button applies the combined bitmask.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.meshow.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置设置
 */
@Route(desc = "配置设置", path = "/switch")
public class KKHelpActivity extends BaseActivity {

    /**
     * Bit i is set when switch i is on. An index of 31 reaches the sign bit, and because Java
     * masks shift counts to five bits, an index of 32 would land on bit 0 again.
     */
    int switchBits = 0;
    List items;
    TextView resultText;

    private void toggleItem(ListView listView, AdapterView parent, View view, int position, long id) {

        // The adapter holds the same maps as items, so flipping "v" here changes what updateResult
        // reads next.
        Map map = (Map) listView.getAdapter().getItem(position);
        if ("true".equals((String) map.get("v"))) {
            map.put("v", "false");
        } else {
            map.put("v", "true");
        }
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();

        updateResult();
    }

    private void updateResult() {
        String result = "";
        switchBits = 0;
        for (int i=0;i<items.size();i++) {

            if ("true".equals((String) ((Map) items.get(i)).get("v"))) {
                switchBits |= (1<<i);
                // Prepending puts bit 0 on the right: states true, false, true for indices 0 to 2
                // give "101=5".
                result = "1" + result;
            } else {
                result = "0" + result;
            }

            resultText.setText(result + "=" + switchBits );
        }
    }

    private void saveSwitches(View v) {

        AppConfig.getInstance().getConfig().applySwitch(switchBits);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_help_activity);
        resultText = findViewById(R.id.result);
        findViewById(R.id.switch_ok).setOnClickListener((View view) -> saveSwitches(view));

        Field[] fields = MeshowAppConfig.SwitchIndex.class.getDeclaredFields();
        Map fieldMap = new HashMap<Integer, String>();

        for (Field f : fields) {
            f.setAccessible(true);

            try {
                // Maps each field's Integer value to the field's name, which becomes the row
                // label.
                fieldMap.put((Integer) f.get(MeshowAppConfig.SwitchIndex.class), f.getName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        items = new ArrayList();
        String result = "";
        switchBits = 0;

        // Names are looked up for indices 0 to size-1, so labels match only when the field values
        // run from 0 without gaps; a gap leaves "null" in the label.
        for (int i = 0; i < fieldMap.size(); i++) {

            String key = (String) fieldMap.get(i);

            Map map = new HashMap<String, String>();
            // The initial state of each row comes from the stored config bit for that index.
            boolean b = AppConfig.getInstance().getConfig().testBit(i);
            map.put("k", i + "." + key);
            map.put("v", "" + b);
            map.put("idx", "" + i);
            items.add(map);

            if (b) {
                switchBits |= (1<<i);
                result = "1" + result;
            } else {
                result = "0" + result;
            }

            resultText.setText(result + "=" + switchBits );
        }

        ListView listView = findViewById(R.id.index_list);

        listView.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"k", "v"},
                new int[]{android.R.id.text1, android.R.id.text2}));

        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> toggleItem(listView, parent, view, position, id));
    }

}
