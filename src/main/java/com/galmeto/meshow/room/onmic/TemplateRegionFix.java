/*
 * Singleton fix that registers each template it receives with the shared MicTemplateManager and
 * returns that same template unchanged.
 */
package com.galmeto.meshow.room.onmic;

public final class TemplateRegionFix implements MicTemplateManager.RegionFixManager.Fix {

    public static final TemplateRegionFix INSTANCE = new TemplateRegionFix();

    private TemplateRegionFix() {
    }

    @Override
    public final MicTemplateManager.Template apply(MicTemplateManager.Template t) {
        MicTemplateManager.getInstance().registerTemplate(t);
        return t;
    }
}
