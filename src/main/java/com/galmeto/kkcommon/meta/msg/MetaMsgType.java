/*
 * Empty class with no fields or methods.
 */
package com.galmeto.kkcommon.meta.msg;

public class MetaMsgType {
}
