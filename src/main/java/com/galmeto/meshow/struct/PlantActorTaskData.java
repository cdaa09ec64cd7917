/*
 * Wraps a single PlantActorTaskInfo in the field data.
 */
package com.galmeto.meshow.struct;

public class PlantActorTaskData {
    public PlantActorTaskInfo data;
}
