/*
 * Gson tree for a task-list response: body holds a code and a list of TaskItem, and each TaskItem
 * carries display texts, progress values and a list of TUser entries. Every value arrives as a
 * string, so callers parse or compare it themselves. A list missing from the JSON stays null
 * rather than empty.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：直播任务列表
 */
public class TaskWallEntity {

    private TaskBody body;

    public TaskBody getBody() {
        return body;
    }

    public static class TaskBody {
        private String code;
        private List<TaskItem> task;

        public String getCode() {
            return code;
        }

        public List<TaskItem> getTask() {
            return task;
        }

        public static class TaskItem {
            private String giftLogo;
            private String taskName;
            private String taskBrief;
            /**
             * Kept as the raw JSON text, so a check must compare strings, not test a boolean.
             */
            private String isCompleted;
            /**
             * completeValue and taskValue are text too; a progress ratio needs parsing, which
             * throws NumberFormatException on non-numeric text.
             */
            private String completeValue;
            private String taskValue;
            private ArrayList<TUser> userList;

            public String getGiftLogo() {
                return giftLogo;
            }

            public String getTaskName() {
                return taskName;
            }

            public String getTaskBrief() {
                return taskBrief;
            }

            public String getIsCompleted() {
                return isCompleted;
            }

            public String getCompleteValue() {
                return completeValue;
            }

            public String getTaskValue() {
                return taskValue;
            }

            public ArrayList<TUser> getUserList() {
                return userList;
            }
        }

        public static class TUser {
            private String headpic;
            private String nickname;
            /**
             * count is also a string, so sorting users by it as text would put "10" before "9".
             */
            private String count;

            public String getHeadpic() {
                return headpic;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
