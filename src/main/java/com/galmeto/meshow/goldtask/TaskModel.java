package com.galmeto.meshow.goldtask;

/**
 * Page model of the task pages; the tasks themselves are loaded by GoldTaskMode.
 */
public class TaskModel extends BasePageModel {
}
