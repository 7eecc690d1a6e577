/*
 * A bean Firebase fills from a REQUEST/<uid>/<project> node; only time_project_creation, a long,
 * is mapped, through the empty constructor and its setter.
 */
package com.brivovel.adnan.humanresource.FragmentTaskRequest;

/**
 * A project its creator made, REQUEST/<uid>/<project>.
 */
public class TaskRequest {
    private long time_project_creation;

    public TaskRequest() {
    }

    public long getTime_project_creation() {
        return time_project_creation;
    }

    public void setTime_project_creation(long time_project_creation) {
        this.time_project_creation = time_project_creation;
    }
}
