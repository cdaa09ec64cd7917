package com.galmeto.matchgame.struct;

/**
 * Body of the report list page (protocol 51070403), filled by ObjectValueParser. No caller reads
 * its fields yet, so none are declared.
 */
public class ReportBean {
}
