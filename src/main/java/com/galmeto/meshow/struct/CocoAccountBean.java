/*
 * A BaseBean subtype carrying a token, a user id and a TagMsg string.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

public class CocoAccountBean extends BaseBean {
    public String yyToken;
    public String yyUid;
    public String TagMsg;
}
