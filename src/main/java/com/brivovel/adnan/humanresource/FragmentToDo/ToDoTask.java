package com.brivovel.adnan.humanresource.FragmentToDo;

/**
 * A project in a worker's to-do list, TO-DO/<uid>/<project>.
 */
public class ToDoTask {
    private long time_arrival;

    public ToDoTask() {
    }

    public long getTime_arrival() {
        return time_arrival;
    }

    public void setTime_arrival(long time_arrival) {
        this.time_arrival = time_arrival;
    }
}
