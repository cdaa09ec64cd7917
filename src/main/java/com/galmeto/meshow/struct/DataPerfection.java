/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.galmeto.meshow.struct;

public class DataPerfection {

}
