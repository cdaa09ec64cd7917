package com.galmeto.kkcommon.sns.filter;

import com.galmeto.kkbasiclib.struct.RoomNode;

/**
 * The point every room node parsed by HtmlParser passes before it is added to a list. No node
 * filter is installed, so each node is handed back unchanged; the result is never null.
 */
public class ParserFilterFactory {

    private static volatile ParserFilterFactory instance;

    private ParserFilterFactory() {
    }

    public static ParserFilterFactory getInstance() {
        if (instance == null) {
            synchronized (ParserFilterFactory.class) {
                if (instance == null) {
                    instance = new ParserFilterFactory();
                }
            }
        }
        return instance;
    }

    public <T extends RoomNode> T filter(T node) {
        return node;
    }
}
