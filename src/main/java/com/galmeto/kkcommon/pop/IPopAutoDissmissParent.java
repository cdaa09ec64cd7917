package com.galmeto.kkcommon.pop;

/**
 * <p>
 * 该接口标识的类为可自动消失弹窗的父window，需要通过该接口判断父window是否可消失，才可消失其中可消失弹窗
 * </p>
 */

public interface IPopAutoDissmissParent {

    /**
     * 能否让child直接自动消失，当不可自动消失时，可手动关闭
     *
     * @return true-可自动消失，false-不可自动消失
     */
    boolean canAutoDismiss();
}
