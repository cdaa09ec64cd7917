/*
 * Declares an empty class with no fields or methods.
 */
package com.galmeto.bangim.app.common.model;

public class PlaceholderModel {
}
