/*
 * Holds two non-final static task type ids that any code can reassign.
 */
package com.galmeto.kkcommon.sns;

public final class TaskType {
	
	public static int taskTypeId = 20010501;
	
	public static int taskTypeIdAlt = 50001022;

}
