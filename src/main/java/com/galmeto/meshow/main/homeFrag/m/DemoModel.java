/*
 * Minimal model that only tells its fragment to display a fixed demo text.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.meshow.main.homeFrag.i.DemoInterface;
import com.galmeto.meshow.main.homeFrag.v.DemoFragment;

public class DemoModel extends DemoInterface.IModel<DemoFragment> {

    public void showDemoMessage() {
        this.getView().setTestText("demo MVP without P");
    }
}
