/*
 * The user's viewing tickets, each with an id and an end time held as strings. On a failed check
 * only message is set; list is initialized to an empty list.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的观影券；校验失败时只有message
 */
public class Live_ticket_Item {

    private String message;
    private List<Ticket> list = new ArrayList<Ticket>();

    public String getMessage() {
        return message;
    }

    public List<Ticket> getList() {
        return list;
    }

    public static class Ticket {
        private String id;
        private String endtime;

        public String getId() {
            return id;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
