/*
 * Holds one ISudCfg, created as a SudCfgImpl when the class loads, and hands it to any caller.
 */
package app.sud.config;

import tech.renlefen.mgp.core.ISudCfg;

/**
 * SudConfigHolder - 配置持有者单例
 */
public class SudConfigHolder {

    public static ISudCfg config;

    public static ISudCfg getConfig() {
        return config;
    }

    static {
        // 日志标签（未使用）
        String tag = "SudMGP " + SudConfigHolder.class.getSimpleName();
        config = new SudCfgImpl();
    }
}
