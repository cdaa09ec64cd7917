/*
 * Declares a DateSongTopLineView subclass that adds no members or overrides.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view

class MetaDateTopLineView : DateSongTopLineView()
