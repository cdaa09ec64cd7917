/*
 * Sign-in paging model; it sets a page size of 20 for the base model.
 */
package com.galmeto.meshow.goldtask;

public class SignInModel extends BasePageModel {

    int pageSize = 20;
}
