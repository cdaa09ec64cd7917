/*
 * Serializable bean that adds no fields of its own to BaseBean.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.BaseBean;

import java.io.Serializable;

public class MicRoomInfo extends BaseBean implements Serializable {

    private static final long serialVersionUID = 21L;

}
