// Stand-in for the platform's schedule service: loads a data file into the store and runs a scheduled task.
package kd.bos.schedule;

import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.schedule.executor.AbstractTask;

public class ScheduleMain {

    /** Arguments: the JSON data file, then the task class (the plan reminder task when absent). */
    public static void main(String[] args) throws Exception {
        DataStore.load(args[0]);
        String taskClass = args.length > 1 ? args[1] : "kd.scm.pssc.business.task.PlanReminderTask";
        // The task runs as the first user of the data, in that user's org.
        DynamicObject user = DataStore.list("bos_user").get(0);
        RequestContext.set(new RequestContext(user.getLong("id"), user.getString("name"), user.getLong("org")));
        AbstractTask task = (AbstractTask) Class.forName(taskClass).getDeclaredConstructor().newInstance();
        task.execute(RequestContext.get(), new HashMap<>());
        System.out.println(taskClass + " done");
    }
}
