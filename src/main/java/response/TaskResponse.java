/*
 * Wraps one Task2 behind a getter. Task2 holds a task name, a location array, a TaskParam and a
 * focus value, also behind getters, and TaskParam exposes its url. The fields are private, so
 * outside code reads them through these methods.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class TaskResponse extends ApiResult {


    @c_2("data")
    private Task2 data;

    public Task2 getData() {
        return data;
    }

    /**
     * Task2 also extends ApiResult, so each nested task inherits the same members as the outer
     * response.
     */
    public static class Task2 extends ApiResult {
        @c_2("task_name")
        private String taskName;
        @c_2("task_locations")
        private String[] taskLocations;
        @c_2("task_param")
        private TaskParam taskParam;
        @c_2("focus")
        private int focus;

        public int getFocus() {
            return focus;
        }

        /**
         * Returns the stored array itself, so changes a caller makes to its elements show up in
         * this object.
         */
        public String[] getTaskLocations() {
            return taskLocations;
        }

        public String getTaskName() {
            return taskName;
        }

        public TaskParam getTaskParam() {
            return taskParam;
        }
    }

    public static class TaskParam {
        @c_2("reward_target")
        private String rewardTarget;
        @c_2("reward_bonus")
        private String rewardBonus;
        @c_2("url")
        private String url;
        @c_2("end_time")
        private int endTime;

        public String getUrl() {
            return url;
        }

    }


}
