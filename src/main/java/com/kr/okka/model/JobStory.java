/*
 * One history entry for a job, shaped like Story except that id is an int.
 */
package com.kr.okka.model;

public class JobStory {

    public int id;
    public String job_id;
    public String remark;
    public String action;
    public String created_at;
}
